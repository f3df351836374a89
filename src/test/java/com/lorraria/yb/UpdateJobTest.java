/*
 * Tests the update flow across the home screen and the update screen. A check started from home
 * opens UpdateActivity with type "0" for an optional update or "1" for a forced one. Its notice
 * dialog leads, through the right-hand button, to a download dialog, then to an install-permission
 * request, then to a check of the downloaded archive before any installer is opened. Each test
 * drives this with Screens and reads the newest dialog from ShadowDialog and the newest toast from
 * ShadowToast. The download lands in yb.apk under FileUtil's download directory.
 */
package com.lorraria.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.yb.ui.activity.MainActivity;
import com.lorraria.yb.ui.activity.UpdateActivity;
import com.lorraria.yb.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Issue 14: update the app. */
public class UpdateJobTest extends JobTest {

    @Test
    public void homeUpdateCheckDownloadsTheNewBuildAndRefusesAForeignArchive() throws IOException {
        useServer("{\"update\": {\"version_code\": 2, \"version_name\": \"1.1\", \"version_msg\": \"订单搜索更快\"}}");
        Activity home = launchHome();
        // peek leaves the intent queued, so follow below can still launch it.
        assertTrue(Screens.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("0", next.getStringExtra("type"));
        Activity update = Screens.follow(home);
        assertTrue(update instanceof UpdateActivity);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice shows the server's version_msg; the left button, 下次再说 (later), marks the
        // update as optional.
        assertEquals("订单搜索更快", text(notice, R.id.tv_content));
        assertEquals("下次再说", text(notice, R.id.btn_left));

        // The right button starts the download, so the newest dialog is now the progress one.
        notice.findViewById(R.id.btn_right).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        // Waiting for the permission request is how the test waits for the download to end.
        assertTrue(Screens.waitFor(() -> shadowOf(update).getLastRequestedPermission() != null));
        // The download ran to its end before the install permission was asked.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress_bar)).getProgress());
        String size = text(download, R.id.tv_progress);
        // tv_progress reads done/total in K. For "12.3K/12.3K", the part after '/' is "12.3K", and
        // the text starts with it, so done equals total.
        assertTrue(size, size.matches("[0-9.]+K/[0-9.]+K") && size.startsWith(size.substring(size.indexOf('/') + 1)));
        assertFalse(download.isShowing());
        File apk = new File(FileUtil.getInstance().getDownloadDir(), "yb.apk");
        // app_size is the byte count as a decimal string; it must equal the saved file's length.
        assertEquals(next.getStringExtra("app_size"), String.valueOf(apk.length()));

        ShadowActivity.PermissionsRequest asked = shadowOf(update).getLastRequestedPermission();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, asked.requestedPermissions[0]);
        Screens.answerPermissions(update, true);
        // The server's file is no archive of this app: the installer is not opened.
        assertEquals("APP安装文件不存在或已损坏", ShadowToast.getTextOfLatestToast());
        // The failed check finishes the screen. The loop drains every started intent, and none may
        // be an ACTION_VIEW.
        assertTrue(update.isFinishing());
        for (Intent i; (i = shadowOf(update).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }

        // Checked once per 12 hours.
        Activity again = launchHome();
        // A second home launch in the same test starts no screen within 2 s.
        Screens.run(2000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Three failures in turn: an empty url, a size that cannot match, and a stopped server.
     */
    @Test
    public void withoutUrlWithAnotherSizeOrWithoutServerNothingIsInstalled() {
        Activity noUrl = launchUpdate("", "100");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // 更新失败，请重试！ (update failed, please retry) shows at once, and the screen stays open for
        // another try.
        assertEquals("更新失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(noUrl.isFinishing());

        String url = server.baseUrl() + "download/yb-1.0.apk";
        // A size of "1" cannot match the file, which is longer than one byte, so the download ends
        // in 下载失败请重试 (download failed, please retry).
        Activity update = launchUpdate(url, "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(Screens.waitFor(() -> "下载失败请重试".equals(ShadowToast.getTextOfLatestToast())));
        // The file stays on disk after the mismatch, yet no install permission is asked and
        // nothing is started.
        assertTrue(new File(FileUtil.getInstance().getDownloadDir(), "yb.apk").length() > 1);
        assertFalse(download.isShowing());
        assertTrue(update.isFinishing());
        assertNull(shadowOf(update).getLastRequestedPermission());
        assertNull(shadowOf(update).getNextStartedActivity());

        // The download finds no server: the prompt comes back to try again.
        server.stop();
        Activity offline = launchUpdate(url, "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        // failed is the download dialog. Once it closes, the newest dialog is a fresh notice whose
        // right button reads 立即更新 (update now).
        assertTrue(Screens.waitFor(() -> !failed.isShowing()));
        assertEquals("更新失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("立即更新", text(ShadowDialog.getLatestDialog(), R.id.btn_right));
        assertFalse(offline.isFinishing());
    }

    /**
     * A min_version of 2 makes the running version unserved, so home opens a forced update
     * pointing at the server's download path.
     */
    @Test
    public void aVersionNoLongerServedOpensAForcedUpdate() throws IOException {
        useServer("{\"min_version\": 2}");
        Activity home = launchHome();
        assertTrue(Screens.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("type"));
        assertEquals(server.baseUrl() + "download/yb-1.0.apk", next.getStringExtra("download_url"));
        Screens.follow(home);
        // The home load and the update check are both answered so: one forced-update screen opens.
        Screens.run(1000);
        // A second started screen here would mean both answers opened one.
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", text(notice, R.id.btn_left));
        // Back does not dismiss a forced notice.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
    }

    private static Activity launchHome() {
        locateIn("深圳");
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Opens the update screen directly as an optional update with an empty message, skipping the
     * home check.
     */
    private static Activity launchUpdate(String url, String size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("download_url", url);
        intent.putExtra("version_msg", "");
        intent.putExtra("app_size", size);
        return Screens.launch(intent);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
