/*
 * Account record stored by ORMLite and, for its @Expose fields, serialized by Gson. jalsaniaId is
 * the primary key that UserInfoDao looks rows up by. The userType constants number the login
 * sources, and toString turns the type into a readable label.
 */
package com.garvobex.onesdk.yd.account.eneity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BtUserInfo  implements Serializable {

	public final static int USER_TYPE_GUEST = 0;     //游客
	public final static int USER_TYPE_TIANTI = 1;    //天梯
    public final static int USER_TYPE_WECHAT = 2;    //微信
    public final static int USER_TYPE_QQ = 3;        //QQ
    public final static int USER_TYPE_WEIBO = 4;	 //微博

    @DatabaseField
    public long updatetime;

	@Expose
	@DatabaseField(id = true)		
	public String jalsaniaId;
	
	@Expose
	@DatabaseField
	public String gameId;

	@Expose
	@DatabaseField
	public String token;
	
	@Expose
    @DatabaseField
    public String account;

	@Expose
	@DatabaseField
	public int userType;
	
	@Expose
	@DatabaseField
	public String identity;            //实名认证身份证号

	@Expose
	@DatabaseField
	public String channelId;

	@Expose
	@DatabaseField
	public boolean needRealName;
	
	@Expose
    @DatabaseField
    public boolean realNameStatus;     //实名认证是否通过

	@Expose
	@DatabaseField
	public String ext;

	/**
	 * Keeps the number as a prefix so unknown values still show: 3 gives "3-QQ账号", and 7 falls to
	 * the default unknown-source label.
	 */
	private String outputUserType() {
		String desc = userType + "-";
		switch (userType) {
		case USER_TYPE_GUEST:
			desc += "游客账号";
			break;
		case USER_TYPE_TIANTI:
			desc += "天梯账号";
			break;
		case USER_TYPE_WECHAT:
			desc += "微信账号";
			break;
		case USER_TYPE_QQ:
			desc += "QQ账号";
			break;
		case USER_TYPE_WEIBO:
			desc += "微博账号";
			break;
		default:
			desc += "未知来源账号";
			break;
		}
		return desc;
	}
	
	@Override
	public String toString() {
		// Leaves out updatetime and ext.
		return "BtUserInfo: userType=" + outputUserType() + ", account=" + account + ", userId="
				+ jalsaniaId + ", gameId=" + gameId + ", channelId=" + channelId + ", needRealName="
				+ needRealName + ", realNameStatus=" + realNameStatus + ", token=" + token
				+ ", identity=" + identity;
	}
	
}
