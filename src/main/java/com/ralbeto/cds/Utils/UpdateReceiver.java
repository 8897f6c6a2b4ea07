/*
 * Shows download progress for a new app version in one notification. send broadcasts the progress
 * under an action built from the package name, and onReceive builds and posts the notification
 * again on each broadcast, or cancels it for a cancel action. Every post uses NOTIFICATION_ID, so
 * each one replaces the last.
 */
package com.ralbeto.cds.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralbeto.cds.R;

/**
 * 通知栏下载进度
 */
public class UpdateReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "app_update";
    public static final int NOTIFICATION_ID = 20006;

    public static void send(Context context, int progress) {
        // Package name and suffix are joined with no separator, e.g. com.example gives
        // com.exampleapp.update.
        Intent intent = new Intent(context.getPackageName() + "app.update");
        intent.putExtra("progress", progress);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String action = intent.getAction();
        // Actions are matched by suffix, so the package prefix doesn't matter here.
        if (action.endsWith("app.download_cancel")) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // A re-download action restarts at 0; otherwise the progress extra is used, or 0 if it is
        // missing.
        int progress = action.endsWith("app.re_download") ? 0 : intent.getIntExtra("progress", 0);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need a channel; creating one that already exists doesn't add a
            // second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing, so the user can't swipe it away, until progress reaches 100.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载新版本")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(progress < 100);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
