/*
 * Tests WeatherActivity, the day-by-day screen, which fills today and the next three days. It
 * waits until today's comfort index and the ranges of days 2 to 4 are all filled. It then checks
 * today's text, range and indices, day 3's weekday and the bare ranges. text and weekday come from
 * SmartWeatherActivityTest.
 */
package com.sydevo.xinhua.weather;

import static com.sydevo.xinhua.weather.SmartWeatherActivityTest.text;
import static com.sydevo.xinhua.weather.SmartWeatherActivityTest.weekday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.weather.activity.WeatherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day-by-day screen, days 0 to 3 through GetWeatherTask. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void showsTodayAndTheNextThreeDays() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        int[] ids = {R.id.weather_day1_shushi, R.id.weather_day2_temp_content, R.id.weather_day3_temp_content,
                R.id.weather_day4_temp_content};
        // The condition is true only when every listed view has text; a single empty view keeps
        // the wait going.
        StubServer.waitUntil(() -> {
            for (int id : ids) {
                if (text(activity, id).isEmpty()) {
                    return false;
                }
            }
            return true;
        });

        assertEquals("多云转小雨", text(activity, R.id.weather_day1_total_desc));
        assertEquals("20℃~28℃", text(activity, R.id.weather_day1_temp_content));
        assertEquals("热，建议着短衫、短裙、短裤、薄型T恤衫等夏季服装。", text(activity, R.id.weather_day1_chuanyi));
        assertEquals("较舒适，白天多云，夜间有小雨，感觉偏热。", text(activity, R.id.weather_day1_shushi));
        // Day 3 is two days after today, hence weekday(2).
        assertEquals(weekday(2), text(activity, R.id.weather_day3_weekname));
        // Here a range stands alone, without the description that SmartWeatherActivity puts before
        // it.
        assertEquals("22℃~30℃", text(activity, R.id.weather_day2_temp_content));
        assertEquals("21℃~27℃", text(activity, R.id.weather_day3_temp_content));
        assertEquals("23℃~31℃", text(activity, R.id.weather_day4_temp_content));

        activity.findViewById(R.id.weather_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
