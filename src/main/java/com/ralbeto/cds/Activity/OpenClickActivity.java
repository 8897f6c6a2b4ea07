/*
 * Handles a tap on a JPush notification by reading its JSON payload from the intent's data URI, or
 * else from the "jMessageExtra" or "JMessageExtra" extra. The payload's "appCode", "param" and
 * "n_extras" are forwarded. When App.isOneRun is true they go to a newly started MainActivity as
 * "bid", "btype" and "extras". Otherwise they are sent as a sticky event with code 65544 through
 * EventBusUtil. The open is then reported to JPush with the message id and push platform code, and
 * the screen closes.
 */
package com.ralbeto.cds.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralbeto.cds.App;
import com.ralbeto.cds.EventBus.Event;
import com.ralbeto.cds.EventBus.EventBusUtil;
import com.ralbeto.cds.Framwork.BaseActivity;
import com.ralbeto.cds.Utils.LogPrint;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends BaseActivity {

    private TextView mTextView;
    private static final String TAG = "OpenClickActivity";

    /**
     * These are the JSON keys read from the notification payload.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView is the whole layout, since the activity finishes as soon as routing is
        // done.
        mTextView = new TextView(this);
        setContentView(mTextView);
        handleOpenClick();
    }

    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        // The sources are tried in order, and the first one that is not empty wins.
        String content = null;
        if(getIntent().getData()!=null){
            content = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(content) && getIntent().getExtras()!=null){
            content = getIntent().getExtras().getString("jMessageExtra");
        }
        if (TextUtils.isEmpty(content) && getIntent().getExtras()!=null) {
            content = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + content);
        LogPrint.printError("json"+content);
        // With no payload there is nothing to route: the notification is not reported and the
        // empty screen closes.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            String appCode = jsonObject.optString("appCode");
            String type = jsonObject.optString("param");
            String msgId = jsonObject.optString(KEY_MSGID);
            // "rom_type" is narrowed to a byte for JPush's report call. A missing key gives 0.
            byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);

            String title = jsonObject.optString(KEY_TITLE);
            String alert = jsonObject.optString(KEY_CONTENT);
            String extras = jsonObject.optString(KEY_EXTRAS);
            // showMsg gathers the fields for display, with the raw payload under "extras:" rather
            // than the "n_extras" value.
            StringBuilder showMsg = new StringBuilder();
            showMsg.append("msgId:").append(msgId).append("\n");
            showMsg.append("title:").append(title).append("\n");
            showMsg.append("content:").append(alert).append("\n");
            showMsg.append("extras:").append(content).append("\n");
            showMsg.append("platform:").append(getPushSDKName(whichPushSDK));
            // The flag chooses between launching MainActivity and notifying the running app
            // through the event bus.
            if (App.isOneRun) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(this, MainActivity.class);
                mainIntent.putExtra("extras",extras);
                mainIntent.putExtra("bid",appCode);
                mainIntent.putExtra("btype",type);

                startActivity(mainIntent);
                finish();
            } else {
                JSONObject childJson = new JSONObject();
                childJson.put("extras", extras);
                Log.w(TAG, "msg extras is extras" + content);
                childJson.put("bid",appCode);
                childJson.put("btype",type);

                Event<JSONObject> event = new Event<JSONObject>(65544, childJson);
                EventBusUtil.sendStickyEvent(event);
                finish();
            }
            // finish() does not leave this method, so the open is reported after either branch.
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);

        } catch (JSONException e) {
            // Malformed JSON skips routing and reporting, and the empty screen closes.
            Log.w(TAG, "parse notification error");
            finish();
        }
    }

    /**
     * 发送id转化，暂未使用
     *
     * @param whichPushSDK
     * @return 推送服务
     */
    private String getPushSDKName(byte whichPushSDK) {
        // Codes 0 to 5 and 8 map to platform names, and any other code keeps the default. For
        // example, 7 yields "jpush".
        String name = "jpush";
        switch (whichPushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 8:
                name = "fcm";
                break;
            default:
        }
        return name;
    }

}
