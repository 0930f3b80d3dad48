/*
 * Callback for one day's weather; iDay names the day requested.
 */
package com.sydevo.xinhua.weather.interfaces;

import com.sydevo.xinhua.weather.bean.WeatherDataStruct;

public interface INotifyWeather {
    public void notifyChange(WeatherDataStruct wItem, int iDay, int resultCode);
}
