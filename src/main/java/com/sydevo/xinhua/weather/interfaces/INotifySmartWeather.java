/*
 * Callback for the forecast task; resultCode 1 comes with a list, 2 with null.
 */
package com.sydevo.xinhua.weather.interfaces;

import com.sydevo.xinhua.weather.bean.SmartWeatherDataStruct;

import java.util.List;

public interface INotifySmartWeather {
    public void notifyChange(List<SmartWeatherDataStruct> lWeather, int resultCode);
}
