package com.sydevo.xinhua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.third.sharesdk.SharePageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Checks the share flow from the platform grid to the edit-and-send page and back, using ShareSDK
 * platform accounts set directly in the test. The grid screen takes a title and text and starts
 * the share page for a result with the chosen platform's name. The share page shows the text and a
 * counter of the characters left, sends through the platform, posts a notification with the
 * outcome, and on success finishes with a share_result of 0. The grid passes that result on when
 * it receives it. Its cancel button reports -2 and a reported failure reports 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * The application context, used both to reach ShareSDK platforms and to read the notification
     * manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // Removes the account a test may have set, so a later test starts with the platform
        // unauthorised.
        ShareSDK.getPlatform(app, "SinaWeibo").removeAccount();
    }

    private ShareAllActivity openShareAll(String strText) {
        Intent intent = new Intent(app, ShareAllActivity.class).putExtra("title", "标题").putExtra("text", strText);
        return Robolectric.buildActivity(ShareAllActivity.class, intent).setup().get();
    }

    /** Taps the platform cell and returns what the grid started for result. */
    private ShadowActivity.IntentForResult tapPlatform(ShareAllActivity shareAll, int position) {
        GridView grid = shareAll.findViewById(R.id.third_share_all_content);
        // The click passes the position as both position and id.
        grid.performItemClick(null, position, position);
        return shadowOf(shareAll).getNextStartedActivityForResult();
    }

    private SharePageActivity openSharePage(Intent intent) {
        return Robolectric.buildActivity(SharePageActivity.class, intent).setup().get();
    }

    private void tapShare(SharePageActivity page) {
        page.findViewById(R.id.app_title_activity_right_text).performClick();
        // Runs the main-looper tasks the tap queued, so the share outcome and its notification
        // exist before the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence notice() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The share outcome is posted as a notification with id -1; its ticker text is the success
        // or failure message.
        return shadowOf(nm).getNotification(-1).tickerText;
    }

    @Test
    public void sharingOnAuthorisedPlatformReportsSuccessAndClosesBoth() {
        Platform sina = ShareSDK.getPlatform(app, "SinaWeibo");
        // An account on the platform counts as authorised, so the share goes through without a
        // login step.
        sina.setAccount("u1", "乐昌人", null);
        ShareAllActivity shareAll = openShareAll("乐昌新闻");

        ShadowActivity.IntentForResult started = tapPlatform(shareAll, 0);
        // The share page is started with request code 0, which the grid later receives the result
        // under.
        assertEquals(0, started.requestCode);
        assertEquals(SharePageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("SinaWeibo", started.intent.getStringExtra("platform"));

        SharePageActivity page = openSharePage(started.intent);
        assertEquals("乐昌新闻", ((TextView) page.findViewById(R.id.third_share_page_content)).getText().toString());
        // The counter shows how many characters remain below a limit of 420: 420 − 4 = 416 for
        // this four-character text.
        assertEquals("416", ((TextView) page.findViewById(R.id.third_share_page_count)).getText().toString());
        tapShare(page);

        assertEquals("乐昌新闻", sina.getShareParams().text);
        assertEquals("分享成功", notice());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(0, result.getIntExtra("share_result", -1));
        // The result is handed back to the grid by hand, since the test built the share page
        // separately from the grid.
        shadowOf(shareAll).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(shareAll.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shareAll).getResultCode());
        assertEquals(0, shadowOf(shareAll).getResultIntent().getIntExtra("share_result", -1));
    }

    @Test
    public void sharingWithoutAccountFailsAndTooLongTextCountsRed() {
        // 430 characters exceed the limit by 10, so the counter reads 420 − 430 = −10.
        ShareAllActivity shareAll = openShareAll(new String(new char[430]).replace('\0', '字'));
        SharePageActivity page = openSharePage(tapPlatform(shareAll, 1).intent);
        TextView tvCounter = page.findViewById(R.id.third_share_page_count);
        assertEquals("-10", tvCounter.getText().toString());
        // An opaque red colour marks a negative count.
        assertEquals(0xffff0000, tvCounter.getCurrentTextColor());

        tapShare(page);
        assertEquals("分享失败", notice());
        // A failed share keeps the page open so the user can try again.
        assertFalse(page.isFinishing());
    }

    @Test
    public void cancelOrGridReportSetsTheResult() {
        ShareAllActivity shareAll = openShareAll("乐昌新闻");
        shareAll.findViewById(R.id.third_share_all_cancel).performClick();
        assertTrue(shareAll.isFinishing());
        assertEquals(-2, shadowOf(shareAll).getResultIntent().getIntExtra("share_result", 0));

        // the grid's own report of a failed share
        shareAll = openShareAll("乐昌新闻");
        // The grid's result for a report is 1 when the share failed; the first argument is passed
        // as 0 here.
        shareAll.shareResult(0, false);
        assertTrue(shareAll.isFinishing());
        assertEquals(1, shadowOf(shareAll).getResultIntent().getIntExtra("share_result", 0));
    }
}
