/*
 * Fetches a multi-day forecast off the main thread. doInBackground sends one GET to the address
 * given at construction and turns the JSON reply into one SmartWeatherDataStruct per day. It
 * records a result code, and onPostExecute passes the list and the code to a weakly held listener
 * on the main thread.
 */
package com.sydevo.xinhua.weather.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.weather.bean.SmartWeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeather;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取SmartWeather未来几天的预报(forecast_v)，地址由SmartWeatherUrlGovUtils生成
 */
public class GetSmartWeatherTask extends AsyncTask<Void, Void, List<SmartWeatherDataStruct>> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifySmartWeather> context;

    private String strUrl;

    public GetSmartWeatherTask(INotifySmartWeather context, String strUrl) {
        this.context = new WeakReference<INotifySmartWeather>(context);
        this.strUrl = strUrl;
    }

    @Override
    protected List<SmartWeatherDataStruct> doInBackground(Void... params) {
        try {
            String strRet = HttpUtils.sendPlainGet(strUrl, "");
            List<SmartWeatherDataStruct> lWeather = parseWeatherData(strRet);
            // Reached only when the request and every item parse without throwing; otherwise the
            // catch below sets 2 and the method returns null.
            iRetCode = 1;
            return lWeather;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    private List<SmartWeatherDataStruct> parseWeatherData(String strJsonData) throws JSONException {
        List<SmartWeatherDataStruct> lWeather = new ArrayList<SmartWeatherDataStruct>();
        // Each element of the "forecast" array must carry six string keys: day/night weather,
        // day/night temperature and day/night image. One missing key throws and loses every day,
        // not just that one. List order follows array order, and an empty array gives an empty
        // list with code 1.
        JSONArray jsonDays = new JSONObject(strJsonData).getJSONArray("forecast");
        for (int i = 0; i < jsonDays.length(); i++) {
            JSONObject item = jsonDays.getJSONObject(i);
            // Argument order matters: the constructor takes day weather, night weather, day temp,
            // night temp, day image, night image.
            lWeather.add(new SmartWeatherDataStruct(item.getString("dayweather"), item.getString("nightweather"),
                    item.getString("daytemp"), item.getString("nighttemp"), item.getString("dayimg"), item.getString("nightimg")));
        }
        return lWeather;
    }

    @Override
    protected void onPostExecute(List<SmartWeatherDataStruct> lWeather) {
        // A listener that has been collected while the request ran gets no call at all.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(lWeather, iRetCode);
        }
    }
}
