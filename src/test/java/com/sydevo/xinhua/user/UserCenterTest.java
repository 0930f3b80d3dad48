/*
 * Checks the user centre: editing the profile, changing the password and logging out, each against
 * the StubServer rule with a user registered and logged in before every test. open() taps an item
 * in the centre, checks which screen it starts and builds that screen from the same intent. The
 * logged-in user lives in the UserInfoDataStruct singleton and in preferences, and the checks read
 * both along with the stub's own user records. The logout test also watches the main screen's side
 * menu and the login the main screen makes on start.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.activity.UserCenterEditProfileActivity;
import com.sydevo.xinhua.user.activity.UserCenterResetPassActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user centre, its profile and password screens, and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Built once per test after login, so it shows the user logged in by the setup method.
     */
    private ActivityController<UserCenterActivity> center;

    @Before
    public void loginAndOpen() throws Exception {
        UserLoginTest.register("zhao", "pass1234");
        UserLoginTest.login("zhao", "pass1234");
        center = Robolectric.buildActivity(UserCenterActivity.class).setup();
    }

    private Activity open(int iItemId, Class<? extends Activity> cls) {
        center.get().findViewById(iItemId).performClick();
        Intent intent = shadowOf(center.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The started screen is built from the intent the centre sent, so it receives the same
        // extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Activity editProfile() {
        Activity activity = open(R.id.user_center_edit_profile, UserCenterEditProfileActivity.class);
        ((TextView) activity.findViewById(R.id.user_edit_activity_textedit_user_nickname)).setText("小赵");
        ((TextView) activity.findViewById(R.id.user_edit_activity_textedit_user_realname)).setText("赵六");
        ((TextView) activity.findViewById(R.id.user_edit_activity_textedit_user_phone)).setText("13700000000");
        // Selecting female is sent to the server and saved as sex "0", as the first test checks.
        activity.findViewById(R.id.user_edit_activity_gender_select_female).performClick();
        activity.findViewById(R.id.user_edit_activity_submit).performClick();
        return activity;
    }

    private TextView nickName() {
        return center.get().findViewById(R.id.user_center_nickname);
    }

    @Test
    public void editProfileSavesAndCentreShowsIt() {
        assertEquals("zhao", nickName().getText().toString());
        Activity activity = editProfile();
        StubServer.waitUntil(activity::isFinishing);

        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        assertEquals("小赵", userInfo.strNickName);
        assertEquals("赵六", userInfo.strRealName);
        assertEquals("13700000000", userInfo.strPhone);
        assertEquals("0", userInfo.strUserSex);
        // The stub looks the user up by id and token, which confirms the server stored the change
        // and not only the app.
        assertEquals("0", stub.server.userApi.findByToken(String.valueOf(userInfo.iUserId), userInfo.strToken).get("sex"));
        // Pausing and resuming the centre makes it show the edited nickname, which it does not do
        // while it stays resumed.
        center.pause().resume();
        assertEquals("小赵", nickName().getText().toString());
    }

    @Test
    public void staleTokenIsRefused() {
        // A token the server does not know makes the edit fail; the local user must stay
        // unchanged.
        UserInfoDataStruct.getInstance().strToken = "stale";
        Activity activity = editProfile();
        StubServer.waitUntil(() -> "修改失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("zhao", UserInfoDataStruct.getInstance().strNickName);
    }

    @Test
    public void newPasswordLogsIn() {
        Activity activity = open(R.id.user_center_edit_pass, UserCenterResetPassActivity.class);
        ((TextView) activity.findViewById(R.id.user_pass_activity_textedit_user_pass)).setText("newpass9");
        ((TextView) activity.findViewById(R.id.user_pass_activity_textedit_user_passconfirm)).setText("newpass9");
        activity.findViewById(R.id.user_pass_activity_submit).performClick();
        StubServer.waitUntil(activity::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // Logs out locally so the next login can only succeed with the new password.
        UserInfoDataStruct.getInstance().logoutUser();
        UserLoginTest.login("zhao", "newpass9");
        assertEquals("zhao", UserInfoDataStruct.getInstance().strNickName);
    }

    @Test
    public void logoutClearsLoginAndMenusOfferLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user name shown in the right-hand menu fragment, which follows the login state.
        TextView tvMenuName = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView()
                .findViewById(R.id.right_menu_user_name);
        assertEquals("zhao", tvMenuName.getText().toString());
        // the main screen logs the saved user in again; let that end first
        StubServer.waitUntil(() -> "zhao,欢迎回来".equals(ShadowToast.getTextOfLatestToast()));

        center.get().findViewById(R.id.user_center_logout).performClick();
        // The menu switching to its login prompt shows that the logout has reached it.
        StubServer.waitUntil(() -> "立即登录".equals(tvMenuName.getText().toString()));
        assertTrue(center.get().isFinishing());
        assertFalse(UserInfoDataStruct.getInstance().isLogin());
        // The saved password is cleared, so the next start has nothing to log in with.
        assertEquals("", BasicCache.getInstance(main).ReadSharedPreferences(Constants.CACHE_USER_PASS));
        List<Intent> lIntents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the logout action, which other screens can listen for.
        assertEquals("com.sydevo.xinhua.logout", lIntents.get(lIntents.size() - 1).getAction());
        assertNextStartLogsNobodyIn();

        // a WeChat user, whom the start logs in by the saved source and openid alone
        BasicCache.getInstance(main).WriteSharedPreferences(Constants.CACHE_USER_SOURCE, "WeChat");
        BasicCache.getInstance(main).WriteSharedPreferences(Constants.CACHE_WECHAT_OPENID, "wx1");
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.waitUntil(UserInfoDataStruct.getInstance()::isLogin);
        assertEquals("WeChat", UserInfoDataStruct.getInstance().strUserSource);
        Robolectric.buildActivity(UserCenterActivity.class).setup().get().findViewById(R.id.user_center_logout).performClick();
        assertNextStartLogsNobodyIn();
    }

    /** A login that the start begins is answered, and greets, before the home channel's list shows. */
    private void assertNextStartLogsNobodyIn() {
        View vList = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.sub_page_content_fragment_list);
        StubServer.waitUntil(() -> vList.getVisibility() == View.VISIBLE);
        assertFalse(UserInfoDataStruct.getInstance().isLogin());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
