/*
 * Exercises ToolsModule calls made from a page. Responses are registered in served under paths
 * that url turns into addresses, share targets are faked as installed activities in the package
 * manager, and WeChat API requests are captured by WeChatShadow. The flows cover downloading and
 * unzipping offline pages and mini-app packages, measuring and clearing caches, and sharing files,
 * images, links and mini-programs. They also cover the camera permission path, which ends in the
 * OCR activity or the settings screen. Results are read from Answers callbacks, host records,
 * started intents and toasts, with await wherever the work finishes off the main thread.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Activity.OCRActivity;
import com.ralbeto.cds.Module.ToolsModule;
import com.ralbeto.cds.Utils.GlobalProvider;
import com.ralbeto.cds.Utils.PermissionDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Instrumenting the WeChat SDK's openapi package lets WeChatShadow stand in for its API classes.
 */
@Config(shadows = WeChatShadow.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi")
public class ToolsModuleTest extends AppTestBase {

    /**
     * Registers a fake share activity in packageName that accepts ACTION_SEND for any type, so the
     * module finds that app installed and able to receive shares.
     */
    private static void install(String packageName) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** The intent inside the share chooser that the page started last. */
    private static Intent shared(Activity page) {
        // getNextStartedActivity removes the intent from the queue, so each call returns a newer
        // one.
        return shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void offlineWebIsDownloadedUnzippedIntoMainAppAndZipDeleted() throws Exception {
        // zip builds an archive from name and content pairs: here a page at the root and a script
        // in a subfolder.
        served.put("/web.zip", zip("index.html", "<p>offline</p>", "js/app.js", "1"));
        MainActivity main = startMain();
        Answers done = new Answers(), failed = new Answers(), progress = new Answers();
        // The options give the archive address and the folder name to unzip into, and the three
        // Answers receive success, failure and progress.
        module(main).loadOffLineWeb(JSON.parseObject("{\"url\":\"" + url("/web.zip") + "\",\"name\":\"web\"}"),
                done, failed, progress);
        await(() -> !done.got.isEmpty());

        // The reported url is relative to the main mini-app's www folder, so it starts at
        // /downloadZip.
        assertEquals("/downloadZip/web/index.html", done.last().getString("url"));
        // Files are unpacked under the main mini-app's www/downloadZip/<name>/ inside the host's
        // app base path.
        String www = host.getAppBasePath(main) + "__UNI__CA61A29/www/downloadZip/web/";
        assertEquals("<p>offline</p>", new String(Files.readAllBytes(Paths.get(www + "index.html")), "UTF-8"));
        assertTrue(new File(www + "js/app.js").isFile());
        // Once unpacked, the downloaded archive is deleted from the external cache.
        assertFalse(new File(main.getExternalCacheDir(), "downloadZip/web.zip").exists());
        // The final progress report is exactly 100.
        assertEquals(100.0, progress.last().getDoubleValue("progress"), 0);
        assertTrue(failed.got.isEmpty());
    }

    @Test
    public void progressOfDownloadOver21MbStaysWithinPercent() throws Exception {
        // 22 << 20 is 23,068,672 bytes, past 2^31 / 100 = 21,474,836, so a count of downloaded
        // bytes times 100 goes beyond the int range during this download.
        byte[] big = new byte[22 << 20];
        CRC32 crc = new CRC32();
        crc.update(big);
        ZipEntry stored = new ZipEntry("big.bin");
        // STORED, with size and CRC set before writing as ZipOutputStream requires, keeps the
        // archive as large as its zeros; deflating would shrink them to a few kilobytes.
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(big.length);
        stored.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(stored);
            zip.write(big);
        }
        served.put("/big.zip", bytes.toByteArray());
        Answers done = new Answers(), progress = new Answers();
        module(startMain()).loadOffLineWeb(JSON.parseObject("{\"url\":\"" + url("/big.zip") + "\",\"name\":\"big\"}"),
                done, null, progress);
        await(() -> !done.got.isEmpty());

        // Every progress report, not only the last, must lie between 0 and 100.
        for (JSONObject percent : progress.got) {
            double value = percent.getDoubleValue("progress");
            assertTrue(String.valueOf(value), value >= 0 && value <= 100);
        }
        assertEquals(100.0, progress.last().getDoubleValue("progress"), 0);
    }

    @Test
    public void downloadedWgtIsReleasedAndOpenedWithItsLoadingImage() throws Exception {
        // The package is a zip holding only a manifest whose id is __UNI__B.
        served.put("/b.wgt", zip("manifest.json", "{\"id\":\"__UNI__B\"}"));
        served.put("/icon.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png")));
        MainActivity main = startMain();
        Answers done = new Answers();
        // isDownLoad 1 has the module fetch path first; the checks below show redirectPath and
        // arguments reaching the opened app and menuIcon being saved for the splash.
        module(main).loadWgt(JSON.parseObject("{\"isDownLoad\":1,\"path\":\"" + url("/b.wgt") + "\",\"appid\":\"__UNI__B\","
                + "\"appName\":\"b.wgt\",\"menuIcon\":\"" + url("/icon.png") + "\",\"redirectPath\":\"pages/loan\","
                + "\"arguments\":{\"route\":\"detail\"}}"), done, null, null);
        // The main app is entry 0, so a second entry means the downloaded package was opened.
        await(() -> host.openedApps.size() > 1);

        DCUniMPSDK.OpenedApp app = host.openedApps.get(1);
        assertEquals("__UNI__B", app.appid);
        assertEquals("pages/loan", app.redirectPath);
        assertEquals("detail", app.arguments.getString("route"));
        assertTrue(new File(host.getAppBasePath(main) + "__UNI__B/www/manifest.json").isFile());
        // The icon address is stored under the uni_loadImg key of GlobalProvider.
        assertEquals(url("/icon.png"), GlobalProvider.getString(main, "uni_loadImg"));
        assertEquals(1, done.got.size());
        // requested records which served paths were fetched; the fetch may start late, so it is
        // awaited.
        await(() -> requested.contains("/icon.png"));
        assertTrue("the splash loads the saved image", requested.contains("/icon.png"));
    }

    @Test
    public void cacheSizeCountsBothCachesAndClearEmptiesThem() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        try (FileOutputStream a = new FileOutputStream(new File(page.getCacheDir(), "a"));
             FileOutputStream b = new FileOutputStream(new File(page.getExternalCacheDir(), "b"))) {
            // 2048 bytes in the internal cache plus 1024 in the external cache give 3072 bytes,
            // reported as 3072 / 1024 = 3.00KB.
            a.write(new byte[2048]);
            b.write(new byte[1024]);
        }
        ToolsModule module = module(page);
        Answers size = new Answers();
        module.getCacheSize(new JSONObject(), size);
        assertEquals("3.00KB", size.last().getString("size"));

        // After clearing, both caches count nothing and the size text becomes 0B, with no
        // decimals.
        module.clearCache(new JSONObject(), null);
        module.getCacheSize(new JSONObject(), size);
        assertEquals("0B", size.last().getString("size"));
    }

    @Test
    public void shareFileDownloadsAndSendsToWeChatThroughFileProvider() throws Exception {
        // Only com.tencent.mm is installed, so the share must be addressed to that package.
        install("com.tencent.mm");
        // A bare PDF header is enough, since only the send intent is checked.
        served.put("/contract.pdf", "%PDF-1.4".getBytes());
        MainActivity main = startMain();
        Answers done = new Answers();
        module(main).shareFile(JSON.parseObject("{\"fileName\":\"contract.pdf\",\"filePath\":\"" + url("/contract.pdf") + "\"}"),
                done, null, null);
        await(() -> !done.got.isEmpty());

        Intent send = shared(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is saved under downloadPdf in the external cache and shared as a content URI of
        // the app's file provider, not as a file path.
        assertEquals("content://com.ralbeto.cds.fileprovider/cache/downloadPdf/contract.pdf", stream.toString());
    }

    @Test
    public void localImageGoesToQqWithoutWeChatAndToastsWithNeither() throws Exception {
        MainActivity main = startMain();
        // The image sits in the main mini-app's doc folder, and isLocal 1 marks it as already on
        // disk.
        File image = new File(host.getAppBasePath(main) + "__UNI__CA61A29/doc/card.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        JSONObject options = JSON.parseObject("{\"filePath\":\"" + image.getPath() + "\",\"isLocal\":1}");
        module(main).shareImage(options, null, null, null);
        // With neither app installed, a toast explains and no activity is started.
        assertEquals("请先安装微信或者QQ并登录微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With only QQ installed, the same call sends the image there.
        install("com.tencent.mobileqq");
        module(main).shareImage(options, null, null, null);
        Intent send = shared(main);
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void shareImageToWechatSharesTheGivenFile() throws Exception {
        MainActivity main = startMain();
        File image = new File(main.getExternalCacheDir(), "download/face.jpg");
        image.createNewFile();
        // Scene 1 and an existing file; no app is installed here, yet the intent is still aimed at
        // the share-image component by class name.
        module(main).shareImageToWechat(1, image.getPath(), main);
        Intent send = shared(main);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        // A file in the external cache's download folder becomes cache/download in the provider
        // URI.
        assertEquals("content://com.ralbeto.cds.fileprovider/cache/download/face.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void shareLinkSendsWebPageWithFetchedThumbnail() throws Exception {
        install("com.tencent.mm");
        served.put("/thumb.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png")));
        // sent is static and keeps earlier requests, so it is cleared before this call.
        WeChatShadow.sent.clear();
        module(startMain()).shareLink(JSON.parseObject("{\"title\":\"T\",\"contents\":\"C\",\"image\":\"" + url("/thumb.png")
                + "\",\"shareUrl\":\"https://example.com/p\",\"sharetype\":2}"));
        await(() -> !WeChatShadow.sent.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatShadow.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://example.com/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        // The fetched image must have become non-empty thumbnail bytes.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniProgramShareKeepsThumbnailUnder32K() throws Exception {
        // Seeded random noise compresses poorly, so the quality-100 JPEG stays over 32 KB, as
        // asserted below, and the module has to shrink it.
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertTrue(jpeg.size() > 32 * 1024);
        JSONObject mini = new JSONObject();
        mini.put("userName", "gh_1");
        mini.put("path", "pages/index?id=1");
        // The image arrives as a data URI, and NO_WRAP keeps its base64 on a single line.
        mini.put("hdImageData", "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        mini.put("withShareTicket", false);
        mini.put("miniProgramType", 0);
        JSONObject options = new JSONObject();
        options.put("platform", "1");
        options.put("type", "3");
        // miniProgramDic is passed as JSON text, not as a nested object.
        options.put("miniProgramDic", mini.toJSONString());
        WeChatShadow.sent.clear();
        module(Robolectric.setupActivity(Activity.class)).shared(options, null);
        await(() -> !WeChatShadow.sent.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatShadow.sent.get(0);
        assertEquals("gh_1", ((WXMiniProgramObject) req.message.mediaObject).userName);
        // Integer division lets lengths up to 33,791 bytes pass, since 33791 / 1024 = 32 and 33792
        // / 1024 = 33.
        assertTrue(req.message.thumbData.length / 1024 <= 32);
    }

    @Test
    public void permissionSettingsAndCheck() {
        Activity page = Robolectric.setupActivity(Activity.class);
        Answers answers = new Answers();
        // getPermission opens this app's details page in system settings and answers with result
        // true.
        module(page).getPermission(new JSONObject(), answers);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ralbeto.cds", settings.getDataString());
        assertTrue(answers.last().getBooleanValue("result"));

        JSONObject camera = JSON.parseObject("{\"permission\":\"" + Manifest.permission.CAMERA + "\"}");
        // Without a grant isPermission answers false, and after CAMERA is granted to the
        // application it answers true.
        module(page).isPermission(camera, answers);
        assertFalse(answers.last().getBooleanValue("result"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module(page).isPermission(camera, answers);
        assertTrue(answers.last().getBooleanValue("result"));
    }

    @Test
    public void cameraGrantedOpensOcrWithType() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.setupActivity(Activity.class);
        // With CAMERA already granted, the module starts the OCR activity directly and passes the
        // type on.
        module(page).getCusTomCameraImage(JSON.parseObject("{\"ocrType\":12}"));
        Intent ocr = shadowOf(page).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(12, ocr.getIntExtra("ocrType", 0));
    }

    /** Asks through the permission dialog and AndPermission; the user answers in the system prompt. */
    private MainActivity askCamera(boolean grant) throws Exception {
        MainActivity main = startMain();
        module(main).getCusTomCameraImage(JSON.parseObject("{\"ocrType\":31}"));
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.cameraTitle), ((TextView) dialog.findViewById(R.id.permission_title)).getText());
        // The right button closes the dialog and moves on to the AndPermission request.
        dialog.findViewById(R.id.permission_right).performClick();
        assertFalse(dialog.isShowing());

        // The bridge activity is started asynchronously, so the test waits until it is queued.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), request.getComponent().getClassName());
        // Starting the bridge makes it issue the runtime permission request, which its shadow
        // records with the permissions and request code.
        BridgeActivity bridge = start(Robolectric.buildActivity(BridgeActivity.class, request)).get();
        if (grant) {
            // In the allow case the application also holds the permission, matching what the
            // system would record after the prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(main).getNextStartedActivity(); // the system's permission prompt
        String[] asked = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, fed back under the recorded request
        // code as the system prompt would.
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, asked, new int[]{grant ? 0 : -1});
        return main;
    }

    @Test
    public void cameraAllowedInDialogOpensOcr() throws Exception {
        MainActivity main = askCamera(true);
        // Allowing leads to the OCR activity with the type from the call, 31.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ocr = shadowOf(main).getNextStartedActivity();
        assertEquals(OCRActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(31, ocr.getIntExtra("ocrType", 0));
    }

    @Test
    public void cameraDeniedSendsUserToSettings() throws Exception {
        MainActivity main = askCamera(false);
        // The condition tells the settings dialog apart from the permission dialog dismissed
        // earlier, and waits until it is showing.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_button_id) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog toSettings = ShadowDialog.getLatestDialog();
        assertEquals("请在设置中开启相机、储存权限", ((TextView) toSettings.findViewById(R.id.dialog_content_id)).getText().toString());
        // Its left button opens this app's details page in system settings.
        toSettings.findViewById(R.id.dialog_left_button_id).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void failedDownloadReportsError() throws Exception {
        MainActivity main = startMain();
        Answers failed = new Answers(), done = new Answers();
        // /missing.zip is never put in served, so the download fails.
        module(main).loadOffLineWeb(JSON.parseObject("{\"url\":\"" + url("/missing.zip") + "\",\"name\":\"x\"}"),
                done, failed, null);
        await(() -> !failed.got.isEmpty());
        // The error text includes the exception class, here FileNotFoundException.
        assertTrue(failed.last().getString("error").contains("FileNotFoundException"));
        // Waiting and draining the looper shows that no success callback follows the failure.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.got.isEmpty());
    }
}
