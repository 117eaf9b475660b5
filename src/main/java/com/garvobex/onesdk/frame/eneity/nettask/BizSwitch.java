/*
 * Business switches in the channel-definition reply. No switch is read yet.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

public class BizSwitch {
}
