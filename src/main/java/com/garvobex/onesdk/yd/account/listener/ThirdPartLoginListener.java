/*
 * Receives the ThirdPartLogin outcome of each third-party login attempt.
 */
package com.garvobex.onesdk.yd.account.listener;

import com.garvobex.onesdk.yd.account.eneity.ThirdPartLogin;

public interface ThirdPartLoginListener {
    void notifyLoginResult(ThirdPartLogin result);
}
