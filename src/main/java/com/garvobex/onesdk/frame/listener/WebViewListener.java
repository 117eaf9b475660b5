/*
 * Single callback telling a listener that its view has closed.
 */
package com.garvobex.onesdk.frame.listener;

public interface WebViewListener {
    void onCloseView();
}
