/*
 * Shows the agreement page in the layout's WebView, loading the URL once when init runs.
 */
package com.ralbeto.cds.Activity.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralbeto.cds.App;
import com.ralbeto.cds.R;

/**
 * 用户协议页面
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public int getContentViewLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.webView);
        // The URL comes from the App instance's mUrlConstans object.
        webView.loadUrl(App.getInstanceThat().mUrlConstans.agreementUrl);
    }
}
