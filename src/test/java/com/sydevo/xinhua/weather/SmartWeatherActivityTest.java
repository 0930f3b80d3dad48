/*
 * Tests SmartWeatherActivity, the forecast screen. The main test opens it with the intent
 * MainActivity starts from the right menu. It checks today's description, range and two index
 * texts, and each of the next three days' weekday, text and icons. The other test opens the screen
 * with an empty intent and expects the today kept in XinHuaApplication.todayItem. openLoaded waits
 * until both groups of fields are filled. text and weekday are also used by WeatherActivityTest.
 */
package com.sydevo.xinhua.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.weather.activity.SmartWeatherActivity;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forecast screen opened from the right menu's weather area. */
@RunWith(RobolectricTestRunner.class)
public class SmartWeatherActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId returns the drawable resource the image was set from, so icons
        // compare as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The weekday name iDays after today in China, as the screen names it. */
    static String weekday(int iDays) {
        // The date is taken in GMT+8 whatever the machine's zone, so a run near midnight still
        // matches the screen. getValue counts Monday as 1 and Sunday as 7. For Sunday, charAt(6)
        // is 天, which gives 星期天.
        int iDay = LocalDate.now(ZoneId.of("GMT+8")).plusDays(iDays).getDayOfWeek().getValue();
        return "星期" + "一二三四五六天".charAt(iDay - 1);
    }

    private SmartWeatherActivity openLoaded(Intent intent) {
        SmartWeatherActivity activity = Robolectric.buildActivity(SmartWeatherActivity.class, intent).setup().get();
        // Waiting on the last forecast day and on today's clothing index together covers both
        // groups of fields asserted below.
        StubServer.waitUntil(() -> text(activity, R.id.weather_day4_temp_content).length() > 0
                && text(activity, R.id.weather_day1_chuanyi).length() > 0);
        return activity;
    }

    @Test
    public void menuOpensForecastWithTodayIndicesAndNextDays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tvWeather = RightMenuWeatherTest.menuWeather(main);
        // The menu must show today's weather first, so that today's item exists when the click
        // starts the forecast screen.
        StubServer.waitUntil(() -> tvWeather.length() > 0);
        RightMenuWeatherTest.rightMenu(main).findViewById(R.id.main_index_right_temp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SmartWeatherActivity.class.getName(), intent.getComponent().getClassName());
        SmartWeatherActivity activity = openLoaded(intent);

        assertEquals("多云转小雨", text(activity, R.id.weather_day1_total_desc));
        assertEquals("20℃~28℃", text(activity, R.id.weather_day1_temp_content));
        // The two index titles sit in the day1 and day2 title views, while both index texts sit in
        // day1's views.
        assertEquals("穿衣指数", text(activity, R.id.weather_day1_title));
        assertEquals("热，建议着短衫、短裙、短裤、薄型T恤衫等夏季服装。", text(activity, R.id.weather_day1_chuanyi));
        assertEquals("舒适度指数", text(activity, R.id.weather_day2_title));
        assertEquals("较舒适，白天多云，夜间有小雨，感觉偏热。", text(activity, R.id.weather_day1_shushi));
        assertEquals(weekday(1), text(activity, R.id.weather_day2_weekname));
        assertEquals(weekday(3), text(activity, R.id.weather_day4_weekname));
        // From day 2 on, the description and the range share one text, separated by a space.
        assertEquals("多云 22℃~30℃", text(activity, R.id.weather_day2_temp_content));
        assertEquals("阵雨转小雨 21℃~27℃", text(activity, R.id.weather_day3_temp_content));
        assertEquals("晴 23℃~31℃", text(activity, R.id.weather_day4_temp_content));
        // Each icon is the drawable named by that day's day or night weather code.
        assertEquals(R.drawable.d01, icon(activity, R.id.weather_day2_day_weather));
        assertEquals(R.drawable.n07, icon(activity, R.id.weather_day3_night_weather));
        assertEquals(R.drawable.d00, icon(activity, R.id.weather_day4_day_weather));

        activity.findViewById(R.id.weather_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTodayExtraShowsTheKeptToday() {
        // With the arguments in this order (description, low, high, then two icon codes), the
        // screen joins low and high as 18℃~25℃.
        XinHuaApplication.todayItem = new TodayWeatherDataStruct("晴", "18℃", "25℃", "n00", "d00");
        SmartWeatherActivity activity = openLoaded(new Intent());

        assertEquals("晴", text(activity, R.id.weather_day1_total_desc));
        assertEquals("18℃~25℃", text(activity, R.id.weather_day1_temp_content));
    }
}
