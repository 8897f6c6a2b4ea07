// Stand-in for the uni-app host's splash-view contract: the host builds the view when it opens an
// app and hands back the container when loading is done.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appId, String appName, String appIconPath);

    void onCloseSplash(ViewGroup containView);
}
