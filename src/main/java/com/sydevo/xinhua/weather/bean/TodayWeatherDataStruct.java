/*
 * Holds today's weather as public strings. It implements Serializable so it can be sent as an
 * Intent extra.
 */
package com.sydevo.xinhua.weather.bean;

import java.io.Serializable;

/**
 * 当天天气：天气描述、最低/最高温度及其图标，随Intent("today")传给天气页面
 */
public class TodayWeatherDataStruct implements Serializable {
    /**
     * Kept fixed so that a serialized copy still reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String strDesc;
    public String strTempL;
    public String strTempH;
    public String strTempLImage;
    public String strTempHImage;

    public TodayWeatherDataStruct(String strDesc, String strTempL, String strTempH, String strTempLImage, String strTempHImage) {
        this.strDesc = strDesc;
        this.strTempL = strTempL;
        this.strTempH = strTempH;
        this.strTempLImage = strTempLImage;
        this.strTempHImage = strTempHImage;
    }

    // 温度范围，如 20℃~28℃
    public String getWeather() {
        // Joins the two values as given and adds no degree sign, so "18" and "25" give "18~25".
        return strTempL + "~" + strTempH;
    }
}
