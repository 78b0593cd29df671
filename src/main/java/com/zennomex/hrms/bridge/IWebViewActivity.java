package com.zennomex.hrms.bridge;

import android.webkit.WebView;

/**
 * An activity that hosts an H5 page: it hands out its web view and passes its lifecycle, results
 * and permission answers to the bridge listener last set.
 */
public interface IWebViewActivity {

    WebView getWebView();

    void setBridgeActivityListener(BridgeActivityListener bridgeActivityListener);
}
