/*
 * Robolectric tests of MainActivity's home page and controls: the list loaded from the stub server
 * and where each row type leads, the eight tiles, the left popup menu, reloading after a failed
 * load, and the Back key. home builds a fresh activity, stores it in main and returns the view of
 * the fragment in content_frame, so clickRow and the shadow lookups must come after it. The list
 * becomes visible only after a successful load, so tests wait for that before reading its adapter.
 */
package com.sydevo.xinhua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.stub.PortalServer;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.activity.PeopleMainActivity;
import com.sydevo.xinhua.travel.activity.TravelMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's home list, its tiles, the left popup menu and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    private MainActivity main;

    private View home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * The click goes through performItemClick with a freshly built row view and the position as
     * id, so the item click listener sees what a tap would give. It returns the intent that click
     * started, or null when it started none.
     */
    private Intent clickRow(ListView lvContent, int iPosition) {
        lvContent.performItemClick(lvContent.getAdapter().getView(iPosition, null, lvContent), iPosition, iPosition);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeListShowsChannel418AndRowsOpenTheirScreens() {
        ListView lvContent = home().findViewById(R.id.sub_page_content_fragment_list);
        assertEquals("首页", ((TextView) main.findViewById(R.id.app_title_text)).getText().toString());
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);

        // leading row, banner, children 420 and 421, then the 13 news of 418
        ListAdapter adapter = lvContent.getAdapter();
        // One leading row, one banner, two child channels and thirteen news give 1 + 1 + 2 + 13 =
        // 17 rows. Position 1 is the banner, whose header image scroller must exist.
        assertEquals(17, adapter.getCount());
        assertNotNull(adapter.getView(1, null, lvContent).findViewById(R.id.gov_main_content_open_list_header_img_scroll));
        // Position 12 is the ninth news row (4 + 8), a video in a group, and it must carry both
        // its title and its content view.
        View vGroupVideo = adapter.getView(12, null, lvContent);
        assertEquals("视频：黄圃镇农民丰收节",
                ((TextView) vGroupVideo.findViewById(R.id.gov_main_content_open_list_item_title)).getText().toString());
        assertNotNull(vGroupVideo.findViewById(R.id.gov_main_content_open_list_item_content));

        // The banner row starts nothing. Position 3, the second child channel, opens the channel
        // page with channel 421 and its title.
        assertNull(clickRow(lvContent, 1));
        Intent intent = clickRow(lvContent, 3);
        assertEquals(SubPageContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(421, intent.getIntExtra("channel", 0));
        assertEquals("视频新闻", intent.getStringExtra("title"));
        // From position 4 on, rows are news, and the screen depends on the item. Text news open
        // the text detail with the article id. A video row fires ACTION_VIEW with a video MIME
        // type. A web row passes its page address to the web detail. An album row passes the
        // article id and its first picture as thumb.
        intent = clickRow(lvContent, 4);
        assertEquals(TextNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001, intent.getIntExtra("articleId", 0));
        assertEquals(TextNewsDetailActivity.class.getName(), clickRow(lvContent, 5).getComponent().getClassName());
        intent = clickRow(lvContent, 7);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://portal.example/video/v1004.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());
        intent = clickRow(lvContent, 8);
        assertEquals(WebNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://portal.example/news/1005.html", intent.getStringExtra("url"));
        intent = clickRow(lvContent, 9);
        assertEquals(AlbumNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1006, intent.getIntExtra("articleId", 0));
        assertEquals("http://portal.example/images/p1006_1.png", intent.getStringExtra("thumb"));
    }

    @Test
    public void channelPageShowsGroupedNormalVideoRow() {
        // The channel page is built straight from an intent naming channel 418, to check the same
        // grouped row layout outside the home fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageContentActivity.class).putExtra("channel", 418);
        ListView lvContent = (ListView) Robolectric.buildActivity(SubPageContentActivity.class, intent).setup().get()
                .findViewById(R.id.sub_page_content_fragment_list);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);

        // list header, banner, two children, then news 1009 (the 9th) of a group
        View vGroupVideo = lvContent.getAdapter().getView(12, null, lvContent);
        assertNotNull(vGroupVideo.findViewById(R.id.gov_main_content_open_list_item_content));
    }

    @Test
    public void rebuiltHomeViewShowsTheFirstPageAgain() {
        home();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.content_frame);
        StubServer.waitUntil(() -> fragment.getView().findViewById(R.id.sub_page_content_fragment_list).getVisibility() == View.VISIBLE);
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // fragment. The list must load again to exactly 17 rows, neither left empty nor doubled.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        ListView lvContent = fragment.getView().findViewById(R.id.sub_page_content_fragment_list);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        assertEquals(17, lvContent.getAdapter().getCount());
    }

    @Test
    public void failedHomeLoadShowsRetryThatLoadsAgain() throws Exception {
        // Stopping the stub server before the activity is built makes the first load fail, so the
        // error text appears and the list stays gone.
        stub.server.stop();
        View vHome = home();
        TextView tvError = vHome.findViewById(R.id.ui_loadding_state_error);
        StubServer.waitUntil(() -> tvError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vHome.findViewById(R.id.sub_page_content_fragment_list).getVisibility());

        // A new server is started and set as proxy before the error text is tapped. That tap must
        // trigger a second load, which now succeeds and shows the list.
        stub.server = PortalServer.start();
        stub.server.useAsProxy();
        tvError.performClick();
        StubServer.waitUntil(() -> vHome.findViewById(R.id.sub_page_content_fragment_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tilesOpenTheirScreens() {
        View vHome = home();
        int[] iTiles = {R.id.sub_menu1_content, R.id.sub_menu2_content, R.id.sub_menu3_content, R.id.sub_menu4_content,
                R.id.sub_menu5_content, R.id.sub_menu6_content, R.id.sub_menu7_content, R.id.sub_menu8_content};
        String[] strTitles = {"乐昌动态", "网上政务", "便民服务", "新华资讯", "广东发布", "投资乐昌", "走进乐昌", "乐游乐昌"};
        Class<?>[] cScreens = {SubPageContentActivity2.class, SubPageContentActivity2.class, PeopleMainActivity.class,
                SubPageContentActivity2.class, SubPageContentActivity.class, SubPageContentActivity2.class,
                SubPageContentActivity2.class, TravelMainActivity.class};
        // Each tile's data extra must contain these fragments: channel numbers for channel-based
        // screens, and a type field or page names for web-based ones. An empty array skips the
        // check, as for the people and travel screens and the fifth tile.
        String[][] strChannels = {{"\"channel\":420", "\"channel\":421"}, {"\"type\":6", "zmhd.action"}, {}, {"zhongguowangshi",
                "lechang.php"}, {}, {"\"channel\":444", "\"channel\":445"}, {"\"channel\":435", "\"channel\":436", "\"channel\":437"}, {}};
        for (int i = 0; i < 8; i++) {
            vHome.findViewById(iTiles[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(cScreens[i].getName(), intent.getComponent().getClassName());
            assertEquals(strTitles[i], intent.getStringExtra("title"));
            for (String strChannel : strChannels[i]) {
                assertTrue(strTitles[i], intent.getStringExtra("data").contains(strChannel));
            }
        }
    }

    @Test
    public void leftPopupMenuOpensPictureTopicAndVote() {
        home();
        int[] iEntries = {R.id.left_menu_pic, R.id.left_menu_topic, R.id.left_menu_vote};
        String[] strTitles = {"图片", "专题", "投票"};
        String[] strChannels = {"\"channel\":448", "\"channel\":446", "\"channel\":447"};
        for (int i = 0; i < 3; i++) {
            // The popup is opened again each time because choosing an entry dismisses it. The
            // latest popup is taken from the application shadow.
            main.findViewById(R.id.app_title_left_img).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(iEntries[i]).performClick();
            assertFalse(popup.isShowing());
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SubPageContentActivity2.class.getName(), intent.getComponent().getClassName());
            assertEquals(strTitles[i], intent.getStringExtra("title"));
            // The entries map to channels 448, 446 and 447 in that order, which is not ascending.
            assertTrue(intent.getStringExtra("data").contains(strChannels[i]));
        }
    }

    @Test
    public void backClosesMenuThenAsksThenExits() {
        home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the sliding menu open, the first Back only closes it and is consumed, with no exit
        // toast.
        main.getSlidingMenu().toggle();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertNull(ShadowToast.getLatestToast());

        // The next Back shows the press-again toast and leaves the activity running; a further
        // press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
