/*
 * Static helpers that keep small string and boolean values in one private SharedPreferences file,
 * reusing a single cached handle after the first lookup. Each typed put/get pair writes and reads
 * one fixed key. Reads default to an empty string, or to false for the flag with a dedicated
 * getter.
 */
package com.kr.android.channel.ysdk.use;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SPUtils {

    /**
     * Filled on the first getSp call and reused afterwards, so the context passed on later calls
     * is not used for the lookup.
     */
    private static SharedPreferences sSp;
    /**
     * Name of the preferences file; changing it leaves values saved under the old name
     * unreachable.
     */
    private static final String SP_NAME = "demo_sp_data";

    public static final String ORDER_LIST = "order_list";
    public static final String OPENID = "OPENID";
    public static final String OPENKEY = "OPENKEY";
    public static final String LAOGIN_TYPE = "LAOGIN_TYPE";
    public static final String PAY_KEY = "PAY_KEY";
    public static final String PF_KEY = "PF_KEY";
    public static final String PF = "PF";
    public static final String PAY_OPENID = "PAY_OPENID";
    public static final String IS_LOGIN_3302 = "IS_LOGIN_3302";

    /**
     * The four keys from here have no dedicated accessor and are read and written through
     * putBoolean and getBoolean.
     */
    public static final String KEY_LOGIN_ACTIVITY_MODE = "KEY_LOGIN_ACTIVITY_MODE";
    public static final String KEY_PRIVACY = "KEY_PRIVACY";
    public static final String KEY_YSDK_SUPPORT_NOTCH = "KEY_YSDK_SUPPORT_NOTCH";
    public static final String KEY_APP_IS_SUPPORT_NOTCH = "KEY_APP_IS_SUPPORT_NOTCH";

    /**
     * Private so the class cannot be instantiated; all access goes through the static methods.
     */
    private SPUtils(){
    }

    private static SharedPreferences getSp(@NonNull Context context) {
        // MODE_PRIVATE limits the file to this app; the assignment inside the conditional caches
        // the instance for every later call.
        return sSp != null ? sSp : (sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    public static void putBoolean(@NonNull Context context, @NonNull String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following get in the same process already sees the new value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static boolean getBoolean(@NonNull Context context, @NonNull String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
    /**
     * Stores the order list as one string; each call replaces the previous value instead of
     * appending to it.
     */
    public static void putOrder(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(ORDER_LIST, value).apply();
    }
    public static String getOrder(@NonNull Context context){
        // Returns an empty string both when nothing was saved and when an empty string was stored.
        return getSp(context).getString(ORDER_LIST, "");
    }
    public static void putOpenId(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(OPENID, value).apply();
    }
    public static String getOpenId(@NonNull Context context){
        return getSp(context).getString(OPENID, "");
    }
    public static void putOpenkey(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(OPENKEY, value).apply();
    }
    public static String getOpenkey(@NonNull Context context){
        return getSp(context).getString(OPENKEY, "");
    }
    public static void putLoginType(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(LAOGIN_TYPE, value).apply();
    }
    public static String getLoginType(@NonNull Context context){
        return getSp(context).getString(LAOGIN_TYPE, "");
    }
    public static void putPaykey(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(PAY_KEY, value).apply();
    }
    public static String getPaykey(@NonNull Context context){
        return getSp(context).getString(PAY_KEY, "");
    }
    public static void putPfkey(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(PF_KEY, value).apply();
    }
    public static String getPfkey(@NonNull Context context){
        return getSp(context).getString(PF_KEY, "");
    }
    public static void putPf(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(PF, value).apply();
    }
    public static String getPf(@NonNull Context context){
        return getSp(context).getString(PF, "");
    }
    public static void putPayOpenId(@NonNull Context context, @NonNull String value){
        getSp(context).edit().putString(PAY_OPENID, value).apply();
    }
    public static String getPayOpenID(@NonNull Context context){
        return getSp(context).getString(PAY_OPENID, "");
    }
    public static void putIsLogin3302(@NonNull Context context, boolean value) {
        getSp(context).edit().putBoolean(IS_LOGIN_3302, value).apply();
    }
    public static boolean getIsLogin3302(@NonNull Context context) {
        // Returns false until putIsLogin3302 has stored a value.
        return getSp(context).getBoolean(IS_LOGIN_3302, false);
    }

}
