// Stand-in for the uni-app host: the other web-view callback of b$d, closes the install dialog.
package io.dcloud;

import android.app.Dialog;

import io.dcloud.common.DHInterface.ICallBack;

class b$d$b implements ICallBack {
    private final Dialog dialog;

    b$d$b(b$d outer, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object onCallBack(int pType, Object pArgs) {
        dialog.dismiss();
        return null;
    }
}
