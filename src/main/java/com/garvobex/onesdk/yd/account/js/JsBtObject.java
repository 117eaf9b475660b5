/*
 * Bridges a WebView page to the native SDK through @JavascriptInterface methods, which the WebView
 * invokes on its own bridge thread rather than the UI thread. Login, logout and user-sync calls
 * parse the page's JSON into BtUserInfo and hand it to BtSdkManager. Calls that touch the layout
 * are posted to the main thread. State and cache calls persist strings in two SharedPreferences
 * files. Guest-upgrade and real-name results notify the layout's listeners, send tracking events
 * and always answer the page through jsClientCallback with the callbackIndex it supplied.
 */
package com.garvobex.onesdk.yd.account.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;
import com.garvobex.onesdk.yd.account.eneity.JsClientCallbackResult;
import com.garvobex.onesdk.yd.account.eneity.JsCommonResult;
import com.garvobex.onesdk.yd.account.eneity.JsGuestUpgradeRespData;
import com.garvobex.onesdk.yd.account.eneity.JsRealNameAuthRespData;
import com.garvobex.onesdk.yd.account.eneity.JsSetting;
import com.garvobex.onesdk.yd.account.eneity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.eneity.UserDev;
import com.garvobex.onesdk.yd.account.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.manager.ThirdPartLoginManager;
import com.garvobex.onesdk.yd.account.manager.UserCenterManage;
import com.garvobex.onesdk.yd.account.ui.BtWebViewLayout;
import com.garvobex.toutiao.sdk.BtToutiaoSDKManager;
import com.garvobex.toutiao.sdk.RegisterType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsBtObject implements JsObjectInterface {
    /**
     * Channel id and the "garvobexId" manifest int are turned into strings once here, and
     * DeviceProperties is built once, so later getUserInfo and screen-size calls reuse these
     * snapshots rather than re-reading the manifest or display.
     */
    public JsBtObject(Context context, BtWebViewLayout btWebViewLayout) {
        this.context = context;
        this.btWebViewLayout = btWebViewLayout;
        this.btChannelId = ManifestUtil.getBtChannelId(context) + "";
        this.deviceProperties = new DeviceProperties(context);
        this.garvoBexId = ManifestUtil.getIntMetaData(context, "garvobexId") + "";
    }

    /**
     * Leaves context, btWebViewLayout and every other field null, so any bridge method that reads
     * them needs an instance made with the two-argument constructor.
     */
    @Deprecated
    public JsBtObject() {
    }

    /**
     * 获取本地玩家信息
     */
    @Override
    @JavascriptInterface
    public String getUserInfo() {
        btWebViewLayout.jscall();
        BtUserInfo btuserInfo;
        // A logged-in user is returned as stored; otherwise a fresh BtUserInfo carrying only
        // gameId and channelId lets the page know which game and channel it serves.
        if (BtSdkManager.getInstance().isLogin()) {
            // 获取本地已登录玩家信息
            btuserInfo = BtSdkManager.getInstance().getCurrentUser();
        } else {
            btuserInfo = new BtUserInfo();
            btuserInfo.gameId = garvoBexId;
            btuserInfo.channelId = btChannelId;
        }
        // The user and the device snapshot are wrapped together and serialized with a default
        // Gson, so every non-transient field is sent, unlike getUserInfoList which sends only
        // @Expose fields.
        UserDev userDev = new UserDev();
        userDev.dev = deviceProperties;
        userDev.userInfo = btuserInfo;
        // 获取数据
        String userDevJson = new Gson().toJson(userDev);

        LogUtil.p("js interface getUserInfo: " + userDevJson);
        return userDevJson;
    }

    /**
     * 同步玩家数据到本地sdk
     */
    @Override
    @JavascriptInterface
    public boolean setUserInfo(String json) {
        LogUtil.p("js interface setUserInfo: " + json);
        // A null payload and an unparsable one both return false without touching the SDK's
        // current user; an empty string also parses to null in Gson and ends up in the second
        // branch.
        if (json == null) {
            Log.e("BtOneSDK", "Json get back from js is null ----- loginResult");
            return false;
        } else {
            // Any exception from parsing is swallowed by parsersJson, so a null here covers both
            // malformed JSON and an empty document.
            BtUserInfo userInfo = parsersJson(json);

            if (userInfo == null) {
                Log.e("BtOneSDK", "Json get back from js cannot parsersJson to BtUserInfo: " + json);
                return false;
            } else {

                //将玩家数据返回给sdk接口
                BtSdkManager.getInstance().jsSetCurrentUser(userInfo);
            }
            return true;
        }

    }

    /**
     * 注销登录
     */
    @Override
    @JavascriptInterface
    public void logout() {
        LogUtil.p("js interface logout");
        // js中注销登录后调用
        BtSdkManager.getInstance().jsLogout();
        //关闭聚合页
        closeWeb();
    }

    /**
     * Unlike setUserInfo, a parse failure is still reported: jsLogin receives null so the SDK can
     * signal a failed login, while a parsed user is first stored as current and then passed to
     * jsLogin.
     */
    @JavascriptInterface
    @Override
    public void login(String json) {
        LogUtil.p("js interface login: " + json);
        BtUserInfo userInfo = parsersJson(json);
        if (userInfo == null) {
            LogUtil.d("web login data BtUserInfo = null");
            BtSdkManager.getInstance().jsLogin(null);
        } else {
            LogUtil.d("web login data: " + userInfo.toString());
            BtSdkManager.getInstance().jsSetCurrentUser(userInfo);

            //登录成功,回调登录结果接口

            BtSdkManager.getInstance().jsLogin(userInfo);

        }
    }


    /**
     * 解析Json
     */
    private BtUserInfo parsersJson(String json) {

        // Gson exceptions are caught and logged with the raw JSON, and null is returned, so
        // callers only need a null check.
        try {
            // 解析成对象
            return new Gson().fromJson(json, BtUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.p("parsersJson Exception: " + e.getMessage() + ", json=" + json);
        }
        return null;
    }

    /**
     * 重启游戏
     */
    @JavascriptInterface
    @Override
    public void restart() {
        // Runs the same two steps as logout: the SDK's JS logout followed by closing the web page.
        LogUtil.p("js interface restart");
        BtSdkManager.getInstance().jsLogout();
        closeWeb();
    }

    /**
     * 关闭web界面
     */
    @Override
    @JavascriptInterface
    public void closeWeb() {
        LogUtil.p("js interface closeWeb");
        // The layout is a view, so closing is posted to the main thread because this bridge method
        // runs on the WebView's background thread.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                btWebViewLayout.close();
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getSecurityCode(String msg) {
        return ManifestUtil.makeSecurityCode(msg);
    }

    @Override
    @JavascriptInterface
    public void log(String msg) {

        LogUtil.d(msg);
        ToastUtil.showMessageForShort(msg);
    }


    @Override
    @JavascriptInterface
    public String getUserInfoList() {
        // The stored native accounts are serialized as a JSON array; if serialization throws, the
        // page receives null instead.
        List<BtUserInfo> btUserInfoList = UserCenterManage.getInstance(context).getNativeUserInfo();
        return buildArrayJson(btUserInfoList);


    }


    //将对象的集合数据转json
    private String buildArrayJson(List<BtUserInfo> btUserInfoList) {
        Type type = new TypeToken<List<BtUserInfo>>() {
        }.getType();
        try {//调用gson /com.google.gson自带的解析
            // excludeFieldsWithoutExposeAnnotation limits the output to BtUserInfo fields marked
            // @Expose, so adding a field to the list sent to the page requires annotating it.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String json = gson.toJson(btUserInfoList,type);
            LogUtil.d("btuserInfo jsonObject = " + json);

            //返回json值
            return json;

        } catch (Exception e) {
            //异常捕获
            e.printStackTrace();
            LogUtil.d("buildArrayJson exception = " + e.getMessage());
        }
        return null;

    }


    /**
     * 给web页面时间显示
     */
    @Override
    @JavascriptInterface
    public void loadFinish() {
        LogUtil.p("js interface loadFinish");
        // A main-looper Handler is used both to reach the UI thread and to wait 300 ms before the
        // page is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("web load finish");
                btWebViewLayout.showWebPage(); // 300毫秒后展示界面
            }
        }, 300);
    }

    /**
     * 记录js传递的状态值
     */
    @Override
    @JavascriptInterface
    public void setWebState(String state) {
        LogUtil.p("js interface setWebState: " + state);
        // The state is one value under a fixed key in its own preferences file, so each call
        // overwrites the previous state.
        SharedPreferencesUtil.setString(context, FILE_BT_WEB_STATE, KEY_WEB_STATE, state);

    }

    /**
     * 获取记录的状态值传递到js
     */
    @Override
    @JavascriptInterface
    public String getWebState() {
        return SharedPreferencesUtil.getString(context, FILE_BT_WEB_STATE, KEY_WEB_STATE);
    }

    /**
     * 发起三方登录
     */
    @Override
    @JavascriptInterface
    public void doThirdPartLogin(int loginType) {
        LogUtil.p("js interface doThirdPartLogin: " + loginType);
        // The listener's notifyLoginResult is the only path back to the page: the result is
        // serialized and passed to the page's notifyThirdPartLoginResult function.
        ThirdPartLoginManager.getInstance(context).login(loginType, new ThirdPartLoginListener() {
            @Override
            public void notifyLoginResult(final ThirdPartLogin loginResult) {
                //聚合页直接调用处理登录结果
                LogUtil.p("第三方登录回调：" + loginResult.toString());
                // The JSON is placed inside single quotes in the script, so the page receives it
                // as a string argument to parse.
                btWebViewLayout.runJavascript("javascript:notifyThirdPartLoginResult('" + new Gson().toJson(loginResult) + "')");
            }
        });
    }

    /**
     * 获取原生设置
     * <p>
     * type:1 读取AndroidManifest.xml文件boolean类型值
     * type:2 读取AndroidManifest.xml文件int类型值
     * type:3 读取AndroidManifest.xml文件String类型值
     * name: 要读取的字段
     */
    @Override
    @JavascriptInterface
    public String getSetting(String json) {
        // An empty or null request, or one that Gson parses to null, returns null rather than a
        // JSON object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        JsSetting setting = gson.fromJson(json, JsSetting.class);
        if (setting == null) {
            return null;
        }
        LogUtil.d(setting.toString());
        JsonObject jsonObject = new JsonObject();
        // Boolean settings take a channel override first: the AppChannelDefine field with the same
        // name as setting.name is read as an int, where 0 forces false, 1 forces true, and
        // anything else (including -1 for no field) falls back to the manifest meta-data.
        if (setting.type == JsSetting.TYPE_BOOLEAN) {
            int control = -1;    // -1 默认  0 关闭  1开启
            control = fieldValueFromAppChannelInfo(BtSdkManager.getInstance().getAppChannelDefine(), setting.name);

            boolean value = false;

            // Example: name "x" with a channel field x = 1 yields {"x":true}; if no field named x
            // exists, control is -1 and the manifest boolean is used.
            switch (control) {
                case 0:     // 关闭
                    value = false;
                    break;

                case 1:     // 开启
                    value = true;
                    break;

                default:    // 默认
                    value = ManifestUtil.getBooleanMetaData(context, setting.name);
                    break;
            }

            jsonObject.addProperty(setting.name, value);
        } else if (setting.type == JsSetting.TYPE_INT) {
            // For ints, -1 is the only value that means "no override", so a channel field equal to
            // 0 is returned as 0 rather than falling back to the manifest.
            int control = fieldValueFromAppChannelInfo(BtSdkManager.getInstance().getAppChannelDefine(), setting.name);

            int value = 1;
            if (control == -1) {
                value = ManifestUtil.getIntMetaData(context, setting.name);
            } else {
                value = control;
            }

            jsonObject.addProperty(setting.name, value);
        } else if (setting.type == JsSetting.TYPE_STRING) {
            // For strings, an empty result from reflection means "no override" and the manifest
            // string is used instead.
            String control = fieldStringValueFromAppChannelInfo(BtSdkManager.getInstance().getAppChannelDefine(), setting.name);

            String value = "";
            if (TextUtils.isEmpty(control)) {
                value = ManifestUtil.getMetaData(context, setting.name);
            } else {
                value = control;
            }

            jsonObject.addProperty(setting.name, value);
        }
        LogUtil.p("js interface getSetting: " + jsonObject.toString());
        // A type other than the three handled leaves the object empty, so the page receives "{}".
        return jsonObject.toString();
    }

    /**
     * 获取缓存
     */
    @Override
    @JavascriptInterface
    public String getCacheData(String key) {
        return SharedPreferencesUtil.getString(context, FILE_WEB_CACHE, key);
    }

    /**
     * 设置缓存
     */
    @Override
    @JavascriptInterface
    public boolean setCacheData(String key, String value) {
        LogUtil.p("js interface setCacheData: " + value);
        // An empty key or value is rejected with false, so clearing an entry has to go through
        // removeCacheData rather than storing an empty value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        SharedPreferencesUtil.setString(context, FILE_WEB_CACHE, key, value);
        return true;
    }

    /**
     * 清理缓存
     */
    @Override
    @JavascriptInterface
    public boolean removeCacheData(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Cache entries live in a separate file from the web state, so page-chosen keys cannot
        // overwrite the "webState" entry.
        return SharedPreferencesUtil.remove(context, FILE_WEB_CACHE, key);
    }

    /**
     * 获取屏幕宽度
     */
    @Override
    @JavascriptInterface
    public int getDeviceScreenWidth() {
        // Both dimensions come from the DeviceProperties snapshot taken in the constructor, not
        // from a fresh display query.
        return deviceProperties.displayScreenWidth;
    }

    /**
     * 获取屏幕高度
     */
    @Override
    @JavascriptInterface
    public int getDeviceScreenHeight() {
        return deviceProperties.displayScreenHeight;
    }

    /**
     * 用户是否第一次登录
     *
     * @param registerType 注册类型
     */
    @Override
    @JavascriptInterface
    public boolean onFirstLoginListener(int registerType) {
        //将注册类型传给头条
        if (ManifestUtil.isSupportToutiaoSDK(context)) {
            // Only when the manifest check reports support is the int mapped through
            // RegisterType.getType and forwarded; otherwise it is ignored.
            BtToutiaoSDKManager.getInstance().setRegister(RegisterType.getType(registerType));
        }
        // The page always gets true, whether or not the registration type was forwarded.
        return true;
    }

    /**
     * Looks up the field by name among the runtime class's declared fields, not inherited ones,
     * and returns its int value, or -1 when the instance is null, no field matches, or reflection
     * access is refused.
     */
    public int fieldValueFromAppChannelInfo(AppChannelDefine instance, String fieldName) {
        if (instance == null) {
            return -1;
        }

        Field[] fields = instance.getClass().getDeclaredFields();
        int control = -1;
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    // No setAccessible call is made, so a field that reflection may not read
                    // raises IllegalAccessException and yields -1, the same as a missing field.
                    control = field.getInt(instance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }
        return control;
    }

    /**
     * The String counterpart returns "" for a null instance, no matching field, or refused access;
     * any matching field is turned into text by concatenation, so numeric fields are returned in
     * their decimal form.
     */
    public String fieldStringValueFromAppChannelInfo(AppChannelDefine instance, String fieldName) {
        if (instance == null) {
            return "";
        }

        Field[] fields = instance.getClass().getDeclaredFields();
        String value = "";
        for (Field field : fields) {
            if (fieldName.equals(field.getName())) {
                try {
                    value = field.get(instance) + "";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return value;
                }
            }
        }
        return value;
    }


    /**
     * 游客帐号升级
     */
    @Override
    @JavascriptInterface
    public void onGuestUpgradeAccount(String json) {
        LogUtil.d("js interface onGuestUpgradeAccount: " + json);
        Gson gson = new Gson();
        JsGuestUpgradeRespData jsGuestUpgradeRespData = gson.fromJson(json, JsGuestUpgradeRespData.class);

        //初始化成功参数
        boolean isSuccess = true;
        // Stays -1 when the payload cannot be parsed, so the page's callback then receives index
        // -1.
        int callbackIndex = -1;

        OnGuestUpgradeListener onGuestUpgradeListener = btWebViewLayout.getOnGuestUpgradeListener();
        // A null payload or missing status is treated as failure code -70 for both the listener
        // and the tracking event.
        if (jsGuestUpgradeRespData == null || jsGuestUpgradeRespData.status == null) {
            //失败回调
            isSuccess = false;
            if (onGuestUpgradeListener != null) {
                onGuestUpgradeListener.onFailed(-70, "JsGuestUpgradeRespData is null");
            }
            //error
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("guestUpgradeStatusCode", -70 + "");
            eventMap.put("guestUpgradeStatusDesc", "js接口返回数据类解析异常");
            SaTrackManager.sensorsTrack("500808", eventMap, true);
        } else {
            JsCommonResult status = jsGuestUpgradeRespData.status;
            callbackIndex = jsGuestUpgradeRespData.callbackIndex;
            // Only CODE_FAILED and the parse failure above set isSuccess to false; CODE_CANCEL and
            // any unlisted code leave it true in the page callback.
            switch (status.code) {
                case JsCommonResult.CODE_CANCEL: //取消
                    if (onGuestUpgradeListener != null) {
                        onGuestUpgradeListener.onCancel();
                    }
                    //执行事件上传
                    SaTrackManager.sensorsTrack("500806", true);
                    break;
                case JsCommonResult.CODE_SUCCESS: //成功
                    //更新sdk实例登录用户信息
                    BtUserInfo btUserInfo = BtSdkManager.getInstance().jsGetCurrentUser();
                    btUserInfo.userType = jsGuestUpgradeRespData.upgradeResult.userType;
                    BtSdkManager.getInstance().jsSetCurrentUser(btUserInfo);
                    if (onGuestUpgradeListener != null) {
                        onGuestUpgradeListener.onSuccess();
                    }

                    //执行事件上传
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("upgradeType", jsGuestUpgradeRespData.upgradeResult.userType + "");
                    SaTrackManager.sensorsTrack("500807", eventMap, true);
                    break;
                case JsCommonResult.CODE_FAILED: //失败

                    isSuccess = false;
                    if (onGuestUpgradeListener != null) {
                        onGuestUpgradeListener.onFailed(status.code, status.desc);
                    }
                    //error
                    eventMap = new HashMap<>();
                    eventMap.put("guestUpgradeStatusCode", status.code + "");
                    eventMap.put("guestUpgradeStatusDesc", status.desc);
                    SaTrackManager.sensorsTrack("500808", eventMap, true);
                    break;
                // An unrecognized code notifies no listener and sends no event, but the page
                // callback below still runs with isSuccess true.
                default:
                    break;
            }
        }


        // Runs on every path, so the page always receives exactly one answer per upgrade call.
        jsClientCallback("onGuestUpgradeAccount", callbackIndex, isSuccess);
    }


    /**
     * 认证回调
     */
    @Override
    @JavascriptInterface
    public void onRealNameAuthentication(String json) {
        LogUtil.d("js interface onRealNameAuthentication: " + json);
        Gson gson = new Gson();
        JsRealNameAuthRespData jsRealNameRespData = gson.fromJson(json, JsRealNameAuthRespData.class);


        //初始化成功参数
        boolean isSuccess = true;
        // Same scheme as the guest upgrade: -1 until a status is parsed, and failure code -81 for
        // an unparsable payload.
        int callbackIndex = -1;

        OnRealNameAuthListener onRealNameAuthListener = btWebViewLayout.getOnRealNameAuthListener();
        if (jsRealNameRespData == null || jsRealNameRespData.status == null) {
            //失败回调
            isSuccess = false;
            if (onRealNameAuthListener != null) {
                onRealNameAuthListener.onFailed(-81, "JsRealNameAuthRespData is null");
            }
            //error
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("realNameStatusCode", -81 + "");
            eventMap.put("realNameStatusDesc", "js接口返回数据类解析异常");
            SaTrackManager.sensorsTrack("500814", eventMap, true);
        } else {
            JsCommonResult status = jsRealNameRespData.status;
            callbackIndex = jsRealNameRespData.callbackIndex;
            switch (status.code) {
                case JsCommonResult.CODE_CANCEL: //取消
                    if (onRealNameAuthListener != null) {
                        onRealNameAuthListener.onCancel();
                    }
                    //执行事件上传
                    SaTrackManager.sensorsTrack("500812", true);
                    break;
                case JsCommonResult.CODE_SUCCESS: //成功
                    //更新sdk实例登录用户信息，标记已经实名认证
                    BtUserInfo btUserInfo = BtSdkManager.getInstance().jsGetCurrentUser();
                    // Only the realNameStatus flag is changed on the current user before it is
                    // stored back.
                    btUserInfo.realNameStatus = true;
                    BtSdkManager.getInstance().jsSetCurrentUser(btUserInfo);
                    if (onRealNameAuthListener != null) {
                        onRealNameAuthListener.onSuccess();
                    }
                    //执行事件上传
                    SaTrackManager.sensorsTrack("500813", true);
                    break;
                case JsCommonResult.CODE_FAILED: //失败

                    isSuccess = false;
                    if (onRealNameAuthListener != null) {
                        onRealNameAuthListener.onFailed(status.code, status.desc);
                    }
                    //error
                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("realNameStatusCode", status.code + "");
                    eventMap.put("realNameStatusDesc", status.desc);
                    SaTrackManager.sensorsTrack("500814", eventMap, true);
                    break;
                default:
                    break;
            }
        }
        // As with the upgrade, the page is answered on every path, including cancel and unknown
        // codes.
        jsClientCallback("onRealNameAuthentication", callbackIndex, isSuccess);
    }


    /**
     * Packs the function name, the page's callbackIndex and a single "result" entry holding "true"
     * or "false" as a string, then hands it to the layout to deliver to the page.
     */
    private void jsClientCallback(String functionName, int callbackIndex, boolean isSuccess) {
        JsClientCallbackResult jsClientResult = new JsClientCallbackResult();
        jsClientResult.functionName = functionName;
        jsClientResult.callbackIndex = callbackIndex;
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("result", String.valueOf(isSuccess));
        jsClientResult.data = resultMap;
        btWebViewLayout.jsClientCallback(jsClientResult);
    }
    /**
     * Preferences file holding only the web state value.
     */
    private static final String FILE_BT_WEB_STATE = "BTWebState";
    /**
     * Preferences file for the page's free-form key/value cache.
     */
    private static final String FILE_WEB_CACHE = "web_cache";
    /**
     * Sole key used in the web state file.
     */
    private static final String KEY_WEB_STATE = "webState";
    /**
     * Used for preferences, manifest reads and user storage; null only with the deprecated
     * constructor.
     */
    private Context context;
    /**
     * Target of close, show, script and callback calls, and source of the upgrade and real-name
     * listeners.
     */
    private BtWebViewLayout btWebViewLayout;
    private String btChannelId;
    private String garvoBexId;
    private DeviceProperties deviceProperties;

}
