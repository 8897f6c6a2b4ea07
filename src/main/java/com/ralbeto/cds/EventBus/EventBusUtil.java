/*
 * Posts an Event as sticky on the default EventBus, where it stays until removed.
 */
package com.ralbeto.cds.EventBus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    /**
     * 发送粘性事件，订阅者稍后注册也能收到
     */
    public static void sendStickyEvent(Event event) {
        EventBus.getDefault().postSticky(event);
    }
}
