/*
 * Server reply to the session request: the common result and the logged-in user.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

public class SessionRespData {
    public CommonResult result;
    public OneUserInfo userInfo;
}
