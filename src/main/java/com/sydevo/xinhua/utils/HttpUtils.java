/*
 * Sends GET or form POST requests over HttpURLConnection. Both go through readResponse, which
 * accepts only HTTP 200 and returns the whole body decoded as UTF-8.
 */
package com.sydevo.xinhua.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http请求：GET取回页面内容，POST以表单方式提交参数，返回服务器的应答文本
 */
public class HttpUtils {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 10000;

    /**
     * GET请求，strParams为已拼好的查询串（不含?），为空时不追加
     */
    public static String sendPlainGet(String strUrl, String strParams) throws IOException {
        // For example, strUrl "/list" with strParams "page=2" becomes "/list?page=2"; null or ""
        // leaves the URL as it is.
        String strPath = (strParams == null || strParams.length() == 0) ? strUrl : strUrl + "?" + strParams;
        HttpURLConnection conn = (HttpURLConnection) new URL(strPath).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        return readResponse(conn);
    }

    /**
     * POST请求，参数按UTF-8编码为表单提交，值为null时提交空串
     */
    public static String sendPost(String strUrl, Map<String, String> mParams) throws IOException {
        StringBuilder sbParams = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // The '&' goes in front of every pair except the first.
            if (sbParams.length() > 0) {
                sbParams.append('&');
            }
            String strValue = entry.getValue() == null ? "" : entry.getValue();
            // Only values are URL-encoded; keys are appended as given. A value "a b&c" is sent as
            // "a+b%26c".
            sbParams.append(entry.getKey()).append('=').append(URLEncoder.encode(strValue, "UTF-8"));
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setRequestMethod("POST");
        // Output has to be enabled before getOutputStream() can send a body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(sbParams.toString().getBytes("UTF-8"));
        // The body stream is closed before reading, so the request is complete when
        // getResponseCode() is called.
        out.close();
        return readResponse(conn);
    }

    /**
     * Package-private so that HttpsUtils can share it. Any status other than 200 throws an
     * IOException carrying the code, and the connection is disconnected on every path.
     */
    static String readResponse(HttpURLConnection conn) throws IOException {
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int iLen;
            while ((iLen = in.read(buffer)) != -1) {
                bos.write(buffer, 0, iLen);
            }
            in.close();
            // The whole byte buffer is decoded at the end, so a multi-byte character split across
            // two reads is still decoded correctly.
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
