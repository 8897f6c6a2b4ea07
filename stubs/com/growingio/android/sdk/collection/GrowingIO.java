// Stand-in for the GrowingIO analytics client (not served by any registry): keeps the user id and the tracked events.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GrowingIO {
    private static GrowingIO sInstance;
    public final Configuration configuration;
    public String userId;
    /** Event ids tracked, in order, with their variables at the same index. */
    public final List<String> eventIds = new ArrayList<>();
    public final List<JSONObject> eventVariables = new ArrayList<>();

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        sInstance = new GrowingIO(configuration);
        return sInstance;
    }

    public static GrowingIO getInstance() {
        return sInstance;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO clearUserId() {
        this.userId = null;
        return this;
    }

    public void track(String eventId, JSONObject variables) {
        eventIds.add(eventId);
        eventVariables.add(variables);
    }
}
