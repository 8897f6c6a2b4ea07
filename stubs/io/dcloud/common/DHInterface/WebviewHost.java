// Stand-in for a uni-app page as the JS bridge sees it: its context and the answers it received.
package io.dcloud.common.DHInterface;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WebviewHost {
    private final Context context;
    /** Answers in order: "callbackId|status|message", with "|keep" when the callback stays alive. */
    public final List<String> answers = new ArrayList<>();

    public WebviewHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void answer(String callbackId, String message, int status, boolean keepAlive) {
        answers.add(callbackId + "|" + status + "|" + message + (keepAlive ? "|keep" : ""));
    }
}
