// Stand-in for the uni-app host: the install listener of b$d, shows the progress in the shared text view.
package io.dcloud;

import android.widget.TextView;

import io.dcloud.common.adapter.ui.webview.WebViewFactory;

class b$d$c implements WebViewFactory.WebViewInstallListener {
    private final TextView[] tvs;

    b$d$c(b$d outer, TextView[] tvs) {
        this.tvs = tvs;
    }

    @Override
    public void onProgress(int percent) {
        if (tvs[0] != null) {
            tvs[0].setText(percent + "%");
        }
    }
}
