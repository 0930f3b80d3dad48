/*
 * Tests WeChat login by playing WeChat's part. answer starts WXEntryActivity with the extras that
 * WeChat's SDK puts in its response intent: an error code and the authorisation code. With ERR_OK,
 * the login screen that is already open finishes with the user logged in from WeChat and the
 * openid cached. A denial or a cancellation only shows its own toast. The StubServer rule answers
 * in place of WeChat's OAuth API.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sydevo.lechang.R;
import com.sydevo.lechang.wxapi.WXEntryActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, through WXEntryActivity as WeChat starts it and WeChat's OAuth API. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    @Rule
    public StubServer stub = new StubServer();

    private void answer(int iErrCode, String strCode) {
        // code-1 is the authorisation code the app passes on to the OAuth API. The openid and
        // nickname checked below come from the stub server's answer, not from this intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", iErrCode).putExtra("_wxapi_sendauth_resp_token", strCode);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void authCodeLogsInAsWeChatUser() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // WeChat is not installed under Robolectric, so the click only shows the not-installed
        // toast. The test then answers as WeChat would have.
        activity.findViewById(R.id.login_user_wechat).performClick();
        assertEquals("未安装应用", ShadowToast.getTextOfLatestToast());

        answer(BaseResp.ErrCode.ERR_OK, "code-1");
        // The answer goes to WXEntryActivity, yet the LoginActivity built earlier is the one that
        // finishes, so the result reaches the login screen that is already open.
        StubServer.waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        assertEquals("WeChat", userInfo.strUserSource);
        assertEquals("微信用户1", userInfo.strNickName);
        BasicCache basicCache = BasicCache.getInstance(activity);
        assertEquals("wx1", basicCache.ReadSharedPreferences(Constants.CACHE_WECHAT_OPENID));
        assertEquals("WeChat", basicCache.ReadSharedPreferences(Constants.CACHE_USER_SOURCE));
    }

    @Test
    public void deniedOrCancelledShowsItsMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A denied or cancelled answer carries no code, hence null.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        StubServer.waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        StubServer.waitUntil(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoDataStruct.getInstance().isLogin());
    }
}
