/*
 * Shows the pay channel picker built from three intent extras, and on confirm hands the charge to
 * a pay manager chosen by payment id. The confirm listener builds a ChargeData, checks the
 * channel's inputs, creates the matching BasePayManager and calls pay(). Managers report back
 * through sdkPayInterface, which maps their result codes onto BtSdkManager.btPayResult. Results
 * from request code 1010 arrive in onActivityResult. Once a payment has been dispatched, coming
 * back to this activity after it was stopped finishes it. A back press asks for confirmation
 * before reporting a cancel.
 */
package com.garvobex.onesdk.yd.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPay;
import com.garvobex.onesdk.yd.pay.manager.mobile.ShengMobileCardPay;
import com.garvobex.onesdk.yd.pay.manager.sft.ShengFuTongPay;
import com.garvobex.onesdk.yd.pay.manager.wechatpay.WeChatPay;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.onesdk.yd.pay.ui.PayViewLayout;
import com.garvobex.onesdk.yd.pay.ui.TipsDialog;

import java.util.ArrayList;

public class PayActivity extends BaseActivity {
    public static final String PAY_CHANNEL_LIST = "payChannelList";
    public static final String GAME_CHARGE_DATA = "gameChargeData";
    public static final String GAME_CHARGE_EXTDATA = "gameChargeExtData";


    private PayViewLayout mPayViewLayout;
    private ArrayList<PayChannelInfo> payChannels;
    private GameChargeData gameChargeData;
    private Args extArg;
    private ChargeData chargeData;


    private BasePayManager channelSDKpay;
    private boolean isPayConfirmed;


    private PayViewLayout.OnConfirmListener onConfirmListener = new PayViewLayout.OnConfirmListener() {
        @Override
        public void onConfirm(PayChannelInfo payChannel, String num, String code, String selectCardValue,int operator) {
            // paymentId + "" turns the numeric id into the string that ChargeData takes.
            chargeData = new ChargeData(gameChargeData, payChannel.paymentId + "", num, code);

            LogUtil.d("payChannel：" + payChannel.paymentName);

            // Refuses an order id equal to the last one dispatched. preOrderId is set only after
            // pay() runs, so the early returns below (missing WeChat, empty card fields) leave a
            // retry open.
            if (chargeData.partnerOrderId != null && chargeData.partnerOrderId.equalsIgnoreCase(preOrderId)) {
                LogUtil.p("订单已提交，请勿重复提交");
                return;
            }

            switch (payChannel.paymentId) {
                case PayViewLayout.ALI_PAY_CHANNEL:
                case PayViewLayout.ALI_APP_PAY_CHANNEL:
                    channelSDKpay = new AliPay(PayActivity.this, payChannel,
                            BtSdkManager.getInstance().getCurrentUser(), chargeData, extArg, sdkPayInterface);
                    break;
                case PayViewLayout.WECHAT_PAY_CHANNEL:
                    channelSDKpay = new WeChatPay(PayActivity.this, payChannel,
                            chargeData, extArg, BtSdkManager.getInstance().getCurrentUser(), sdkPayInterface);
                    // The manager is built before the WeChat check. Returning here skips pay(), so
                    // isPayConfirmed and preOrderId stay unchanged.
                    if (!((WeChatPay) channelSDKpay).hasWeChat()) {
                        ToastUtil.showMessageForShort("手机未安装微信，无法进行微信支付");
                        return;
                    }
                    break;
                case PayViewLayout.SHENG_PAY_CHANNEL:
                    channelSDKpay = new ShengFuTongPay(PayActivity.this, payChannel,
                            chargeData, extArg, BtSdkManager.getInstance().getCurrentUser(), sdkPayInterface);
                    break;
                case PayViewLayout.RECHARGE_CARD_CHANNEL:
                    if(TextUtils.isEmpty(selectCardValue)){
                        ToastUtil.showMessageForShort("请选择充值卡面值");
                        return;
                    }

                    // The operator must be 1, 2 or 3; any other value, including 0 for none
                    // chosen, is rejected.
                    if(operator != 1 && operator != 2 &&operator != 3){
                        ToastUtil.showMessageForShort("请选择运营商");
                        return;
                    }


                    if (TextUtils.isEmpty(num)) {
                        ToastUtil.showMessageForShort("请先填写卡号");
                        return;
                    }


                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showMessageForShort("请先填写卡密");
                        return;
                    }

                    // Fields joined by underscores: operator 2, card number "123", password "456"
                    // and value "50" give "2_123_456_50".
                    chargeData.appExt1 = operator + "_" + num + "_" + code + "_" + selectCardValue;

                    //盛付通手机卡充值
                    channelSDKpay = new ShengMobileCardPay(PayActivity.this, payChannel,
                            chargeData, extArg, BtSdkManager.getInstance().getCurrentUser(), sdkPayInterface);
                    break;

            }
            channelSDKpay.pay();
            isPayConfirmed = true;
            // Remembered for the duplicate check at the top of this listener.
            preOrderId = chargeData.partnerOrderId;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the launcher's orientation onto this screen when the two differ.
        if (getRequestedOrientation() != ScreenUtil.getInstance().getLauncherOrientation(this))
            setRequestedOrientation(ScreenUtil.getInstance().getLauncherOrientation(this));

        // The three extras are read as serialized objects and cast without checks.
        payChannels = (ArrayList<PayChannelInfo>) getIntent().getSerializableExtra(PAY_CHANNEL_LIST);
        gameChargeData = (GameChargeData) getIntent().getSerializableExtra(GAME_CHARGE_DATA);
        extArg = (Args) getIntent().getSerializableExtra(GAME_CHARGE_EXTDATA);

        mPayViewLayout = new PayViewLayout(this, payChannels, gameChargeData);
        mPayViewLayout.setOnConfirmListener(onConfirmListener);
        setContentView(mPayViewLayout.getPayView());
        BtSdkManager.getInstance().setPayActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity was stopped, for example while the user was in
        // another app to pay. After a dispatch, that return closes the picker.
        if (isPayConfirmed) {
            LogUtil.d("支付结束关闭页面");
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // The dialog is built once and reused on later back presses.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(this, "支付尚未完成，是否结束支付？",
                    "确认退出", "继续支付");

            tipsDialog.setBtnVisible(true, true);

            tipsDialog.setOnConfirmListener(new TipsDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    LogUtil.d("支付取消");
                    tipsDialog.dismiss();
                    // -2 goes through the mapping below and is reported as a cancel.
                    sdkPayInterface.onPayResult(-2);
                    PayActivity.this.finish();
                }
            });

            tipsDialog.setOnCancelListener(new TipsDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    tipsDialog.dismiss();
                }
            });
        }
        tipsDialog.show();

    }

    private TipsDialog tipsDialog;

    SdkPayInterface sdkPayInterface = new SdkPayInterface() {
        @Override
        public void onPayResult(int resultCode) {
            // 0 is reported as success. -37 and -2 are reported as a cancel. Any other code is
            // reported as a failure with that same code passed on.
            switch (resultCode) {
                case 0:
                    BtSdkManager.getInstance().btPayResult(true, "支付成功", resultCode);
                    break;

                case -37:
                case -2:
                    BtSdkManager.getInstance().btPayResult(false, "支付取消", resultCode);
                    break;
                default:
                    BtSdkManager.getInstance().btPayResult(false, "支付失败", resultCode);
                    break;
            }
        }
    };

    private String preOrderId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1010) {
            LogUtil.d("支付插件返回");
            // The result details come from extras isPaySuccess, result and code. A non-OK result
            // or missing data is reported as failure -1.
            if (resultCode == RESULT_OK && data != null) {
                Bundle ext = data.getExtras();
                BtSdkManager.getInstance().btPayResult(
                        ext.getBoolean("isPaySuccess"),
                        ext.getString("result"), ext.getInt("code"));
            } else {
                BtSdkManager.getInstance().btPayResult(false, "支付失败", -1);
            }
        }
    }
}
