// Stand-in for the uni-app host's JS bridge: an answer to a JS callback goes to the page that asked.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.WebviewHost;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    public static void execCallback(WebviewHost webview, String callbackId, String message, int status,
                                    boolean keepAlive, boolean isJson) {
        webview.answer(callbackId, message, status, keepAlive);
    }
}
