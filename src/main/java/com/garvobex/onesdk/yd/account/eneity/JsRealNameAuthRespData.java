/*
 * Reply to a JS real-name check call: the callback index it answers and its status.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class JsRealNameAuthRespData {
    public int callbackIndex;
    
    public JsCommonResult status;
}
