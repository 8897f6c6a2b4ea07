/*
 * Exercises the app-update flow under Robolectric. It covers the optional and forced update
 * notices, the apk download through UpdateService that ends in an install intent, the
 * failed-download toasts, the notification the update receiver keeps, and the stand-alone dialog
 * helpers. Each test drives the real dialogs through their view ids and checks what appears
 * through Robolectric shadows. Shared state is limited to the activity and the clicks list. JUnit
 * builds both anew for each test, so exact list assertions such as "[update, skip]" see only that
 * test's clicks.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbeto.cds.Utils.LoadingDialog;
import com.ralbeto.cds.Utils.RoundProgressBar;
import com.ralbeto.cds.Utils.UpdateApkManager;
import com.ralbeto.cds.Utils.UpdateAppDialog;
import com.ralbeto.cds.Utils.UpdateDialog;
import com.ralbeto.cds.Utils.UpdateReceiver;
import com.ralbeto.cds.Utils.UpdateService;
import com.ralbeto.cds.Utils.UtilDialog;
import com.ralbeto.cds.Utils.WebViewUtil;
import com.ralbeto.cds.Utils.interfaces.DialogButtonClickInterface;
import com.ralbeto.cds.Utils.interfaces.DialogUploadAppInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpdateTest extends AppTestBase {
    /**
     * The activity is created by Robolectric's setupActivity for each test instance. It is the
     * context every update helper below receives, and the source of started services and
     * activities.
     */
    private final Activity page = Robolectric.setupActivity(Activity.class);
    private final List<String> clicks = new ArrayList<>();
    /**
     * Records which dialog callback fired, by name, into clicks. The dialog-helper test can then
     * check both the order and the count of clicks, for example two single-button clicks giving
     * "[single, single]".
     */
    private final DialogButtonClickInterface buttons = new DialogButtonClickInterface() {
        @Override
        public void singleButtonClick(Dialog dialog) {
            clicks.add("single");
        }

        @Override
        public void leftButtonClick(Dialog dialog) {
            clicks.add("left");
        }

        @Override
        public void rightButtonClick(Dialog dialog) {
            clicks.add("right");
        }
    };

    /**
     * The id must name a TextView inside the dialog's layout. A missing id gives a
     * NullPointerException, and another view type gives a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Taken from the application context so that shadowOf can read the notifications posted under
     * UpdateReceiver.NOTIFICATION_ID.
     */
    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void optionalUpdateDownloadsWithProgressThenOffersInstall() throws Exception {
        // The apk body is 64 * 1024 = 65536 zero bytes, put under /app.apk so that url("/app.apk")
        // can fetch it.
        served.put("/app.apk", new byte[64 * 1024]);
        new UpdateApkManager(page, url("/app.apk"), false, "修复若干问题").checkUpdateInfo();
        // The notice is awaited rather than read at once, so the test does not depend on when
        // checkUpdateInfo shows it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("有版本更新啦", text(notice, R.id.dialog_title_id));
        assertEquals("修复若干问题", text(notice, R.id.dialog_content_id));
        // On the optional notice the left button starts the download. The next dialog is the one
        // holding the round progress bar.
        notice.findViewById(R.id.dialog_left_button_id).performClick();

        Dialog apk = ShadowDialog.getLatestDialog();
        RoundProgressBar bar = apk.findViewById(R.id.roundProgressBar);
        // getNextStartedService consumes the recorded intent. Robolectric only records started
        // services, so the next line creates UpdateService by hand for its onCreate to run.
        assertEquals(UpdateService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(UpdateService.class).create();
        // peek leaves the install intent queued, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // mProgress is the bar's private field, read by reflection. Above 50 and a dismissed apk
        // dialog together show that the download advanced before the install intent was sent.
        assertTrue((int) ReflectionHelpers.getField(bar, "mProgress") > 50 && !apk.isShowing());
        assertEquals("content://com.ralbeto.cds.fileprovider/bw/ouyeellianjin.apk", install.getDataString());
        // The cast fails unless the latest shown dialog is now an UpdateDialog.
        UpdateDialog progress = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(progress, R.id.update_download_number).endsWith("%"));
        Notification shown = shadowOf(notifications()).getNotification(UpdateReceiver.NOTIFICATION_ID);
        assertEquals("正在下载新版本", shadowOf(shown).getContentTitle());
        // The notification carries its progress in the standard EXTRA_PROGRESS extra, which must
        // also have passed 50.
        assertTrue(shown.extras.getInt(Notification.EXTRA_PROGRESS) > 50);
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateAndBackLeavesApp() {
        // The address on port 1 of the loopback host is never fetched, because the test never
        // presses update.
        new UpdateApkManager(page, "http://127.0.0.1:1/app.apk", true, "必须更新").checkUpdateInfo();
        // The notice is read at once, without await, so in the forced case checkUpdateInfo must
        // show it synchronously.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("需更新才能使用", text(notice, R.id.dialog_title_id));
        assertEquals("更新", text(notice, R.id.dialog_single_button_id));
        // A back key press on the forced notice must both dismiss it and finish the activity.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedApkDownloadTellsTheUser() throws Exception {
        WebViewUtil.downLoadApk(page, url("/missing.apk"));
        // Exactly two toasts are expected: the error code for the 404, then the generic failure
        // text.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("更新失败，错误码：404"));
        assertTrue(ShadowToast.showedToast("下载失败！"));
        // A failed download must not start the install activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void receiverUpdatesCancelsAndRestartsNotification() {
        // The service is created before any broadcast, so whatever its onCreate sets up is in
        // place for the receiver.
        Robolectric.buildService(UpdateService.class).create();
        UpdateReceiver.send(page, 40);
        // Broadcasts are delivered through the main looper, so it is idled after each send before
        // reading the notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications()).getNotification(UpdateReceiver.NOTIFICATION_ID);
        assertEquals(40, shown.extras.getInt(Notification.EXTRA_PROGRESS));

        // The action is the package name joined directly to "app.download_cancel", with no
        // separator.
        page.sendBroadcast(new Intent(page.getPackageName() + "app.download_cancel"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(UpdateReceiver.NOTIFICATION_ID));

        page.sendBroadcast(new Intent(page.getPackageName() + "app.re_download"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shown = shadowOf(notifications()).getNotification(UpdateReceiver.NOTIFICATION_ID);
        // A re-download posts the notification again with progress reset from 40 to 0.
        assertEquals(0, shown.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void versionDialogShowsNotesAndHidesSkipWhenForced() {
        DialogUploadAppInterface choice = new DialogUploadAppInterface() {
            @Override
            public void leftButtonClick() {
                clicks.add("skip");
            }

            @Override
            public void rightButtonClick() {
                clicks.add("update");
            }
        };
        // The first dialog is the forced one and the second is optional. Both share choice and
        // therefore the clicks list.
        UpdateAppDialog forced = WebViewUtil.updataAppDialog(page, choice);
        // The Java literal \\\\n becomes \\n in the JSON text, which parses to a backslash
        // followed by n. The dialog must turn each into a line break and drop the trailing one to
        // give two lines.
        forced.setAppVersionInfo("{\"data\":[{\"isForceUpdate\":\"1\",\"version\":\"2.0.7\",\"explain\":\"修复问题\\\\n优化体验\\\\n\"}]}");
        // The version gets a "V" prefix: 2.0.7 becomes V2.0.7.
        assertEquals("V2.0.7", text(forced, R.id.tv_version));
        assertEquals("修复问题\n优化体验", text(forced, R.id.tv_content));
        assertEquals(View.GONE, forced.findViewById(R.id.btn_next).getVisibility());
        // Pressing update dismisses the forced dialog and records "update" first.
        forced.findViewById(R.id.btn_updata).performClick();
        assertFalse(forced.isShowing());

        UpdateAppDialog optional = WebViewUtil.updataAppDialog(page, choice);
        // isForceUpdate "0" leaves the skip button visible. This payload has no explain field.
        optional.setAppVersionInfo("{\"data\":[{\"isForceUpdate\":\"0\",\"version\":\"2.0.7\"}]}");
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_next).getVisibility());
        optional.findViewById(R.id.btn_next).performClick();
        assertEquals("[update, skip]", clicks.toString());
    }

    @Test
    public void dialogHelpersShowTheirTextsAndReportClicks() {
        Dialog single = UtilDialog.showSingleButtonNoTitleDialog(page, "内容", "知道了", buttons);
        assertEquals("内容", text(single, R.id.dialog_content_id));
        single.findViewById(R.id.dialog_single_button_id).performClick();
        assertFalse(single.isShowing());

        // The content argument is given, yet the center dialog must hide its content view and show
        // only the title.
        Dialog center = UtilDialog.showCenterDialog(page, "隐藏", "好", "标题", buttons);
        assertEquals("标题", text(center, R.id.dialog_title_id));
        assertEquals(View.GONE, center.findViewById(R.id.dialog_content_id).getVisibility());
        center.findViewById(R.id.dialog_single_button_id).performClick();
        // Both single-button dialogs report through singleButtonClick, hence two "single" entries.
        assertEquals("[single, single]", clicks.toString());

        // The callback receives the dialog's TextView and sets the text the dialog then shows.
        Dialog upload = UtilDialog.showUploadDialog(page, textView -> textView.setText("上传中"));
        assertEquals("上传中", text(upload, R.id.dialog_upload_tv_id));
        List<Object> handed = new ArrayList<>();
        // The apk dialog hands over its progress bar and its cancel button, in that order.
        Dialog apk = UtilDialog.showUploadApkDialog(page, (bar, cancel) -> { handed.add(bar); handed.add(cancel); });
        assertTrue(handed.get(0) instanceof RoundProgressBar && handed.get(1) instanceof Button);
        // Several helper dialogs can be open at once. None of the calls dismisses another.
        assertTrue(apk.isShowing() && upload.isShowing() && UtilDialog.showLoadingDialog(page).isShowing());

        LoadingDialog loading = new LoadingDialog(page);
        loading.show();
        assertTrue(loading.isShowing());
        UpdateDialog progress = UpdateApkManager.createUpdateDialog(page);
        progress.setProgress(30);
        // setProgress(30) is shown as the number followed by a percent sign, "30%".
        assertEquals("30%", text(progress, R.id.update_download_number));
        UtilDialog.showDoubleButtonUploadDialog(page, "", "", "", "", buttons);
        page.finish();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This holds only if neither the double-button call with empty texts nor finishing the
        // page and idling one second showed a dialog after the progress dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
