/*
 * Shows one of two web pages in a WebView, chosen by the "type" intent extra. A type of "1" loads
 * the feedback page and "2" loads the terms and privacy page, both from the same host. Each choice
 * also sets a matching toolbar title.
 */
package com.telradex.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telradex.R;
import com.telradex.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    WebView feedback_view;
    String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedback_view = (WebView) findViewById(R.id.feedback_view);
        feedback_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Must run before loadUrl below, since it is what assigns url.
        parseIntent();
        feedback_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        feedback_view.getSettings().setJavaScriptEnabled(true);
        feedback_view.getSettings().setSupportZoom(true);
        feedback_view.getSettings().setBuiltInZoomControls(true);
        feedback_view.getSettings().setUseWideViewPort(true);
        feedback_view.getSettings().setLoadWithOverviewMode(true);
        feedback_view.getSettings().setAppCacheEnabled(true);
        feedback_view.getSettings().setDomStorageEnabled(true);
        feedback_view.loadUrl(url);
        // Set after loadUrl, it keeps later link taps inside this WebView instead of handing them
        // to another app.
        feedback_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    public void parseIntent() {
        String type = getIntent().getStringExtra("type");
        setWebViewUrl(type);
    }

    public void setWebViewUrl(final String type) {
        String host;
        host = "https://api.service.example";
        // The switch throws NullPointerException if the extra is absent. Any value other than "1"
        // or "2" leaves url null and the title unchanged.
        switch (type) {
            case "1":
                url = host + "/adviceReturnExport.html";
                getToolbarTitle().setText("意见反馈");
                break;
            case "2":
                url = host + "/protocol.html";
                getToolbarTitle().setText("使用条款和隐私协议");
                break;
        }
    }
}
