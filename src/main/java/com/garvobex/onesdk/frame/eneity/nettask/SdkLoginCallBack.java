/*
 * Result of a channel login that is exchanged for a session.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class SdkLoginCallBack {
    public String token;
    public String userId;
}
