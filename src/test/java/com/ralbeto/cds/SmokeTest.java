package com.ralbeto.cds;

import static org.junit.Assert.*;

import com.ralbeto.cds.Activity.MainActivity;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void start() {
        assertEquals(com.ralbeto.cds.Module.ToolsModule.class, WXSDKEngine.modules.get("ToolsModule"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("__UNI__CA61A29", DCUniMPSDK.getInstance().openedApps.get(0).appid);
    }
}
