// Stand-in for the uni-app host's running app as a feature sees it: its activity, its system-event
// listeners and its run folder.
package io.dcloud.common.DHInterface;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppHost {
    private final Activity activity;
    private final String runPath;
    public final List<ISysEventListener> listeners = new ArrayList<>();

    public AppHost(Activity activity, String runPath) {
        this.activity = activity;
        this.runPath = runPath;
    }

    public Activity getActivity() {
        return activity;
    }

    public void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
        listeners.remove(listener);
    }

    /** A path under the run folder, as the JS side names it. */
    public String convert2RelPath(String path) {
        return path.startsWith(runPath) ? "_doc/" + path.substring(runPath.length()).replaceFirst("^/", "") : path;
    }
}
