/*
 * Callback taking today's weather and a result code.
 */
package com.sydevo.xinhua.weather.interfaces;

import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

public interface INotifySmartWeatherToday {
    public void notifyChange(TodayWeatherDataStruct wItem, int resultCode);
}
