/*
 * Stand-in for the WeChat open SDK's BaseReq: the real SDK cannot be had here. The common type of
 * the requests the app hands to IWXAPI.sendReq (SendAuth.Req, PayReq); each says its command type.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** One of the ConstantsAPI command types. */
    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + "}";
    }
}
