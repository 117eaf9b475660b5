/*
 * Callbacks that report an int state for SDK init, logout, payment and exit, and for login
 * together with the user info.
 */
package com.garvobex.onesdk.yd.account.listener;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;

public interface BtSdkListener {
    void onInit(int state);
    
    void onLogout(int state);
    
    void onLogin(BtUserInfo userInfo, int state);
    
    void onPay(int state);
    
    void onExit(int state);
}
