/*
 * Stand-in for the Weibo SDK's WbAuthListener: the real SDK cannot be had here. The three
 * outcomes of a Weibo login as SsoHandler.authorizeCallBack delivers them.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
