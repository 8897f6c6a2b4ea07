// Stand-in for the uni-app host: one capture request of the camera feature (the feature, its app,
// the asking page and the JS callback id).
package io.dcloud.js.camera;

import io.dcloud.common.DHInterface.AppHost;
import io.dcloud.common.DHInterface.WebviewHost;

public class CameraFeatureImpl$b {
    final CameraFeatureImpl this$0;
    final AppHost val$b;
    final WebviewHost val$c;
    final String val$d;

    public CameraFeatureImpl$b(CameraFeatureImpl feature, AppHost app, WebviewHost webview, String callbackId) {
        this$0 = feature;
        val$b = app;
        val$c = webview;
        val$d = callbackId;
    }
}
