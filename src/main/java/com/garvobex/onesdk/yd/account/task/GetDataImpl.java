/*
 * Sends the account SDK's two startup requests through one shared instance. initSdk posts game,
 * channel, OS type and device data to the activity endpoint and expects an InitRespData reply.
 * getWxSignature fetches a WeixinSignature by GET. Both build the URL from HostUtil's account host
 * and leave sending, parsing and delivery to OkHttpUtil, so results arrive only through the
 * OkHttpCallBack passed in.
 */
package com.garvobex.onesdk.yd.account.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.yd.account.eneity.DeviceProperties;
import com.garvobex.onesdk.yd.account.eneity.WeixinSignature;
import com.garvobex.onesdk.yd.account.listener.IGetDataImpl;
import com.garvobex.onesdk.yd.pay.eneity.InitRespData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetDataImpl implements IGetDataImpl {
    private static GetDataImpl instance=null;
    private Context context;

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static GetDataImpl getInstance(Context context){
        if(instance==null){
            instance=new GetDataImpl(context);
        }
        return instance;
    }

    private GetDataImpl(Context context) {

        this.context = context;
    }


    @Override
    public void initSdk(int gameId,int osType, int channelId, final OkHttpCallBack listener) {

        // gameId goes in the query string and in the body; every body value is a string, so gameId
        // 12 is sent as "12".
        String url = HostUtil.getInstance().getYdAccountUrl("/operate/activity") + "?gameId="+gameId;
        Map<String, String> map = new HashMap<>();
        map.put("gameId",gameId+"");
        map.put("channelId", "" + channelId);
        // dev holds the DeviceProperties already serialized to a JSON string by Gson.
        map.put("dev", new Gson().toJson(new DeviceProperties(context)));
        map.put("osType", "" + osType);
        LogUtil.d("初始化的url="+url);
        LogUtil.d(map.toString());
        OkHttpUtil.getInstance(context).postJsonDataAsynUnCode(url, map, listener, InitRespData.class);

    }

    @Override
    public void getWxSignature(int gameId, OkHttpCallBack listener) {
        String url = HostUtil.getInstance().getYdAccountUrl("/thirdPartLogin/getWxSignature") +".json"+
                "?gameId="+gameId+"&terminal=0";
        LogUtil.d("url="+url);
        OkHttpUtil.getInstance(context).getJsonDataAsyn(url, listener, WeixinSignature.class);
    }


}
