/*
 * In-app web page opened by btWebBrowser and btBBS. Loads the "web_url" extra with the current
 * user's token and userId added as query parameters; links stay in the page, Back goes back in
 * the page history and closes the page when there is none.
 */
package com.garvobex.onesdk.yd.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.utils.LogUtil;

public class BtBBSActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView);

        Intent intent = getIntent();
        String url = Uri.parse(intent.getStringExtra("web_url")).buildUpon()
                .appendQueryParameter("token", intent.getStringExtra("token"))
                .appendQueryParameter("userId", intent.getStringExtra("userId"))
                .build().toString();
        LogUtil.d("BtBBSActivity url = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
