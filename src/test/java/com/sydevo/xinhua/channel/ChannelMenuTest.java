/*
 * Drives SubPageContentActivity2 with channel menus built in the test. The entries are
 * SubChannelDataStruct objects grouped into arrays, and each group becomes one title. The tests
 * check which fragment each entry type yields and where it sits. They also check that group titles
 * and entry tabs hide and show kept fragments rather than rebuilding them, that the selected title
 * or tab is marked, and how the article and feedback entries behave.
 */
package com.sydevo.xinhua.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.activity.SubPageContentActivity2;
import com.sydevo.xinhua.base.bean.SubChannelDataStruct;
import com.sydevo.xinhua.base.fragment.ArticleViewFragment;
import com.sydevo.xinhua.base.fragment.FeedbackFragment;
import com.sydevo.xinhua.base.fragment.SecondLevelFragment;
import com.sydevo.xinhua.base.fragment.SubPageContentFragment;
import com.sydevo.xinhua.base.fragment.WebViewFragment;
import com.sydevo.xinhua.gov.fragment.GovOpenCustomFragment;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChannelMenuTest {
    @Rule
    public StubServer stub = new StubServer();

    private SubPageContentActivity2 activity;

    /** Opens the screen with the "data" extra as the app's menus build it: one group per array. */
    private FragmentManager open(SubChannelDataStruct[]... groups) {
        // Each group becomes a map whose "title" is its first entry's name plus "组" and whose
        // "data" is Arrays.deepToString of the entries. The whole list is then passed as its
        // toString text.
        List<Map<String, Object>> lChannelInfo = new ArrayList<Map<String, Object>>();
        for (SubChannelDataStruct[] sItem : groups) {
            Map<String, Object> mData = new HashMap<String, Object>();
            mData.put("title", sItem[0].strChannelName + "组");
            mData.put("data", Arrays.deepToString(sItem));
            lChannelInfo.add(mData);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageContentActivity2.class)
                .putExtra("title", "频道").putExtra("data", lChannelInfo.toString());
        activity = Robolectric.buildActivity(SubPageContentActivity2.class, intent).setup().get();
        // Returns the child manager of the activity's first fragment, where group pages are added.
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
    }

    private static Fragment shown(FragmentManager fm) {
        // Returns the first fragment in the manager's list that is not hidden, or null if none is
        // visible.
        for (Fragment fragment : fm.getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static SubChannelDataStruct[] entries(int iCount) {
        SubChannelDataStruct[] sItem = new SubChannelDataStruct[iCount];
        for (int i = 0; i < iCount; i++) {
            // Entries of type 1, with ids counting up from 420.
            sItem[i] = new SubChannelDataStruct("频道" + i, 1, 420 + i);
        }
        return sItem;
    }

    private void click(int iRowId, int iIndex) {
        ((ViewGroup) activity.findViewById(iRowId)).getChildAt(iIndex).performClick();
        // Fragment transactions from the click are posted to the main looper. Idling applies them
        // before the test looks at the fragments.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void singleEntryIsShownByItsType() {
        // A menu with a single entry is shown by its type: 0 web page, 2 list, 3 article, 5
        // feedback, 6 the public-information page.
        Object[][] cases = {{new SubChannelDataStruct("网页", 0, "http://portal.example/page.html"), WebViewFragment.class},
                {new SubChannelDataStruct("列表", 2, 420), SubPageContentFragment.class},
                {new SubChannelDataStruct("文章", 3, 2001), ArticleViewFragment.class},
                {new SubChannelDataStruct("反馈", 5, "意见反馈"), FeedbackFragment.class},
                {new SubChannelDataStruct("公开", 6, 0), GovOpenCustomFragment.class}};
        for (Object[] item : cases) {
            Fragment fragment = shown(open(new SubChannelDataStruct[] {(SubChannelDataStruct) item[0]}));
            assertEquals(item[1], fragment.getClass());
            // A lone entry goes straight into the first-level container, with no title row or tab
            // layer in between.
            assertSame(activity.findViewById(R.id.first_level_content), fragment.getView().getParent());
        }
        open(new SubChannelDataStruct[] {(SubChannelDataStruct) cases[0][0]});
        // The web entry's address is loaded into the page's WebView.
        assertEquals("http://portal.example/page.html",
                shadowOf((WebView) activity.findViewById(R.id.sub_page_webview_content)).getLastLoadedUrl());
    }

    @Test
    public void groupTitlesSwitchCachedPages() {
        // Two groups give a two-title row, with the first group's page shown.
        FragmentManager fm = open(entries(1), entries(1));
        ViewGroup row = activity.findViewById(R.id.first_level_title_divider_content);
        assertEquals(2, row.getChildCount());
        Fragment page0 = shown(fm);
        assertTrue(page0 instanceof SecondLevelFragment);
        // The selected title uses this color and the others do not.
        int iBlue = activity.getResources().getColor(R.color.app_bgblue);

        // Switching groups hides the current page and shows another one.
        click(R.id.first_level_title_divider_content, 1);
        Fragment page1 = shown(fm);
        assertNotSame(page0, page1);
        assertTrue(page0.isHidden());
        assertEquals(iBlue, ((TextView) row.getChildAt(1)).getCurrentTextColor());
        assertFalse(iBlue == ((TextView) row.getChildAt(0)).getCurrentTextColor());

        click(R.id.first_level_title_divider_content, 0);
        // Going back shows the very same page0 object, so pages are kept and not rebuilt.
        assertSame(page0, shown(fm));
        assertTrue(page1.isHidden());
        assertEquals(iBlue, ((TextView) row.getChildAt(0)).getCurrentTextColor());

        // Five groups put their titles in the horizontal row and leave the divider row empty.
        open(entries(1), entries(1), entries(1), entries(1), entries(1));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.first_level_title_horizontal_content)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.first_level_title_divider_content)).getChildCount());
    }

    @Test
    public void groupEntriesSwitchAsTabs() {
        SubChannelDataStruct[] sItem = {new SubChannelDataStruct("网页", 0, "http://portal.example/page.html"),
                new SubChannelDataStruct("列表", 1, 420), new SubChannelDataStruct("反馈", 5, "意见反馈")};
        // The shown group fragment has its own child manager that holds one fragment per tab.
        FragmentManager fm = shown(open(sItem)).getChildFragmentManager();
        ViewGroup row = activity.findViewById(R.id.second_level_title_divider_content);
        assertEquals(3, row.getChildCount());
        Fragment tab0 = shown(fm);
        assertTrue(tab0 instanceof WebViewFragment);
        // The selector inside a tab is visible only on the selected tab.
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.second_level_text_layout_selector).getVisibility());

        click(R.id.second_level_title_divider_content, 2);
        assertTrue(shown(fm) instanceof FeedbackFragment);
        assertTrue(tab0.isHidden());
        assertEquals(View.VISIBLE, row.getChildAt(2).findViewById(R.id.second_level_text_layout_selector).getVisibility());
        // Unselected tabs use INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.getChildAt(0).findViewById(R.id.second_level_text_layout_selector).getVisibility());

        click(R.id.second_level_title_divider_content, 0);
        // Returning to tab 0 shows the same fragment object again.
        assertSame(tab0, shown(fm));

        // Five entries put the tabs in the horizontal row.
        open(entries(5));
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.second_level_title_horizontal_content)).getChildCount());
    }

    @Test
    public void govOpenEntryIsShownAsATab() {
        // Two entries of type 6 must become two separate tab fragments of the same class.
        SubChannelDataStruct[] sItem = {new SubChannelDataStruct("公开", 6, 0), new SubChannelDataStruct("列表", 1, 420),
                new SubChannelDataStruct("公开", 6, 0)};
        FragmentManager fm = shown(open(sItem)).getChildFragmentManager();
        assertTrue(shown(fm) instanceof GovOpenCustomFragment);
        click(R.id.second_level_title_divider_content, 2);
        assertTrue(shown(fm) instanceof GovOpenCustomFragment);
        // The first tab is kept but hidden after moving to the third tab.
        assertTrue(fm.getFragments().get(0).isHidden());
    }

    @Test
    public void articleEntryShowsContentInTemplateOrRetry() {
        // the article's HTML goes to the page as given, its '%' and '#' included
        stub.server.data.articleById.get(2001).put("content", "<p>同比增长8.5%，详见<a href=\"#t1\">表1</a></p>");
        // The stub content is changed before the screen opens, so the article request returns the
        // new HTML.
        open(new SubChannelDataStruct[] {new SubChannelDataStruct("文章", 3, 2001)});
        WebView webView = activity.findViewById(R.id.sub_page_article_content);
        StubServer.waitUntil(() -> webView.getVisibility() == View.VISIBLE);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        // The content must appear verbatim inside the template's content div. loadDataWithBaseURL
        // takes the string as-is, so '%' and '#' need no escaping.
        assertTrue(page.data.contains("<div class=\"content\">" + stub.server.data.articleById.get(2001).get("content") + "</div>"));
        // The page is loaded with UTF-8 encoding.
        assertEquals("UTF-8", page.encoding);

        // The stub has no article 999, so the load fails, the retry text shows and the WebView is
        // hidden.
        open(new SubChannelDataStruct[] {new SubChannelDataStruct("文章", 3, 999)});
        TextView tvError = activity.findViewById(R.id.sub_page_article_progress).findViewById(R.id.ui_loadding_state_error);
        StubServer.waitUntil(() -> "加载失败，点击重试".equals(tvError.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.sub_page_article_content).getVisibility());
    }

    @Test
    public void feedbackEntryChecksAndSubmits() {
        open(new SubChannelDataStruct[] {new SubChannelDataStruct("意见反馈", 5, "意见反馈")});
        TextView tvContent = activity.findViewById(R.id.feedback_fragment_content);
        View vSubmit = activity.findViewById(R.id.feedback_fragment_submit);
        // Submitting with empty content only shows a toast.
        vSubmit.performClick();
        assertEquals("内容为空！", ShadowToast.getTextOfLatestToast());

        tvContent.setText("栏目更新慢");
        vSubmit.performClick();
        // The second click comes while the upload is running and only shows the busy toast, so one
        // feedback is sent.
        vSubmit.performClick();
        assertEquals("正在上传中，请稍后！", ShadowToast.getTextOfLatestToast());
        StubServer.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Success clears the input, and the stub recorded exactly the submitted text.
        assertEquals("", tvContent.getText().toString());
        assertEquals("栏目更新慢", stub.server.settingApi.feedback.get(0).get("content"));

        // With the server down the upload fails.
        stub.server.stop();
        tvContent.setText("栏目更新慢");
        vSubmit.performClick();
        StubServer.waitUntil(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the text is kept so it can be sent again.
        assertEquals("栏目更新慢", tvContent.getText().toString());
    }
}
