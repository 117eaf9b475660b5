/*
 * Holds a WeChat signature reply: a common result, nonce, timestamp, signature and security key.
 */
package com.garvobex.onesdk.yd.account.eneity;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class WeixinSignature {

    public CommonResult result;
    public String noncestr;
    public String timestamp;
    public String signature;
    
    public String securitykey;

    @Override
    public String toString() {
        // Leaves out result and securitykey.
        return "WeixinSignature: noncestr=" + noncestr + ",signature=" + signature
                + ",timestamp=" + timestamp;
    }


}
