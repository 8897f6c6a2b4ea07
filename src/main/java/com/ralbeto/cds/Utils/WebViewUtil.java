/*
 * Update helpers: one starts an APK download for a URL through UpdateApkManager, the other builds
 * and shows the update dialog.
 */
package com.ralbeto.cds.Utils;

import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Utils.interfaces.DialogUploadAppInterface;

public class WebViewUtil {

    //下载新版本APK
    public static void downLoadApk(final Context context, final String url) {
        UpdateApkManager updateApkManager = new UpdateApkManager(context, url, true, "");
        updateApkManager.downloadApk();
    }

    public static UpdateAppDialog updataAppDialog(Context mContext, DialogUploadAppInterface dialogUploadAppInterface) {
        UpdateAppDialog updateAppDialog = new UpdateAppDialog(mContext, dialogUploadAppInterface);
        // Showing runs onCreate, which binds the views, so the returned dialog is ready for
        // setAppVersionInfo.
        updateAppDialog.show();
        VdsAgent.showDialog(updateAppDialog);
        return updateAppDialog;
    }
}
