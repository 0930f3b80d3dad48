/*
 * Tests RegisterActivity's form under Robolectric against the StubServer rule. fill builds a new
 * RegisterActivity and types six fields in a fixed order, with the real name always 李四. Each test
 * then clicks the register button and checks the toast. The flow test opens the form from
 * LoginActivity's register link, registers, returns RESULT_OK to LoginActivity and logs in there;
 * this proves the server kept the real name, sex and mobile. The other tests cover a name that is
 * already taken and the form checks that run before any request.
 */
package com.sydevo.xinhua.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.RegisterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The register form. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Set by fill, which replaces it on every call, so each case in formIsCheckedBeforeAnyRequest
     * sees a fresh form.
     */
    private RegisterActivity activity;

    private void fill(String strName, String strPass, String strConfirm, String strMobile, String strEmail) {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // strTexts and iIds are parallel arrays matched by index. Index 3 is the real name field,
        // so both arrays must keep the same order and length.
        String[] strTexts = {strName, strPass, strConfirm, "李四", strMobile, strEmail};
        int[] iIds = {R.id.user_register_activity_textedit_user_name, R.id.user_register_activity_textedit_password,
                R.id.user_register_activity_textedit_password_confirm, R.id.user_register_activity_textedit_name,
                R.id.user_register_activity_textedit_mobile, R.id.user_register_activity_textedit_email};
        for (int i = 0; i < iIds.length; i++) {
            ((TextView) activity.findViewById(iIds[i])).setText(strTexts[i]);
        }
    }

    @Test
    public void registerReturnsToLoginWithNameFilled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // The started intent is kept because receiveResult below finds the pending request by this
        // same intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        fill("lisi", "pass1234", "pass1234", "13900000000", "lisi@mail.example");
        // Choosing male is what gives the sex "1" that is checked after the login below.
        activity.findViewById(R.id.user_register_activity_gender_select_male).performClick();
        activity.findViewById(R.id.register_btn).performClick();
        StubServer.waitUntil(activity::isFinishing);
        assertEquals("注册成功,请登录", ShadowToast.getTextOfLatestToast());

        // Robolectric does not pass the finished screen's result back by itself, so the test feeds
        // RESULT_OK to LoginActivity. The data is null, so the e-mail that appears in the name
        // field does not come from the result intent.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("lisi@mail.example", ((TextView) login.findViewById(R.id.login_user_name)).getText().toString());
        // The test never types a password into the login form, yet this login succeeds, so
        // LoginActivity's fields after the result are enough to log in.
        login.findViewById(R.id.login_btn).performClick();
        StubServer.waitUntil(login::isFinishing);
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        assertEquals("李四", userInfo.strRealName);
        assertEquals("1", userInfo.strUserSex);
        assertEquals("13900000000", userInfo.strPhone);
    }

    @Test
    public void takenNameShowsServerMessage() throws Exception {
        // lisi is registered beforehand, so the form's name clashes even though its e-mail
        // differs. The server's message follows the colon in the toast.
        UserLoginTest.register("lisi", "pass1234");
        fill("lisi", "pass5678", "pass5678", "13900000000", "other@mail.example");
        activity.findViewById(R.id.register_btn).performClick();
        StubServer.waitUntil(() -> "注册失败:用户名或邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formIsCheckedBeforeAnyRequest() {
        // Each row holds the password, the confirmation, the mobile, the e-mail and the expected
        // toast. Every row breaks one check while the rest of the form stays valid.
        String[][] strCases = {
            {"123", "123", "13900000000", "lisi@mail.example", "请检查密码"},
            {"pass1234", "pass4321", "13900000000", "lisi@mail.example", "两次密码输入不一致"},
            {"pass1234", "pass1234", "", "lisi@mail.example", "请输入手机号"},
            {"pass1234", "pass1234", "13900000000", "", "请输入邮箱"}};
        for (String[] strCase : strCases) {
            fill("lisi", strCase[0], strCase[1], strCase[2], strCase[3]);
            activity.findViewById(R.id.register_btn).performClick();
            assertEquals(strCase[4], ShadowToast.getTextOfLatestToast());
            // A form that is refused leaves no dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
