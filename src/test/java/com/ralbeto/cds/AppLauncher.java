/*
 * Robolectric test that starts MainActivity and prints what it shows instead of asserting: the app
 * name and version, whether the latest dialog is showing, each mini-program the host recorded as
 * opened, and the view tree under the content view. It then moves the main looper clock forward by
 * DCUniMPSDK.LOAD_MILLIS and prints how many views are left in the content frame.
 */
package com.ralbeto.cds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Utils.Utility;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The README's start: runs the app and its launcher under Robolectric and prints what they show. */
public class AppLauncher extends AppTestBase {

    /**
     * Depth-first, indented two more spaces per level; views that aren't VISIBLE are marked
     * hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() {
        MainActivity main = startMain();
        System.out.println(main.getString(R.string.app_name) + " " + Utility.getVersion(main) + " started");
        // Reports the most recent Dialog that Robolectric tracked.
        System.out.println("launch image showing: " + ShadowDialog.getLatestDialog().isShowing());
        for (DCUniMPSDK.OpenedApp app : host.openedApps) {
            System.out.println("mini-program opened: " + app.appid + " with splash " + app.splashClass.getSimpleName());
        }
        System.out.println("screen:");
        print(main.findViewById(android.R.id.content), "  ");
        // Moves the paused looper's clock forward and runs everything due in that time, so delayed
        // work posted during start gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DCUniMPSDK.LOAD_MILLIS));
        System.out.println("after loading, splash views left: " + ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }
}
