/*
 * Four free-form extension arguments that travel with requests, replies and the pay intent. What
 * each one carries depends on the call, for example the WeChat pay fields or the SFT signature.
 */
package com.garvobex.onesdk.frame.eneity.base;

import java.io.Serializable;

public class Args implements Serializable {
    public String arg1;
    public String arg2;
    public String arg3;
    public String arg4;

    @Override
    public String toString() {
        return "Args: " +
                "arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4;
    }
}
