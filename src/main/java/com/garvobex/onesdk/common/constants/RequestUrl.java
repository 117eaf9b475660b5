/*
 * Local server bases used by HostUtil when the "debugconfig" meta-data is 1. Each is a full base:
 * HostUtil adds no gameid segment to it. They point at the loopback server stand-in.
 */
package com.garvobex.onesdk.common.constants;

public class RequestUrl {

    /**
     * 本地一账通服务器
     */
    public static final String ONE_SERVER_LOCAL = "http://127.0.0.1:18766/oneserver";

    /**
     * 本地账号服务器
     */
    public static final String YD_ACCOUNT_LOCAL = "http://127.0.0.1:18766/ydaccount";

    /**
     * 本地支付服务器
     */
    public static final String YD_PAY_LOCAL = "http://127.0.0.1:18766/ydpay";
}
