/*
 * Request and result of a third-party login: terminal and provider type going in, and an errorCode
 * of success, failure or cancel with a message coming back, plus key and data strings.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class ThirdPartLogin {

    public static final int TERMINAL_ANDROID = 0;

    /**
     * Provider numbering starts at 1 for WeChat, unlike BtUserInfo where WeChat is 2.
     */
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WEIBO = 3;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCEL = -2;

    public int terminal;
    public int type;

    public String key;
    public String data;

    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "ThirdPartLogin: terminal=" + terminal + ", type=" + type + ", errorCode="
                + errorCode + ", msg=" + msg + ", key=" + key + ", data=" + data;
    }

}
