/*
 * Result of the guest upgrade page: upgraded, closed by the user, or failed with a code
 * (-70 no reply, -71 already a full account, -72 network broken, or the page's own failure
 * code).
 */
package com.garvobex.onesdk.frame.listener;

public interface OnGuestUpgradeListener {
    void onSuccess();

    void onCancel();

    void onFailed(int code, String msg);
}
