/*
 * Real-name part of the user-info upload.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class RealNameInfo {
    public boolean realName; // 是否实名
    public boolean adult;    // 是否成年
    public int age;          // 年龄段
}
