/*
 * Stand-in for ShareSDK's WeChat WXMediaMessage: the real library cannot be had here. A message
 * from WeChat with its payload object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** A payload of a WXMediaMessage. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
