/*
 * Drives the system settings screen under Robolectric, with the StubServer rule answering its
 * network calls, and checks each of its eight list rows. open() builds the activity through
 * setup() and keeps both its controller and its list. The row helpers render a fresh row view from
 * the adapter, so every check reads the adapter's current data rather than laid-out children.
 * Tests that depend on background work poll with StubServer.waitUntil before asserting. The update
 * tests edit the stub's newest-version record to steer which branch the screen takes.
 */
package com.sydevo.xinhua.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.StubServer;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.right.activity.FeedbackActivity;
import com.sydevo.xinhua.right.activity.SettingNewUserActivity;
import com.sydevo.xinhua.right.activity.SystemSettingActivity;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
    @Rule
    public StubServer stub = new StubServer();

    /**
     * Kept so a test can take the activity through pause, stop and destroy and then open a new
     * one, as the push test does to check that state survives a restart.
     */
    private ActivityController<SystemSettingActivity> controller;
    /**
     * Reassigned by every open(), so after a restart the row helpers read the new activity's list.
     */
    private ListView lvSetting;

    /**
     * setup() runs create, start, resume and the first layout, so the list and its adapter exist
     * when this returns.
     */
    private SystemSettingActivity open() {
        controller = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        lvSetting = controller.get().findViewById(R.id.system_setting_list);
        return controller.get();
    }

    private TextView rowText(int position, int id) {
        // Passing null as the recycled view makes the adapter inflate a new row bound to its
        // current data, so the result reflects clicks made since the last check without waiting
        // for a relayout.
        return lvSetting.getAdapter().getView(position, null, lvSetting).findViewById(id);
    }

    private int rowArrow(int position) {
        ImageView imgArrow = lvSetting.getAdapter().getView(position, null, lvSetting)
                .findViewById(R.id.system_setting_activity_list_item_arrow);
        // Returns the resource id the arrow drawable was loaded from, which is how the push row's
        // on and off icons are told apart: but_tuisong1 while push is registered, but_tuisong
        // after it is turned off.
        return shadowOf(imgArrow.getDrawable()).getCreatedFromResId();
    }

    private String cacheRow() {
        // Row 2 is the cache row; its description holds the measured size, or text starting with
        // 正在 while the measurement is still running.
        return rowText(2, R.id.system_setting_activity_list_item_desc).getText().toString();
    }

    private File putCacheFile() throws Exception {
        // Placed in the app's files directory, which the cache measurement and the clear action
        // both cover, as the size and deletion checks below show.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cached.dat");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // 1572864 bytes is 1.5 × 1024 × 1024, so the row should read 1.5 followed by one more
            // digit and M; setLength fixes the file's size without writing any data.
            raf.setLength(1572864);
        }
        return file;
    }

    @Test
    public void listsEightRowsWithMeasuredCacheSize() throws Exception {
        putCacheFile();
        open();
        // Waits for the measurement to finish, since until then the row shows progress text
        // instead of a size.
        StubServer.waitUntil(() -> !cacheRow().startsWith("正在"));

        // Row titles are read through the adapter count, so an extra or missing row fails the
        // array comparison rather than being skipped.
        String[] strTitles = new String[lvSetting.getAdapter().getCount()];
        for (int i = 0; i < strTitles.length; i++) {
            strTitles[i] = rowText(i, R.id.system_setting_activity_list_item_title).getText().toString();
        }
        assertArrayEquals(new String[] {"软件分享", "推送设置", "清理缓存", "更新版本", "意见反馈", "新手教程", "应用推荐", "软件评分"}, strTitles);
        // the file's 1.5 MB, and the few KB of the directories that the app made
        assertTrue(cacheRow(), cacheRow().matches("1\\.5\\dM"));
    }

    @Test
    public void pushRowTogglesAndKeepsStateAfterRestart() {
        open();
        // Push starts out registered, shown by the on icon.
        assertEquals(R.drawable.but_tuisong1, rowArrow(1));

        // A tap on row 1 both switches the icon and unregisters from the push service.
        shadowOf(lvSetting).performItemClick(1);
        assertEquals(R.drawable.but_tuisong, rowArrow(1));
        assertFalse(XGPushManager.isRegistered());

        // Destroying the activity and opening a new one checks that the off state was stored
        // rather than kept in the activity.
        controller.pause().stop().destroy();
        open();
        assertEquals(R.drawable.but_tuisong, rowArrow(1));

        shadowOf(lvSetting).performItemClick(1);
        assertEquals(R.drawable.but_tuisong1, rowArrow(1));
        assertTrue(XGPushManager.isRegistered());
    }

    @Test
    public void clearCacheDeletesFilesAndShowsFreedSize() throws Exception {
        File file = putCacheFile();
        open();
        // Waits until the size is shown, so the clear action runs against the file measured here.
        StubServer.waitUntil(() -> cacheRow().matches("1\\.5\\dM"));

        // Tapping the cache row only opens a confirmation dialog; nothing is deleted until its
        // positive button is pressed.
        shadowOf(lvSetting).performItemClick(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog stays up while the deletion runs and is dismissed when it ends, so its
        // closing marks the point at which the toast and the row are final.
        StubServer.waitUntil(() -> !dialog.isShowing());

        // The toast reports the size that was freed, which matches the size the row showed before.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("清除缓存1\\.5\\dM"));
        assertEquals("0M", cacheRow());
        assertFalse(file.exists());
    }

    @Test
    public void updateDownloadsNewVersionOrReportsLatest() throws Exception {
        Activity activity = open();
        // Row 3 asks the stub server for its newest version; a newer one is announced in a dialog
        // whose message carries the release notes.
        shadowOf(lvSetting).performItemClick(3);
        StubServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("优化启动速度"));

        // Confirming starts the download, and the install intent is started only once the file is
        // complete.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is stored in the cache directory under a name built from the app name and the
        // new version, and the install intent's data URI ends with that same file name.
        File apk = new File(activity.getCacheDir(), "lechang_1.1.apk");
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // The stub serves a real zip, so reading its first entry shows the whole download reached
        // the disk.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
            assertEquals("version.txt", zip.getNextEntry().getName());
        }

        // With the newest version equal to the installed one, the same tap gives the up-to-date
        // toast and no dialog.
        stub.server.settingApi.newest.put("version", "1.0");
        shadowOf(lvSetting).performItemClick(3);
        StubServer.waitUntil(() -> "您当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionsCompareByNumberAndFailedDownloadInstallsNothing() {
        Activity activity = open();
        // A lower version number than the installed one is not offered as an update.
        stub.server.settingApi.newest.put("version", "0.9");
        shadowOf(lvSetting).performItemClick(3);
        StubServer.waitUntil(() -> "您当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

        // A three-part version above the installed one is treated as newer, so versions are
        // compared by their numbers rather than by length.
        stub.server.settingApi.newest.put("version", "1.0.1");
        shadowOf(lvSetting).performItemClick(3);
        StubServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server is stopped after the dialog is shown but before confirming, so only the
        // download fails.
        stub.server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> "下载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download starts no install intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsOpenShareFeedbackTutorialRecommendAndMarket() {
        Activity activity = open();
        shadowOf(lvSetting).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Row 0 opens the share grid with the app's share text as the text to share.
        assertEquals(ShareAllActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.setting_share_app), intent.getStringExtra("text"));

        shadowOf(lvSetting).performItemClick(4);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(lvSetting).performItemClick(5);
        assertEquals(SettingNewUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Row 6 opens the recommendation page in the web detail screen, passing its address in the
        // url extra.
        shadowOf(lvSetting).performItemClick(6);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.example/recommend/index.php", intent.getStringExtra("url"));

        // Row 7 opens the app's own page in the market through an ACTION_VIEW intent.
        shadowOf(lvSetting).performItemClick(7);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.sydevo.lechang", intent.getDataString());

        // a device with no app store
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, a market intent that nothing resolves makes the start fail,
        // and the screen answers with a toast instead.
        shadowOf(lvSetting).performItemClick(7);
        assertEquals("未安装应用市场", ShadowToast.getTextOfLatestToast());
    }
}
