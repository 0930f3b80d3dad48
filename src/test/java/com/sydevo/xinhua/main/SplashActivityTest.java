/*
 * Robolectric tests that drive SplashActivity through the app's first start, its guide pages and
 * later starts. They check what it leaves in BasicCache, in the image loader's disk cache and
 * among the activities it starts. Each test builds a fresh SplashActivity and moves the main
 * looper forward by hand with idleFor, so work the screen posts within two seconds runs at once.
 * Preferences written by one build are read by the next build in the same test, which is how
 * caching the cover for the next run is checked. The StubServer rule serves the network side and
 * can be stopped to cut it off.
 */
package com.sydevo.xinhua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.SplashActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start, the splash's guide pages and its later runs. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Cover URL the first run is expected to store under CACHE_FINAL_STARTUP and to place in the
     * image loader's disk cache.
     */
    private static final String COVER = "http://portal.example/images/cover2.png";

    @Rule
    public StubServer stub = new StubServer();

    /**
     * Preference store shared with the app under test; tests both read what the splash wrote and
     * seed it before a build.
     */
    private BasicCache cache() {
        return BasicCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startSetsUpAppAndSplashShowsVersion() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(XinHuaApplication.imageLoader.isInited());
        assertTrue(XinHuaApplication.dbManager.getWritableDatabase().isOpen());
        assertTrue(XinHuaApplication.SCREEN_WIDTH > 0 && XinHuaApplication.SCREEN_HEIGHT > 0);
        assertEquals("1.0", XinHuaApplication.strVersion);
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
    }

    @Test
    public void firstRunShowsGuidePagesAndLastOpensMain() {
        // Runs on a clean store, so the screen takes its first-start branch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager vpWelcome = splash.findViewById(R.id.splash_bg);
        // Idling two seconds lets the screen's delayed step run before the pager is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, vpWelcome.getVisibility());
        assertEquals(3, vpWelcome.getAdapter().getCount());
        // The first run marks itself, so a later build skips the guide.
        assertEquals("YES", cache().ReadSharedPreferences(Constants.CACHE_FIRST_START));
        // Only the last page starts MainActivity; clicking page 0 must start nothing.
        page(vpWelcome, 0).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(page(vpWelcome, 2).getDrawable());
        page(vpWelcome, 2).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns the guide page with the given index once the pager has laid it out. setCurrentItem
     * without smooth scroll plus idling the looper makes the pager create and attach that page.
     * Pages are matched by an Integer tag equal to their index, because children are not kept in
     * index order. If no child carries the tag, an AssertionError fails the test.
     */
    private static ImageView page(ViewPager vpWelcome, int iIndex) {
        vpWelcome.setCurrentItem(iIndex, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < vpWelcome.getChildCount(); i++) {
            if (Integer.valueOf(iIndex).equals(vpWelcome.getChildAt(i).getTag())) {
                return (ImageView) vpWelcome.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + iIndex);
    }

    @Test
    public void backOnSplashClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built too, to check that Back on the splash also finishes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void coverFetchIsShownOnTheNextRunThenMainOpens() {
        // First run: the splash is expected to fetch the cover in the background, so the test
        // waits for both the saved URL and the disk-cached image.
        Robolectric.buildActivity(SplashActivity.class).setup();
        StubServer.waitUntil(() -> COVER.equals(cache().ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP))
                && DiskCacheUtils.findInCache(COVER, XinHuaApplication.imageLoader.getDiskCache()) != null);

        // Second run on the same store: the cover comes from disk and must be on screen before
        // MainActivity opens.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView imgBg = splash.findViewById(R.id.splash_activity_bg);
        StubServer.waitUntil(() -> imgBg.getDrawable() != null);
        // Nothing is started while the cover is showing; MainActivity only follows the two-second
        // idle below.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A later run never shows the guide pager.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_bg).getVisibility());
    }

    @Test
    public void laterRunWithoutCoverOnDiskShowsNothing() {
        // Seeds a later run whose saved cover URL has no disk copy, and stops the server so
        // nothing can be fetched.
        cache().WriteSharedPreferences(Constants.CACHE_FIRST_START, "YES");
        cache().WriteSharedPreferences(Constants.CACHE_FINAL_STARTUP, "http://portal.example/images/none.png");
        stub.server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(((ImageView) splash.findViewById(R.id.splash_activity_bg)).getDrawable());
        assertTrue(splash.isFinishing());
        // Without a successful fetch, the saved cover URL stays as it was.
        assertEquals("http://portal.example/images/none.png", cache().ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP));
    }
}
