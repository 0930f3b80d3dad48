/*
 * Fetches one day's weather as XML off the main thread. The address is built from a fixed prefix
 * plus the day number, and the field elements under the second level are collected into a map. Six
 * of them are picked out into a WeatherDataStruct. onPostExecute reports that object, the day
 * asked for and the result code to a weakly held listener on the main thread.
 */
package com.sydevo.xinhua.weather.asynctask;

import android.os.AsyncTask;
import android.util.Xml;

import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.weather.bean.WeatherDataStruct;
import com.sydevo.xinhua.weather.interfaces.INotifyWeather;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取新浪天气某一天(0-今天 ... 3)的天气，应答为XML：Profiles/Weather下的
 * status1、status2(白天、夜间天气)，temperature1、temperature2(最高、最低温度)，chy_shuoming(穿衣)、ssd_s(舒适度)
 */
public class GetWeatherTask extends AsyncTask<Void, Void, WeatherDataStruct> {
    // 返回结果：-1-没有返回、1-成功、2-请求或XML解析错误
    private int iRetCode = -1;

    // 回调
    private WeakReference<INotifyWeather> context;

    private int iDay;

    public GetWeatherTask(INotifyWeather context, int iDay) {
        this.context = new WeakReference<INotifyWeather>(context);
        this.iDay = iDay;
    }

    @Override
    protected WeatherDataStruct doInBackground(Void... params) {
        try {
            // The day number is appended as decimal text, so day 2 adds "2" to the end of
            // Constants.WEATHER_INFO.
            String strRet = HttpUtils.sendPlainGet(Constants.WEATHER_INFO + iDay, "");
            WeatherDataStruct wItem = parseWeatherData(strRet);
            iRetCode = 1;
            return wItem;
        } catch (Exception e) {
            iRetCode = 2;
        }
        return null;
    }

    private WeatherDataStruct parseWeatherData(String strXmlData) throws XmlPullParserException, IOException {
        Map<String, String> mWeather = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(strXmlData));
        // Profiles/Weather/字段
        for (int iEvent = parser.getEventType(); iEvent != XmlPullParser.END_DOCUMENT; iEvent = parser.next()) {
            // Depth 3 means a child of the root's child, for example a field inside
            // Profiles/Weather. Deeper or shallower start tags are skipped.
            if (iEvent == XmlPullParser.START_TAG && parser.getDepth() == 3) {
                // nextText leaves the parser on the field's end tag, so the loop's next()
                // continues after it. It throws if the field holds child elements. If a name
                // repeats, the later value replaces the earlier one.
                mWeather.put(parser.getName(), parser.nextText());
            }
        }
        // A field absent from the reply comes through as null. getWeatherDesc then needs status1
        // to be non-null.
        return new WeatherDataStruct(mWeather.get("status1"), mWeather.get("status2"), mWeather.get("temperature1"),
                mWeather.get("temperature2"), mWeather.get("chy_shuoming"), mWeather.get("ssd_s"));
    }

    @Override
    protected void onPostExecute(WeatherDataStruct wItem) {
        if (!isCancelled() && context != null && context.get() != null) {
            // iDay is passed back so a listener that starts several of these tasks can tell which
            // reply arrived, whatever the order.
            context.get().notifyChange(wItem, iDay, iRetCode);
        }
    }
}
