/*
 * Replaces WXAPIFactory in tests so that no WeChat app is needed. Both createWXAPI overloads
 * return a dynamic proxy of IWXAPI: every sendReq argument is appended to the static sent list,
 * methods returning boolean answer true, and all others return null. The list is shared across
 * tests and never cleared here.
 */
package com.ralbeto.cds;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands in for the WeChat app: the API the SDK hands out keeps the requests it would send. */
@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class WeChatShadow {
    /**
     * Copy-on-write so that requests added from any thread can be read by a test without locking.
     */
    public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        // The two-argument overload delegates with checkSignature false, so both record into the
        // same sent list.
        return createWXAPI(context, appId, false);
    }
}
