/*
 * Static app helpers that don't depend on each other: a debuggable check, creation of the download
 * folders, checks for installed packages, a dialog that sends the user to this app's settings
 * page, the version name, and passing results to the running mini-program.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.ralbeto.cds.Utils.interfaces.DialogButtonClickInterface;

import io.dcloud.feature.sdk.DCUniMPSDK;

public class Utility {

    public static boolean isDebugApp(Context context) {
        // True when the app is built or declared debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 创建下载目录：download（wgt）、downloadZip（离线包）、downloadPdf（分享文件）
     */
    public static void checkAndCreateDir(Context context) {
        // The folders go under the external cache directory; FileUtils.createDir is called for
        // each of the three paths.
        String root = context.getExternalCacheDir().getPath();
        FileUtils.createDir(root + "/download");
        FileUtils.createDir(root + "/downloadZip");
        FileUtils.createDir(root + "/downloadPdf");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when the package isn't installed, which is
        // returned as false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 权限被拒绝，提示去设置中开启
     */
    public static void toSetPermissions(final Activity activity, String permissions) {
        // The permission name passed in is inserted into the message text.
        UtilDialog.showDoubleButtonUploadDialog(activity, "请在设置中开启" + permissions + "权限", "去设置", "取消", "权限申请",
                new DialogButtonClickInterface() {
                    @Override
                    public void singleButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Opens this app's details page in system settings, where its permissions
                        // can be switched on.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if this app's own package info can't be read.
            return "";
        }
    }

    /**
     * 把结果作为事件发给正在运行的小程序
     */
    public static void setCallBackPhoto(String event, JSONObject json) {
        // Takes a fastjson JSONObject, not an org.json one; the mini-program receives it under the
        // given event name.
        DCUniMPSDK.getInstance().sendUniMPEvent(event, json);
    }
}
