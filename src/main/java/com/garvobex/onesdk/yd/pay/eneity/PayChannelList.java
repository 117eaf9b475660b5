/*
 * Holds the same channel fields as PayChannelInfo, but with an int paymentType and the names descr
 * and notify_url, and with no serialization or amount parsing.
 */
package com.garvobex.onesdk.yd.pay.eneity;

public class PayChannelList{
	private static String CLASS_NAME="PayChannelList";
	public int paymentId;
	public int paymentType;
	public String paymentName;
	public String descr;
	public String notify_url;
	public String selectMoney;
	public String wapPayUrl;
	public String viewType;
	public boolean isSelect = false;
	
	@Override
	public String toString() {
		// Prints descr under the label description and notify_url under notifyUrl.
		return "PayChannelList [paymentId=" + paymentId + ", paymentType="
				+ paymentType + ", paymentName=" + paymentName
				+ ", description=" + descr + ", notifyUrl=" + notify_url
				+ ", selectMoney=" + selectMoney + ", wapPayUrl=" + wapPayUrl
				+ ", viewType=" + viewType + "]";
	}	
}
