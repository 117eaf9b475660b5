/*
 * A callback from the JS client, with its index, function name and string data.
 */
package com.garvobex.onesdk.yd.account.eneity;

import java.util.Map;

public class JsClientCallbackResult {
    public int callbackIndex;
    public String functionName;
    
    public Map<String, String> data;
}
