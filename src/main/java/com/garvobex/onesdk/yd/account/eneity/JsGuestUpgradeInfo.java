/*
 * Carries the user type reported by a guest account upgrade.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class JsGuestUpgradeInfo {
    
    public int userType;
}
