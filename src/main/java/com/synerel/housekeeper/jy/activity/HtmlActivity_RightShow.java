/*
 * Opens a web page inside the shared frame. setContentView inflates the web layout and runs
 * initViews, which loads the page, and the title is then set from the extra.
 */
package com.synerel.housekeeper.jy.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synerel.housekeeper.jy.BaseActivity;
import com.synerel.housekeeper.jy.R;

/**
 * Shows the page of the extra webUrl under the extra title.
 */
public class HtmlActivity_RightShow extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        setTitleShow(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, link taps stay inside this view and are not handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
