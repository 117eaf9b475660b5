/*
 * Stand-in for ShareSDK's WechatHandlerActivity: the real library cannot be had here. An Activity
 * base with the two hooks for messages from WeChat; here nothing calls them, and both do nothing
 * unless a subclass overrides them.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    /** WeChat asked the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
