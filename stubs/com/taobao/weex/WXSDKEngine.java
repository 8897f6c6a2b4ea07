// Stand-in for the Weex engine of the uni-app host (not served by any registry): keeps the registered modules.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    /** Module name -> class, as the JS side looks them up. */
    public static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName);
        }
        modules.put(moduleName, moduleClass);
        return true;
    }
}
