/*
 * Robolectric tests for FeedbackActivity's submit button: the empty-content toast, the guard
 * against a second upload while one is running, and what happens to the field on success and on
 * failure. open() builds the screen and keeps its content and submit views for the tests to drive.
 * Results are checked through toasts and through the feedback entries the stub server has
 * recorded.
 */
package com.sydevo.xinhua.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.right.activity.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    private TextView tvContent;
    private TextView tvSubmit;

    private void open() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tvContent = activity.findViewById(R.id.system_setting_feedback_content);
        tvSubmit = activity.findViewById(R.id.system_setting_feedback_submit);
    }

    @Test
    public void submitsFeedbackOnceAndClearsField() {
        open();
        // Submitting with empty content must only toast.
        tvSubmit.performClick();
        assertEquals("内容为空！", ShadowToast.getTextOfLatestToast());

        tvContent.setText("希望增加夜间模式");
        tvSubmit.performClick();
        // The second click comes while the first upload is still running, so it must only toast
        // and never send a second entry.
        tvSubmit.performClick();
        assertEquals("正在上传中，请稍后！", ShadowToast.getTextOfLatestToast());

        StubServer.waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", tvContent.getText().toString());
        // Exactly one entry reaches the server, and the field is cleared only after success.
        assertEquals(1, stub.server.settingApi.feedback.size());
        assertEquals("希望增加夜间模式", stub.server.settingApi.feedback.get(0).get("content"));
    }

    @Test
    public void failedUploadKeepsText() {
        open();
        // With the server stopped the upload fails, and the typed text must stay for a retry.
        stub.server.stop();
        tvContent.setText("希望增加夜间模式");
        tvSubmit.performClick();

        StubServer.waitUntil(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("希望增加夜间模式", tvContent.getText().toString());
    }
}
