/*
 * Robolectric tests of MainActivity's side menus. They cover the right menu's slide-in and its
 * screens, its user area's reaction to login and logout broadcasts, and menus that read the user
 * at setup. They also cover restoring a left-menu fragment after recreation and the left menu's
 * section grid. startMain builds a fresh activity before every test, and startedClass clicks a
 * view and returns the class of the activity that click queued. Menu fragments are swapped into
 * menu_frame_two with commitNow so their views exist at once.
 */
package com.sydevo.xinhua.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.MainActivity;
import com.sydevo.xinhua.MainIndexLeftMenuFragment;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.base.fragment.FirstLevelFragment;
import com.sydevo.xinhua.gov.fragment.GovMainContainerFragment;
import com.sydevo.xinhua.right.activity.CollectActivity;
import com.sydevo.xinhua.right.activity.FeedbackActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.activity.UserCenterActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The right menu and MainIndexLeftMenuFragment's section grid. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public StubServer stub = new StubServer();

    private MainActivity main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String startedClass(View vClicked) {
        vClicked.performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightMenuSlidesInAndOpensItsScreens() {
        // The right menu frame is not shown until the title's right image toggles the sliding
        // menu; a second click hides it again.
        View vMenu = main.findViewById(R.id.menu_frame_two);
        assertFalse(vMenu.isShown());
        main.findViewById(R.id.app_title_right_img).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(vMenu.isShown());

        ListView lvMenu = (ListView) main.findViewById(R.id.main_index_right_menu_layout_menu_content);
        String[] strScreens = {FeedbackActivity.class.getName(), CollectActivity.class.getName(),
                SystemSettingActivity.class.getName()};
        // Right menu rows 0, 1 and 2 open feedback, collections and settings, in that order.
        for (int i = 0; i < 3; i++) {
            lvMenu.performItemClick(lvMenu.getAdapter().getView(i, null, lvMenu), i, i);
            assertEquals(strScreens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.app_title_right_img).performClick();
        assertFalse(vMenu.isShown());
    }

    @Test
    public void userAreaFollowsLoginAndLogout() {
        View vPhoto = main.findViewById(R.id.right_menu_user_photo);
        TextView tvName = (TextView) main.findViewById(R.id.right_menu_user_name);
        // While logged out, tapping the photo opens the login screen.
        assertEquals(LoginActivity.class.getName(), startedClass(vPhoto));

        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        // Login state is set directly on the singleton, then the login action is broadcast.
        // Delivery waits for the main looper to idle, after which the name shows and the photo
        // opens the user center instead.
        userInfo.loginUser(7, "token7");
        userInfo.setUserInfo("self", "小王", "王五", "", "", "", "1");
        main.sendBroadcast(new Intent("com.sydevo.xinhua.login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小王", tvName.getText().toString());
        assertEquals(UserCenterActivity.class.getName(), startedClass(vPhoto));

        // After logout and its broadcast, the name falls back to the log-in prompt text.
        userInfo.logoutUser();
        main.sendBroadcast(new Intent("com.sydevo.xinhua.logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即登录", tvName.getText().toString());
    }

    @Test
    public void menusDrawTheLoggedInUserAtSetup() {
        // Here the user is logged in before the activity is built, so the right menu must draw the
        // name during setup without any broadcast. The left menu from newInstance(800) likewise
        // reads it when added.
        UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
        userInfo.loginUser(7, "token7");
        userInfo.setUserInfo("self", "小王", "王五", "", "", "", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("小王", ((TextView) main.findViewById(R.id.right_menu_user_name)).getText().toString());
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_two, MainIndexLeftMenuFragment.newInstance(800)).commitNow();
        assertEquals("小王", ((TextView) main.findViewById(R.id.left_menu_user_name)).getText().toString());
    }

    @Test
    public void leChangMenuIsRestoredWithTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment is instantiated by class name and added under a tag. After recreate, the
        // manager must rebuild the same class from saved state, which requires a public class with
        // a no-argument constructor.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(Fragment.instantiate(controller.get(), "com.sydevo.xinhua.MainIndexLeftMenuLeChangFragment"), "lechang").commitNow();
        controller.recreate();
        assertEquals("com.sydevo.xinhua.MainIndexLeftMenuLeChangFragment",
                controller.get().getSupportFragmentManager().findFragmentByTag("lechang").getClass().getName());
    }

    @Test
    public void leftMenuGovCellShowsGovPage() {
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame_two, MainIndexLeftMenuFragment.newInstance(800)).commitNow();
        main.getSlidingMenu().toggle();
        // The left grid holds nine sections. Position 2 replaces content_frame with the government
        // container, sets the title and closes the menu.
        AdapterView<?> gvMenu = (AdapterView<?>) main.findViewById(R.id.main_index_left_menu_layout_menu_content);
        assertEquals(9, gvMenu.getCount());

        gvMenu.performItemClick(gvMenu.getAdapter().getView(2, null, gvMenu), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GovMainContainerFragment);
        assertEquals("网上政务", ((TextView) main.findViewById(R.id.app_title_text)).getText().toString());
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // 开发区动态: its first group is malformed, so the page shows no group
        gvMenu.performItemClick(gvMenu.getAdapter().getView(1, null, gvMenu), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 still replaces content_frame with a FirstLevelFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FirstLevelFragment);
    }
}
