// Stand-in for the uni-app host's error shape sent to JS: {"code":..,"message":..}.
package io.dcloud.common.constant;

import org.json.JSONException;
import org.json.JSONObject;

public class DOMException {
    public static String toJSON(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
