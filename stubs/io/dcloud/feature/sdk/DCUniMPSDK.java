// Stand-in for the uni-app mini-program host SDK (not served by any registry). It runs no mini-program:
// it keeps the apps opened and the events sent, shows the splash view while an app "loads", and
// releases a wgt package (a zip) into the app's run folder.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DCUniMPSDK {
    /** How long an opened app "loads" before its splash view is closed. */
    public static final long LOAD_MILLIS = 1500;
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    /** An app opened through the host. */
    public static class OpenedApp {
        public final String appid;
        public final Class<? extends IDCUniMPAppSplashView> splashClass;
        public final String redirectPath;
        public final JSONObject arguments;

        OpenedApp(String appid, Class<? extends IDCUniMPAppSplashView> splashClass, String redirectPath, JSONObject arguments) {
            this.appid = appid;
            this.splashClass = splashClass;
            this.redirectPath = redirectPath;
            this.arguments = arguments;
        }
    }

    public final List<OpenedApp> openedApps = new ArrayList<>();
    /** Events sent to the running app, with their data at the same index. */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Object> eventData = new ArrayList<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public String getAppBasePath(Context context) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/apps/";
    }

    public void openUniMP(Context context, String appid, Class<? extends IDCUniMPAppSplashView> splashClass,
                          String redirectPath, JSONObject arguments) throws Exception {
        openedApps.add(new OpenedApp(appid, splashClass, redirectPath, arguments));
        if (splashClass == null || !(context instanceof Activity)) {
            return;
        }
        final IDCUniMPAppSplashView splash = splashClass.newInstance();
        final ViewGroup container = ((Activity) context).findViewById(android.R.id.content);
        View view = splash.getSplashView(context, appid, appid, null);
        container.addView(view);
        new Handler(Looper.getMainLooper()).postDelayed(() -> splash.onCloseSplash(container), LOAD_MILLIS);
    }

    public boolean releaseWgtToRunPath(Context context, String appid, String wgtPath) {
        File www = new File(getAppBasePath(context) + appid + "/www/");
        try (ZipFile zip = new ZipFile(wgtPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(www, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean sendUniMPEvent(String event, Object data) {
        eventNames.add(event);
        eventData.add(data);
        return true;
    }
}
