package com.mirora.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.model.PoiInfo2;

/**
 * 内置浏览器: shows the page at the "url" extra under the "title" extra. "left" names the back
 * button and "tip" is shown above the page. Back goes back in the page history first.
 */
public class BrowserActivity extends TKActivity implements View.OnClickListener {

    /**
     * The discover item whose site is opened next; its name is the title when none is given.
     */
    private static PoiInfo2 item;

    private WebView webView;

    public static void setItem(PoiInfo2 poiInfo) {
        item = poiInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "BW";
        setContentView(R.layout.browser);

        TextView titleView = (TextView) findViewById(R.id.title_txv);
        Button leftButton = (Button) findViewById(R.id.left_btn);
        TextView tipView = (TextView) findViewById(R.id.tip_txv);
        webView = (WebView) findViewById(R.id.web_view);

        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title) && item != null) {
            title = item.getName();
        }
        titleView.setText(title);
        String left = getIntent().getStringExtra("left");
        if (!TextUtils.isEmpty(left)) {
            leftButton.setText(left);
        }
        leftButton.setOnClickListener(this);
        String tip = getIntent().getStringExtra("tip");
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tip);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        statsManager.logArgs(logTag + "ZA");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        item = null;
        super.finish();
    }
}
