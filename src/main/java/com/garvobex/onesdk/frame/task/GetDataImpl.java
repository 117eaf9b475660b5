/*
 * Builds and sends the SDK's server requests: activation, channel definition, login session, order
 * creation, role upload and user-info upload. Each method fills a request object and always
 * attaches the shared DeviceProperties instance. It then serializes the object to JSON with Gson,
 * resolves the endpoint path through HostUtil, and posts it with OkHttpUtil along with the
 * caller's callback and the class the reply should be parsed into. Every method returns void, so
 * the callback is the only route by which a reply reaches the caller. The single instance keeps
 * only the application context, which it uses for manifest reads and the shared helpers.
 */
package com.garvobex.onesdk.frame.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineReqData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfo;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadReqData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.nettask.UserInfoUploadReqData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.sdkInterface.IGetDataImpl;
import com.google.gson.Gson;

public class GetDataImpl implements IGetDataImpl {
    /**
     * Always the application context, so the long-lived singleton does not keep an Activity alive.
     */
    private Context context;
    private static GetDataImpl instance;

    private GetDataImpl(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    /**
     * Lazily creates the one instance. Later calls ignore their argument and return the first
     * instance.
     */
    public static GetDataImpl getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new GetDataImpl(applicationContext);
        }
        return instance;
    }

    /**
     * Writes into the shared DeviceProperties, so every request built after this call carries the
     * version in its deviceProperties field.
     */
    public void setPlatformVersion(String platformVersion) {
        LogUtil.p("platformVersion", platformVersion);
        DeviceProperties.getInstance(context).setOtherSdkVersion(platformVersion);
    }

    /**
     * Sends the activation request. Its payload matches getAppChannelDefine's and only the path
     * differs; the reply is also typed as AppChannelDefineRespData.
     */
    @Override
    public void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack okCallBack) {
        // 发送激活请求
        if (DebugUtil.getInstance().isLogFlag()) {
            // Shown on every call while debug logging is on, as a reminder before release.
            ToastUtil.showMessageForShort("尚未关闭Log,请勿上线");
        }
        AppChannelDefineReqData data = new AppChannelDefineReqData();
        // Only oneId is taken from appChannelDefine, which must be non-null.
        data.oneId = appChannelDefine.oneId;
        // Read from the manifest on each call. getBtSession instead takes the same id from
        // DeviceProperties.channelId.
        data.platformIdSecond = ManifestUtil.getBtChannelId(context);
        data.deviceProperties = DeviceProperties.getInstance(context);

        String url = HostUtil.getInstance().getOneServerUrl("/common/acitivation");

        Gson gson = new Gson();
        String json = gson.toJson(data);
        LogUtil.d("url = " + url);
        LogUtil.d(json);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                AppChannelDefineRespData.class);
    }

    /**
     * Requests the channel definition. The request body is built exactly as in operateActivation.
     */
    @Override
    public void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack okCallBack) {
        // 获取渠道定义
        if (DebugUtil.getInstance().isLogFlag()) {
            ToastUtil.showMessageForShort("尚未关闭Log,请勿上线");
        }
        AppChannelDefineReqData data = new AppChannelDefineReqData();
        data.oneId = appChannelDefine.oneId;
        data.platformIdSecond = ManifestUtil.getBtChannelId(context);
        data.deviceProperties = DeviceProperties.getInstance(context);

        String url = HostUtil.getInstance().getOneServerUrl("/common/getAppChannelDefine");

        Gson gson = new Gson();
        String json = gson.toJson(data);
        LogUtil.d("getAppChannelDefine url = " + url);
        LogUtil.d(json);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                AppChannelDefineRespData.class);
    }

    /**
     * Exchanges the channel login result for a session. The token and user id from sdkLoginResult,
     * the caller's extArgs and the oneId are sent together with the device properties.
     */
    @Override
    public void getBtSession(AppChannelDefine appChannelDefine, SdkLoginCallBack sdkLoginResult, Args extArgs, OkHttpCallBack okCallBack) {

        SessionReqData data = new SessionReqData();
        data.deviceProperties = DeviceProperties.getInstance(context);

        data.token = sdkLoginResult.token;
        data.userId = sdkLoginResult.userId;
        data.extArgs = extArgs;
        data.oneId = appChannelDefine.oneId;
        // Integer.valueOf parses the string stored in DeviceProperties and throws
        // NumberFormatException if it is not a decimal integer. For example, "105" becomes 105.
        data.platformIdSecond = Integer.valueOf(data.deviceProperties.channelId);

        String url = HostUtil.getInstance().getOneServerUrl("/login/getSession");
        Gson gson = new Gson();
        String json = gson.toJson(data);
        // the request body carries the login token, so only the url is logged
        LogUtil.d("getBtSession url = " + url);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                SessionRespData.class);
    }

    /**
     * Creates an order on the server. The reply is typed as OrderRespData, whose constants name
     * the limit and signature failure codes.
     */
    @Override
    public void getBtOrderInfo(ChargeData chargeData, OneUserInfo oneUserData, Args extArgs, OkHttpCallBack okCallBack) {
        OrderReqData data = new OrderReqData();
        data.chargeData = chargeData;
        // Here oneId comes from the logged-in user, not from the channel definition or the
        // manifest, so oneUserData must be non-null.
        data.oneId = oneUserData.oneId;
        data.extArgs = extArgs;
        data.deviceProperties = DeviceProperties.getInstance(context);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        String url = HostUtil.getInstance().getOneServerUrl("/pay/addOrder");

        LogUtil.d("getBtOrderInfo url = " + url);
        LogUtil.d(json);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                OrderRespData.class);
    }

    /**
     * Sends a role's id and name for the given user to the risk endpoint.
     */
    @Override
    public void uploadRoleInfo(String oneUserId, String roleId, String roleName, OkHttpCallBack okCallBack) {
        RoleUploadReqData roleUploadReqData = new RoleUploadReqData();
        roleUploadReqData.deviceProperties = DeviceProperties.getInstance(context);

        // Read from the btoneId manifest entry as an int and sent as a string; for example, 42
        // becomes "42".
        roleUploadReqData.oneId = ManifestUtil.getIntMetaData(context, "btoneId") + "";
        roleUploadReqData.userId = oneUserId;
        roleUploadReqData.roleId = roleId;
        roleUploadReqData.roleName = roleName;

        String url = HostUtil.getInstance().getOneServerUrl("/risk/roleUpload");
        Gson gson = new Gson();
        String json = gson.toJson(roleUploadReqData);
        LogUtil.d("uploadRoleInfo url = " + url);
        LogUtil.d(json);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                RoleUploadRespData.class);
    }

    /**
     * Uploads the user type, play duration and, optionally, real-name data. The platform and game
     * ids come from the manifest.
     */
    @Override
    public void uploadUserInfo(String oneUserId, int oneUserType, boolean setAgeFlag, boolean isAdult, int ageScope, int playerDuration, OkHttpCallBack okCallBack) {
        UserInfoUploadReqData userInfoUploadReqData = new UserInfoUploadReqData();
        userInfoUploadReqData.deviceProperties = DeviceProperties.getInstance(context);

        // Both ids are read from the manifest on every call rather than cached.
        userInfoUploadReqData.platformId = ManifestUtil.getIntMetaData(context, "btplatformId");
        userInfoUploadReqData.gameId = ManifestUtil.getIntMetaData(context, "garvobexId");

        userInfoUploadReqData.platformUserType = oneUserType;
        userInfoUploadReqData.platformUserId = oneUserId;// 用户id
        userInfoUploadReqData.playerDuration = playerDuration;

        // 实名信息仅在设置了年龄时上传
        if (setAgeFlag) {
            RealNameInfo realNameInfo = new RealNameInfo();
            // Built only in this branch, so realName is always true whenever it is sent. For
            // example, setAgeFlag=true, isAdult=false and ageScope=2 give realName=true,
            // adult=false, age=2. When setAgeFlag is false the field is left unassigned, and
            // isAdult and ageScope are ignored.
            realNameInfo.realName = true;
            realNameInfo.adult = isAdult;
            realNameInfo.age = ageScope;
            userInfoUploadReqData.realNameInfo = realNameInfo;
        }

        // The reply is typed as a plain CommonResult, without the wrapper object the other
        // requests use.
        String url = HostUtil.getInstance().getOneServerUrl("/user/userinfo/upload");
        Gson gson = new Gson();
        String json = gson.toJson(userInfoUploadReqData);
        LogUtil.d("uploadUserInfo url = " + url);
        LogUtil.d(json);
        // 请求
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url,
                json,
                okCallBack,
                CommonResult.class);
    }
}
