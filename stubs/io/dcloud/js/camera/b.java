// Stand-in for the uni-app host's camera dialogs: the one shown while a video is transcoded.
package io.dcloud.js.camera;

import android.app.ProgressDialog;
import android.content.Context;
import android.app.Dialog;

public class b {
    public static Dialog a(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在处理视频…");
        dialog.setCancelable(false);
        return dialog;
    }
}
