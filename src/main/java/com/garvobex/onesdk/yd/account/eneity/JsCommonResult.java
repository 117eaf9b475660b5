/*
 * Status for a JS callback: a cancel, success or failure code with a description.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class JsCommonResult {
    public static final int CODE_CANCEL = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILED = 2;
    
    public int code;
    public String desc;
}
