/*
 * Alipay channel for BasePayManager. channelPay takes the signed order string, runs the Alipay
 * PayTask on a new thread and posts the returned map to mHandler. The handler maps resultStatus to
 * a result code. The finishPay override then also uploads the stored AliPayResult through
 * GetDataImpl, ignoring the reply.
 */
package com.garvobex.onesdk.yd.pay.manager.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.onesdk.yd.pay.task.GetDataImpl;

import java.util.Map;

public class AliPay extends BasePayManager {
    /**
     * Kept here because the base class field is private; finishPay needs it for GetDataImpl.
     */
    private Activity act;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set by the handler before finishPay runs. Failures from the base pay() happen while it is
     * still null, so nothing is uploaded for them.
     */
    private AliPayResult aliPayResult;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();

                    LogUtil.d("支付宝支付结果：" + resultInfo + "," + resultStatus);
                    // Only "9000" counts as success and reports 0. "8000" makes no finishPay call,
                    // so the caller gets no result and nothing is uploaded. Any other value,
                    // including empty, reports -36.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finishPay(0, "支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            //支付结果确认中,暂不处理
                        } else {
                            finishPay(-36, "支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AliPay(Activity act,
                  PayChannelInfo payChannel,
                  BtUserInfo userInfo,
                  ChargeData chargeData,
                  Args extArg,
                  SdkPayInterface onPayResult) {
        super(act, payChannel, chargeData, extArg, userInfo, onPayResult);
        this.act = act;
    }

    @Override
    public void channelPay(final Activity act,
                           OrderAndSignRespData orderSign,
                           PayChannelInfo payChannel,
                           ChargeData chargeData,
                           SdkPayInterface onPayResult) {

        // getChargeResult is non-null here because pay() returns before channelPay when it is
        // null.
        final String payInfo = orderSign.getChargeResult().resultStr;
        LogUtil.d("支付宝提交数据:" + payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(act);
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread.
                Map<String, String> result = alipay.payV2(payInfo, true);
                // Used only for the log line; the raw map, possibly null, is what the handler
                // receives.
                String ret = "";
                if (result != null) {
                    ret = result.toString();
                }
                LogUtil.d("AliPay version = " + alipay.getVersion() + ", data = " + ret);
                Message msgToActivity = new Message();
                msgToActivity.what = SDK_PAY_FLAG;
                msgToActivity.obj = result;
                mHandler.sendMessage(msgToActivity);
            }
        };

        // Each channelPay call starts a new thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void finishPay(int payResult, String msg) {
        // The base callback fires first, so the caller gets its result before the upload begins.
        super.finishPay(payResult, msg);

        //发送订单处理结果给服务器，没有回调处理
        if (aliPayResult != null) {
            // Both callbacks are empty, so the upload outcome never changes the reported result.
            GetDataImpl.getInstance(this.act).
                    sendAliPayResult(aliPayResult, new OkHttpCallBack() {
                        @Override
                        public void onResponse(Object object) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }
}
