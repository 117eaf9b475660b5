/*
 * Receives the WeChat payment callback. The current intent, from onCreate or onNewIntent, goes to
 * an IWXAPI built with WeChatPay's app id, which calls onResp. onResp reports the outcome through
 * BtSdkManager.btPayResult and then finishes the activity.
 */
package com.jalsania.aobi.czs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.manager.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Assigned in onCreate before any onNewIntent can use it.
     */
    private IWXAPI api;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View contentView = getContentView();
        setContentView(contentView);
        api = WXAPIFactory.createWXAPI(this, WeChatPay.getWXAppId());
    	api.handleIntent(getIntent(), this);
    }

	/**
	 * 获取UI布局
	 */
    private View getContentView(){
    	LinearLayout contentView = new LinearLayout(this);
    	// The screen stays a blank white layout while the response is processed.
    	contentView.setBackgroundColor(Color.parseColor("#ffffffff"));
    	return contentView;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
    	// Replacing the stored intent keeps getIntent consistent with the intent being handled.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {

	}

    @Override
	public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and do not finish the activity.
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
        	LogUtil.d("微信支付结果："+resp.errStr+","+resp.errCode);
        	// For example, errCode -2 becomes btPayResult(false, "支付取消", -35); 0 maps to success
        	// code 0, and -1 or any unlisted value maps to -36.
        	switch (resp.errCode) {
        	case BaseResp.ErrCode.ERR_OK://成功
        		BtSdkManager.getInstance().btPayResult(true, "支付成功", 0);
        		break;
        	case BaseResp.ErrCode.ERR_COMM://错误
        		BtSdkManager.getInstance().btPayResult(false, "支付失败", -36);
        		break;
        	case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
        		BtSdkManager.getInstance().btPayResult(false, "支付取消", -35);
        		break;
        	default:
        		BtSdkManager.getInstance().btPayResult(false, "支付失败", -36);
        		break;
        	}
        	finish();
		}
	}
}
