/*
 * The channel's class definition sent by the server. JsBtObject.getSetting reads its fields by
 * name through reflection, so every field is public.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class AppChannelDefine {
    public int oneId;
}
