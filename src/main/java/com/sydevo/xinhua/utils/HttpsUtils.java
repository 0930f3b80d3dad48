/*
 * Performs a GET over HTTPS through the shared readResponse and turns every failure into an empty
 * result.
 */
package com.sydevo.xinhua.utils;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * https请求：GET取回应答文本，失败时返回空串
 */
public class HttpsUtils {

    public static String sendHttpsGet(String strUrl, String strParams) {
        String strPath = (strParams == null || strParams.length() == 0) ? strUrl : strUrl + "?" + strParams;
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(strPath).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return HttpUtils.readResponse(conn);
        } catch (Exception e) {
            return "";
        }
    }
}
