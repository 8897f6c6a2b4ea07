// Stand-in for the uni-app host's web-view factory: it keeps the listeners that a web-view core
// install reports to (no core is downloaded here).
package io.dcloud.common.adapter.ui.webview;

import io.dcloud.common.DHInterface.ICallBack;

public class WebViewFactory {
    /** Told of the install's progress, in percent. */
    public interface WebViewInstallListener {
        void onProgress(int percent);
    }

    public static ICallBack otherCallBack;
    public static WebViewInstallListener installListener;

    public static void setOtherCallBack(ICallBack callBack) {
        otherCallBack = callBack;
    }

    public static void setWebViewInstallListener(WebViewInstallListener listener) {
        installListener = listener;
    }
}
