/*
 * Tests that MainActivity, on start, logs in the user whose source and credential were saved in
 * BasicCache beforehand. It covers a locally registered account, a WeChat open id and a ShareSDK
 * platform account. startWith writes the source key and one credential key and only then builds
 * the activity, so the cache is filled before setup reads it. Login finishes after setup returns,
 * so each test passes StubServer.waitUntil the condition it needs before asserting on the
 * UserInfoDataStruct singleton and the stub server's user records.
 */
package com.sydevo.xinhua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's auto-login from the saved user, and push registration. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Rule
    public StubServer stub = new StubServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private UserInfoDataStruct userInfo;

    private MainActivity startWith(String strSource, String strKey, String strValue) {
        // The singleton is captured so the tests can poll isLogin on the same instance the
        // activity fills in.
        userInfo = UserInfoDataStruct.getInstance();
        BasicCache.getInstance(app).WriteSharedPreferences(Constants.CACHE_USER_SOURCE, strSource);
        BasicCache.getInstance(app).WriteSharedPreferences(strKey, strValue);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void savedSelfUserLogsInAndPushIsRegistered() throws Exception {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("username", "liming");
        mParams.put("password", "pass1234");
        mParams.put("email", "liming@mail.example");
        // The account is registered on the stub server first, so the saved name and password match
        // a real record when the activity logs in.
        HttpUtils.sendPost(Constants.USER_REGISTER_URL, mParams);
        BasicCache.getInstance(app).WriteSharedPreferences(Constants.CACHE_USER_NAME, "liming");
        // Push is unregistered before the activity starts, so the later isRegistered check passes
        // only if startup registered it again.
        XGPushManager.unregisterPush(app);
        MainActivity main = startWith("self", Constants.CACHE_USER_PASS, "pass1234");
        StubServer.waitUntil(userInfo::isLogin);

        assertEquals("liming,欢迎回来", ShadowToast.getTextOfLatestToast());
        assertEquals("self", userInfo.strUserSource);
        // The user id and token set by login must map to a record on the stub server, so a login
        // that changed only local state would fail here.
        assertNotNull(stub.server.userApi.findByToken(String.valueOf(userInfo.iUserId), userInfo.strToken));
        // the right menu follows the login broadcast
        assertEquals("liming", ((TextView) main.findViewById(R.id.right_menu_user_name)).getText().toString());
        assertTrue(XGPushManager.isRegistered());
        // Registering push is also expected to start the push library's service, seen as the next
        // started service on the application shadow.
        assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void savedWeChatUserLogsInByOpenId() {
        startWith("WeChat", Constants.CACHE_WECHAT_OPENID, "wx-openid-1");
        StubServer.waitUntil(userInfo::isLogin);

        assertEquals("WeChat", userInfo.strUserSource);
        assertNotNull(stub.server.userApi.findByToken(String.valueOf(userInfo.iUserId), userInfo.strToken));
    }

    @Test
    public void platformUserLogsInOnlyWhenShareSdkHoldsTheAccount() {
        Platform weibo = ShareSDK.getPlatform(app, SinaWeibo.NAME);
        // With a platform source saved but no account held by ShareSDK, startup does no login. The
        // test waits for the home list to become visible, then checks that no login and no toast
        // happened.
        MainActivity main = startWith(SinaWeibo.NAME, Constants.CACHE_USER_NAME, "");
        View vList = main.findViewById(R.id.sub_page_content_fragment_list);
        StubServer.waitUntil(() -> vList.getVisibility() == View.VISIBLE);
        assertFalse(userInfo.isLogin());
        assertNull(ShadowToast.getLatestToast());

        // Once ShareSDK holds an account, a second MainActivity logs in and greets the user with
        // the account's display name. The finally block removes the account so ShareSDK is empty
        // again even if the wait fails.
        weibo.setAccount("weibo-42", "微博用户", "http://portal.example/images/weibo42.png");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            StubServer.waitUntil(userInfo::isLogin);
        } finally {
            weibo.removeAccount();
        }
        assertEquals("微博用户,欢迎回来", ShadowToast.getTextOfLatestToast());
        assertEquals(SinaWeibo.NAME, userInfo.strUserSource);
    }
}
