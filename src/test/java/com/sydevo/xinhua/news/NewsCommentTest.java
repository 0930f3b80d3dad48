/*
 * Robolectric tests for NewsCommentActivity: listing an article's comments, sending one, loading
 * later pages and recovering from failed loads. Comments are seeded straight on the stub server
 * through HttpUtils with the current user's id and token, so each seeding test logs in first
 * through NewsDetailTest. The list carries header and footer views, so the helpers turn adapter
 * positions into comment indexes. Stopping the server and then calling startListening and
 * useAsProxy simulates a failed request followed by a working retry. The first test also hands the
 * screen's result back to TextNewsDetailActivity to check that the comment count reaches it.
 */
package com.sydevo.xinhua.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.newsdetail.activity.NewsCommentActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Opens comments for TEXT_ID and returns once the list has an adapter, which is used here as
     * the sign that the first page has loaded.
     */
    private NewsCommentActivity openComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("article", NewsDetailTest.TEXT_ID);
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.news_comment_detail_list);
        StubServer.waitUntil(() -> list.getAdapter() != null);
        return activity;
    }

    /**
     * Posts a comment directly to the server as the logged-in user; call NewsDetailTest.login
     * first, or the id and token sent are whatever the singleton holds.
     */
    private static void postComment(String strContent) throws Exception {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("article", String.valueOf(NewsDetailTest.TEXT_ID));
        mParams.put("content", strContent);
        mParams.put("userid", String.valueOf(UserInfoDataStruct.getInstance().iUserId));
        mParams.put("token", UserInfoDataStruct.getInstance().strToken);
        HttpUtils.sendPost(Constants.NEWS_COMMENT, mParams);
    }

    /**
     * Skips the list's header views, so index 0 is the newest comment.
     */
    private static NewsCommentDataStruct row(ListView list, int index) {
        return (NewsCommentDataStruct) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    public void listsCommentsSendsOneAndReturnsCountToDetail() throws Exception {
        NewsDetailTest.login();
        postComment("第一条");
        postComment("第二条");
        NewsCommentActivity activity = openComments();
        ListView list = activity.findViewById(R.id.news_comment_detail_list);
        // Comments come newest first, under the nickname that login set.
        assertEquals("第二条", row(list, 0).strCommentData);
        assertEquals("读者", row(list, 0).strUserNick);
        assertEquals("第一条", row(list, 1).strCommentData);

        TextView send = activity.findViewById(R.id.news_comment_detail_send);
        // Sending with an empty field must only toast; nothing is posted.
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        send.setText("第三条");
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        StubServer.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sent comment is put at the top and the field is cleared.
        assertEquals("第三条", row(list, 0).strCommentData);
        assertEquals("", send.getText().toString());
        // the server keeps it too
        assertEquals("第三条", row((ListView) openComments().findViewById(R.id.news_comment_detail_list), 0).strCommentData);

        // Back sets a result intent on the comment screen; it is replayed into a detail screen as
        // the answer to its own comment request.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(activity).getResultIntent();
        TextNewsDetailActivity detail = NewsDetailTest.openText(NewsDetailTest.textIntent(NewsDetailTest.TEXT_ID));
        detail.findViewById(R.id.news_detail_comment_content).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        shadowOf(detail).receiveResult(comments, Activity.RESULT_OK, result);
        // The detail screen shows the count from that result: two seeded comments plus one sent
        // make 3.
        assertEquals("3", NewsDetailTest.text(detail, R.id.news_detail_comment_content));
    }

    /**
     * Comment rows only: the adapter count minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void footerAddsTheNextPageAndAFailedOneKeepsTheRows() throws Exception {
        NewsDetailTest.login();
        // 25 comments are more than one page, so the first load shows 20 and the footer offers the
        // rest.
        for (int i = 1; i <= 25; i++) {
            postComment("评论" + i);
        }
        ListView list = openComments().findViewById(R.id.news_comment_detail_list);
        assertEquals(20, rows(list));
        // The footer is the adapter's last position.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView tvFooter = footer.findViewById(R.id.xlistview_footer_text);

        // With the server down, clicking the footer shows the loading text, then falls back to the
        // "more" label and keeps the 20 rows.
        stub.server.stop();
        footer.performClick();
        assertEquals("正在加载...", tvFooter.getText().toString());
        StubServer.waitUntil(() -> "查看更多".equals(tvFooter.getText().toString()));
        assertEquals(20, rows(list));

        // Once the server is back, the same footer appends the remaining 5 rows in newest-first
        // order, and the footer hides because nothing is left.
        stub.server.startListening();
        stub.server.useAsProxy();
        footer.performClick();
        StubServer.waitUntil(() -> rows(list) == 25);
        for (int i = 0; i < 25; i++) {
            assertEquals("评论" + (25 - i), row(list, i).strCommentData);
        }
        assertEquals(View.GONE, tvFooter.getVisibility());
    }

    @Test
    public void failedFirstPageShowsRetryThatListsTheComments() throws Exception {
        NewsDetailTest.login();
        postComment("第一条");
        // The server is stopped before the first page, so the screen shows its error view instead
        // of a list.
        stub.server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("article", NewsDetailTest.TEXT_ID);
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        TextView tvError = activity.findViewById(R.id.ui_loadding_state_error);
        StubServer.waitUntil(() -> tvError.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", tvError.getText().toString());

        stub.server.startListening();
        stub.server.useAsProxy();
        // Clicking the error view retries the first page.
        tvError.performClick();
        ListView list = activity.findViewById(R.id.news_comment_detail_list);
        StubServer.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, rows(list));
        assertEquals("第一条", row(list, 0).strCommentData);
    }

    @Test
    public void keyboardShowsAndHidesBackdrop() {
        NewsCommentActivity activity = openComments();
        View content = activity.findViewById(R.id.news_comment_detail_content);
        View backdrop = activity.findViewById(R.id.news_comment_detail_bg);
        // the soft keyboard takes the lower half of the window, then gives it back
        content.getLayoutParams().height = content.getHeight() / 2;
        // Halving the content height stands in for the soft keyboard; the backdrop must follow the
        // height change both ways.
        content.requestLayout();
        StubServer.waitUntil(() -> backdrop.getVisibility() == View.VISIBLE);
        content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        StubServer.waitUntil(() -> backdrop.getVisibility() == View.GONE);
    }

    @Test
    public void sendLoggedOutOpensLogin() {
        // No login here, so sending text must open LoginActivity instead of posting.
        NewsCommentActivity activity = openComments();
        TextView send = activity.findViewById(R.id.news_comment_detail_send);
        send.setText("第一条");
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
