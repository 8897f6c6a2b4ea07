// Stand-in for the uni-app host: the dialog listener of b$d, keeps the dialog's text view in the shared holder.
package io.dcloud;

import android.widget.TextView;

import io.dcloud.common.DHInterface.ICallBack;

class b$d$a implements ICallBack {
    private final TextView[] tvs;

    b$d$a(b$d outer, TextView[] tvs) {
        this.tvs = tvs;
    }

    @Override
    public Object onCallBack(int pType, Object pArgs) {
        tvs[0] = (TextView) pArgs;
        return null;
    }
}
