/*
 * Checks password recovery by e-mail against the StubServer rule: an address that belongs to a
 * registered account closes the screen with a success toast and stores that address as the saved
 * user name, while an unknown address leaves the screen open with a refusal toast. submit() opens
 * the screen, fills the e-mail field and presses the next-step button, leaving the request to run
 * in the background.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.ForgetPasswordActivity;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password, by the registered e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public StubServer stub = new StubServer();

    private ForgetPasswordActivity submit(String strEmail) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.user_forget_password_email)).setText(strEmail);
        activity.findViewById(R.id.forget_password_next_step_btn).performClick();
        return activity;
    }

    @Test
    public void registeredEmailIsAcceptedUnknownOneRefused() throws Exception {
        // Registers the account whose address is submitted next.
        UserLoginTest.register("wang", "pass1234");
        ForgetPasswordActivity activity = submit("wang@mail.example");
        // The screen finishes only after the server accepts the address.
        StubServer.waitUntil(activity::isFinishing);
        assertEquals("找回成功，新密码已发送到您的邮箱！", ShadowToast.getTextOfLatestToast());
        assertEquals("wang@mail.example",
                BasicCache.getInstance(activity).ReadSharedPreferences(Constants.CACHE_USER_NAME));

        activity = submit("nobody@mail.example");
        StubServer.waitUntil(() -> "该邮箱尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused address keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
