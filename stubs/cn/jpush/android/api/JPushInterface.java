// Stand-in for the JPush client (not served by any registry): no push server is reached, so the
// registration id stays empty; opened-notification reports are kept.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
    public static boolean debugMode;
    public static Context initContext;
    /** Message ids reported as opened, and the push channel of each at the same index. */
    public static final List<String> openedMsgIds = new ArrayList<>();
    public static final List<Byte> openedPlatforms = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only keeps the context; the real init starts push registration.
        initContext = context;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedMsgIds.add(msgId);
        openedPlatforms.add(whichPushSDK);
    }
}
