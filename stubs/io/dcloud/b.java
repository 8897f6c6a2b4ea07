// Stand-in for the uni-app host's entry activity, as far as its web-view install callback (b$d, first
// commit) reaches it: the install dialog.
package io.dcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import io.dcloud.common.DHInterface.ICallBack;

public class b extends Activity {
    /** Builds the install dialog and hands its text view to the listener. */
    static Dialog access$7400(b self, Context context, ICallBack listener) {
        Dialog dialog = new Dialog(context);
        TextView textView = new TextView(context);
        textView.setText("正在安装组件…");
        textView.setPadding(48, 48, 48, 48);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
        listener.onCallBack(0, textView);
        return dialog;
    }
}
