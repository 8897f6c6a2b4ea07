// Stand-in for the uni-app host's Application base class (the host SDK is not served by any registry).
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
