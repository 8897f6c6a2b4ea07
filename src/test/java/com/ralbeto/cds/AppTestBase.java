/*
 * Base for Robolectric tests of the app. Before each test it resets App.isOneRun, the host's
 * recorded opens and events, sticky EventBus events and FileProvider's cache, so tests don't see
 * each other's state; after each test it destroys every activity started through start and stops
 * the local server. Helpers serve files over HTTP on loopback, build zip bytes, create a
 * ToolsModule bound to a page, run the looper until a condition holds, find views by type and
 * collect JS callback answers.
 */
package com.ralbeto.cds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Module.ToolsModule;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.sdk.DCUniMPSDK;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared set-up: a local file server, a fresh host state, the app's launcher and Weex-style calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Response bodies by request path; they must be filled before the request is made.
     */
    protected final Map<String, byte[]> served = new HashMap<>();
    /**
     * Every requested path in order, 404s included; copy-on-write because the server thread adds
     * while the test thread reads.
     */
    protected final List<String> requested = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * The SDK singleton, whose recorded opens and events resetHost clears.
     */
    protected final DCUniMPSDK host = DCUniMPSDK.getInstance();
    /**
     * Controllers from start, destroyed in stop.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private HttpServer server;

    @Before
    public void resetHost() {
        // Set to true so each test's MainActivity runs library setup again.
        App.isOneRun = true;
        host.openedApps.clear();
        host.eventNames.clear();
        host.eventData.clear();
        // A leftover sticky event would be delivered to the next MainActivity as soon as it
        // registers.
        EventBus.getDefault().removeAllStickyEvents();
        // androidx's FileProvider caches its roots statically; each test has its own folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : started) {
            // Skips activities a test already destroyed; destroying again would unregister
            // MainActivity's receiver a second time, which throws.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (server != null) {
            // A delay of 0 stops the server at once.
            server.stop(0);
        }
    }

    protected <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        started.add(controller);
        // setup runs create, start, post-create and resume, and makes the activity visible.
        return controller.setup();
    }

    protected MainActivity startMain() {
        return start(Robolectric.buildActivity(MainActivity.class)).get();
    }

    /** Serves {@link #served} on 127.0.0.1; unknown paths answer 404. */
    protected String url(String path) throws IOException {
        // Created on first use in each test; port 0 lets the system pick a free port.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requested.add(exchange.getRequestURI().getPath());
                byte[] body = served.get(exchange.getRequestURI().getPath());
                // Length -1 sends headers with no body for a 404; otherwise the exact body length
                // is sent.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments alternate name and content: zip("a.txt", "hi", "d/b.txt", "x") makes two
            // entries; an odd count fails on the last name.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** The module as the Weex host hands it a page. */
    protected static ToolsModule module(Activity page) {
        ToolsModule module = new ToolsModule();
        // Gives the module a WXSDKInstance created for the page, so its calls work against that
        // activity.
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; both the looper clock and real time advance, so
        // the server and background threads make progress. It returns quietly if the condition
        // never holds, so callers must assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever is due now, even after the rounds ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that type in the tree, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Pre-order: the root itself is tested first, then its children depth-first in index
        // order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JS callback that keeps what it is given. */
    protected static class Answers implements JSCallback {
        /**
         * Every value passed to either invoke method, oldest first.
         */
        public final List<JSONObject> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Cast to a fastjson JSONObject; any other type throws ClassCastException.
            got.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add((JSONObject) data);
        }

        public JSONObject last() {
            // Null when nothing has been received.
            return got.isEmpty() ? null : got.get(got.size() - 1);
        }
    }
}
