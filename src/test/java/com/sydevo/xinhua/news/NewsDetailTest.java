/*
 * Robolectric tests for TextNewsDetailActivity and WebNewsDetailActivity: rendering the article in
 * the WebView, the font-size button, likes, comments, favourites, sharing and push-opened screens.
 * The static helpers (login, textIntent, openText, text, image) are shared with CollectTest and
 * NewsCommentTest in the same package. Server state such as likes and comments is changed through
 * the stub server, while favourites are kept in the local database through NewsCollectUtils.
 * NEWS_FONT_SIZE is a static field that the font test changes, so it is reset before each test. A
 * typical test opens a detail screen, clicks a control, waits for the stub's reply and checks the
 * resulting view state, often on a second screen opened for the same article.
 */
package com.sydevo.xinhua.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * Id of the plain text article in the stub data; other test classes in the package reuse it.
     */
    static final int TEXT_ID = 1001;

    @Rule
    public StubServer stub = new StubServer();

    private Map<String, String> article;

    @Before
    public void setUp() {
        // Resets the static font setting so every test starts at the middle size, which renders as
        // 17px.
        XinHuaApplication.NEWS_FONT_SIZE = 1;
        article = stub.server.data.articleById.get(TEXT_ID);
    }

    /** Logs a QQ user in on the server and in the app, as LoginActivity does. */
    static void login() throws Exception {
        // Form for the stub's third-party login; it replies with JSON carrying userid and
        // logintoken.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("platform", "QQ");
        mParams.put("openid", "reader");
        mParams.put("nickname", "读者");
        JSONObject json = new JSONObject(HttpUtils.sendPost(Constants.USER_LOGIN_3RD_URL, mParams));
        // Stores the server's id and token in the user singleton; later like and comment requests
        // send them. getInt and getString throw if the reply lacks either key.
        UserInfoDataStruct.getInstance().loginUser(json.getInt("userid"), json.getString("logintoken"));
        UserInfoDataStruct.getInstance().setUserInfo("QQ", "读者", "", "", "", "", "1");
    }

    static Intent textIntent(int iArticleId) {
        // Same extras the album screen gets; the comment flag set to true lets the comment
        // controls show.
        return new Intent(RuntimeEnvironment.getApplication(), TextNewsDetailActivity.class)
                .putExtra("articleId", iArticleId).putExtra("channelId", 418).putExtra("comment", true);
    }

    /** Opens the text detail and waits until the article is rendered. */
    static TextNewsDetailActivity openText(Intent intent) {
        TextNewsDetailActivity activity = Robolectric.buildActivity(TextNewsDetailActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.news_detail_content_web);
        // The article counts as rendered once the WebView has received HTML through
        // loadDataWithBaseURL.
        StubServer.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Resource id of the drawable an ImageView shows, so tests can tell on and off icons apart
        // by resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsArticleInTemplateAndFontButtonCyclesSizes() {
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        WebView web = activity.findViewById(R.id.news_detail_content_web);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>" + article.get("title") + "</h1>"));
        assertTrue(html.contains(article.get("time")) && html.contains(article.get("source")) && html.contains(article.get("content")));
        // Font setting 1 renders as 17px; each click on the font button moves on to the next size,
        // 20 then 15 then back to 17.
        assertTrue(html.contains("font-size: 17px"));
        assertEquals(article.get("title"), text(activity, R.id.news_detail_title));
        // The comment count is expected with three leading spaces when it is zero.
        assertEquals("   0", text(activity, R.id.news_detail_comment_content));
        assertEquals(article.get("likes"), text(activity, R.id.news_detail_like_count));
        for (int size : new int[] {20, 15, 17}) {
            activity.findViewById(R.id.news_detail_font).performClick();
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size: " + size + "px"));
        }
    }

    @Test
    public void unknownArticleShowsRetry() {
        // Id 99 is not in the stub data, so loading fails and the error view is shown.
        TextNewsDetailActivity activity = Robolectric.buildActivity(TextNewsDetailActivity.class, textIntent(99)).setup().get();
        View error = activity.findViewById(R.id.ui_loadding_state_error);
        StubServer.waitUntil(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeThenCancelLikeWhenLoggedIn() throws Exception {
        login();
        int iLikes = Integer.parseInt(article.get("likes"));
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        activity.findViewById(R.id.news_detail_like).performClick();
        StubServer.waitUntil(() -> image(activity, R.id.news_detail_like_img) == R.drawable.news_detail_like_on);
        assertEquals(String.valueOf(iLikes + 1), text(activity, R.id.news_detail_like_count));

        // A second screen for the same article reads the like back from the server as on, with the
        // raised count.
        TextNewsDetailActivity again = openText(textIntent(TEXT_ID));
        assertEquals(R.drawable.news_detail_like_on, image(again, R.id.news_detail_like_img));
        assertEquals(String.valueOf(iLikes + 1), text(again, R.id.news_detail_like_count));

        // Clicking like again cancels it, and the count drops back by one.
        again.findViewById(R.id.news_detail_like).performClick();
        StubServer.waitUntil(() -> image(again, R.id.news_detail_like_img) == R.drawable.news_detail_like);
        assertEquals(String.valueOf(iLikes), text(again, R.id.news_detail_like_count));
    }

    @Test
    public void likeLoggedOutOpensLoginThenReloadsForThatUser() throws Exception {
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        activity.findViewById(R.id.news_detail_like).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // While LoginActivity would be open, the test logs in and likes the article on the server
        // itself; returning RESULT_OK must make the screen reload for that user and show the like
        // as on.
        login();
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("article", String.valueOf(TEXT_ID));
        mParams.put("userid", String.valueOf(UserInfoDataStruct.getInstance().iUserId));
        mParams.put("token", UserInfoDataStruct.getInstance().strToken);
        HttpUtils.sendPost(Constants.NEWS_LIKE, mParams);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        StubServer.waitUntil(() -> image(activity, R.id.news_detail_like_img) == R.drawable.news_detail_like_on);
        // A broadcast with the login action must have been sent by then.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.sydevo.xinhua.login".equals(sent.getAction())));
    }

    @Test
    public void commentPopupPostsCommentAndCounts() throws Exception {
        login();
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        activity.findViewById(R.id.news_detail_comment).performClick();
        // The comment button opens a PopupWindow rather than a new activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((TextView) popup.getContentView().findViewById(R.id.news_comment_dialog_content)).setText("好新闻");
        popup.getContentView().findViewById(R.id.news_comment_dialog_done).performClick();
        // A successful post closes the popup, shows the success toast and raises the count from 0
        // to 1.
        StubServer.waitUntil(() -> !popup.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(activity, R.id.news_detail_comment_content));
    }

    @Test
    public void collectButtonAddsAndRemovesFavourite() {
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        // Collecting is local and synchronous, so the icon changes at once with no wait.
        activity.findViewById(R.id.news_detail_collect).performClick();
        assertEquals(R.drawable.news_detail_collect_on, image(activity, R.id.news_detail_collect));

        TextNewsDetailActivity again = openText(textIntent(TEXT_ID));
        assertEquals(R.drawable.news_detail_collect_on, image(again, R.id.news_detail_collect));
        again.findViewById(R.id.news_detail_collect).performClick();
        assertEquals(R.drawable.news_detail_collect, image(again, R.id.news_detail_collect));
        // Uncollecting removes the row from the local favourites table too.
        assertFalse(new NewsCollectUtils(XinHuaApplication.dbManager).checkIfCollect(TEXT_ID));
    }

    @Test
    public void shareOpensShareScreenWithTitleAndDescription() {
        TextNewsDetailActivity activity = openText(textIntent(TEXT_ID));
        activity.findViewById(R.id.news_detail_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareAllActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(article.get("title"), share.getStringExtra("title"));
        // The share screen gets the article's desc, not its body, as its text.
        assertEquals(article.get("desc"), share.getStringExtra("text"));
    }

    @Test
    public void webDetailLoadsItsUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNewsDetailActivity.class)
                .putExtra("url", "http://portal.example/news/1005.html").putExtra("title", "乐昌市人民政府网站");
        ActivityController<WebNewsDetailActivity> controller = Robolectric.buildActivity(WebNewsDetailActivity.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.news_detail_content_web);
        assertEquals("http://portal.example/news/1005.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("乐昌市人民政府网站", text(controller.get(), R.id.news_detail_title));

        // a link followed in the page stays shown when the user comes back to the screen
        web.loadUrl("http://portal.example/news/1006.html");
        controller.pause().stop().restart().start().resume();
        assertEquals("http://portal.example/news/1006.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushClickOpensItsArticleOrUrl() {
        // Collects article 1002 first, so the push-opened screen has to find it by the payload's
        // article id.
        openText(textIntent(1002)).findViewById(R.id.news_detail_collect).performClick();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextNewsDetailActivity.class)
                .putExtra("custom_content", "{\"article\":\"1002\",\"comment\":\"1\"}");
        TextNewsDetailActivity activity = openText(intent);
        assertEquals(stub.server.data.articleById.get(1002).get("title"), text(activity, R.id.news_detail_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_detail_comment).getVisibility());
        assertEquals(R.drawable.news_detail_collect_on, image(activity, R.id.news_detail_collect));

        // A web push carries the URL and title inside the JSON payload instead of as separate
        // extras.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebNewsDetailActivity.class)
                .putExtra("custom_content", "{\"url\":\"http://portal.example/push.html\",\"title\":\"推送\"}");
        WebNewsDetailActivity webActivity = Robolectric.buildActivity(WebNewsDetailActivity.class, web).setup().get();
        assertEquals("http://portal.example/push.html", shadowOf((WebView) webActivity.findViewById(R.id.news_detail_content_web)).getLastLoadedUrl());
        assertEquals("推送", text(webActivity, R.id.news_detail_title));
    }
}
