/*
 * Callback for the life-index task; on code 2 the list is null, on 1 it is filled.
 */
package com.sydevo.xinhua.weather.interfaces;

import com.sydevo.xinhua.weather.bean.SmartWeatherChuanyiDataStruct;

import java.util.List;

public interface INotifySmartWeatherChuanyi {
    public void notifyChange(List<SmartWeatherChuanyiDataStruct> lWeather, int resultCode);
}
