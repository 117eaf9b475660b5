/*
 * Result of the real-name page: verified, closed by the user, or failed with a code
 * (-81 no reply, -82 guest, -83 network broken, -84 already verified, or the page's own failure
 * code).
 */
package com.garvobex.onesdk.frame.listener;

public interface OnRealNameAuthListener {
    void onSuccess();

    void onCancel();

    void onFailed(int code, String msg);
}
