/*
 * Fetches a list of named life indices with their descriptions off the main thread. doInBackground
 * sends one GET to the address given at construction, parses the JSON reply into a list and
 * records a result code. onPostExecute then hands the list and the code to the listener on the
 * main thread.
 */
package com.sydevo.xinhua.weather.asynctask;

import android.os.AsyncTask;

import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.weather.bean.SmartWeatherChuanyiDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifySmartWeatherChuanyi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取SmartWeather当天的生活指数(index_v)：依次为舒适度、穿衣
 */
public class GetSmartWeatherChuanyiTask extends AsyncTask<Void, Void, List<SmartWeatherChuanyiDataStruct>> {
    // 返回结果：-1-没有返回、1-成功、2-请求或JSON解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifySmartWeatherChuanyi> context;

    /**
     * Used as given; this class neither builds nor checks the address.
     */
    private String strUrl;

    public GetSmartWeatherChuanyiTask(INotifySmartWeatherChuanyi context, String strUrl) {
        this.context = new WeakReference<INotifySmartWeatherChuanyi>(context);
        this.strUrl = strUrl;
    }

    @Override
    protected List<SmartWeatherChuanyiDataStruct> doInBackground(Void... params) {
        try {
            String strRet = HttpUtils.sendPlainGet(strUrl, "");
            List<SmartWeatherChuanyiDataStruct> lIndex = parseIndexData(strRet);
            // Set only after parsing succeeds, so a reply that fails to parse still ends with code
            // 2 and a null list.
            iRetCode = 1;
            return lIndex;
        } catch (Exception e) {
            // Any failure in the request or the parse lands here, so the listener gets a null list
            // with code 2.
            iRetCode = 2;
        }
        return null;
    }

    private List<SmartWeatherChuanyiDataStruct> parseIndexData(String strJsonData) throws JSONException {
        List<SmartWeatherChuanyiDataStruct> lIndex = new ArrayList<SmartWeatherChuanyiDataStruct>();
        // The reply must be an object whose "index" array holds objects with string "name" and
        // "desc"; a missing key throws and drops the whole list, not just that item. An empty
        // array gives an empty list with code 1.
        JSONArray jsonIndex = new JSONObject(strJsonData).getJSONArray("index");
        for (int i = 0; i < jsonIndex.length(); i++) {
            JSONObject item = jsonIndex.getJSONObject(i);
            lIndex.add(new SmartWeatherChuanyiDataStruct(item.getString("name"), item.getString("desc")));
        }
        return lIndex;
    }

    @Override
    protected void onPostExecute(List<SmartWeatherChuanyiDataStruct> lIndex) {
        // The listener is held only weakly, so if it has been collected while the request ran, the
        // result is dropped without a call.
        if (!isCancelled() && context != null && context.get() != null) {
            context.get().notifyChange(lIndex, iRetCode);
        }
    }
}
