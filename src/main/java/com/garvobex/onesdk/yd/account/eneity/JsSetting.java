/*
 * Names a setting asked for from JS and the kind of value it holds, with a toString that labels
 * the type.
 */
package com.garvobex.onesdk.yd.account.eneity;

public class JsSetting {
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_STRING = 3;
    
    public String name;
    
    public int type;

    /**
     * Maps TYPE_BOOLEAN, TYPE_INT and TYPE_STRING to text labels; any other value, such as 0, gets
     * the unknown label.
     */
    private String getType2Str() {
        String result;
        switch (type) {
        case TYPE_BOOLEAN:
            result = "布尔型";
            break;

        case TYPE_INT:
            result = "整型";
            break;
            
        case TYPE_STRING:
            result = "字符串";
            break;
            
        default:
            result = "未知";
            break;
        }
        return result;
    }

    @Override
    public String toString() {
        return "get JsSetting name=" + name + ", type=" + getType2Str();
    }
    
}
