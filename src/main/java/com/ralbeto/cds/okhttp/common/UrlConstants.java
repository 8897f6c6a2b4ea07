package com.ralbeto.cds.okhttp.common;

/**
 * 地址常量
 */
public class UrlConstants {
    // 用户协议页面
    public String agreementUrl = "file:///android_asset/agreement.html";
}
