/*
 * Register types the login page reports, numbered as BtUserInfo numbers its user types, each with
 * the method name that is reported to Toutiao.
 */
package com.garvobex.toutiao.sdk;

public enum RegisterType {
    GUEST(0, "guest"),
    TIANTI(1, "tianti"),
    WECHAT(2, "wechat"),
    QQ(3, "qq"),
    WEIBO(4, "weibo");

    private final int type;
    private final String method;

    RegisterType(int type, String method) {
        this.type = type;
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns null for a number no type has.
     */
    public static RegisterType getType(int type) {
        for (RegisterType registerType : values()) {
            if (registerType.type == type) {
                return registerType;
            }
        }
        return null;
    }
}
