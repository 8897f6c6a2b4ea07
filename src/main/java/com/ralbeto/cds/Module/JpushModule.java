package com.ralbeto.cds.Module;

import com.taobao.weex.common.WXModule;

/**
 * 极光推送模块，注册给uni-app使用
 */
public class JpushModule extends WXModule {
}
