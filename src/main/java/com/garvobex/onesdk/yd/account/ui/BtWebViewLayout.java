/*
 * Hosts the account web pages in a frame layout that stacks a centred progress box and a WebView,
 * and links them to the SDK through a JavaScript interface. openWeb loads a page. The WebView
 * client shows the progress box and arms a 15-second timeout when a page starts, and the chrome
 * client switches to the page or to the error path when progress reaches 100. Load errors and
 * timeouts go through showErrorPage, which calls close to tear down the WebView and listeners and
 * then restarts login through BtSdkManager. runJavascript and jsClientCallback send results back
 * into the page.
 */
package com.garvobex.onesdk.yd.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.BitmapCacheUtil;
import com.garvobex.onesdk.common.utils.DimensionUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.WebViewListener;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.JsClientCallbackResult;
import com.garvobex.onesdk.yd.account.js.JsBtObject;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BtWebViewLayout extends FrameLayout {
    /**
     * 打开网页加载超时时间
     */
    private static final int WEB_TIME_OUT = 15000;

    private static final int MSG_WEB_TIME_OUT = 1;

    private Context context;

    private WebViewListener webViewListener;

    private WebView sdkWebView;
    /**
     * 页面是否加载错误
     */
    private boolean isWebError;

    /**
     * timer runs the timeout task off the UI thread, and handler carries its message back to the
     * thread that built the layout; timerTask is non-null only while a timeout is pending.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    private LinearLayout processContentLinearLayout;
    /**
     * 客户端和网页js交互传的对象
     */
    private JsBtObject jsBtObject;

    /** js 调用客户端接口的对象名 */
    String jsObjectName = JsBtObject.class.getSimpleName().toLowerCase();

    // 扩展两个监听器，游客升级和实名
    private OnGuestUpgradeListener guestUpgradeListener;
    /**
     * Both flow listeners are told of load failures on their own page in onReceivedError and are
     * dropped by close, so they must be set again after a close.
     */
    private OnRealNameAuthListener realNameAuthListener;
    /**
     * Created on first use by runJavascript and reused after that.
     */
    private SDKDialog loadingSDKDialog;
    /**
     * loading中
     */
    private boolean isWebLoading;

    /**
     * webView是否在显示
     */
    private boolean isShowing;


    /**
     * Layout-inflation constructor: no WebViewListener is set, so close notifies nobody.
     */
    public BtWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        jsBtObject = new JsBtObject(context, this);
        initView(context);
    }

    /**
     * The bridge object is created before initView because initWebView registers it with the
     * WebView.
     */
    public BtWebViewLayout(Context context, WebViewListener webViewListener) {
        super(context);
        this.context = context;
        jsBtObject = new JsBtObject(context, this);
        this.webViewListener = webViewListener;
        initView(context);
    }


    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        // One Timer serves the layout's whole life; close cancels it, and a cancelled Timer
        // accepts no new task, so close ends the layout's use.
        timer = new Timer();
        // The progress box is added before the WebView, so the WebView sits above it; the two are
        // switched by visibility, not by order.
        initProcessView(context);
        initWebView(context);
    }

    /** 打开一个网页 */
    public void openWeb(String url) {
        // isShowing is cleared only by close.
        isShowing = true;
        sdkWebView.loadUrl(url);
    }

    /** 返回上一个页面, canGoBack. 200:网页有回退; 0:不能回退 */
    public int goback() {
        if (sdkWebView.canGoBack()) {
            sdkWebView.goBack();
            return 200;
        }
        return 0;
    }
    public void onPause(){
        sdkWebView.onPause();
    }

    public void onResume(){
        sdkWebView.onResume();
    }
    /** 关闭WebView */
    public void close() {
        LogUtil.d("webview close");
        // handler is cleared first, so a timeout task that runs after this point finds no handler
        // and posts nothing.
        isShowing = false;
        handler = null;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer.cancel();
        dismissLoading();
        this.setOnClickListener(null);
        // Same name that initWebView registers: the simple class name in lower case, "jsbtobject",
        // which the script in onProgressChanged also reads as window.jsbtobject; renaming
        // JsBtObject changes all three.
        sdkWebView.removeJavascriptInterface(JsBtObject.class.getSimpleName().toLowerCase());
        sdkWebView.setWebChromeClient(null);
        sdkWebView.setWebViewClient(null);
        sdkWebView.getSettings().setJavaScriptEnabled(false);
        sdkWebView.clearCache(true);
        // 关闭, 监听器置空

        if (webViewListener != null) {
            // The host hears of the close after the WebView is torn down and before the flow
            // listeners are dropped.
            webViewListener.onCloseView();
        }

        guestUpgradeListener = null;
        realNameAuthListener = null;
    }

    /** 关闭网页并重新登录 */
    public void showErrorPage() {
        // Every error route ends here: the WebView is closed first, then login restarts with a
        // null argument.
        close();
        BtSdkManager.getInstance().jsLogin(null);
    }

    /** 显示加载进度 */
    public void showLoading() {
        /**
         * js 已调用 jscall 时，不显示进度圈
         */
        if (isWebLoading) {
            // isWebLoading is set only by jscall and nothing here clears it, so after the page's
            // first jscall the progress box stays hidden for every later load.
            return;
        }

        processContentLinearLayout.setVisibility(View.VISIBLE);
        sdkWebView.setVisibility(View.GONE);
    }

    /** 显示网页 */
    public void showWebPage() {
        // 防止在子线程刷新界面
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs via runOnUiThread on context cast to Activity, so the layout must be
                // built with an Activity context.
                processContentLinearLayout.setVisibility(View.GONE);
                sdkWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissLoading() {
    }

    /**
     * 标记为加载中，之后不再显示进度圈
     */
    public void jscall() {
        isWebLoading = true;
    }

    /**
     * 初始化进度条加载
     */
    private void initProcessView(Context context) {
        // 30 dp padding around a 25 dp spinner, both converted to pixels for this screen.
        int padding = DimensionUtil.dip2px(context, 30);

        processContentLinearLayout = new LinearLayout(getContext());
        processContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        processContentLinearLayout.setGravity(Gravity.CENTER);
        processContentLinearLayout.setPadding(padding, padding, padding, padding);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        LogUtil.d("currentapiVersion = " + currentapiVersion);
        // Newer releases use setBackground and older ones setBackgroundDrawable; both get the same
        // drawable.
        if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
            processContentLinearLayout.setBackground(BitmapCacheUtil.getInstance().getStateListDrawableColor(0x77333333,
                    0x77333333, 7, Color.TRANSPARENT));
        } else {
            processContentLinearLayout.setBackgroundDrawable(BitmapCacheUtil.getInstance().getStateListDrawableColor(
                    0x77333333, 0x77333333, 7, Color.TRANSPARENT));
        }

        // 进度条长度
        ProgressBar progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimensionUtil.dip2px(getContext(), 25),
                DimensionUtil.dip2px(getContext(), 25));
        processContentLinearLayout.addView(progressBar, params);

        LayoutParams frontParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frontParams.gravity = Gravity.CENTER;
        addView(processContentLinearLayout, frontParams);
    }

    /**
     * 初始化WebView
     * @param context
     */
    private void initWebView(Context context) {
        sdkWebView = new WebView(context);
        sdkWebView.setBackgroundColor(Color.TRANSPARENT);
        sdkWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        sdkWebView.setVerticalScrollBarEnabled(false);
        sdkWebView.setWebChromeClient(new BtWebChromeClient());
        sdkWebView.setWebViewClient(new BtWebViewClient());

        // The app cache, and on releases before API 17 the database, are kept in the app's cache
        // directory.
        String path = context.getCacheDir().getAbsolutePath();
        sdkWebView.getSettings().setAppCachePath(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sdkWebView.getSettings().setDatabasePath(path);
        }
        // Api 11 以上使用 Api Access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            sdkWebView.getSettings().setAllowContentAccess(true);
        }
        sdkWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        sdkWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小，8M
        sdkWebView.getSettings().setAllowFileAccess(true);
        sdkWebView.getSettings().setAppCacheEnabled(true);
        sdkWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        sdkWebView.getSettings().setJavaScriptEnabled(true);
        // Pages cannot open windows from script; shouldOverrideUrlLoading decides where followed
        // links go.
        sdkWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        sdkWebView.getSettings().setBuiltInZoomControls(false);
        sdkWebView.getSettings().setSupportZoom(true);
        sdkWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        sdkWebView.getSettings().setBlockNetworkImage(false);
        //  JS call SDK
        sdkWebView.addJavascriptInterface(jsBtObject, jsObjectName);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(sdkWebView, layoutParams);
        // The WebView stays hidden until showWebPage; until then only the progress box shows.
        sdkWebView.setVisibility(View.GONE);

        // Bound to the constructing thread's looper, so the timeout below touches the WebView on
        // that thread and not on the Timer thread.
        handler = new Handler(Looper.myLooper()) {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MSG_WEB_TIME_OUT:
                    /**
                     * 加载超时，停止加载并走错误处理
                     */
                    LogUtil.d("webview load timeout url=" + msg.obj);
                    // Stops the load and takes the error path; isWebError and timerTask are set
                    // after close, so later callbacks see the error state.
                    sdkWebView.stopLoading();
                    showErrorPage();
                    isWebError = true;
                    timerTask = null;
                    break;

                default:
                    break;
                }
            }
        };

        /**
         * 拦截点击，不做处理
         */
        setOnClickListener(new OnClickListener() {
            // An empty listener makes the layout consume taps so they do not reach views behind
            // it.
            @Override
            public void onClick(View v) {
            }
        });
    }

    public WebView getSdkWebView() {
        return sdkWebView;
    }

    public boolean isShowing() {
        return isShowing;
    }

    class BtWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading url = " + url);
            Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            if (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")) {
                // Only the account site's own pages load here, where the js interface is exposed;
                // links to any other site open in the system browser.
                Uri home = Uri.parse(HostUtil.getInstance().getYdAccountUrl(""));
                if (scheme.equalsIgnoreCase(home.getScheme()) && uri.getHost() != null
                        && uri.getHost().equalsIgnoreCase(home.getHost()) && uri.getPort() == home.getPort()) {
                    view.loadUrl(url);
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // Returning true keeps the WebView from loading the original request, since the
                // branch above has already handled it.
                return true;
            }
            // Links with other schemes are left to the WebView's own handling.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtil.d("onPageStarted url = " + url + ", isWebError=" + isWebError);
            // After an error, later page starts neither show progress nor arm a timer.
            if (isWebError) {
                return;
            }

            showLoading();
            // Redirects and further page starts reuse the pending task, so the 15 s count runs
            // from the first start, not the latest.
            if (timerTask == null) {
                isWebError = false;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_WEB_TIME_OUT);
                            if (null != msg) {
                                // The url goes with the message only for the log line in the
                                // handler.
                                msg.obj = url;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                };
                timer.schedule(timerTask, WEB_TIME_OUT);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("onPageFinished url = " + url + ", isWebError=" + isWebError);
            if (isWebError) {
                dismissLoading();
                showErrorPage();
            } else {
                // Matched on the URL ending, hash route included; each of the two pages reports
                // one tracking event when it finishes without error.
                if (url.endsWith("/index/index?inGame=true#/page-guide-up")) {
                    SaTrackManager.sensorsTrack("500804", true);
                } else if (url.endsWith("/index/index?inGame=true#/true-namev2-page")) {
                    SaTrackManager.sensorsTrack("500810", true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("onReceivedError" + " errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
            dismissLoading();
            isWebError = true;
            // A page-info failure gets no listener or tracking call but still gets the toast and
            // the error page below.
            if(failingUrl.endsWith("/index/index#/page-info")){
                // 该页面不做额外处理

            }else if(failingUrl.endsWith("/index/index?inGame=true#/page-guide-up")){
                // The guest upgrade page reports -72 and the real-name page -83, both to its
                // listener and in its tracking event.
                if(guestUpgradeListener != null) {
                    guestUpgradeListener.onFailed(-72, "network broken");
                }
                Map<String,String> map = new HashMap<>();
                map.put("guestUpgradeStatusCode",-72 + "");
                map.put("guestUpgradeStatusDesc","网络加载失败，无法打开账号升级页面");
                SaTrackManager.sensorsTrack("500805",map,true);
            }else if(failingUrl.endsWith("/index/index?inGame=true#/true-namev2-page")){
                if(realNameAuthListener != null) {
                    realNameAuthListener.onFailed(-83, "network broken");
                }
                Map<String,String> map = new HashMap<>();
                map.put("realNameStatusCode",-83 + "");
                map.put("realNameStatusDesc","网络加载失败，无法打开实名认证页面");
                SaTrackManager.sensorsTrack("500811",map,true);
            }
            // Every failure, whatever the branch, shows the toast and then closes the layout and
            // restarts login.
            ToastUtil.showMessageForShort(ResourceUtil.getStringId(context, "network_broken_toast"));
            showErrorPage();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.d("onLoadResource" + "=" + view.getProgress() + ", url=" + url);
        }

        @Override
        public void onFormResubmission (WebView view, Message dontResend, Message resend) {
            // The form is always sent again without asking the user.
            resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    class BtWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.d("webview onProgressChanged newProgress=" + newProgress + ", isWebError=" + isWebError);
            // Only completion counts; progress below 100 is just logged.
            if (newProgress == 100) {
                dismissLoading();

                // 页面内容过短，且jsbtobject不为空并有SDK_LOGIN属性时，执行SDK_LOGIN并关闭网页
                sdkWebView.loadUrl("javascript:var htmlDoc = document.getElementsByTagName(\"body\")[0].innerHTML; if(htmlDoc.length<100 && window.jsbtobject && window.jsbtobject.SDK_LOGIN){window.jsbtobject.SDK_LOGIN(null);window.jsbtobject.closeWeb();};");
                // Reaching 100 decides the outcome: the page is shown if no error was recorded,
                // otherwise the error path runs.
                if (!isWebError) {
                    showWebPage();
                } else {
                    showErrorPage();
                }

                // Completion disarms the timeout, so the 15 s limit applies only until progress
                // first reaches 100.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                LogUtil.d("isWebError = " + isWebError);
            }
        }
    }

    /**
     * 显示加载框并执行js
     */
    public void runJavascript(final String js) {
        LogUtil.d(js);
        // The dialog is shown and dismissed within this call; evaluateJavascript returns before
        // the script finishes, so the dialog shows only while the call is made.
        if (loadingSDKDialog == null) {
            loadingSDKDialog = new SDKDialog(context);
        }
        loadingSDKDialog.showDialog("");
        try {
            sdkWebView.clearCache(true);
            // From API 19 the string runs as script, where a leading "javascript:" is read as a
            // statement label; earlier releases load it as a URL, so callers include that prefix,
            // as jsClientCallback does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sdkWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        LogUtil.d("runJavascript onReceiveValue = " + value);
                    }
                });
            } else {
                sdkWebView.loadUrl(js);
            }

        } catch (Exception e) {
            // Failures are only logged; the dialog is still dismissed below.
            LogUtil.d("runJavascript exception, " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        if (loadingSDKDialog.isShowing()) {
            loadingSDKDialog.dismiss();
        }
    }
    public void setOnGuestUpgradeListener(OnGuestUpgradeListener guestUpgradeListener) {
        this.guestUpgradeListener = guestUpgradeListener;
    }

    public OnGuestUpgradeListener getOnGuestUpgradeListener() {
        return guestUpgradeListener;
    }

    public void setOnRealNameAuthListener(OnRealNameAuthListener realNameAuthListener) {
        this.realNameAuthListener = realNameAuthListener;
    }

    public OnRealNameAuthListener getOnRealNameAuthListener() {
        return realNameAuthListener;
    }
    public void jsClientCallback(final JsClientCallbackResult clientCallbackResult){
        // Posted to the main thread because runJavascript touches the WebView and the dialog.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The result becomes Gson JSON, placed in single quotes as one string argument to
                // the page's clientCallback.
                runJavascript("javascript:clientCallback('"+new Gson().toJson(clientCallbackResult)+"')");
            }
        });
    }
}
