/*
 * Stand-in for the WeChat open SDK's WXAPIFactory: the real SDK cannot be had here. Hands out the
 * plain IWXAPI stand-in, which talks to no WeChat app. Every request given to sendReq is kept in
 * sentRequests so a test can see what would have gone to WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {
    /** Requests given to any IWXAPI.sendReq, oldest first; synchronize on it when iterating. */
    public static final List<BaseReq> sentRequests =
            Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context, appId);
    }
}
