/*
 * Result block carried by every server reply: a code (200 means success) and its description.
 * Filled by Gson from the keys resultCode and resultDescr.
 */
package com.garvobex.onesdk.frame.eneity.base;

public class CommonResult {
    private int resultCode;
    private String resultDescr;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDescr() {
        return resultDescr;
    }
}
