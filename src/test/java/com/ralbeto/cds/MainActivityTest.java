/*
 * Checks what starting the launcher activity sets up, and the ToolsModule calls made from it.
 * Results are read straight from WXSDKEngine's module registry, the JPushInterface and GrowingIO
 * singletons, and the host's list of opened mini-apps. Most tests start the launcher, call one
 * module method, then idle the main looper so any work it posted runs before the asserts.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Module.JpushModule;
import com.ralbeto.cds.Module.ToolsModule;
import com.ralbeto.cds.Utils.MySplashView;
import com.taobao.weex.WXSDKEngine;
import com.wang.avi.AVLoadingIndicatorView;

import cn.jpush.android.api.JPushInterface;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    @Test
    public void appStartRegistersModulesAndAddresses() {
        // No activity is started here, so module registration must already have happened when the
        // application started.
        assertSame(ToolsModule.class, WXSDKEngine.modules.get("ToolsModule"));
        assertSame(JpushModule.class, WXSDKEngine.modules.get("JpushModule"));
        // The agreement address points into the app's packaged assets, not to a remote page.
        assertEquals("file:///android_asset/agreement.html", App.getInstanceThat().mUrlConstans.agreementUrl);
    }

    @Test
    public void launcherSetsUpLibrariesFoldersLaunchImageAndMainApp() throws Exception {
        MainActivity main = startMain();
        assertFalse(App.isOneRun);
        assertSame(App.getInstanceThat(), JPushInterface.initContext);
        assertEquals(main.getString(R.string.app_name), GrowingIO.getInstance().configuration.channel);
        // dir doubles as the failure message, so a failing assert names the folder that is not a
        // directory under the external cache.
        for (String dir : new String[]{"download", "downloadZip", "downloadPdf"}) {
            assertTrue(dir, new File(main.getExternalCacheDir(), dir).isDirectory());
        }
        // Entry 0 is the main mini-app opened at launch; with no push extras in the launch intent
        // it gets the splash view class and null arguments.
        DCUniMPSDK.OpenedApp app = host.openedApps.get(0);
        assertEquals("__UNI__CA61A29", app.appid);
        assertSame(MySplashView.class, app.splashClass);
        assertNull(app.arguments);

        Dialog launch = ShadowDialog.getLatestDialog();
        assertTrue(launch.isShowing());
        // Neither 4.5 s of real time nor draining the looper is enough to close the launch dialog,
        // so the await below must poll until it closes later.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launch.isShowing());
        await(() -> !launch.isShowing());
        assertFalse(launch.isShowing());
    }

    @Test
    public void splashShowsLauncherIconAndIndicatorUntilAppLoaded() {
        MainActivity main = startMain();
        ViewGroup content = main.findViewById(android.R.id.content);
        // While the main app loads, the splash is the only child of the content view.
        assertEquals(1, content.getChildCount());
        ImageView icon = find(content, ImageView.class);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNotNull(find(content, AVLoadingIndicatorView.class));

        // Advancing the looper clock by the SDK's load time is what removes the splash, leaving
        // the content view with no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DCUniMPSDK.LOAD_MILLIS));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void exitApplicationFinishesLauncher() {
        MainActivity main = startMain();
        // An empty options object and a null callback are enough, and the idle lets posted work
        // run before isFinishing is read.
        module(main).exitApplication(new com.alibaba.fastjson.JSONObject(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void getAppInfoByAppIdOpensThatApp() {
        MainActivity main = startMain();
        // The appid in the options picks the mini-app, so the newest opened entry must carry that
        // id rather than the main app's.
        module(main).getAppInfoByAppId(JSON.parseObject("{\"appid\":\"__UNI__OTHER\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("__UNI__OTHER", host.openedApps.get(host.openedApps.size() - 1).appid);
    }

    @Test
    public void growingIoUserIdAndEventsReachAnalytics() throws Exception {
        MainActivity main = startMain();
        ToolsModule module = module(main);
        // Setting and clearing the user id both go through the main looper, so each is followed by
        // an idle before the check.
        module.GrowingIOsetUserId(JSON.parseObject("{\"userId\":\"u-42\"}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u-42", GrowingIO.getInstance().userId);

        module.track(JSON.parseObject("{\"eventId\":\"loanApply\",\"variable\":{\"amount\":5000}}"), null);
        module.GrowingIOclearUserId(new com.alibaba.fastjson.JSONObject(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GrowingIO.getInstance().userId);
        // Only the newest recorded event is checked, so entries already in the lists do not affect
        // the result.
        int last = GrowingIO.getInstance().eventIds.size() - 1;
        assertEquals("loanApply", GrowingIO.getInstance().eventIds.get(last));
        // The nested variable object reaches analytics with its number unchanged, 5000.
        assertEquals(5000, GrowingIO.getInstance().eventVariables.get(last).getInt("amount"));
    }

    @Test
    public void appVersionNameIsTheManifests() {
        // Answers collects every callback result in order, and last() returns the most recent one.
        Answers answers = new Answers();
        module(startMain()).getAppVersionName(new com.alibaba.fastjson.JSONObject(), answers);
        assertEquals("2.0.6", answers.last().getString("versionName"));
    }
}
