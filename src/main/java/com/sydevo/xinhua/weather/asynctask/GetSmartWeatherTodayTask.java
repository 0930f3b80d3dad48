/*
 * Fetches today's weather over HTTP on a background thread, parses the JSON reply into a
 * TodayWeatherDataStruct, and hands it with a status code to a listener on the UI thread. The
 * listener is held only weakly, so the task does not keep it alive.
 */
package com.sydevo.xinhua.weather.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherToday;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSmartWeatherTodayTask extends AsyncTask<Void, Void, TodayWeatherDataStruct> {

    private WeakReference<INotifySmartWeatherToday> context;
    /**
     * Stays 1 when the fetch and parse finish without throwing; any exception sets it to 2, and
     * the result passed on is then null.
     */
    private int iRetCode = 1;

    public GetSmartWeatherTodayTask(INotifySmartWeatherToday context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    protected TodayWeatherDataStruct doInBackground(Void... params) {
        TodayWeatherDataStruct struct = null;
        try {
            String strRet = HttpUtils.sendPlainGet(Constants.WEATHER_TODAY, "");
            struct = parseWeatherData(strRet);
        } catch (Exception e) {
            iRetCode = 2;
        }
        return struct;
    }

    @Override
    protected void onPostExecute(TodayWeatherDataStruct wItem) {
        // Skips the callback when the task was cancelled or the weakly held listener is gone.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(wItem, iRetCode);
        }
    }

    private TodayWeatherDataStruct parseWeatherData(String strData) throws JSONException {
        JSONObject json = new JSONObject(strData);
        // A missing key or wrong value type throws JSONException, which doInBackground turns into
        // code 2.
        JSONObject jsonWeatherDetail = json.getJSONObject("weatherinfo");

        String strDesc = jsonWeatherDetail.getString("weather");
        String strTempL = jsonWeatherDetail.getString("temp1");
        String strTempH = jsonWeatherDetail.getString("temp2");
        String strTempLImage = jsonWeatherDetail.getString("img1");
        String strTempHImage = jsonWeatherDetail.getString("img2");

        return new TodayWeatherDataStruct(strDesc, strTempL, strTempH, strTempLImage, strTempHImage);
    }
}
