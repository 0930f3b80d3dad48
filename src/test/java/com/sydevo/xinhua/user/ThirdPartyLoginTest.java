/*
 * Checks login through ShareSDK platform accounts on the login screen: each platform image logs in
 * with that platform's account and records the platform as the user's source. loginWith() gives a
 * platform an account, taps its image, waits for the login screen to finish and then removes the
 * account again, so each login starts from an unauthorised platform. The result is read from the
 * UserInfoDataStruct singleton, which holds the logged-in user.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login through a ShareSDK platform's account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public StubServer stub = new StubServer();

    private final Context mContext = RuntimeEnvironment.getApplication();

    private LoginActivity click(int iImageId) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(iImageId).performClick();
        return activity;
    }

    private UserInfoDataStruct loginWith(String strName, int iImageId) {
        Platform platform = ShareSDK.getPlatform(mContext, strName);
        // The uid and nickname carry the platform name, so each login can be matched to its
        // platform.
        platform.setAccount("uid-" + strName, "网友" + strName, "");
        StubServer.waitUntil(click(iImageId)::isFinishing);
        // Removed after the login so the next login in the loop cannot reuse this account.
        platform.removeAccount();
        return UserInfoDataStruct.getInstance();
    }

    @Test
    public void eachPlatformImageLogsInItsAccount() {
        String[] strNames = {QQ.NAME, SinaWeibo.NAME, TencentWeibo.NAME};
        // Kept in the same order as the platform names, so the image at index i belongs to the
        // platform at index i.
        int[] iImageIds = {R.id.login_user_qq, R.id.login_user_sina, R.id.login_user_tt};
        for (int i = 0; i < strNames.length; i++) {
            UserInfoDataStruct userInfo = loginWith(strNames[i], iImageIds[i]);
            assertEquals(strNames[i], userInfo.strUserSource);
            assertEquals("网友" + strNames[i], userInfo.strNickName);
            // The source is also saved to preferences, so the next start can log the same user in
            // again.
            assertEquals(strNames[i], BasicCache.getInstance(mContext).ReadSharedPreferences(Constants.CACHE_USER_SOURCE));
        }
        // the user is made on first sight only: the QQ account is still user 1
        assertEquals(1, loginWith(QQ.NAME, R.id.login_user_qq).iUserId);
    }

    @Test
    public void withoutAccountNothingLogsIn() {
        // With no account on the platform, the tap gives no login.
        LoginActivity activity = click(R.id.login_user_qq);
        StubServer.waitUntil(() -> true);
        // Any progress dialog shown for the attempt must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoDataStruct.getInstance().isLogin());
    }
}
