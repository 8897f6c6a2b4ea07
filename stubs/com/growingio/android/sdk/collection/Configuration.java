// Stand-in for the GrowingIO start-up settings.
package com.growingio.android.sdk.collection;

public class Configuration {
    public boolean trackAllFragments;
    public boolean debugMode;
    public String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
