/*
 * Keeps one UpdateReceiver registered for three actions while it runs. onBind returns null, so the
 * service can only be started and stopped, not bound.
 */
package com.ralbeto.cds.Utils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class UpdateService extends Service {


    // 通知栏广播
    private UpdateReceiver updateReceiver;

    public UpdateService() {
        updateReceiver = new UpdateReceiver();
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // 注册第一次下载通知栏广播
        registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.update"));
        // 注册更新下载新版本apk广播
        registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.re_download"));
        // 注册取消下载新版本apk广播
        registerReceiver(updateReceiver, new IntentFilter(getPackageName() + "app.download_cancel"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 卸载广播
        unregisterReceiver(updateReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
