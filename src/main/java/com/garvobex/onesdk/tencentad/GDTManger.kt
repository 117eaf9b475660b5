/*
 * Forwards game events (app start, registration, login, purchases, role creation, level-up and
 * custom actions) to the GDTAction reporting library as JSON payloads. Callers share one instance
 * from get(). init must pass its checks to set enableStatus, and only register and start reports
 * require that flag; the other reports check just the switch and the phone-state permission. Every
 * report re-reads the switch from manifest metadata, checks the permission, merges the caller's
 * extras with the IMEI and Android ID, and sends. Any Exception is logged and swallowed, so a
 * failed report never reaches the caller.
 */
package com.garvobex.onesdk.tencentad

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.garvobex.onesdk.common.utils.DeviceCodeUtil
import com.garvobex.onesdk.common.utils.ManifestUtil
import com.garvobex.onesdk.common.utils.PermissionHelperUtils
import com.qq.gdt.action.GDTAction

import org.json.JSONObject

/**
 * 腾讯移动广告上报管理类
 */
class GDTManger {

    /**
     * Set to true only by init once the switch and credential checks pass; logActionRegister and
     * logActionStart send nothing while it is false, and the other reports never read it.
     */
    var enableStatus = false

    companion object {
        val LOG_TAG = "gdt_action"

        /**
         * Key passed to getSupportFlagInV2Signer, which decides the switch when the debug
         * meta-data flag is off.
         */
        const val TENCENT_AD_SUPPORTFLAG = "tencentAd"

        /**
         * Manifest boolean meta-data key; when it is true the switch is forced on without
         * consulting the signer flag.
         */
        const val TENCENT_AD_DEBUG_FLAG = "tencentAdDebug"
        /** 腾讯广告参数  */
        const val TENCENT_AD_IMEI = "sdk_imei"
        /**
         * JSON key for Settings.Secure.ANDROID_ID, written into every payload next to the IMEI
         * key.
         */
        const val TENCENT_AD_ANDROID = "sdk_androidId"
        val TENCENT_AD_SDKVERSION = "sdk_version"

        /**  注明：只有在确保获取到用户允许读取手机状态的权限之后才能上传imei.  */
        const val PHONE_PERMISSION = "android.permission.READ_PHONE_STATE"
        private var instance: GDTManger? = null

        /**
         * Creates the shared instance on the first call and returns that same one afterwards;
         * enableStatus lives on it, so init and the reports must go through this accessor to see
         * the same state.
         */
        fun get(): GDTManger {
            if (instance == null) {
                instance = GDTManger()
            }
            return instance as GDTManger
        }
    }

    /**
     * 获取腾讯广告上报系统的开关
     *
     * @param context
     * @return true为打开，fasle关闭
     */
    fun getTencentAdSwitch(context: Context): Boolean {
        try {

            // The debug flag is checked first and returns early, so a debug build reports even
            // without the signer flag.
            if (ManifestUtil.getBooleanMetaData(context, TENCENT_AD_DEBUG_FLAG, false)) {
                return true
            }

            // Otherwise the signer support flag decides; an exception from either lookup yields
            // false, which turns reporting off.
            return ManifestUtil.getSupportFlagInV2Signer(context, TENCENT_AD_SUPPORTFLAG)

        } catch (e: Exception) {
            return false
        }

    }


    /**
     * 初始化腾讯广告
     *
     * @param context
     * @param userActionSetID
     * @param appSecretKey
     * @param channelId
     */
    fun init(context: Context, userActionSetID: String?, appSecretKey: String?, channelId: String?) {
        try {

            // With the switch off, init returns before enableStatus is set, so later register and
            // start reports are skipped.
            if (!getTencentAdSwitch(context)) {
                return
            }

            // The literal "-1" is treated as a missing credential; null or empty values are not
            // rejected here and reach GDTAction.init as they are.
            if ("-1" == userActionSetID || "-1" == appSecretKey) {
                Log.e(LOG_TAG, "GDTAction.init errror : userActionSetID is Empty or appSecretKey is Empty")
                return
            }
            // Set before GDTAction.init runs, so it stays true even if that call throws and the
            // catch only logs it.
            enableStatus = true
            // A null or empty channelId falls back to "1"; for example "" sends "1", while "7"
            // sends "7".
            GDTAction.init(context, userActionSetID, appSecretKey, if (TextUtils.isEmpty(channelId)) "1" else channelId)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "GDTAction.init errror : " + e.message)
        }

    }

    /**
     * 用户注册数据统计上报接口
     *
     * @param context     上下文
     * @param extParamers 扩展信息包括了注册是否成功，注册渠道，错误信息(如果有的话)
     */
    fun logActionRegister(context: Context, extParamers: Map<String, Any>?) {
        //发送注册数据统计
        try {

            if (!getTencentAdSwitch(context)) {
                return
            }

            // Needs both the phone-state permission and an earlier successful init; if either is
            // missing the call returns without logging anything.
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION) && enableStatus) {

                val json = JSONObject()
                // A null extParamers adds no extras.
                if (extParamers != null) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }
                // An is_success the caller passed is kept; without one the registration is
                // reported as successful.
                if (!json.has("is_success")) json.putOpt("is_success", true)

                // Device identifiers are added last, so they replace caller extras that use the
                // same keys.
                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                GDTAction.logAction("REGISTER", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionRegister errror : " + e.message)
        }

    }

    /**
     * 应用数据统计上报接口
     *
     * @param context 上下文
     */
    fun logActionStart(context: Context) {
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }

            // Same gate as registration: without a prior successful init no START_APP event is
            // sent.
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION) && enableStatus) {
                Log.d(LOG_TAG, "GDTAction logActionStart :   应用启动")
                GDTAction.logAction("START_APP")
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionStart errror : " + e.message)
        }

    }


    /**
     * 登录数据统计上报接口
     *
     * @param context      上下文
     * @param userId       当前登录的游戏账户对应的用户id,建议开发者使用一个非敏感信息来代替
     * @param is_success   登录是否成功
     * @param extParamers  扩展信息包括了注册是否成功，注册渠道，错误信息(如果有的话)
     */
    fun logActionLogin(context: Context, is_success: Boolean, userId: String?, extParamers: HashMap<String, Any>?) {
        //发送登录数据数据统计
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }

            // This gate checks only the permission, not enableStatus, so LOGIN is sent even when
            // init returned early.
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                // Failed logins are dropped here, so the is_success value written below is always
                // true.
                if (!is_success) {
                    Log.d(LOG_TAG, " 登录失败数据不上报 ")
                    return
                }

                val json = JSONObject()
                if (extParamers != null && extParamers.size != 0) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }

                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                json.putOpt("is_success", is_success)
                // setUserUniqueId is called only for a non-empty userId; null or "" skips it and
                // the event is still logged.
                if (userId != null && "" != userId) {
                    GDTAction.setUserUniqueId(userId)
                }

                GDTAction.logAction("LOGIN", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionLogin errror : " + e.message)
        }

    }

    /**
     * 支付数据上报
     *
     * @param context            上下文
     * @param gdtPurchaseObject  数据模型
     * @param extParamers        扩展字段
     */
    fun logActionPurchase(context: Context, gdtPurchaseObject: GDTPurchaseObject, extParamers: HashMap<String, Any>?) {
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }
            //发送支付数据统计
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                // Unsuccessful purchases are not reported at all.
                if (!gdtPurchaseObject.success) {
                    Log.d(LOG_TAG, " 支付失败数据不上报 ")
                    return
                }

                val json = JSONObject()
                json.putOpt("content_type", gdtPurchaseObject.productType)
                json.putOpt("content_name", gdtPurchaseObject.productName)
                json.putOpt("content_id", gdtPurchaseObject.productId)
                // Each report counts as one item, the currency is fixed to CNY, and value is the
                // object's money, which is 0 when the builder never set it.
                json.putOpt("content_number", 1)
                json.putOpt("payment_channel", gdtPurchaseObject.payPlatformId)
                json.putOpt("real_currency_type", "CNY")
                json.putOpt("is_success", gdtPurchaseObject.success)
                json.putOpt("value", gdtPurchaseObject.money)
                if (!gdtPurchaseObject.success) {
                    json.putOpt("statusCode", gdtPurchaseObject.statusCode)
                }
                // Extras are merged after the purchase fields, so a caller key such as value or
                // content_name replaces the built one; the device identifiers that follow replace
                // both.
                if (extParamers != null && extParamers.size != 0) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }

                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                GDTAction.logAction("PURCHASE", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionPurchase errror : " + e.message)
        }

    }


    /**
     * 上报支付数据
     *
     * @param context
     * @param is_success
     * @param extParamers
     */
    fun logActionPurchase(context: Context, is_success: Boolean, extParamers: HashMap<String, Any>?) {
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                if (!is_success) {
                    Log.d(LOG_TAG, " 支付失败数据不上报 ")
                    return
                }
                // This overload carries no product fields: the payload is only the caller's
                // extras, the device identifiers and is_success, which is always true because
                // failures returned above.
                val json = JSONObject()
                if (extParamers != null && extParamers.size != 0) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }
                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                json.putOpt("is_success", is_success)
                GDTAction.logAction("PURCHASE", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionPurchase errror : " + e.message)
        }

    }


    /**
     * 游戏角色升级数据统计上报接口
     *
     * @param context
     * @param extParamers
     */
    fun logActionUpgradeRole(context: Context, extParamers: HashMap<String, Any>?) {
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }

            // Here the identifiers go in before the extras, so a caller map containing sdk_imei or
            // sdk_androidId replaces the device values.
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                val json = JSONObject()
                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                if (extParamers != null && extParamers.size != 0) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }
                GDTAction.logAction("UPDATE_LEVEL", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionUpgradeRole errror : " + e.message)
        }

    }

    /**
     * 游戏角色创建数据统计上报接口
     *
     * @param context
     * @param extParamers
     */
    fun logActionCreateRole(context: Context, extParamers: HashMap<String, Any>?) {
        try {

            if (!getTencentAdSwitch(context)) {
                return
            }
            // Same order as the level-up report: caller extras come last and can replace the
            // identifier keys.
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                val json = JSONObject()
                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                if (extParamers != null && extParamers.size != 0) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }
                GDTAction.logAction("CREATE_ROLE", json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionCreateRole errror : " + e.message)
        }

    }

    /**
     * 游戏角色自定义数据统计上报接口
     *
     * @param context
     * @param actionType
     * @param extParamers
     */
    fun logAction(context: Context, actionType: String, extParamers: HashMap<String, Any>?) {
        try {
            if (!getTencentAdSwitch(context)) {
                return
            }
            if (PermissionHelperUtils.checkPermission(context, PHONE_PERMISSION)) {
                val json = JSONObject()
                // As in registration, a null extParamers adds no extras; actionType is passed
                // through unchanged as the event name.
                if (extParamers != null) {
                    for (key in extParamers.keys) {
                        json.putOpt(key, extParamers[key])
                    }
                }
                json.putOpt(TENCENT_AD_IMEI, DeviceCodeUtil.getIMEI(context))
                json.putOpt(TENCENT_AD_ANDROID, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
                GDTAction.logAction(actionType, json)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, " 腾讯广告数据上报失败 ")
            Log.e(LOG_TAG, " GDTAction.logActionCreateRole errror : " + e.message)
        }

    }

}
