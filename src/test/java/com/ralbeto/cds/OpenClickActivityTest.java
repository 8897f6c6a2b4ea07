/*
 * Checks the activity that handles a tapped push notification. It reads a JSON payload from the
 * jMessageExtra extra or from the intent data, and reports its msg_id as opened. If the launcher
 * has not yet run, it starts the launcher with the payload's fields as extras; if it is running,
 * it has the main mini-app reopened with them as arguments. The activity finishes in every case,
 * including a missing or malformed payload, and then reports nothing.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Activity.OpenClickActivity;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OpenClickActivityTest extends AppTestBase {
    /**
     * appCode, param and n_extras become bid, btype and extras, and msg_id is the id reported as
     * opened; n_extras is itself a JSON string.
     */
    private static final String PAYLOAD = "{\"appCode\":\"B01\",\"param\":\"loan\",\"msg_id\":\"m-7\",\"rom_type\":1,"
            + "\"n_title\":\"t\",\"n_content\":\"c\",\"n_extras\":\"{\\\"k\\\":1}\"}";

    private OpenClickActivity open(Intent intent) {
        return start(Robolectric.buildActivity(OpenClickActivity.class, intent)).get();
    }

    @Test
    public void firstRunStartsLauncherWithPushArguments() {
        OpenClickActivity activity = open(new Intent().putExtra("jMessageExtra", PAYLOAD));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B01", next.getStringExtra("bid"));
        assertEquals("loan", next.getStringExtra("btype"));
        // n_extras is passed on as its JSON text, not as a nested object.
        assertEquals("{\"k\":1}", next.getStringExtra("extras"));
        assertTrue(activity.isFinishing());
        assertEquals("m-7", JPushInterface.openedMsgIds.get(JPushInterface.openedMsgIds.size() - 1));

        // Starting the launcher with that intent shows the extras arriving as the first opened
        // app's arguments.
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class, next)).get();
        assertEquals("B01", host.openedApps.get(0).arguments.optString("bid"));
    }

    @Test
    public void runningAppReopensMainAppThroughStickyEvent() throws Exception {
        startMain();
        // Here the payload arrives as the intent's data URI rather than as an extra.
        open(new Intent().setData(Uri.parse(PAYLOAD)));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject arguments = host.openedApps.get(host.openedApps.size() - 1).arguments;
        assertEquals("__UNI__CA61A29", host.openedApps.get(host.openedApps.size() - 1).appid);
        assertEquals("B01", arguments.getString("bid"));
        assertEquals("{\"k\":1}", arguments.getString("extras"));
        // The sticky event is removed once it has been handled, so it cannot reopen the app a
        // second time.
        assertNull(EventBus.getDefault().getStickyEvent(com.ralbeto.cds.EventBus.Event.class));
    }

    @Test
    public void emptyOrMalformedPayloadRoutesNothing() {
        int reports = JPushInterface.openedMsgIds.size();
        // Covers an intent with no payload, and a non-JSON value under the key JMessageExtra.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("JMessageExtra", "not json")}) {
            OpenClickActivity activity = open(intent);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
        // Neither intent adds a message id to the opened list.
        assertEquals(reports, JPushInterface.openedMsgIds.size());
    }
}
