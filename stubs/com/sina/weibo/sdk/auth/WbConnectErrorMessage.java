/*
 * Stand-in for the Weibo SDK's WbConnectErrorMessage: the real SDK cannot be had here. A failed
 * Weibo login: code and message as text.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "WbConnectErrorMessage{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
