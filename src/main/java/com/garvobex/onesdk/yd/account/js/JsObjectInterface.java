package com.garvobex.onesdk.yd.account.js;

/**
 * 聚合页调用协议接口
 */

public interface JsObjectInterface {

    /**
     * 获取本地登录用户账号信息
     */
    public String getUserInfo();

    /**
     * 同步登录用户信息到sdk账号缓存
     */
    public boolean setUserInfo(String userInfoJson);

    /**
     * 注销登录
     */
    public void logout();

    /**
     * 登录
     */
    public void login(String userInfo);

    /**
     * 游戏重启
     */
    public void restart();

    /**
     * 关闭聚合页
     */
    public void closeWeb();

    /**
     * 获取签名
     *
     * @param orderStr 待签名字符串
     */
    public String getSecurityCode(String orderStr);

    /**
     * logcat打印日志
     */
    public void log(String msg);

    /**
     * 获取玩家登录的账户信息
     */
    public String getUserInfoList();



    /**
     * 页面加载成功
     */
    public void loadFinish();


    /**
     * 获取记录的状态值传递到js
     */
    public String getWebState();

    /**
     * 记录js传递的状态值
     */
    public void setWebState(String state);



    /**
     * 聚合页发起第三方登录
     */
    public void doThirdPartLogin(int loginType);

    /**
     * 获取原生设置
     *
     * type:1 读取AndroidManifest.xml文件boolean类型值
     * type:2 读取AndroidManifest.xml文件int类型值
     * type:3 读取AndroidManifest.xml文件String类型值
     * name: 要读取的字段
     */
    public String getSetting(String name);

    /**
     * 获取setCacheData接口设置的缓存值
     */
    public String getCacheData(String key);

    /**
     * 设置缓存到sharedperference
     *
     * @return 是否设置缓存成功
     */
     boolean setCacheData(String key, String value);
    /**
     * 移除setCacheData接口设置的缓存
     */
     boolean removeCacheData(String key);

    /**
     * 获取设备屏幕宽度
     */
    public int getDeviceScreenWidth();

    /**
     * 获取设备屏幕高度
     */
    public int getDeviceScreenHeight();

    /**
     * 第一次登录事件回调
     *
     *  @param registerType 注册类型
     */
    public boolean onFirstLoginListener(int registerType);


    /**
     * 游客帐号升级
     */
    public void onGuestUpgradeAccount(String guestUpgradeJson);



    /**
     * 玩家实名认证回调
     */
    public void onRealNameAuthentication(String realNameInfoJson);


}
