/*
 * Stand-in for the QQ SDK's IUiListener: the real SDK cannot be had here. The three outcomes of a
 * QQ login as Tencent.onActivityResultData / handleResultData deliver them.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** response is the JSONObject QQ answered with (openid, access_token, expires_in, ...). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
