/*
 * Reply to a JS guest upgrade call: callback index, status and upgrade result.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class JsGuestUpgradeRespData {
    public int callbackIndex;
    
    public JsCommonResult status;
    public JsGuestUpgradeInfo upgradeResult;
}
