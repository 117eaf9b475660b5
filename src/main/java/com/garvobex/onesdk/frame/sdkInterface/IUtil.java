/*
 * Declares a check for, and a way of opening, another app named by its package.
 */
package com.garvobex.onesdk.frame.sdkInterface;

/**
 * desc   : sdk util 定义
 */
public interface IUtil {

    boolean isFromMobileApp(String packageName);

    boolean openMobileApp(String packageName, String status);

}
