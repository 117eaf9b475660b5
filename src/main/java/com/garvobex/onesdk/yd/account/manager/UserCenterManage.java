/*
 * Stores user records in a local database through one shared UserInfoDao. Each record is stamped
 * with the save time, and records are read back with the DAO's update-time query.
 */
package com.garvobex.onesdk.yd.account.manager;

import android.content.Context;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.dao.UserInfoDao;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;

import java.util.List;

/**
 * 这里保存用户的数据
 */
public class UserCenterManage {
    private static UserCenterManage instance;
    
    private UserInfoDao userInfoDao;
    
    private UserCenterManage(Context context) {
        userInfoDao = new UserInfoDao(context);
    }
    
    public static UserCenterManage getInstance(Context context) {
        if(instance == null) {
            instance = new UserCenterManage(context);
        }
        return instance;
    }
    
    /**
     * A null user is ignored. Otherwise updatetime is overwritten with the current time before the
     * record is created or updated.
     */
    public void storeUserInfo(BtUserInfo userInfo) {
        if(userInfo != null) {
            userInfo.updatetime = System.currentTimeMillis();
            userInfoDao.createOrUpdate(userInfo);
        }
    }
    
    public List<BtUserInfo> getNativeUserInfo() {
        List<BtUserInfo> userInfos = userInfoDao.queryForAllbyUpdateTime();
        // The list is only logged here, and it may be returned as null.
        if (userInfos != null) {
            LogUtil.d("getNativeUserInfo from db");
            for (BtUserInfo ui : userInfos) {
                LogUtil.d(ui.toString());
            }
        }
        return userInfos;
    }
    
    /**
     * Clears the singleton so the next getInstance builds a new DAO. This instance cannot store or
     * read afterwards, because userInfoDao is null.
     */
    public void destroy() {
        userInfoDao = null;
        instance = null;
    }
}
