/*
 * Receives the WeChat payment callback. onCreate and onNewIntent pass the current intent to an
 * IWXAPI built with WeChatPay's app id, which calls back onResp. onResp turns the pay result into
 * a BtSdkManager.btPayResult call and then closes the activity.
 */
package com.jalsania.aobi.czs.bt.wxapi;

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
     * Created in onCreate; onNewIntent relies on it already being set.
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
    	// A plain opaque white layout is shown while the callback is handled.
    	contentView.setBackgroundColor(Color.parseColor("#ffffffff"));
    	return contentView;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
    	// setIntent makes later getIntent calls return this newer intent.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {

	}

    @Override
	public void onResp(BaseResp resp) {
        // Only pay responses are mapped and close the activity; any other response type leaves it
        // open.
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
        	LogUtil.d("微信支付结果："+resp.errStr+","+resp.errCode);
        	// errCode 0 reports success with code 0, -2 reports a cancel with -35, and -1 or any
        	// other value reports a failure with -36.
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
