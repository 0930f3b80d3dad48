/*
 * Holds one forecast day as plain public strings. getWeather joins them into a single display
 * line.
 */
package com.sydevo.xinhua.weather.bean;

/**
 * 一天的预报：白天/夜间天气、温度，及白天/夜间天气图标的drawable名称
 */
public class SmartWeatherDataStruct {
    public String strDayDesc;
    public String strNightDesc;
    public String strTempD;
    public String strTempN;
    public String strTempDImage;
    public String strTempNImage;

    public SmartWeatherDataStruct(String strDayDesc, String strNightDesc, String strTempD, String strTempN, String strTempDImage, String strTempNImage) {
        this.strDayDesc = strDayDesc;
        this.strNightDesc = strNightDesc;
        this.strTempD = strTempD;
        this.strTempN = strTempN;
        this.strTempDImage = strTempDImage;
        this.strTempNImage = strTempNImage;
    }

    // 天气及温度，如 多云转阵雨 23℃~30℃
    public String getWeather() {
        // A day and night that are the same show once. For example "晴" and "晴" give "晴", and "晴"
        // and "小雨" give "晴转小雨". strDayDesc must be non-null.
        String strDesc = strDayDesc.equals(strNightDesc) ? strDayDesc : strDayDesc + "转" + strNightDesc;
        // The night temperature goes first as the low, so night "18" and day "27" give "18℃~27℃".
        return strDesc + " " + strTempN + "℃~" + strTempD + "℃";
    }
}
