/*
 * Central account and payment coordinator, reached through a lazily created singleton that reads
 * its context and activity from ContextUtil2 when it is built. Login, the user center and the
 * guest guide page are shown by laying a BtWebViewLayout over the activity's decor view. The
 * page's script then calls jsLogin, jsSetCurrentUser and jsLogout, which set the shared isLogin
 * and btUserInfo state and report to BtSdkListener. Payment checks the current user, fetches a
 * channel list, opens PayActivity and finishes it when btPayResult arrives. Lifecycle calls are
 * forwarded to the open web layouts and to ThirdPartLoginManager.
 */
package com.garvobex.onesdk.yd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.KeyBoardUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.WebViewListener;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.account.activity.BtBBSActivity;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.account.manager.ThirdPartLoginManager;
import com.garvobex.onesdk.yd.account.manager.UserCenterManage;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.garvobex.onesdk.yd.pay.activity.PayActivity;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListRespData;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;
import com.garvobex.onesdk.yd.pay.task.GetDataImpl;
import com.garvobex.toutiao.sdk.BtToutiaoSDKManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号相关策略统一管理类
 * 这是一个单例类
 */


public class BtSdkManager {
    /**
     * Application context taken at construction; btExit sets it to null, while getPayChannelList
     * and handleToutiaoPurchaseEvent read it.
     */
    private Context context;

    /**
     * Captured once in the constructor; its window decor view hosts every overlay web view, and it
     * starts PayActivity and the BBS page.
     */
    private Activity activity;

    /**
     * btInit and btLogin call this listener without a null check, so setBtSdkListener must be
     * called before either of them.
     */
    private BtSdkListener btSdkListener;

    private AppChannelDefine appChannelDefine;

    /**
     * Set by jsLogin or jsSetCurrentUser and cleared by jsLogout and btExit; btPay,
     * gotoWebViewActivity and the upgrade and real-name checks read its fields.
     */
    private BtUserInfo btUserInfo;  //当前用户

    /**
     * Becomes true only when jsLogin receives a non-null user; jsSetCurrentUser alone leaves it
     * unchanged, so btUserCenter and btBBS still refuse to open.
     */
    private boolean isLogin;

    /**
     * btLogin resets this flag, so each login attempt can deliver at most one onLogin result.
     */
    private boolean hasCallBackJsLogin;      //对于wap登录，只要回调一次JsLogin即可

    /**
     * Set by btLogin before the overlay is built and cleared by the shared layout's onCloseView,
     * or by btLogin when building the overlay fails.
     */
    private boolean isStartLoginWebView;    //是否正在打开loginWebView

    private boolean isStartUserCenterWebView;    //是否正在打开userCenterWebView

    /**
     * Login, the user center and the guest guide page opened by handleGuestPay all go through
     * showWebView, so each call replaces this reference with a new layout.
     */
    private BtWebViewLayout mBtWebViewLayout;    //登录/用户中心 webView容器

    /**
     * hideDialog sets this to null after dismissing it, and showDialog then builds a new one on
     * demand.
     */
    private SDKDialog sdkDialog;

    /**
     * btExit sets this to null, so the next getInstance builds a fresh manager from the current
     * ContextUtil2 values.
     */
    private static BtSdkManager instance;

    /**
     * Set through setPayActivity; btPayResult finishes it once a result has been reported.
     */
    private PayActivity payActivity; //支付页面

    /**
     * Kept apart from mBtWebViewLayout, so closing this page leaves the login and user-center
     * flags untouched; onResume and onPause also reach it.
     */
    private BtWebViewLayout guestUpgradeWebView;//游客升级账号webiview

    private OnGuestUpgradeListener onGuestUpgradeListener;

    private BtWebViewLayout realNameAuthWebView;//实名认证webiview

    private OnRealNameAuthListener onRealNameAuthListener;

    /**
     * Written by btPay only after the user checks pass. handleToutiaoPurchaseEvent reads it later
     * to report the product name and amount.
     */
    private GameChargeData cacheGameChargeData; //缓存GameChargeData，用于回调头条支付事件

    /**
     * Holds the listener from the most recent btPay call; btPayResult reports success or failure
     * to it.
     */
    private OnPayResultListener onPayResultListener;

    /**
     * Everything is read from ContextUtil2 here, so that class must already hold the context and
     * activity before the first getInstance call.
     */
    private BtSdkManager() {
        context = ContextUtil2.getInstance().getContext();
        activity = ContextUtil2.getInstance().getActivity();
        sdkDialog = new SDKDialog(ContextUtil2.getInstance().getActivity());
    }

    /**
     * Returns the same manager until btExit clears instance; the next call after that builds a new
     * one.
     */
    public static BtSdkManager getInstance() {
        if (instance == null) {
            instance = new BtSdkManager();
        }
        return instance;
    }

    public void setBtSdkListener(BtSdkListener btSdkListener) {
        this.btSdkListener = btSdkListener;
    }

    /**
     * 渠道接入游戏配置相关
     * @param appChannelDefine
     */
    public void setAppChannelSettingInfo(AppChannelDefine appChannelDefine) {
        this.appChannelDefine = appChannelDefine;
    }

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public void btInit() {
        // Reports code 0 at once; no setup work happens here.
        btSdkListener.onInit(0);
    }

    /**
     * Loads the account index page in an overlay. Failures go to onLogin with -29 when no URL is
     * available and with -30 when building the overlay throws.
     */
    public void btLogin() {
        hasCallBackJsLogin = false;     //重置回调标识
        String url = HostUtil.getInstance().getYdAccountUrl("/index/index");
        if (TextUtils.isEmpty(url)) {
            btSdkListener.onLogin(null, -29);
            return;
        }
        // Prevents a second overlay while the first is open; the call returns silently and no
        // onLogin result is given.
        if (isStartLoginWebView) {
            LogUtil.d("loginWebView正在展示，不能重复打开");
            return;
        }
        // Set before showWebView, so a repeat call that arrives before the view appears is still
        // rejected.
        isStartLoginWebView = true;
        // showWebView only builds the layout and posts the rest to the main thread. Only
        // exceptions raised while building the layout reach this catch.
        try {
            showWebView(url);
        } catch (Exception e) {
            isStartLoginWebView = false;
            btSdkListener.onLogin(null, -30);
            LogUtil.p("OneSDK Login WebView show exception: " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void btUserCenter() {
        // Requires a completed jsLogin; otherwise it only shows a toast.
        if (!isLogin) {
            Toast.makeText(activity, "请先进行登录", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isStartUserCenterWebView) {
            LogUtil.d("userCenterWebView正在展示，不能重复打开");
            return;
        }
        isStartUserCenterWebView = true;

        // The same index page as login, opened on its page-info fragment.
        String url = HostUtil.getInstance().getYdAccountUrl("/index/index#/page-info");
        if (!TextUtils.isEmpty(url)) {
            showWebView(url);
        } else {
            LogUtil.p("btUserCenter", "url为空，用户中心调起失败");
        }
    }

    /**
     * Returns -1 when there is no current user. Elsewhere in this class, userType 0 is treated as
     * a guest.
     */
    public int getUserType(){
        if (btUserInfo != null){
            return  btUserInfo.userType;
        }
        return  -1;
    }
    /**
     * Always builds a new layout and replaces mBtWebViewLayout. The view work is posted to the
     * main thread, because Android views may only be changed there.
     */
    private void showWebView(final String url) {
        mBtWebViewLayout = new BtWebViewLayout(activity, new WebViewListener() {
            @Override
            public void onCloseView() {
                if (mBtWebViewLayout != null) {
                    if (mBtWebViewLayout.getSdkWebView() != null) {
                        WebView webView = mBtWebViewLayout.getSdkWebView();
                        // Loads an empty page and clears history before destroy, so the old page
                        // stops running and cannot be navigated back to.
                        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        webView.removeAllViews();
                        webView.clearHistory();
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        webView.destroy();
                    }
                    if (activity != null && activity.getWindow() != null) {
                        if (activity.getWindow().getDecorView() != null) {
                            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                            // Removing the layout from the decor view is what hides the overlay
                            // from the game screen.
                            decorView.removeView(mBtWebViewLayout);
                        }
                    }
                }
                // Both flags are cleared here, whichever page was open, because login and the user
                // center share this one layout and this one close handler.
                isStartLoginWebView = false;  //关闭loginWebView
                isStartUserCenterWebView = false;   //关闭userCenterWebView
            }
        });

        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getWindow() != null) {
                    if (activity.getWindow().getDecorView() != null) {
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        // A child of the decor view is drawn above the game's content, so the page
                        // covers the whole window.
                        decorView.addView(mBtWebViewLayout);
                    }
                }
                // The page is loaded only after the layout is attached to the window.
                mBtWebViewLayout.openWeb(url);
                KeyBoardUtil.getInstance().init(mBtWebViewLayout.getSdkWebView()); //用于确保WebView获取焦点开启键盘时展示完全
            }
        });
    }

    /**
     * 论坛/社区
     * 废弃
     */
    @Deprecated
    public void btBBS() {
        // Same login check as btUserCenter. It is needed because gotoWebViewActivity reads
        // btUserInfo.
        if (!isLogin) {
            Toast.makeText(activity, "请先进行登录", Toast.LENGTH_SHORT).show();
            return;
        }
        gotoWebViewActivity(activity, HostUtil.getInstance().getYdAccountUrl("/forum/loginForum/redirect"));
    }

    /**
     * 公告、活动统一跳转接口
     * @param activity
     * @param url
     * @param isExternalBrowser
     */
    public void btWebBrowser(Activity activity, String url, boolean isExternalBrowser) {
        // When true, the URL is handed to any app that handles ACTION_VIEW; otherwise it opens in
        // the in-app BtBBSActivity.
        if (isExternalBrowser) {
            Uri uri = Uri.parse(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            gotoWebViewActivity(activity, url);
        }

    }

    /**
     * Reads token and jalsaniaId from btUserInfo, so a current user must be set before this is
     * called.
     */
    private void gotoWebViewActivity(Activity activity, String url) {
        //跳转到WebView，传入当前用户的token和userId
        Intent intentLog = new Intent(activity, BtBBSActivity.class);
        // NEW_TASK makes BtBBSActivity start in its own task instead of on top of the caller's
        // back stack.
        intentLog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLog.putExtra("web_url", url);
        intentLog.putExtra("token", btUserInfo.token);
        intentLog.putExtra("userId", btUserInfo.jalsaniaId);
        activity.startActivity(intentLog);
    }

    /**
     * 游戏充值调用此方法，获取支付渠道列表，由SDK自动调起支付方式列表
     * @param gameChargeData
     * @param gameChargeExtData
     */
    public void btPay(final GameChargeData gameChargeData, final Args gameChargeExtData,OnPayResultListener onPayResultListener) {
        // Checks the user, fetches the channel list, opens PayActivity, and waits for btPayResult
        // to deliver the final outcome.
        LogUtil.d("星河渠道支付流程开始");
        // Stored before the checks, so later btPayResult calls reach this listener as well as the
        // early failures below.
        this.onPayResultListener = onPayResultListener;
        // No user fails with -33. A guest, meaning userType 0, gets the upgrade guide page and
        // fails with -39 without contacting the server.
        if (btUserInfo == null) {
            onPayResultListener.onFail("尚未登录，无法支付", -33);
            return;
        }else if (btUserInfo.userType == BtUserInfo.USER_TYPE_GUEST) {
            handleGuestPay("游客账号无法进行支付，请升级账号",onPayResultListener);
            return;
        }
        // Cached only when the checks pass, so a rejected call does not replace the product used
        // for the purchase event.
        cacheGameChargeData = gameChargeData;
        getPayChannelList(gameChargeData, gameChargeExtData,onPayResultListener);
    }

    private void getPayChannelList(final GameChargeData gameChargeData, final Args gameChargeExtData,final OnPayResultListener onPayResultListener) {
        // Shows the loading dialog; both callbacks below hide it before handing on the result.
        showDialog("加载中...");
        // The game id comes from the integer manifest meta-data "garvobexId".
        GetDataImpl.getInstance(context).getPayChannelList(ManifestUtil.getIntMetaData(context, "garvobexId"), new OkHttpCallBack<PayChannelListRespData>() {
            @Override
            public void onResponse(PayChannelListRespData payChannelListRespData) {
                hideDialog();
                handlePayChannelList(payChannelListRespData, gameChargeData, gameChargeExtData,onPayResultListener);
            }

            @Override
            public void onFailure() {
                hideDialog();
                onPayResultListener.onFail("支付渠道获取失败", -36);
            }
        });
    }

    /**
     * A null response or an empty list fails with -36. A server result code of -39 takes the same
     * guest path as a local guest check. A non-empty list opens PayActivity.
     */
    private void handlePayChannelList(PayChannelListRespData payChannelListRespData, GameChargeData gameChargeData, Args gameChargeExtData,OnPayResultListener onPayResultListener) {
        if (payChannelListRespData != null) {
            if (payChannelListRespData.getResult().getResultCode() == -39) {
                handleGuestPay(payChannelListRespData.getResult().getResultDescr(),onPayResultListener);
            } else {
                ArrayList<PayChannelInfo> payItemList = payChannelListRespData.getPayChannelList();
                if (payItemList != null && payItemList.size() > 0) {
                    jumpPayActivity(gameChargeData, gameChargeExtData, payItemList);
                } else {
                    // Includes the server's result code and description, so an empty list can be
                    // told apart from a rejected request.
                    onPayResultListener.onFail("支付项列表为空,code="+payChannelListRespData.getResult().getResultCode()+",msg="+payChannelListRespData.getResult().getResultDescr(), -36);
                }
            }
        } else {
            onPayResultListener.onFail("支付项列表为空", -36);
        }
    }

    /**
     * 跳转到PayActivity
     * @param gameChargeData
     * @param gameChargeExtData
     * @param payItemList
     */
    private void jumpPayActivity(GameChargeData gameChargeData, Args gameChargeExtData, ArrayList<PayChannelInfo> payItemList) {
        // The listener is not called here; the outcome arrives later through btPayResult.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payChannelList", payItemList);
        intent.putExtra("gameChargeData", gameChargeData);
        intent.putExtra("gameChargeExtData", gameChargeExtData);
        activity.startActivity(intent);
    }

    /**
     * 游客支付时，支付失败
     * @param msg
     */
    private void handleGuestPay(String msg,OnPayResultListener onPayResultListener) {
        ToastUtil.showMessageForShort(msg);
        // Opens the guide page through showWebView, so it replaces mBtWebViewLayout but sets
        // neither of the open flags.
        showWebView(HostUtil.getInstance().getYdAccountUrl("/index/index?isPay=true#/page-guide-up"));
        // The listener receives -39 whether the guest was detected locally or by the server.
        onPayResultListener.onFail(msg, -39);
    }

    //统一执行回调
    public void btPayResult(boolean isSuccess, String msg,int payResultCode) {
        LogUtil.d("支付结果：" + payResultCode + "，" + msg);
        // The purchase event is sent first, then the listener is told, and PayActivity is finished
        // last.
        handleToutiaoPurchaseEvent(isSuccess);
        if (onPayResultListener != null){
            if (isSuccess){
                onPayResultListener.onSuccess(msg);
            }else{
                onPayResultListener.onFail(msg, payResultCode);
            }
        }
        // Runs on success and on failure alike; the payActivity reference is kept after finish.
        finishPayActivity();
    }

    private void handleToutiaoPurchaseEvent(boolean isSuccess) {
        // Reports a purchase only when the manifest enables that SDK.
        if (ManifestUtil.isSupportToutiaoSDK(context)) {
            if (cacheGameChargeData != null) {
                // The amount is money divided by 100 and truncated by intValue; for example, a
                // money of 650 gives 6.5, which is reported as 6.
                BtToutiaoSDKManager.getInstance().setPurchase("product", cacheGameChargeData.productName, cacheGameChargeData.productName, 1, "onesdk", "CNY", isSuccess,new BigDecimal(cacheGameChargeData.money).divide(new BigDecimal("100")).intValue());
            }else{
                // With no cached charge, the event still records the result, with null product
                // fields and an amount of 1.
                BtToutiaoSDKManager.getInstance().setPurchase(null, null, null, 1, null, null, isSuccess,1);
            }
        }
    }

    /**
     * Only notifies the listener. Unlike jsLogout, it leaves isLogin and btUserInfo as they are.
     */
    public void btLogout() {
        if (btSdkListener != null) {
            btSdkListener.onLogout(0);
        }
    }

    public void btExit() {
        if (btSdkListener != null) {
            btSdkListener.onExit(0);
        }
        UserCenterManage.getInstance(context).destroy();    //无论用户中心有没有打开，都把它销毁
        isLogin = false;
        btUserInfo = null;  //如果调用退出接口，则清空用户
        context = null;
        // Later getInstance calls build a new manager, while the old instance keeps its listener
        // and activity fields.
        instance = null;
    }

    /**
     * 清空当前登录状态并回调登出
     */
    public void jsLogout() {
        // Posted to the main thread, so the state is cleared and onLogout is delivered on the UI
        // thread.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                isLogin = false;
                btUserInfo = null;
                if (btSdkListener != null) {
                    btSdkListener.onLogout(0);
                }
            }
        });
    }

    /**
     * 设置当前用户
     * @param btUserInfo
     */
    public void jsSetCurrentUser(BtUserInfo btUserInfo) {
        this.btUserInfo = btUserInfo;
    }

    /**
     * 获取当前用户
     * @return
     */
    public BtUserInfo jsGetCurrentUser() {
        return btUserInfo;
    }

    /**
     * 包含jsSetCurrentUser(登录成功回调JsLogin之前)
     * @param userInfo
     */
    public void jsLogin(final BtUserInfo userInfo) {
        // The flag is set right away, before the Runnable is posted, so repeat calls from the page
        // are dropped even before the first result is delivered.
        if (hasCallBackJsLogin) return;     //对于wap登录，只要回调一次JsLogin即可
        hasCallBackJsLogin = true;
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null user reports -27 and leaves isLogin unchanged. Because the flag stays
                // set, later jsLogin calls are ignored until btLogin resets it.
                if (userInfo == null) {
                    Log.e("BtOneSDK", "jsLogin loginuser == null");
                    if (btSdkListener != null) {
                        btSdkListener.onLogin(userInfo, -27);
                    }
                    return;
                }

                isLogin = true;
                btUserInfo = userInfo;
                UserCenterManage.getInstance(context).storeUserInfo(userInfo);
                if (btSdkListener != null) {
                    btSdkListener.onLogin(userInfo, 0);
                }
            }
        });
    }

    //生命周期相关
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Forwards resume to each overlay created so far; a null check is enough, since none of
        // the three is ever set back to null.
        if (mBtWebViewLayout != null) {
            mBtWebViewLayout.onResume();
        }
        if (guestUpgradeWebView != null){
            guestUpgradeWebView.onResume();
        }
        if (realNameAuthWebView != null){
            realNameAuthWebView.onResume();
        }
    }

    public void onPause(Activity activity) {
        // Mirrors onResume for the same three overlays.
        if (mBtWebViewLayout != null) {
            mBtWebViewLayout.onPause();
        }
        if (guestUpgradeWebView != null){
            guestUpgradeWebView.onPause();
        }
        if (realNameAuthWebView != null){
            realNameAuthWebView.onPause();
        }
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // ThirdPartLoginManager is looked up with the activity passed in, not with the cached
        // field.
        if (activity != null) {
            ThirdPartLoginManager.getInstance(activity).onDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            // Passes the activity result on so third-party login flows can finish.
            ThirdPartLoginManager.getInstance(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    public BtUserInfo getCurrentUser() {
        return btUserInfo;
    }

    public boolean isLogin() {
        return isLogin;
    }

    //对话框相关
    protected void showDialog(final String msg) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is rebuilt here because hideDialog sets it to null after each
                // dismiss.
                if (sdkDialog == null) {
                    sdkDialog = new SDKDialog(activity);
                }
                sdkDialog.showDialog(msg);
            }
        });
    }

    protected void hideDialog() {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog is already gone; otherwise it dismisses, cancels and
                // drops it, so the next showDialog starts fresh.
                if (sdkDialog != null && sdkDialog.isShowing()) {
                    sdkDialog.dismiss();
                    sdkDialog.cancel();
                    sdkDialog = null;
                }
            }
        });
    }

    /**
     * 设置支付页面
     * @param payActivity
     */
    public void setPayActivity(PayActivity payActivity){
        this.payActivity = payActivity;
    }

    //关闭支付页面
    private void finishPayActivity(){
        if (payActivity != null){
            payActivity.finish();
        }
    }

    /**
     * 设置OnGuestUpgradeListener，以便用户在游客状态下点击升级账号监听用户操作结果
     * @param onGuestUpgradeListener
     */
    public void setOnGuestUpgradeListener(OnGuestUpgradeListener onGuestUpgradeListener){
        this.onGuestUpgradeListener = onGuestUpgradeListener;
    }

    /**
     * 供游戏方在登录后，判断游客状态，并在必要时（如支付状态）调用，调起游客升级账号的webview。
     */
    public void showGuestUpgradeAccountWebView(){
        // The page's result can only be delivered through this listener, so the call is refused
        // when none is registered.
        if(onGuestUpgradeListener == null){
            LogUtil.e("打开游客升级账号页面前，请先注册监听");
            ToastUtil.showMessageForShort("打开游客升级账号页面前，请先注册监听");
            return;
        }
        // Without a current user it only asks for a login, as btUserCenter does. Any non-guest
        // gets -71 and a tracked event "500805" carrying that code.
        if (btUserInfo == null) {
            ToastUtil.showMessageForShort("请先进行登录");
            return;
        }
        if(btUserInfo.userType != BtUserInfo.USER_TYPE_GUEST){  //只要非游客，便直接回调失败；
            onGuestUpgradeListener.onFailed( -71, "user is already a xinghe account");
            Map<String, String> map = new HashMap<>();
            map.put("guestUpgradeStatusCode", -71 + "");
            map.put("guestUpgradeStatusDesc", "用户已经是正式账号，无需再调用账号升级接口");
            SaTrackManager.sensorsTrack("500805", map, true);
            return;
        }
        // Uses its own layout, so it is independent of the login flags; its close handler only
        // tears down this view.
        guestUpgradeWebView = new BtWebViewLayout(activity, new WebViewListener() {
            @Override
            public void onCloseView() {
                if (guestUpgradeWebView != null) {
                    if (guestUpgradeWebView.getSdkWebView() != null) {
                        WebView webView = guestUpgradeWebView.getSdkWebView();
                        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        webView.clearHistory();
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        webView.destroy();
                    }
                    if (activity != null && activity.getWindow() != null) {
                        if (activity.getWindow().getDecorView() != null) {
                            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                            decorView.removeView(guestUpgradeWebView);
                        }
                    }
                }
            }
        });

        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getWindow() != null) {
                    if (activity.getWindow().getDecorView() != null) {
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        decorView.addView(guestUpgradeWebView);
                    }
                }
                // The listener is attached before the page loads, so results from the page reach
                // the game.
                guestUpgradeWebView.setOnGuestUpgradeListener(onGuestUpgradeListener);
                guestUpgradeWebView.openWeb(HostUtil.getInstance().getYdAccountUrl("/index/index?inGame=true#/page-guide-up"));
                KeyBoardUtil.getInstance().init(guestUpgradeWebView.getSdkWebView()); //用于确保WebView获取焦点开启键盘时展示完全
            }
        });
    }

    /**
     * 设置实名认证监听
     * @param onRealNameAuthListener
     */
    public void setOnRealNameAuthListener(OnRealNameAuthListener onRealNameAuthListener){
        this.onRealNameAuthListener = onRealNameAuthListener;
    }

    /**
     * 打开实名认证页面
     */
    public void showRealNameAuthWebView(){
        if(onRealNameAuthListener == null){
            LogUtil.e("打开实名认证页面前，请先注册监听");
            ToastUtil.showMessageForShort("打开实名认证页面前，请先注册监听");
            return;
        }
        // Without a current user it only asks for a login, as btUserCenter does. Guests are
        // rejected with -82 before the verified check. Both rejections send tracked event
        // "500811" with their own code.
        if (btUserInfo == null) {
            ToastUtil.showMessageForShort("请先进行登录");
            return;
        }
        if(btUserInfo.userType == BtUserInfo.USER_TYPE_GUEST){  //只要游客，便直接回调失败
            onRealNameAuthListener.onFailed( -82, "user is a guest, cannot auth real name");
            Map<String, String> map = new HashMap<>();
            map.put("realNameStatusCode", -82 + "");
            map.put("realNameStatusDesc", "用户是游客账号，无法调用实名认证接口");
            SaTrackManager.sensorsTrack("500811", map, true);
            return;
        }
        // A user already verified gets -84 and no page is opened.
        if(btUserInfo.realNameStatus){
            onRealNameAuthListener.onFailed( -84, "user is already real name");
            Map<String, String> map = new HashMap<>();
            map.put("realNameStatusCode", -84 + "");
            map.put("realNameStatusDesc", "用户已经完成实名认证");
            SaTrackManager.sensorsTrack("500811", map, true);
            return;
        }
        // Separate from guestUpgradeWebView and mBtWebViewLayout, so each overlay is closed and
        // forwarded lifecycle calls independently.
        realNameAuthWebView = new BtWebViewLayout(activity, new WebViewListener() {
            @Override
            public void onCloseView() {
                if (realNameAuthWebView != null) {
                    if (realNameAuthWebView.getSdkWebView() != null) {
                        WebView webView = realNameAuthWebView.getSdkWebView();
                        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        webView.clearHistory();
                        ((ViewGroup) webView.getParent()).removeView(webView);
                        webView.destroy();
                    }
                    if (activity != null && activity.getWindow() != null) {
                        if (activity.getWindow().getDecorView() != null) {
                            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                            decorView.removeView(realNameAuthWebView);
                        }
                    }
                }
            }
        });

        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getWindow() != null) {
                    if (activity.getWindow().getDecorView() != null) {
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        decorView.addView(realNameAuthWebView);
                    }
                }
                // The listener is attached before openWeb, for the same reason as in the upgrade
                // page.
                realNameAuthWebView.setOnRealNameAuthListener(onRealNameAuthListener);
                realNameAuthWebView.openWeb(HostUtil.getInstance().getYdAccountUrl("/index/index?inGame=true#/true-namev2-page"));
                KeyBoardUtil.getInstance().init(realNameAuthWebView.getSdkWebView()); //用于确保WebView获取焦点开启键盘时展示完全
            }
        });
    }

}
