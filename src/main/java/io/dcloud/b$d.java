/*
 * Builds a dialog through the outer object, then shows it and passes it, and its shared one-slot
 * text-view holder, to the WebViewFactory callback and the install listener.
 */
package io.dcloud;

import android.app.Dialog;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.ui.webview.WebViewFactory;

class b$d implements ICallBack {
    final  b this$0;
    final ICallBack callBack;
    b$d( b outer, ICallBack callBack ) {
        super();
        this.this$0 = outer;
        this.callBack = callBack;
    }

    @Override
    public Object onCallBack( int pType, Object pArgs ) {
        Dialog dlg = null;
        // Single-element holder so the listeners can share the dialog's text view
        TextView[] tvs = new TextView[1];
        dlg = b.access$7400( this.this$0, this.this$0, new b$d$a( this, tvs ) );
        dlg.show();
        VdsAgent.showDialog( dlg );
        // These registrations run after show(), so b$d$b gets a dialog that is already visible;
        // b$d$c gets the same holder array as b$d$a.
        WebViewFactory.setOtherCallBack( new b$d$b( this, dlg ) );
        WebViewFactory.setWebViewInstallListener( new b$d$c( this, tvs ) );
        return null;
    }

}
