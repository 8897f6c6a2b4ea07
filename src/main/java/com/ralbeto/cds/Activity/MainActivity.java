/*
 * Entry activity that starts the main mini-program and then acts as a hub for requests that come
 * back as broadcasts. onCreate runs library setup once, creates cache folders, shows the launch
 * dialog, registers a receiver for six actions, opens the main mini-program with any push extras,
 * and last subscribes to EventBus so a sticky event can reopen it with new data. openNew, the
 * OPEN_UNI_APPID case and onEvent all go through openUniApp, which logs failures instead of
 * throwing them. onDestroy undoes both registrations and resets App.isOneRun, so the next instance
 * repeats the library setup.
 */
package com.ralbeto.cds.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbeto.cds.App;
import com.ralbeto.cds.EventBus.Event;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.GlobalProvider;
import com.ralbeto.cds.Utils.LogPrint;
import com.ralbeto.cds.Utils.MySplashView;
import com.ralbeto.cds.Utils.PermissionDialog;
import com.ralbeto.cds.Utils.UtilDialog;
import com.ralbeto.cds.Utils.Utility;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：初始化第三方库，打开主小程序，接收小程序模块发来的广播和推送事件
 */
public class MainActivity extends Activity {
    private static final String MAIN_APPID = "__UNI__CA61A29";
    private static final String UNI_LOADIMG = "uni_loadImg";

    /**
     * Only actions added to the filter in onCreate reach this receiver, so getAction matches one
     * of these cases; the default branch does nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "OPEN_NEW":
                    openNew(intent);
                    break;
                case "CloseStartAcicity":
                    finish();
                    break;
                // Opens another mini-program by appid with no redirect path and no arguments.
                case "OPEN_UNI_APPID":
                    openUniApp(intent.getStringExtra("appid"), null, null);
                    break;
                // Sets or clears the GrowingIO user id, so later tracked events are tied to that
                // user or to none.
                case "GROWIO_LOGIN":
                    GrowingIO.getInstance().setUserId(intent.getStringExtra("userId"));
                    break;
                case "GROWIO_LOGIN_OUT":
                    GrowingIO.getInstance().clearUserId();
                    break;
                case "track":
                    track(intent.getStringExtra("json"));
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 第三方库只初始化一次，之后推送点击走粘性事件
        if (App.isOneRun) {
            new App("outLibraryInit");
        }
        // Cleared right after the check so a later onCreate skips setup; onDestroy sets it back to
        // true.
        App.isOneRun = false;
        Utility.checkAndCreateDir(this);
        // The same dialog instance goes to both UtilDialog calls, so the hide call acts on the one
        // that was shown.
        Dialog launchDialog = new Dialog(this, R.style.Dialog_FS);
        UtilDialog.showLaunchImage(this, launchDialog);
        UtilDialog.hideLaunchImage(this, launchDialog);

        IntentFilter filter = new IntentFilter();
        filter.addAction("OPEN_NEW");
        filter.addAction("CloseStartAcicity");
        filter.addAction("OPEN_UNI_APPID");
        filter.addAction("GROWIO_LOGIN");
        filter.addAction("GROWIO_LOGIN_OUT");
        filter.addAction("track");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);

        // Stays null unless the launching intent has a bid extra; org.json removes a key when put
        // is given null, so a missing btype or extras is simply left out.
        JSONObject arguments = null;
        if (getIntent().hasExtra("bid")) {
            arguments = new JSONObject();
            try {
                arguments.put("bid", getIntent().getStringExtra("bid"));
                arguments.put("btype", getIntent().getStringExtra("btype"));
                arguments.put("extras", getIntent().getStringExtra("extras"));
            } catch (JSONException e) {
                LogPrint.printError(e.getMessage());
            }
        }
        // The main mini-program is opened on every create, with arguments or with null.
        openUniApp(MAIN_APPID, null, arguments);
        // Registered last; a sticky event already posted is delivered during this call, so onEvent
        // can reopen the main mini-program right after the first open.
        EventBus.getDefault().register(this);
    }

    /**
     * 推送点击（应用已运行时）：带参数重新打开主小程序
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Event<JSONObject> event) {
        // Events with any other code are ignored and stay in the bus.
        if (event.getCode() == 65544) {
            // Removed before reopening so the same event isn't delivered again when a later
            // instance registers.
            EventBus.getDefault().removeStickyEvent(event);
            openUniApp(MAIN_APPID, null, event.getData());
        }
    }

    private void openNew(Intent intent) {
        String appid = intent.getStringExtra("appid");
        String url = intent.getStringExtra("url");
        // Stored under uni_loadImg before opening; a missing menuIcon extra removes the stored
        // value, since SharedPreferences treats a null string as a removal.
        GlobalProvider.putString(this, UNI_LOADIMG, intent.getStringExtra("menuIcon"));
        // url 不为空是刚下载的 wgt，先释放到运行目录
        if (!TextUtils.isEmpty(url)) {
            DCUniMPSDK.getInstance().releaseWgtToRunPath(this, appid, url);
        }
        try {
            // If the arguments extra isn't valid JSON, the JSONException is logged and the
            // mini-program is not opened.
            openUniApp(appid, intent.getStringExtra("redirectPath"), new JSONObject(intent.getStringExtra("arguments")));
        } catch (JSONException e) {
            LogPrint.printError(e.getMessage());
        }
    }

    private void openUniApp(String appid, String redirectPath, JSONObject arguments) {
        // Any exception from the SDK is logged with a prefix and dropped, so callers, including
        // the receiver, never see a failure.
        try {
            DCUniMPSDK.getInstance().openUniMP(this, appid, MySplashView.class, redirectPath, arguments);
        } catch (Exception e) {
            LogPrint.printError("打开小程序失败：" + e.getMessage());
        }
    }

    private void track(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // eventId is required, and without it getString throws and nothing is tracked;
            // variable is optional and passes null when absent.
            GrowingIO.getInstance().track(jsonObject.getString("eventId"), jsonObject.optJSONObject("variable"));
        } catch (JSONException e) {
            LogPrint.printError(e.getMessage());
        }
    }

    /**
     * Shows the dialog at once and reports it to VdsAgent; callers set the listener on the
     * returned dialog afterwards, and clicks made before that only reach VdsAgent.
     */
    public static PermissionDialog requestPermissionBefore(Context context, String title, String hint, String left, String right) {
        PermissionDialog permissionDialog = new PermissionDialog(context, title, hint, left, right);
        permissionDialog.show();
        VdsAgent.showDialog(permissionDialog);
        return permissionDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next MainActivity constructs App for library setup again.
        App.isOneRun = true;
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }
}
