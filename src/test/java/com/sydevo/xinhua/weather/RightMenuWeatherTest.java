/*
 * Tests the weather line in MainActivity's right menu. rightMenu takes the view of the fragment in
 * menu_frame_two, and menuWeather takes its weather text; SmartWeatherActivityTest reuses both. A
 * loaded main screen must show today's temperature range and keep today's item in
 * XinHuaApplication.todayItem. With no days on the stub server, the text stays empty and nothing
 * is kept. todayItem is static, so it is cleared before each test.
 */
package com.sydevo.xinhua.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.XinHuaApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Today's weather in the main screen's right menu. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuWeatherTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void forgetToday() {
        // Static fields survive from one test to the next in the same process. Without this, an
        // item left by an earlier test would look kept after a failed fetch.
        XinHuaApplication.todayItem = null;
    }

    /** The right menu: the view of the behind view's MainIndexRightMenuFragment. */
    static View rightMenu(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
    }

    static TextView menuWeather(MainActivity activity) {
        return rightMenu(activity).findViewById(R.id.main_index_right_menu_weather_value);
    }

    @Test
    public void menuShowsTodaysWeatherAndKeepsIt() {
        TextView tvWeather = menuWeather(Robolectric.buildActivity(MainActivity.class).setup().get());
        StubServer.waitUntil(() -> tvWeather.length() > 0);

        assertEquals("20℃~28℃", tvWeather.getText().toString());
        assertEquals("多云转小雨", XinHuaApplication.todayItem.strDesc);
    }

    @Test
    public void failedFetchLeavesTheText() {
        // The AsyncTask runs on a paused executor. runAll runs the fetch to its end, and idling
        // the main looper delivers the result. An unchanged text gives nothing to wait for, so
        // this makes sure the fetch really ran before the empty values are asserted.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // With no days on the server, the fetch has nothing to show.
        stub.server.weatherApi.days.clear();
        TextView tvWeather = menuWeather(Robolectric.buildActivity(MainActivity.class).setup().get());
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", tvWeather.getText().toString());
        assertNull(XinHuaApplication.todayItem);
    }
}
