/*
 * Stores and reads the app's settings in one private SharedPreferences file, and picks the typed
 * getter or setter from the runtime type of the value or default passed in. The properties wrap
 * fixed keys, and the overloads without a Context use ZlpxApplication.context. Writes go through
 * apply(), so the in-memory values change at once and the disk write happens later. logout removes
 * the login keys and then posts LogoutEvent.
 */
package com.selvavo.library.base.utils

import android.annotation.SuppressLint
import android.content.Context
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.LogoutEvent
import org.greenrobot.eventbus.EventBus

/**
 * 本地存值，取值
 */
object SharedPreferencesUtil {
    /**
     * Every method below opens this same file in private mode, so all keys share one namespace.
     */
    private const val FILE_NAME = "local_preference"//文件名
    const val TOKEN_TYPE = "token_type"
    const val ACCESS_TOKEN = "access_token"
    const val USER_ID = "userId"
    const val IS_AGREE_AGREEMENT = "isAgree_agreement"
    const val PUSH_STATUS = "push_status"
    const val LAST_ACCESS_TOKEN = "last_access_token"
    const val TYPE_SELECT_APP = "IS_SELECT_APP"//上次选择应用的id

    const val IS_SET_LOCATION = "HAS_SET_LOCATION"//定位到的城市
    const val LOCATION_PERMISSION_STATUS = "location_permission_refuse_status"//定位权限是否开启
    const val LOCATION_CITY_ID = "LOCATION_CITY_ID"//定位到的城市id
    const val PROVINCE_ID = "provinceId"
    const val IS_SET_USER_INFO = "HAS_SET_USER_INFO"

    /**
     * Joins tokenType and token with one space; with type "Bearer" and token "abc" it yields
     * "Bearer abc".
     */
    val authorization: String get() = "$tokenType $token"

    /**
     * The String default makes get take the getString branch, so the cast to String holds whenever
     * a String was stored.
     */
    var token: String
        get() = get(ACCESS_TOKEN, "") as String
        set(value) {
            put(ACCESS_TOKEN, value)
        }

    var tokenType: String
        get() = get(TOKEN_TYPE, "") as String
        set(value) {
            put(TOKEN_TYPE, value)
        }

    /**
     * Same key handling as the properties, but it uses the Context the caller passes in.
     */
    fun getAgreementStatus(context: Context): Boolean {
        return get(context, IS_AGREE_AGREEMENT, false) as Boolean
    }

    fun setAgreementStatus(context: Context, status: Boolean) {
        put(context, IS_AGREE_AGREEMENT, status)
    }

    //上次选择应用的id
    var selectAppType: Int
        get() = get(TYPE_SELECT_APP, -1) as Int
        set(value) {
            put(TYPE_SELECT_APP, value)
        }

    //定位到的城市
    var locationCity: String
        get() = get(IS_SET_LOCATION, "") as String
        set(value) {
            put(IS_SET_LOCATION, value)
        }

    //定位到的城市id
    var locationCityId: Int
        get() = get(LOCATION_CITY_ID, 0) as Int
        set(value) {
            put(LOCATION_CITY_ID, value)
        }

    //上次登录的token
    var lastToken: String
        get() = get(LAST_ACCESS_TOKEN, "") as String
        set(value) {
            put(LAST_ACCESS_TOKEN, value)
        }

    /**
     * 保存数据的方法，拿到数据保存数据的基本类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param data
     */
    @SuppressLint("CommitPrefEdits")
    fun put(key: String?, data: Any) {
        put(ZlpxApplication.context, key, data)
    }

    @SuppressLint("CommitPrefEdits")
    fun put(context: Context, key: String?, data: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        when (data) {
            is String -> {
                editor.putString(key, data)
            }
            is Int -> {
                editor.putInt(key, data)
            }
            is Boolean -> {
                editor.putBoolean(key, data)
            }
            is Float -> {
                editor.putFloat(key, data)
            }
            is Long -> {
                editor.putLong(key, data)
            }
            else -> {
                editor.putString(key, data.toString())
            }
        }
        // apply returns nothing and does not report a failed disk write; a get right after still
        // sees the new value.
        editor.apply()
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param key
     * @param defaultData
     * @return
     */
    fun get(key: String?, defaultData: Any?): Any? {
        return get(ZlpxApplication.context, key, defaultData)
    }

    /**
     * The default both gives the fallback and selects the getter: a null default or one of another
     * type, such as a Double, returns null without reading. A key stored as Int and read with a
     * String default makes getString throw ClassCastException.
     */
    fun get(context: Context, key: String?, defaultData: Any?): Any? {
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultData) {
            is String -> {
                sharedPreferences.getString(key, defaultData)
            }
            is Int -> {
                sharedPreferences.getInt(key, defaultData)
            }
            is Boolean -> {
                sharedPreferences.getBoolean(key, defaultData)
            }
            is Float -> {
                sharedPreferences.getFloat(key, defaultData)
            }
            is Long -> {
                sharedPreferences.getLong(key, defaultData)
            }
            else -> {
                null
            }
        }
    }

    /**
     * 移除某个key值已经对应的值
     * @param context
     * @param key
     */
    @SuppressLint("CommitPrefEdits")
    fun remove(context: Context, key: String?) {
        // Removing a key that is not present leaves the file unchanged.
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * 清除所有数据
     * @param context
     */
    @SuppressLint("CommitPrefEdits")
    fun clear(context: Context) {
        // Removes every key in the file, including the agreement status and lastToken.
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * 查询某个key是否存在
     * @param context
     * @param key
     * @return
     */
    fun contains(context: Context, key: String?): Boolean {
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.contains(key)
    }

    /**
     * 清除应用信息，缓存城市
     */
    fun clearAppTypeAndCity() {
        remove(ZlpxApplication.context, TYPE_SELECT_APP)
        remove(ZlpxApplication.context, IS_SET_LOCATION)
    }

    fun logout() {
        // The flag is cleared and the keys removed before the event is posted, so subscribers that
        // read token see the empty default.
        ZlpxApplication.isLogin = false
        remove(ZlpxApplication.context, ACCESS_TOKEN)
        remove(ZlpxApplication.context, TOKEN_TYPE)
        remove(ZlpxApplication.context, USER_ID)
        EventBus.getDefault().post(LogoutEvent())
    }
}
