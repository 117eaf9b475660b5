/*
 * Stand-in for ShareSDK's WeChat WXAppExtendObject: the real library cannot be had here. An
 * app-extend payload carrying the app's own text (extInfo).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
