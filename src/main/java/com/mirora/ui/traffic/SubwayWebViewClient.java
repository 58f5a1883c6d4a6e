/*
 * Sets up zoom on the subway map's web view whenever a page starts loading. When a page finishes,
 * it calls the page's is_android JavaScript function.
 */
package com.mirora.ui.traffic;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SubwayWebViewClient extends WebViewClient {
    final SubwayMapFragment fragment;
    
    SubwayWebViewClient(SubwayMapFragment instance) {
        this.fragment = instance;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        // Called only after the page has finished loading, so the function exists by then if the
        // page defines it.
        fragment.webView.loadUrl("javascript:is_android()");
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        // These settings are applied again on every page start, so each newly loaded page gets
        // built-in zoom and a wide viewport.
        fragment.webView.getSettings().setBuiltInZoomControls(true);
        fragment.webView.getSettings().setSupportZoom(true);
        fragment.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        fragment.webView.getSettings().setUseWideViewPort(true);
        fragment.webView.invokeZoomPicker();
    }
}
