// Stand-in for GrowingIO's auto-tracking hooks: they have no effect here.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showToast(Toast toast) {
    }
}
