/*
 * Callback of the OkHttpUtil requests. Both methods are called on the main thread.
 */
package com.garvobex.onesdk.common.sdkInterface;

public interface OkHttpCallBack<T> {

    /**
     * A 2xx reply, parsed into the response class the request named.
     */
    void onResponse(T t);

    /**
     * Network error, another status or a reply that could not be parsed.
     */
    void onFailure();
}
