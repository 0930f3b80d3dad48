/*
 * Drives LoginActivity under Robolectric against the server of the StubServer rule. register posts
 * the same fields the register form sends, so an account exists before any screen is built. The
 * tests then type into a fresh login form, click the button and wait, either for the activity to
 * finish or for a toast. They check what a good login leaves behind: UserInfoDataStruct's
 * singleton, BasicCache's preferences, the stub server's token store and a broadcast. They also
 * check that a wrong password keeps the user logged out, and that an empty field is refused on the
 * click itself. register is static so that UserRegisterTest can reuse it.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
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

/** Login by user name or e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own StubServer. The
     * tests read its server field to see what the server stored.
     */
    @Rule
    public StubServer stub = new StubServer();

    /** Registers strName (e-mail strName@mail.example) on the server, as the register form sends it. */
    static void register(String strName, String strPass) throws Exception {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("username", strName);
        mParams.put("password", strPass);
        mParams.put("realname", "张三");
        mParams.put("sex", "1");
        mParams.put("mobile", "13800000000");
        mParams.put("email", strName + "@mail.example");
        HttpUtils.sendPost(Constants.USER_REGISTER_URL, mParams);
    }

    /** Logs in through LoginActivity's auto-login start and waits for it. */
    static void login(String strName, String strPass) {
        // The three extras ask LoginActivity to log in as it starts, without the form. The wait
        // ends on the singleton's isLogin rather than on the activity finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login_user_name", strName).putExtra("login_user_pass", strPass).putExtra("login_auto", true);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        StubServer.waitUntil(() -> UserInfoDataStruct.getInstance().isLogin());
    }

    /**
     * Builds the activity with no extras, unlike login, then fills both fields and clicks. It
     * returns straight after the click, so each caller waits for the outcome itself.
     */
    private LoginActivity submit(String strName, String strPass) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login_user_name)).setText(strName);
        ((TextView) activity.findViewById(R.id.login_user_pass)).setText(strPass);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void loginFillsUserSavesItAndReturns() throws Exception {
        register("zhang", "pass1234");
        // the password reaches the portal over TLS alone: plain http leads nowhere here
        System.clearProperty("http.proxyHost");
        LoginActivity activity = submit("zhang", "pass1234");
        // A good login finishes the activity with RESULT_OK, so isFinishing turning true is the
        // signal that the login is over.
        StubServer.waitUntil(activity::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        assertTrue(userInfo.isLogin());
        // "self" marks a name-and-password login; WeChatLoginTest expects "WeChat" in the same
        // field.
        assertEquals("self", userInfo.strUserSource);
        assertEquals("zhang", userInfo.strNickName);
        assertEquals("张三", userInfo.strRealName);
        // The token the app holds must be one the stub server issued for this user id. A token the
        // server never gave out fails here.
        assertNotNull(stub.server.userApi.findByToken(String.valueOf(userInfo.iUserId), userInfo.strToken));
        BasicCache basicCache = BasicCache.getInstance(activity);
        // Under the user name the cache keeps the e-mail, not the typed name zhang, together with
        // the password as typed.
        assertEquals("self", basicCache.ReadSharedPreferences(Constants.CACHE_USER_SOURCE));
        assertEquals("zhang@mail.example", basicCache.ReadSharedPreferences(Constants.CACHE_USER_NAME));
        assertEquals("pass1234", basicCache.ReadSharedPreferences(Constants.CACHE_USER_PASS));
        // get(0) requires this login broadcast to be the first broadcast sent during the test.
        assertEquals("com.sydevo.xinhua.login",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void wrongPasswordFailsAndEmailLogsIn() throws Exception {
        register("zhang", "pass1234");
        LoginActivity activity = submit("zhang", "wrong");
        // A failed login only shows a toast, so the wait is on the toast's text, and the activity
        // stays open.
        StubServer.waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoDataStruct.getInstance().isLogin());

        // A new form instance: the e-mail works as the login name, and the nickname still comes
        // back as zhang.
        StubServer.waitUntil(submit("zhang@mail.example", "pass1234")::isFinishing);
        assertEquals("zhang", UserInfoDataStruct.getInstance().strNickName);
    }

    @Test
    public void emptyNameOrPasswordIsRefusedAtOnce() {
        // No wait comes before the assertion: the toast must already be there when the click
        // returns.
        submit("", "pass1234");
        assertEquals("用户名错误", ShadowToast.getTextOfLatestToast());
        submit("zhang", "");
        assertEquals("请检查密码", ShadowToast.getTextOfLatestToast());
    }
}
