/*
 * Checks two helpers of the app. First, the agreement link paints itself in the app colour and, on
 * click, starts WebViewActivity, which loads the bundled agreement page. Second, FileUtils creates
 * nested directories, downloads a zip while reporting through DownloadInterface, lists files,
 * deletes files by suffix, and reports a failed download as an error followed by a final callback.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.webkit.WebView;

import com.ralbeto.cds.Activity.webview.WebViewActivity;
import com.ralbeto.cds.Interface.DownloadInterface;
import com.ralbeto.cds.Utils.FileUtils;
import com.ralbeto.cds.Utils.MyClickText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UtilsTest extends AppTestBase {

    @Test
    public void agreementLinkIsColouredAndOpensAgreementPage() {
        Activity page = Robolectric.setupActivity(Activity.class);
        MyClickText link = new MyClickText(page);
        TextPaint paint = new TextPaint();
        // updateDrawState is expected to set the paint colour to R.color.collorbg.
        link.updateDrawState(paint);
        assertEquals(page.getColor(R.color.collorbg), paint.getColor());
        // A null view is passed, so the click must not depend on the clicked view.
        link.onClick(null);

        Intent next = shadowOf(page).getNextStartedActivity();
        WebViewActivity agreement = start(Robolectric.buildActivity(WebViewActivity.class, next)).get();
        WebView web = agreement.findViewById(R.id.webView);
        // The started WebViewActivity must load the agreement from the app's assets.
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    /** Keeps the download callbacks in the order they came. */
    private static class Calls implements DownloadInterface {
        final List<String> got = new ArrayList<>();

        public void startDownload() {
            got.add("start");
        }

        /**
         * Both paths are recorded so the assertion can check that the callback echoes the save
         * path and the source URL.
         */
        public void SuccessInterFaceOk(String savePath, String fileUrl) {
            got.add("ok " + savePath + " " + fileUrl);
        }

        public void FaildError(String error) {
            got.add("error");
        }

        public void onProgress(double progress) {
            got.add("progress");
        }

        public void FaildInterFace() {
            got.add("done");
        }
    }

    @Test
    public void fileHelpersDownloadCreateListAndDelete() throws Exception {
        File root = Robolectric.setupActivity(Activity.class).getCacheDir();
        served.put("/a.zip", zip("x", "1"));
        // createDir builds all three nested levels and returns the directory path.
        String dir = FileUtils.createDir(root + "/a/b/c");
        assertTrue(new File(dir).isDirectory());

        Calls calls = new Calls();
        String saved = dir + "/a.zip";
        FileUtils.download(url("/a.zip"), saved, calls);
        // A successful download records only the ok callback. No start, progress or done entries
        // may appear.
        assertEquals("[ok " + saved + " " + url("/a.zip") + "]", calls.got.toString());
        assertTrue(FileUtils.fileIsExists(saved));
        new FileUtils().createFile(dir + "/b.wgt");
        new File(dir, "sub").mkdir();
        // The directory holds a.zip, b.wgt and the sub folder, but only the 2 files are counted,
        // so sub directories are not listed.
        assertEquals(2, FileUtils.getFilesInDirectory(dir).size());

        FileUtils.deletZip(dir, ".zip");
        assertFalse(FileUtils.fileIsExists(saved));
        FileUtils.deletWgt(dir, ".wgt");
        // The list is empty even though sub is still there, again because folders are left out.
        assertTrue(FileUtils.getFilesInDirectory(dir).isEmpty());

        calls.got.clear();
        FileUtils.download(url("/missing"), dir + "/m", calls);
        // A failed download reports the error first and then the final FaildInterFace call.
        assertEquals("[error, done]", calls.got.toString());
    }
}
