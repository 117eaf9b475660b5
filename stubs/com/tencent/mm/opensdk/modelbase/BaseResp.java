/*
 * Stand-in for the WeChat open SDK's BaseResp: the real SDK cannot be had here. A reply from
 * WeChat as the IWXAPI stand-in reads it from the extras of the intent WeChat starts: its command
 * type, error code and text, transaction and openId.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    /** Error codes of a reply. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    private final int type;

    /** @param type one of the ConstantsAPI command types */
    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** A reply is well formed when it names a command type. */
    public boolean checkArgs() {
        return type > 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", errCode=" + errCode
                + ", errStr=" + errStr + ", transaction=" + transaction + ", openId=" + openId + "}";
    }
}
