/*
 * Builds and posts the payment requests to the pay host. Each method fills a request object with
 * the shared device properties plus its own data, serialises it with Gson, logs the address and
 * body, and hands it to OkHttpUtil for an asynchronous POST. The reply is parsed into the given
 * response class and delivered through the callback. One instance is shared through getInstance,
 * and it keeps the context and device properties from when it was first created.
 */
package com.garvobex.onesdk.yd.pay.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignReqData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListReqData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayResult;
import com.garvobex.onesdk.yd.pay.eneity.PayResultReqData;
import com.garvobex.onesdk.yd.pay.eneity.PayResultRespData;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPayResult;
import com.garvobex.onesdk.yd.pay.sdkInterface.IGetDataImpl;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetDataImpl implements IGetDataImpl {
    private Context context;
    /**
     * Set once, so later getInstance calls return this same object even when they pass another
     * context.
     */
    private static GetDataImpl instance;
    private DeviceProperties deviceProperties;

    private GetDataImpl(Context context) {
        this.context = context;
        // Device properties are read once here and reused by every request.
        deviceProperties = new DeviceProperties(context);
    }


    public static GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl(context);
        }
        return instance;
    }

    @Override
    public void getPayChannelList(int gameId, OkHttpCallBack okHttpCallBack) {
        PayChannelListReqData payChannelListReqData = new PayChannelListReqData();
        payChannelListReqData.deviceProperties = deviceProperties;
        payChannelListReqData.gameId = gameId;

        payChannelListReqData.channelId = ManifestUtil.getBtChannelId(context);

        // The user ID comes from the SDK's current user. getOrderAndSign takes it from its user
        // argument instead.
        payChannelListReqData.userId = BtSdkManager.getInstance().getCurrentUser().jalsaniaId;
        payChannelListReqData.versionName = "2.18.2";

        String url = HostUtil.getInstance().getYdPayUrl("/pay/getPayChannel");
        String body = new Gson().toJson(payChannelListReqData);

        LogUtil.d("getPayChannelListUrl：" + url);
        LogUtil.d(body);

        // Returns right away. The reply reaches okHttpCallBack later as a PayChannelListRespData.
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url, body, okHttpCallBack, PayChannelListRespData.class);
    }

    @Override
    public void getOrderAndSign(ChargeData chargeData, Args signData, BtUserInfo user, OkHttpCallBack okHttpCallBack) {
        OrderAndSignReqData orderAndSignReqData = new OrderAndSignReqData();

        // signData carries the partner ID, timestamp and signature in arg1, arg2 and arg3, in that
        // order.
        orderAndSignReqData.partnerId = signData.arg1;
        orderAndSignReqData.timestamp = signData.arg2;
        orderAndSignReqData.sign = signData.arg3;

        orderAndSignReqData.deviceProperties = deviceProperties;
        orderAndSignReqData.chargeData = chargeData;

        // Here the game ID is read from the "garvobexId" manifest entry rather than passed in. Both
        // IDs are turned into strings by concatenation.
        orderAndSignReqData.gameId = ManifestUtil.getIntMetaData(context, "garvobexId") + "";

        orderAndSignReqData.channelId = ManifestUtil.getBtChannelId(context) + "";

        orderAndSignReqData.userId = user.jalsaniaId;
        String url = HostUtil.getInstance().getYdPayUrl("/pay/addOrder");
        String body = new Gson().toJson(orderAndSignReqData);
        LogUtil.d("getOrderAndSign：" + url);
        LogUtil.d(body);

        OkHttpUtil.getInstance(context).postJsonDataAsyn(url, body, okHttpCallBack, OrderAndSignRespData.class);
    }

    @Override
    public void sendPayResult(PayResult payResult, OkHttpCallBack okHttpCallBack) {
        PayResultReqData payResultReqData = new PayResultReqData();
        payResultReqData.deviceProperties = deviceProperties;
        payResultReqData.payResult = payResult;
        String url = HostUtil.getInstance().getYdPayUrl("/pay/getOrder");
        String body = new Gson().toJson(payResultReqData);
        LogUtil.d("sendPayResult url: " + url);
        LogUtil.d(body);
        OkHttpUtil.getInstance(context).postJsonDataAsyn(url, body, okHttpCallBack, PayResultRespData.class);
    }

    @Override
    public void sendAliPayResult(AliPayResult payResult, OkHttpCallBack okHttpCallBack) {
        String url = HostUtil.getInstance().getYdPayUrl("/return/aliapp");
        // The Alipay result is sent as form fields rather than JSON, with its two values under the
        // keys resultStatus and result.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("resultStatus", payResult.getResultStatus());
        paramsMap.put("result", payResult.getResult());

        LogUtil.d("sendAliPayResult url：" + url);
        LogUtil.d(paramsMap.toString());

        // The reply is parsed into a plain Object, so callers get no typed response fields.
        OkHttpUtil.getInstance(context).postDateFormatSubmitAsynNormal(url, paramsMap, okHttpCallBack, Object.class);
    }


}
