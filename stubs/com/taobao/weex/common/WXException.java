// Stand-in for Weex's checked exception (the Weex engine is not served by any registry).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
