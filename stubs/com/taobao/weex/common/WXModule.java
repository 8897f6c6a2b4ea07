// Stand-in for the Weex module base class: the host sets the page instance before it calls a module method.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
