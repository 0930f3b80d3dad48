/*
 * Holds one day's weather in private fields and formats it for display: the weather text, a
 * temperature range, and the clothing and comfort notes.
 */
package com.sydevo.xinhua.weather.bean;

/**
 * 一天的天气：白天/夜间天气、最高/最低温度、穿衣及舒适度说明
 */
public class WeatherDataStruct {
    private String strDayDesc;
    private String strNightDesc;
    private String strTempH;
    private String strTempL;
    private String strChuanyiDesc;
    private String strShuShiDesc;

    public WeatherDataStruct(String strDayDesc, String strNightDesc, String strTempH, String strTempL, String strChuanyiDesc, String strShuShiDesc) {
        this.strDayDesc = strDayDesc;
        this.strNightDesc = strNightDesc;
        this.strTempH = strTempH;
        this.strTempL = strTempL;
        this.strChuanyiDesc = strChuanyiDesc;
        this.strShuShiDesc = strShuShiDesc;
    }

    public String getWeatherDesc() {
        // The same day and night text shows once, and different ones are joined with "转".
        // strDayDesc must not be null.
        return strDayDesc.equals(strNightDesc) ? strDayDesc : strDayDesc + "转" + strNightDesc;
    }

    public String getTempData() {
        // The low comes first, so a high of "26" and a low of "18" give "18℃~26℃".
        return strTempL + "℃~" + strTempH + "℃";
    }

    public String getChuanyiDesc() {
        return strChuanyiDesc;
    }

    public String getShuShiDesc() {
        return strShuShiDesc;
    }
}
