/*
 * Stand-in for ShareSDK's WechatHandlerActivity: the real library cannot be had here. An Activity
 * base with the two hooks for messages from WeChat; here nothing calls them, and both do nothing
 * unless a subclass overrides them. It finishes itself in onCreate and onNewIntent: WXEntryActivity
 * never finishes its translucent screen, so it would otherwise stay over the game.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    /** WeChat asked the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
