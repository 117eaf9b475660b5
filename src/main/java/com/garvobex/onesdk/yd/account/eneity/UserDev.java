/*
 * Pairs the device properties with a user record, both marked for Gson and ORMLite.
 */
package com.garvobex.onesdk.yd.account.eneity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

public class UserDev {

	@Expose
	@DatabaseField
	public DeviceProperties dev;

	@Expose
	@DatabaseField
	public BtUserInfo userInfo;		
	
}
