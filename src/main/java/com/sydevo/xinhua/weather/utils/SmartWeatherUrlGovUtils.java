/*
 * Builds signed request addresses for the forecast and index endpoints. It stamps the address with
 * the current time, signs the address that carries the full APP_ID using HMAC-SHA1 keyed by
 * APP_KEY, and then sends only the first six characters of APP_ID along with the encoded
 * signature.
 */
package com.sydevo.xinhua.weather.utils;

import android.util.Base64;

import com.sydevo.xinhua.XinHuaApplication;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 中国天气网SmartWeather开放数据接口的请求地址：
 * 地址带上地区、数据类型(forecast_v预报, index_v指数)、日期和appid的前6位，
 * key为完整appid的地址用私钥做HMAC-SHA1后Base64、再URL编码
 */
public class SmartWeatherUrlGovUtils {
    private static final String API_URL = "http://open.weather.com.cn/data/";

    public static String getWeatherUrl(String areaId, String type) {
        // Twelve digits, year down to minute, in the device's default time zone.
        String strDate = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date());
        String strUrl = API_URL + "?areaid=" + areaId + "&type=" + type + "&date=" + strDate + "&appid=";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(XinHuaApplication.APP_KEY.getBytes("UTF-8"), "HmacSHA1"));
            // The signature covers the full APP_ID, while the address actually sent carries only
            // its first six characters. The server has to rebuild the full address to check the
            // key.
            byte[] sign = mac.doFinal((strUrl + XinHuaApplication.APP_ID).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 text on one line, and URL encoding turns its '+', '/' and
            // '=' into %2B, %2F and %3D.
            String strKey = URLEncoder.encode(Base64.encodeToString(sign, Base64.NO_WRAP), "UTF-8");
            return strUrl + XinHuaApplication.APP_ID.substring(0, 6) + "&key=" + strKey;
        } catch (Exception e) {
            // On any failure, such as an APP_ID shorter than six characters, the address comes
            // back with an empty appid and no key.
            return strUrl;
        }
    }
}
