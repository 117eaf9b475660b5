/*
 * Base screen for web pay pages: shows a WebView over a centred spinner box, and a subclass
 * supplies the JS bridge object, its name and the first load through openWeb. onCreate builds the
 * main-thread handler, the layout and the timer, in that order, before calling openWeb. When a
 * page starts loading, a 60-second timeout is scheduled on the timer thread and handed to the
 * handler. Progress reaching 100 cancels that timeout and reveals the page. A timeout, a received
 * error, or a finished page while the error flag is set all lead to showErrorPage, which reports a
 * failed payment with code -35 and closes the screen.
 */
package com.garvobex.onesdk.yd.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.utils.BitmapCacheUtil;
import com.garvobex.onesdk.common.utils.DimensionUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BtSdkManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    private LinearLayout processcontent;
    protected String currentUrl;
    /**
     * One timer per activity; it is cancelled in onDestroy, after which it cannot schedule again.
     */
    private Timer mTimer;

    /**
     * Non-null only while a timeout is pending. It is cleared when the timeout fires or when
     * progress reaches 100.
     */
    private TimerTask timerTask;
    private static final int WEB_TIME_OUT = 60 * 1000;
    private static final int MSG_WEB_TIME_OUT = 1;
    /**
     * Once set, it stays set for the life of the activity: the only reset, at the start of
     * scheduling, is reached only when the flag is already false.
     */
    private boolean isWebError;

    private Handler mhandler;
    private boolean isWebLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it is bound to the main looper. The timer task runs on the
        // timer's own thread and posts here, so the web view is touched only on the UI thread.
        mhandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_WEB_TIME_OUT:
                        String timeoutUrl = (String) msg.obj;
                        webView.stopLoading();
                        Log.e("BtOneSDK", "timeoutUrl = " + timeoutUrl);
                        showErrorPage();
                        isWebError = true;
                        timerTask = null;
                        break;
                }
            }
        };
        // The layout must be built first, because openWeb loads into webView. mTimer must also
        // exist before the first load starts, because onPageStarted schedules on it.
        setContentView(getLayoutView());
        mTimer = new Timer();
        openWeb(getIntent());
    }


    @SuppressLint("JavascriptInterface")
    private View getLayoutView() {
        FrameLayout frameLayout = new FrameLayout(this);
        // The spinner box is added before the web view, so it lies beneath the transparent web
        // view in the frame.
        initprocess(frameLayout);
        webView = new WebView(this);

        webView.setBackgroundColor(Color.TRANSPARENT);   // 设置webview透明

        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        // The database path is set only below API 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setDatabasePath(appCacheDir);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setAllowContentAccess(true);
        }
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);

        webView.getSettings().setBuiltInZoomControls(false);  // 不显示放大缩小
        webView.getSettings().setSupportZoom(true);  // 可以放大缩小
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebChromeClient(new BtwebchromeClient());
        webView.setWebViewClient(new BtwebViewClient());
        webView.getSettings().setBlockNetworkImage(false);

        // With no bridge object, the web view is still created and handed to openWeb, but it is
        // not added to the returned frame.
        if (getJsBtobject() != null) {
            webView.addJavascriptInterface(getJsBtobject(), getJsobjectName());
            frameLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Log.e("BtOneSDK", "js is null");
            return frameLayout;
        }
        LogUtil.d("getJsobjectName() = " + getJsobjectName());
        return frameLayout;
    }

    private void initprocess(FrameLayout frameLayout) {
        // 30dp padding around a 25dp square spinner, both converted to pixels for this screen.
        int padding = DimensionUtil.dip2px(this, 30);
        processcontent = new LinearLayout(this);

        processcontent.setOrientation(LinearLayout.HORIZONTAL);
        processcontent.setGravity(Gravity.CENTER);
        processcontent.setPadding(padding, padding, padding, padding);
        LogUtil.d("currentapiVersion = " + Build.VERSION.SDK_INT);
        // JELLY_BEAN is API 16, so setBackground is used from API 17 up and setBackgroundDrawable
        // below that.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            processcontent.setBackground(BitmapCacheUtil.getInstance().getStateListDrawableColor(0x77333333, 0x77333333, 7, Color.TRANSPARENT));
        else
            processcontent.setBackgroundDrawable(BitmapCacheUtil.getInstance().getStateListDrawableColor(0x77333333, 0x77333333, 7, Color.TRANSPARENT));

        ProgressBar progressBar = new ProgressBar(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimensionUtil.dip2px(this, 25), DimensionUtil.dip2px(this, 25));
        processcontent.addView(progressBar, params);


        FrameLayout.LayoutParams frontParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frontParams.gravity = Gravity.CENTER;
        frameLayout.addView(processcontent, frontParams);
    }

    public abstract Object getJsBtobject();

    public abstract String getJsobjectName();

    public abstract void openWeb(Intent intent);

    private void showWebPage() {
        // Both view changes go through ThreadProxy's main-thread runner.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                processcontent.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showLoading() {
        if (isWebLoading) {
        }
    }

    public void showErrorPage() {
        // The error, page-finished and progress callbacks all lead here; report the result once.
        if (isFinishing()) {
            return;
        }
        // isFinishing turns every call after the first into a no-op, because closePage has already
        // called finish.
        BtSdkManager.getInstance().btPayResult(false, "未完成支付", -35);
        closePage();
    }

    public void closePage() {
        // RESULT_OK is returned even after a failure. The outcome itself goes through
        // BtSdkManager, not this intent.
        setResult(RESULT_OK, new Intent(this, PayActivity.class));
        finish();
    }

    public void dismissLoading() {
    }

    @Override
    protected void onDestroy() {
        // Stops the load timeout, so it cannot fire after the page is gone, and frees the web view.
        mTimer.cancel();
        mhandler.removeMessages(MSG_WEB_TIME_OUT);
        webView.destroy();
        super.onDestroy();
    }


    class BtwebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading url = " + url);
            Uri uri = Uri.parse(url);
            // Returning true tells the WebView this method has handled the URL. Schemes other than
            // http and https return false, so the WebView handles them itself.
            String protocol = uri.getScheme();
            if (protocol.equalsIgnoreCase("https") || protocol.equalsIgnoreCase("http")) {
                // Only pages of the pay page's own site load here, where the js interface is
                // exposed; links to any other site open in the system browser.
                Uri home = Uri.parse(getIntent().getStringExtra(SftWebPayActivity.PAY_URL_KEY));
                if (protocol.equalsIgnoreCase(home.getScheme()) && uri.getHost() != null
                        && uri.getHost().equalsIgnoreCase(home.getHost()) && uri.getPort() == home.getPort()) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                return true;
            }
            return false;
        }


        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {// 页面开始加载
            LogUtil.d("onPageStarted  url = " + url);
            // Records the most recently started URL; SftWebPayActivity's back handling reads it.
            currentUrl = url;

            // After an error no new timeout is scheduled, and the loading call is skipped.
            if (isWebError) return;
            showLoading();
            // 开始计时，超时后显示错误页

            if (timerTask == null) {
                isWebError = false;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = mhandler.obtainMessage(MSG_WEB_TIME_OUT);
                        msg.obj = url;
                        mhandler.sendMessage(msg);
                    }
                };
                // WEB_TIME_OUT is 60 * 1000 = 60,000 ms.
                mTimer.schedule(timerTask, WEB_TIME_OUT);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {// 页面加载完成
            LogUtil.d("onPageFinished url = " + url);


            // A page that finishes normally is revealed by onProgressChanged; this path acts only
            // when an error was flagged earlier.
            if (isWebError) {
                dismissLoading();
                showErrorPage();
            }


        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("BtOneSDK", "onReceivedError failingUrl = " + failingUrl);
            Log.e("BtOneSDK", "onReceivedError errorCode = " + errorCode);
            dismissLoading();
            isWebError = true;
            showErrorPage();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.d("onLoadResource = " + view.getProgress());
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // POST form resubmission is sent again at once, without asking the user.
            resend.sendToTarget();
        }


        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }


    }


    class BtwebchromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

            // Progress 100 is treated as the end of the load: the page is shown unless an error
            // was flagged.
            if (newProgress == 100) {

                dismissLoading();

                if (!isWebError) {
                    showWebPage();
                } else {
                    showErrorPage();
                }

                // Cancels and clears the pending timeout, so the next onPageStarted can schedule a
                // fresh one.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                LogUtil.d("isWebError = " + isWebError);
            }

            LogUtil.d("progress = " + newProgress);
        }
    }


}
