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

    private NewsCommentActivity openComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("article", NewsDetailTest.TEXT_ID);
        NewsCommentActivity activity = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.news_comment_detail_list);
        StubServer.waitUntil(() -> list.getAdapter() != null);
        return activity;
    }

    private static void postComment(String strContent) throws Exception {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("article", String.valueOf(NewsDetailTest.TEXT_ID));
        mParams.put("content", strContent);
        mParams.put("userid", String.valueOf(UserInfoDataStruct.getInstance().iUserId));
        mParams.put("token", UserInfoDataStruct.getInstance().strToken);
        HttpUtils.sendPost(Constants.NEWS_COMMENT, mParams);
    }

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
        assertEquals("第二条", row(list, 0).strCommentData);
        assertEquals("读者", row(list, 0).strUserNick);
        assertEquals("第一条", row(list, 1).strCommentData);

        TextView send = activity.findViewById(R.id.news_comment_detail_send);
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        send.setText("第三条");
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        StubServer.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第三条", row(list, 0).strCommentData);
        assertEquals("", send.getText().toString());
        // the server keeps it too
        assertEquals("第三条", row((ListView) openComments().findViewById(R.id.news_comment_detail_list), 0).strCommentData);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(activity).getResultIntent();
        TextNewsDetailActivity detail = NewsDetailTest.openText(NewsDetailTest.textIntent(NewsDetailTest.TEXT_ID));
        detail.findViewById(R.id.news_detail_comment_content).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), comments.getComponent().getClassName());
        shadowOf(detail).receiveResult(comments, Activity.RESULT_OK, result);
        assertEquals("3", NewsDetailTest.text(detail, R.id.news_detail_comment_content));
    }

    @Test
    public void keyboardShowsAndHidesBackdrop() {
        NewsCommentActivity activity = openComments();
        View content = activity.findViewById(R.id.news_comment_detail_content);
        View backdrop = activity.findViewById(R.id.news_comment_detail_bg);
        // the soft keyboard takes the lower half of the window, then gives it back
        content.getLayoutParams().height = content.getHeight() / 2;
        content.requestLayout();
        StubServer.waitUntil(() -> backdrop.getVisibility() == View.VISIBLE);
        content.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        StubServer.waitUntil(() -> backdrop.getVisibility() == View.GONE);
    }

    @Test
    public void sendLoggedOutOpensLogin() {
        NewsCommentActivity activity = openComments();
        TextView send = activity.findViewById(R.id.news_comment_detail_send);
        send.setText("第一条");
        send.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
