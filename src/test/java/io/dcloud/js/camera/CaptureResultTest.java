/*
 * Checks how the camera feature answers an activity result. Each capture writes a 3-byte file,
 * registers a listener on the AppHost and passes it an onActivityResult event carrying the file's
 * uri. Assertions then read the copied files, the answers collected by WebviewHost and which
 * listeners remain registered. The answers record the callback id, a status and a payload.
 */
package io.dcloud.js.camera;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.dcloud.common.DHInterface.AppHost;
import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;
import io.dcloud.common.DHInterface.WebviewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureResultTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * The files directory serves both as the app's run path and as the folder for the picked and
     * target files.
     */
    private final File run = activity.getFilesDir();
    private final AppHost app = new AppHost(activity, run.getPath());
    private final WebviewHost page = new WebviewHost(activity);
    private final a.a_2 options = new a.a_2();

    /** Answers a capture whose picker left the file at a content-less file uri. */
    private CameraFeatureImpl$b$a capture(String target, String output, int requestCode, int resultCode) throws Exception {
        File picked = new File(run, "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Three bytes, so each copy can be checked by a length of 3.
            out.write(new byte[]{1, 2, 3});
        }
        CameraFeatureImpl$b$a listener = new CameraFeatureImpl$b$a(
                new CameraFeatureImpl$b(new CameraFeatureImpl(), app, page, "cb"), target, options, output);
        // The listener is registered before the event so the tests can see whether answering
        // removes it.
        app.listeners.add(listener);
        // The event arguments are the request code, the result code and an intent whose data is
        // the picked file's uri.
        listener.onExecute(SysEventType.onActivityResult,
                new Object[]{requestCode, resultCode, new Intent().setData(Uri.fromFile(picked))});
        return listener;
    }

    @Test
    public void missingResultIsCopiedThenTranscodedAndAnsweredOnce() throws Exception {
        options.h = true;
        String target = run + "/video.mp4";
        // A result code of -1 is Activity.RESULT_OK.
        capture(target, run + "/video_720.mp4", a.b, -1);
        assertEquals(3, new File(target).length());
        assertEquals(3, new File(run, "video_720.mp4").length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The answer gives status 1 and the transcoded file's path relative to _doc.
        assertEquals("[cb|1|_doc/video_720.mp4]", page.answers.toString());
        // Once answered, the listener is removed from the host.
        assertTrue(app.listeners.isEmpty());
    }

    @Test
    public void cancelledOtherRequestsAndFailedTranscodeAnswerAsTheyShould() throws Exception {
        // A different request code is ignored: there is no answer and the listener stays
        // registered.
        CameraFeatureImpl$b$a other = capture(run + "/x.jpg", run + "/x.jpg", a.b + 1, -1);
        assertTrue(page.answers.isEmpty());
        assertTrue(app.listeners.contains(other));

        // A result code of 0 is Activity.RESULT_CANCELED. It gives status 9 with a null payload.
        capture(run + "/y.jpg", run + "/y.jpg", a.b, 0);
        assertEquals("cb|9|null", page.answers.get(0));

        options.h = true;
        // The output lies in a folder that does not exist, so copying it fails and the transcode
        // reports failure.
        capture(run + "/z.mp4", run + "/missing/z.mp4", a.b, -1);
        assertTrue(page.answers.get(1).startsWith("cb|9|{\"code\":-99"));
        assertTrue(page.answers.get(1).endsWith("|keep"));
        assertFalse(new File(run, "z.mp4").exists());
        // Of the three listeners added in this test, only the one with the other request code
        // remains.
        assertEquals(1, app.listeners.size());
    }
}
