/*
 * Stand-in for the WeChat open SDK's ConstantsAPI: the real SDK cannot be had here. Only the
 * command types that the project and the other stand-ins compare with BaseResp.getType().
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** Type of a login (SendAuth) request and its reply. */
    public static final int COMMAND_SENDAUTH = 1;
    /** Type of a payment (PayReq) request and its reply. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
