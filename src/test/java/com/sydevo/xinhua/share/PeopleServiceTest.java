/*
 * Checks the local-services and travel menus, the paged hotline list and the online-business list,
 * each opened under Robolectric against the StubServer rule. open() starts a screen the way the
 * app's menus do, with a title extra and, where the screen shows a channel, a channel extra. It
 * also checks that the title bar shows the title. Tile tests tap a tile and read the next started
 * intent to compare the target screen, its title and its channel or URL. The list tests render
 * rows straight from the adapter, where position 0 is a header. In the hotline list the last
 * position is a load-more footer.
 */
package com.sydevo.xinhua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.people.activity.OnlineBusinessActivity;
import com.sydevo.xinhua.people.activity.PeopleDetailContentActivity;
import com.sydevo.xinhua.people.activity.PeopleMainActivity;
import com.sydevo.xinhua.travel.activity.TravelMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeopleServiceTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * A channel of 0 or less adds no channel extra, which is how the menu screens that have no
     * channel are opened.
     */
    private <T extends Activity> T open(Class<T> cls, String strTitle, int iChannel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", strTitle);
        if (iChannel > 0) {
            intent.putExtra("channel", iChannel);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        assertEquals(strTitle, ((TextView) activity.findViewById(R.id.app_title_activity_text)).getText().toString());
        return activity;
    }

    /** Taps the tile and checks the screen it starts, its title and its channel or URL. */
    private void assertTileOpens(Activity activity, int iTileId, Class<?> cls, String strTitle, Object channelOrUrl) {
        activity.findViewById(iTileId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(strTitle, intent.getStringExtra("title"));
        // Channels are compared as ints with -1 as the default, so a tile that sends no channel
        // fails instead of matching; any other expected value is compared with the url extra.
        if (channelOrUrl instanceof Integer) {
            assertEquals(channelOrUrl, intent.getIntExtra("channel", -1));
        } else {
            assertEquals(channelOrUrl, intent.getStringExtra("url"));
        }
    }

    private String rowText(ListView lv, int position, int iId) {
        // A fresh row is inflated from the adapter for each read, so the check does not depend on
        // which rows the list has laid out.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(iId)).getText().toString();
    }

    @Test
    public void peopleTilesOpenChannelsAndPages() {
        PeopleMainActivity activity = open(PeopleMainActivity.class, "便民服务", 0);
        assertTileOpens(activity, R.id.people_service_tel, PeopleDetailContentActivity.class, "热线电话", 431);
        assertTileOpens(activity, R.id.people_service_job, SubPageContentActivity.class, "求职就业", 433);
        assertTileOpens(activity, R.id.people_service_trans, SubPageContentActivity.class, "交通出行", 432);
        assertTileOpens(activity, R.id.people_service_lobby, WebNewsDetailActivity.class, "办事大厅",
                "http://wsbs.lechang.gov.cn/portal/onlineservice/online-service!persionService.action?areacode=440281");
        assertTileOpens(activity, R.id.people_service_weizhang, WebNewsDetailActivity.class, "违章查询", "http://weizhang.cheduo.com/chaxun/");
        assertTileOpens(activity, R.id.people_service_shebao, WebNewsDetailActivity.class, "社保查询", "http://www.gdsi.gov.cn/");
    }

    @Test
    public void travelTilesOpenTheirChannels() {
        TravelMainActivity activity = open(TravelMainActivity.class, "乐游乐昌", 0);
        assertTileOpens(activity, R.id.travel_main_spot, SubPageContentActivity.class, "旅游景点", 439);
        assertTileOpens(activity, R.id.travel_main_trans, SubPageContentActivity.class, "旅游交通", 440);
        assertTileOpens(activity, R.id.travel_main_hotel, SubPageContentActivity.class, "酒店宾馆", 441);
        assertTileOpens(activity, R.id.travel_main_food, SubPageContentActivity.class, "美食天地", 442);
    }

    @Test
    public void hotlineRowsLoadPageByPageAndDialTheirNumbers() {
        // Collects the stub's existing channel 431 entries in server order, which is the order the
        // list is expected to show them in.
        List<Map<String, String>> lPhones = new ArrayList<Map<String, String>>();
        for (Map<String, String> mItem : stub.server.data.articles) {
            if (mItem.get("channel").equals("431")) {
                lPhones.add(mItem);
            }
        }
        // 20 more numbers, so that the channel has a second page
        for (int i = 0; i < 20; i++) {
            // Each added entry copies the first hotline and changes only its id, title and number,
            // so it stays in channel 431; ids run 9000 to 9019 and numbers end in 5500010 to
            // 5500029.
            Map<String, String> mItem = new HashMap<String, String>(lPhones.get(0));
            mItem.put("id", String.valueOf(9000 + i));
            mItem.put("title", "热线" + i);
            mItem.put("desc", "0751-55000" + (10 + i));
            stub.server.data.articles.add(mItem);
            lPhones.add(mItem);
        }
        PeopleDetailContentActivity activity = open(PeopleDetailContentActivity.class, "热线电话", 431);
        ListView lv = activity.findViewById(R.id.people_detail_content_activity_list);
        // positions: the header, the rows, the load-more footer
        StubServer.waitUntil(() -> lv.getAdapter() != null);
        // The first page holds 20 rows; the count minus header and footer must equal that page
        // size.
        assertEquals(20, lv.getCount() - 2);
        // Clicking the footer view asks for the next page, which is appended to the same adapter.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        // Waits until the list holds every hotline, the original ones plus the 20 added.
        StubServer.waitUntil(() -> lv.getCount() - 2 == lPhones.size());

        int iEmpty = -1;
        for (int i = 0; i < lv.getCount() - 2; i++) {
            String strNumber = lPhones.get(i).get("desc");
            // Row i of the data is at list position i + 1 because of the header.
            assertEquals(lPhones.get(i).get("title"), rowText(lv, i + 1, R.id.people_detail_content_list_item_title));
            assertEquals(strNumber, rowText(lv, i + 1, R.id.people_detail_content_list_item_desc));
            if (strNumber.isEmpty()) {
                // The stub data holds a hotline with an empty number; the index of the last one
                // found is kept to test the empty-number branch.
                iEmpty = i;
            }
        }
        // Position 1 is the first hotline, which must produce a dial intent for its number rather
        // than a direct call.
        lv.performItemClick(null, 1, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + lPhones.get(0).get("desc"), dial.getDataString());

        lv.performItemClick(null, iEmpty + 1, 0);
        assertEquals("号码为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotlineLoadFailureShowsError() {
        // Stopping the server before the screen opens makes its first load fail, which shows the
        // error view instead of the list.
        stub.server.stop();
        PeopleDetailContentActivity activity = open(PeopleDetailContentActivity.class, "热线电话", 431);
        TextView tvError = activity.findViewById(R.id.ui_loadding_state_error);
        StubServer.waitUntil(() -> tvError.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.progress_view_error), tvError.getText().toString());
    }

    @Test
    public void onlineBusinessTapOpensTheTappedCategory() {
        OnlineBusinessActivity activity = open(OnlineBusinessActivity.class, "网上办事", 0);
        ListView lv = activity.findViewById(R.id.people_detail_content_activity_list);
        // Position 1 is the first category, since position 0 is the header.
        assertEquals("生育收养", rowText(lv, 1, R.id.people_list_item_title));

        lv.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("生育收养", intent.getStringExtra("title"));
        // The category's code is sent as a query parameter of the web page's address, followed by
        // further parameters.
        assertTrue(intent.getStringExtra("url").contains("classValueCode=root_gr_ztfl_sysy&"));

        // the last row, one past the data when read without the header's offset
        lv.performItemClick(null, 18, 0);
        assertEquals("其它", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
