/*
 * Robolectric tests of the government-affairs area. One test clicks MainActivity's government tile
 * and rebuilds the queued SubPageContentActivity2 from its intent. It then checks the six
 * open-information tiles and the interaction tab. The other test shows the page inside
 * MainActivity and checks that its two title tabs swap between kept child fragments. Each test
 * builds its own activity. Effects that are checked only after the main looper is idled are
 * asserted after that idle step.
 */
package com.sydevo.xinhua.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.gov.fragment.GovOnlineCustomFragment;
import com.sydevo.xinhua.gov.fragment.GovOpenCustomFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GovTest {
    @Rule
    public StubServer stub = new StubServer();

    @Test
    public void homeGovTileOpensTilesAndInteractionPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sub_menu2_content).performClick();
        // Robolectric does not start activities by itself, so the intent the click queued is read
        // from the shadow and used to build the second screen. Its extras reach it as they would
        // in a real launch.
        SubPageContentActivity2 activity = Robolectric.buildActivity(SubPageContentActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("网上政务", ((TextView) activity.findViewById(R.id.app_title_activity_text)).getText().toString());

        String[] strTitles = {"公示公告", "法规文件", "总结报告", "民心工程", "重大项目", "发展规划"};
        int[] iTileIds = {R.id.gov_open_1, R.id.gov_open_2, R.id.gov_open_3, R.id.gov_open_4, R.id.gov_open_5, R.id.gov_open_6};
        // Tile i must launch SubPageContentActivity with the matching title and channel 424 + i,
        // so the six tiles map to channels 424 through 429 in layout order. Each
        // getNextStartedActivity call consumes one intent, keeping the reads in step with the
        // clicks.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(iTileIds[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubPageContentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(strTitles[i], intent.getStringExtra("title"));
            assertEquals(424 + i, intent.getIntExtra("channel", -1));
        }

        // The interaction tab is found by position, as the second child of the title divider, so a
        // view inserted before it in the layout would break this lookup.
        TextView tvOnline = (TextView) ((ViewGroup) activity.findViewById(R.id.first_level_title_divider_content)).getChildAt(1);
        assertEquals("政民互动", tvOnline.getText().toString());
        tvOnline.performClick();
        // Idling runs what the click posted to the main looper; only then must the web view's last
        // loaded URL start with the interaction page's address.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.sub_page_webview_content)).getLastLoadedUrl()
                .startsWith("http://wsbs.sg.gov.cn/website/onlineService/personalbusiness!zmhd.action"));
    }

    @Test
    public void govCentreTitlesSwitchKeptPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page index 2 with the government title puts the container into content_frame. Idling
        // lets its pending fragment transactions commit before the child manager is queried.
        main.showPage(2, "网上政务");
        shadowOf(main.getMainLooper()).idle();
        // The two tab fragments live in the container's own child manager, under the tags GovOpen
        // and GovOnline.
        FragmentManager fm = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager();
        Fragment open = fm.findFragmentByTag("GovOpen");
        assertTrue(open instanceof GovOpenCustomFragment);

        main.findViewById(R.id.gov_main_content_title_online).performClick();
        shadowOf(main.getMainLooper()).idle();
        Fragment online = fm.findFragmentByTag("GovOnline");
        assertTrue(online instanceof GovOnlineCustomFragment);
        // Switching tabs hides the open fragment rather than removing it, and the selected tab's
        // text turns app_bggreen.
        assertTrue(open.isHidden() && !online.isHidden());
        int iGreen = main.getResources().getColor(R.color.app_bggreen);
        assertEquals(iGreen, ((TextView) main.findViewById(R.id.gov_main_content_title_online)).getCurrentTextColor());

        main.findViewById(R.id.gov_main_content_title_open).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Going back to the open tab reuses the same instance. The manager still holds exactly two
        // fragments, so neither tab click added a duplicate.
        assertSame(open, fm.findFragmentByTag("GovOpen"));
        assertTrue(!open.isHidden() && online.isHidden());
        assertEquals(iGreen, ((TextView) main.findViewById(R.id.gov_main_content_title_open)).getCurrentTextColor());
        assertEquals(2, fm.getFragments().size());
    }
}
