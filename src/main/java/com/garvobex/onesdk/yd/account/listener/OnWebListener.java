/*
 * Single callback telling a listener that its view has closed.
 */
package com.garvobex.onesdk.yd.account.listener;

public interface OnWebListener {
    void onCloseView();
}
