/*
 * Holds one life-index entry: its name and its description, as public fields.
 */
package com.sydevo.xinhua.weather.bean;

/**
 * 生活指数（舒适度、穿衣）：指数名称及说明
 */
public class SmartWeatherChuanyiDataStruct {
    public String strTitle;
    public String strDesc;

    public SmartWeatherChuanyiDataStruct(String strTitle, String strDesc) {
        this.strTitle = strTitle;
        this.strDesc = strDesc;
    }
}
