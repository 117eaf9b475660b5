/*
 * Holds a logged-in user's profile, age, real-name state and extension arguments. toString joins
 * every field into one line for logging.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * desc   : one用户信息实体类
 */
public class OneUserInfo {
    public int oneId;
    public String userId;
    public String userName;
    public String nickName;
    public String createTime;
    public int userType;// 用户类型，
    public boolean realNameStatus;// 是否已经实名制
    public boolean adult;// 是否已成年
    public int age;
    public boolean firstJoin;// 是否是首次进入此游戏
    public Args extArgs; // 扩展参数

    /**
     * Fields that were never set, extArgs among them, print null or their default values.
     */
    @Override
    public String toString() {
        return "OneUserInfo: " +
                "oneId=" + oneId +
                ", userId=" + userId +
                ", userName=" + userName +
                ", nickName=" + nickName +
                ", createTime=" + createTime +
                ", userType=" + userType +
                ", realNameStatus=" + realNameStatus +
                ", adult=" + adult +
                ", age=" + age +
                ", firstJoin =" + firstJoin +
                ", extArgs=" + extArgs;
    }
}
