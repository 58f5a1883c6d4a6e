package com.mirora.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BaseContentView;

/**
 * In-app browser page over the map: a web page under a title, with an optional tip above it (the
 * merchant of a group-buy order). setData loads a new page only when its URL changes.
 */
public final class CommonFragment extends BaseContentView {

    private WebView webView;
    private TextView tipView;
    private String title;
    private String loadedUrl;
    private String tip;

    public CommonFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.common_fragment, container, false);
        webView = (WebView) contentView.findViewById(R.id.web_view);
        tipView = (TextView) contentView.findViewById(R.id.tip_txv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        return contentView;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        statsTag = "BY";
    }

    public void setData(String title, String url, String tip) {
        this.title = title;
        this.tip = tip;
        if (!TextUtils.isEmpty(url) && !url.equals(loadedUrl)) {
            loadedUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void attachToBar() {
        super.attachToBar();
        titleView.setText(title);
        rightButton.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
