/*
 * Dialog that the constructor styles with Dialog_FS and that shows the activity_loading layout as
 * its content once onCreate runs.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.ralbeto.cds.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity context) {
        super(context, R.style.Dialog_FS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }
}
