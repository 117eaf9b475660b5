/*
 * Fields of a QQ login result, with names kept as they stand; expires_in is held as text, not a
 * number.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class QQLoginResult {
    
    public int ret;  
    public String msg;  
    public String access_token;  
    public String pay_token;  
    public String expires_in;  
    public String pf;  
    public String pfkey;
    public String openid;  

}
