/*
 * Result of one pay channel back to PayActivity: 0 success, -2/-37 cancel, other codes fail.
 */
package com.garvobex.onesdk.yd.pay.sdkInterface;

public interface SdkPayInterface {
    void onPayResult(int code);
}
