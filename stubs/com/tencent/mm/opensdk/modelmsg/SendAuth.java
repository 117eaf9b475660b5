/*
 * Stand-in for the WeChat open SDK's SendAuth: the real SDK cannot be had here. Req is the login
 * request the app sends (scope, state); Resp is the login reply the IWXAPI stand-in builds from the
 * reply intent (code, state).
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public String toString() {
            return "SendAuth.Req{scope=" + scope + ", state=" + state + "}";
        }
    }

    public static class Resp extends BaseResp {
        /** The authorisation code (extra "_wxapi_sendauth_resp_token"). */
        public String code;
        /** The state sent with the request (extra "_wxapi_sendauth_resp_state"). */
        public String state;

        public Resp() {
            super(ConstantsAPI.COMMAND_SENDAUTH);
        }

        @Override
        public String toString() {
            return "SendAuth.Resp{errCode=" + errCode + ", errStr=" + errStr + ", code=" + code
                    + ", state=" + state + "}";
        }
    }
}
