/*
 * Application class on DCloud's runtime that keeps the application context and itself in static
 * fields. In onCreate it registers two Weex modules by name, "ToolsModule" and "JpushModule", and
 * creates the URL constants. The Bugly crash reporting, JPush and GrowingIO setup runs only from
 * the one-argument constructor. isOneRun is read by the notification handler to choose between
 * starting MainActivity and posting an event.
 */
package com.ralbeto.cds;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.eventcenter.LogUtils;
import com.ralbeto.cds.Module.JpushModule;
import com.ralbeto.cds.Module.ToolsModule;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.Utility;
import com.ralbeto.cds.okhttp.common.UrlConstants;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.application.DCloudApplication;

public class App extends DCloudApplication {
    /**
     * When true, OpenClickActivity launches MainActivity for a tapped notification instead of
     * sending an event.
     */
    public static boolean isOneRun = true;
    public static Context context;
    private static volatile App instance = null;
    /**
     * Set in onCreate. getInstanceThat returns null before then.
     */
    private static App instanceThat = null;
    public  UrlConstants mUrlConstans;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Storing this instance is what lets getInstanceThat hand JPush and GrowingIO the running
        // application.
        instanceThat = this;

        setRegisterModule();
        mUrlConstans = new UrlConstants();
    }
    public static App getInstanceThat() {
        return instanceThat;
    }

    public App() {
    }

    public App(String a) {

        outLibraryInit();
    }

    /**
     * 腾讯 崩溃信息收集 第三方sdk初始化
     */
    private void outLibraryInit() {
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        setJPushInterface();
        setGrowingIO();
    }

    /**
     * 设置推送平台jpush
     */
    private void setJPushInterface() {
        // Verbose JPush logging is turned on only when Utility.isDebugApp reports a debug app.
        if (Utility.isDebugApp(getContext())) {
            JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        }
        JPushInterface.init(getInstanceThat());   // 初始化 JPush

        LogUtils.e("jpush code:" + JPushInterface.getRegistrationID(getInstanceThat()));
    }

    private void setRegisterModule() {
        try {
            WXSDKEngine.registerModule("ToolsModule", ToolsModule.class);
            WXSDKEngine.registerModule("JpushModule", JpushModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置渠道模式
     */
    private void setGrowingIO() {
        // The app_name string resource serves as the GrowingIO channel.
        String channel = context.getResources().getString(R.string.app_name);

        GrowingIO.startWithConfiguration(getInstanceThat(), new Configuration()
                .trackAllFragments()
                .setDebugMode(Utility.isDebugApp(getContext()))
                .setChannel(channel)
        );
    }

    /**
     * Double-checked locking on the volatile field builds one App with the no-argument constructor
     * on the first call. That object is separate from the one stored by onCreate.
     */
    public static App getInstance() {
        if (instance == null) {
            synchronized (App.class) {
                if (instance == null) {
                    instance = new App();
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

}
