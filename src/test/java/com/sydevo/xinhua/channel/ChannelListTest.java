/*
 * Drives SubPageContentActivity for one channel against the StubServer data. The tests check the
 * rows it shows, where row clicks lead, paging through the load-more footer, rebuilding after the
 * fragment's view is recreated, the banner pager, and the empty, short and failed cases. The
 * helpers read rows straight from the adapter, so they see views whether or not they are laid out.
 */
package com.sydevo.xinhua.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.activity.SubPageContentActivity;
import com.sydevo.xinhua.bean.BannerImageDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.ui.ScrollImageView;
import com.sydevo.xinhua.ui.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    @Rule
    public StubServer stub = new StubServer();

    private SubPageContentActivity activity;
    private XListView lvContent;

    /**
     * setup runs create, start and resume. Each call replaces activity and lvContent, so later
     * calls in one test look only at the newest screen.
     */
    private void open(int iChannel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageContentActivity.class)
                .putExtra("title", "乐昌要闻").putExtra("channel", iChannel);
        activity = Robolectric.buildActivity(SubPageContentActivity.class, intent).setup().get();
        lvContent = activity.findViewById(R.id.sub_page_content_fragment_list);
    }

    /** Rows between the list's header and its load-more footer. */
    private int rows() {
        // The adapter count includes the header view and the load-more footer, so 23 adapter items
        // mean 21 data rows.
        return lvContent.getAdapter().getCount() - 2;
    }

    private View footer() {
        ListAdapter adapter = lvContent.getAdapter();
        // The footer is the adapter's last item; a fresh view is asked for each time, so clicks
        // reach its current state.
        return adapter.getView(adapter.getCount() - 1, null, lvContent);
    }

    private String footerText() {
        return ((TextView) footer().findViewById(R.id.xlistview_footer_text)).getText().toString();
    }

    private String rowText(int iPosition, int iId) {
        // A new row view is built for the position, so this reads the adapter's data rather than
        // what is on screen.
        return ((TextView) lvContent.getAdapter().getView(iPosition, null, lvContent).findViewById(iId)).getText().toString();
    }

    private String progressText() {
        return ((TextView) activity.findViewById(R.id.ui_loadding_state_error)).getText().toString();
    }

    @Test
    public void listShowsBannerChildrenAndNewsOpensRowsAndLoadsNextPage() {
        open(420);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        assertEquals("乐昌要闻", ((TextView) activity.findViewById(R.id.app_title_activity_text)).getText().toString());
        // 1 + 2 + 20: one banner row, two child-channel rows and the first 20 news items that the
        // stub serves for channel 420.
        assertEquals(1 + 2 + 20, rows());

        // Rows after the header: banner (1), children (2, 3), news (4 on).
        lvContent.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageContentActivity.class.getName(), intent.getComponent().getClassName());
        // Position 3 is the second child row, and it opens the same screen for channel 288 with
        // the row's title.
        assertEquals(288, intent.getIntExtra("channel", -1));
        assertEquals(rowText(3, R.id.sub_page_content_list_item_channel_title), intent.getStringExtra("title"));

        lvContent.performItemClick(null, 4, 4);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Position 4 is the first news row and opens article 2001, carrying the row's item as the
        // "newsinfo" extra.
        assertEquals(2001, intent.getIntExtra("articleId", -1));
        assertEquals(rowText(4, R.id.gov_main_content_open_list_item_title),
                ((NewsCacheItemDataStruct) intent.getSerializableExtra("newsinfo")).strNewsTitle);

        // The second click comes while the first page request is still running. It shows the
        // loading toast instead of starting another request.
        footer().performClick();
        footer().performClick();
        assertEquals("正在加载中，请稍后....", ShadowToast.getTextOfLatestToast());
        // The next page adds five items, taking the news rows from 20 to 25.
        StubServer.waitUntil(() -> rows() == 1 + 2 + 25);
        // Position 28 is the 25th news row (28 - 4 + 1), and its article id is 2001 + 24 = 2025.
        lvContent.performItemClick(null, 28, 28);
        assertEquals(2025, shadowOf(activity).getNextStartedActivity().getIntExtra("articleId", -1));
    }

    @Test
    public void rebuiltListViewShowsTheFirstPageAgain() {
        open(420);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.sub_page_content_activity_content);
        // Detach and attach destroy and recreate the fragment's view, so the old ListView
        // reference is stale afterwards.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        lvContent = fragment.getView().findViewById(R.id.sub_page_content_fragment_list);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        // Only the first page is shown again; the rebuild starts paging over.
        assertEquals(1 + 2 + 20, rows());
    }

    @Test
    public void bannerTakesNewContentAndOpensWebBannerAddress() {
        open(420);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        // Position 1 is the banner row, right after the list header at 0.
        ScrollImageView scroll = lvContent.getAdapter().getView(1, null, lvContent)
                .findViewById(R.id.gov_main_content_open_list_header_img_scroll);
        ViewPager pager = scroll.findViewById(R.id.image_view_pager);
        List<BannerImageDataStruct> lData = new ArrayList<BannerImageDataStruct>();
        for (int i = 0; i < 3; i++) {
            lData.add(new BannerImageDataStruct("焦点" + i, "http://portal.example/images/b" + i + ".png", 3, 0,
                    "http://portal.example/news/b" + i + ".html"));
        }
        scroll.showContent(480, 420, lData, false);
        pager.setCurrentItem(2, false);
        // The content shrinks from three items to two while page 2 is current, so that index no
        // longer exists. The pager must cope and still show page 1's title.
        scroll.showContent(480, 420, lData.subList(0, 2), false);
        pager.setCurrentItem(1, false);
        // instantiateItem returns page 1's view, and clicking it opens a web detail screen with
        // that banner's address and title.
        assertEquals("焦点1", ((TextView) scroll.findViewById(R.id.image_title)).getText().toString());

        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://portal.example/news/b1.html", intent.getStringExtra("url"));
        assertEquals("焦点1", intent.getStringExtra("title"));
    }

    @Test
    public void shortEmptyAndFailedPages() {
        open(287);
        StubServer.waitUntil(() -> lvContent.getVisibility() == View.VISIBLE);
        // Channel 287 has one item, so the footer says there is nothing more, and clicking it
        // changes nothing.
        assertEquals(1, rows());
        assertEquals("没有更多数据了", footerText());
        footer().performClick();
        assertEquals("没有更多数据了", footerText());

        open(447);
        // Channel 447 has no items, so the progress view reports no data and the list stays
        // hidden.
        StubServer.waitUntil(() -> "暂无数据".equals(progressText()));
        assertEquals(View.GONE, lvContent.getVisibility());

        // With the server down the request fails and the retry text appears. after() still stops
        // the server again when the test ends.
        stub.server.stop();
        open(420);
        StubServer.waitUntil(() -> "加载失败，点击重试".equals(progressText()));
    }
}
