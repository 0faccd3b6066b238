/*
 * Keeps the SDK's user profile, token and shop fields in one private SharedPreferences file,
 * reached through a lazily created singleton. init must run before any read or write, because the
 * preferences and editor fields are only assigned there. The nested UserStore, TokenStore and
 * ShopStore classes expose typed getters and setters over fixed keys with "user.", "token." and
 * "shop." prefixes. Every setter funnels into putString, putLong or putInt, which commit at once.
 * Each clear method writes null or 0 key by key, so afterwards the getters return their defaults.
 */
package com.youzan.sdk.internal.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.youzan.sdk.YouzanUser;

/**
 * @hide
 */
public class PreferenceStore {

    /**
     * 首选项名称
     */
    private static final String PREFERENCES_NAME = "com.youzan.open.sdk.preferences";

    // 用户信息首选项的 Key
    private static final String USER_ID_KEY = "user.user_id";
    private static final String USER_NICK_NAME_KEY = "user.nick_name";
    private static final String USER_NAME_KEY = "user.user_name";
    private static final String USER_GENDER_KEY = "user.gender";
    private static final String USER_TELEPHONE_KEY = "user.telephone";
    private static final String USER_AVATAR_KEY = "user.avatar";
    private static final String USER_CUSTOMER_TYPE_KEY = "user.customer_type";

    // Token 信息首选项的 Key
    private static final String TOKEN_ACCESS_TOKEN_KEY = "token.access_token";
    private static final String TOKEN_SESSION_ID_KEY = "token.session_id";
    private static final String TOKEN_REFRESH_TOKEN_KEY = "token.refresh_token";
    private static final String TOKEN_EXPIRES_IN_KEY = "token.expires_in";

    // 店铺信息首选项的 Key
    private static final String SHOP_SID_KEY = "shop.sid";
    private static final String SHOP_NAME_KEY = "shop.shop_name";
    private static final String SHOP_LOGO_KEY = "shop.shop_logo";
    private static final String SHOP_URL_KEY = "shop.shop_url";
    private static final String SHOP_CERT_TYPE_KEY = "shop.shop_cert_type";

    /**
     * Created on the first getInstance call and kept for the life of the process; it has no usable
     * state until init assigns the preferences and editor.
     */
    private static PreferenceStore instance;

    /**
     * One editor is created in init and shared by every write, so pending edits from any store go
     * out with the next commit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore() {
    }

    /**
     * The null check repeats inside the class lock so that two threads racing on first use still
     * end up with the same object.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * The application context is preferred so the store never holds on to an Activity; if
     * getApplicationContext returns null the given context is used instead. Calling init again
     * replaces both the preferences and the editor.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Wipes every key in this preferences file at once, covering user, token and shop fields
     * together, and commits synchronously.
     */
    public void clearAll() {
        editor.clear().commit();
    }

    private String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * commit writes synchronously on the calling thread, and each put is committed on its own. For
     * example, saveUser triggers fourteen commits: seven from clearUser and seven from its own
     * setters.
     */
    private void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    private int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 用户信息首选项
     */
    @SuppressWarnings("unused")
    public static class UserStore {

        /**
         * 唯一标示顾客。
         */
        public static String getUserId() {
            // Returns null both when the key was never written and after clearUser, because
            // clearing writes null.
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_ID_KEY, null) : null;
        }

        /**
         * Setters here are package-private, so code outside this package changes user fields only
         * through saveUser and clearUser.
         */
        static void setUserId(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_ID_KEY, value);
            }
        }

        /**
         * 用户昵称
         */
        static String getNickName() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_NICK_NAME_KEY, null) : null;
        }

        static void setNickName(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_NICK_NAME_KEY, value);
            }
        }

        static String getUserName() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_NAME_KEY, null) : null;
        }

        static void setUserName(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_NAME_KEY, value);
            }
        }

        static String getGender() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_GENDER_KEY, null) : null;
        }

        static void setGender(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_GENDER_KEY, value);
            }
        }

        /**
         * 用户电话
         */
        static String getTelephone() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_TELEPHONE_KEY, null) : null;
        }

        static void setTelephone(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_TELEPHONE_KEY, value);
            }
        }

        /**
         * 用户头像
         */
        public static String getAvatar() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_AVATAR_KEY, null) : null;
        }

        static void setAvatar(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_AVATAR_KEY, value);
            }
        }

        /**
         * 顾客类型
         */
        public static String getCustomerType() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(USER_CUSTOMER_TYPE_KEY, null) : null;
        }

        static void setCustomerType(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(USER_CUSTOMER_TYPE_KEY, value);
            }
        }

        /**
         * 保存当前的用户信息
         */
        public static void saveUser(YouzanUser value) {
            // value must be non-null. Each field is written with its own commit, so a reader on
            // another thread could briefly see a mix of old and new fields.
            clearUser();
            setUserId(value.getUserId());
            setNickName(value.getNickName());
            setUserName(value.getUserName());
            setGender(value.getGender());
            setTelephone(value.getTelephone());
            setCustomerType(value.getCustomerType());
            setAvatar(value.getAvatar());
        }

        /**
         * 读取当前的用户信息
         */
        public static YouzanUser loadUser() {
            // Customer type is stored but not loaded here (its setter is package-private to
            // YouzanUser); YouzanSDK.getUser sets it.
            YouzanUser user = new YouzanUser();
            // Always returns a new object, never null; any field that has no stored value stays
            // null.
            user.setUserId(getUserId());
            user.setNickName(getNickName());
            user.setUserName(getUserName());
            user.setGender(getGender());
            user.setTelephone(getTelephone());
            user.setAvatar(getAvatar());
            return user;
        }

        /**
         * 删除用户信息
         */
        public static void clearUser() {
            // Customer type is reset here too, even though loadUser never reads it back.
            setUserId(null);
            setNickName(null);
            setUserName(null);
            setGender(null);
            setTelephone(null);
            setCustomerType(null);
            setAvatar(null);
        }
    }

    /***
     * Token 信息首选项
     */
    public static class TokenStore {

        /**
         * Access Token
         *
         * @return Access Token 字符串
         */
        public static String getAccessToken() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(TOKEN_ACCESS_TOKEN_KEY, null) : null;
        }

        public static void setAccessToken(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(TOKEN_ACCESS_TOKEN_KEY, value);
            }
        }

        /**
         * 获取用户 SessionId
         *
         * @return 用户 SessionId
         */
        public static String getSessionId() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(TOKEN_SESSION_ID_KEY, null) : null;
        }

        public static void setSessionId(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(TOKEN_SESSION_ID_KEY, value);
            }
        }

        /**
         * 用于刷新 ACCESS_TOKEN 的 Token
         *
         * @return 用于刷新 ACCESS_TOKEN 的 Token 字符串
         */
        public static String getRefreshToken() {
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getString(TOKEN_REFRESH_TOKEN_KEY, null) : null;
        }

        public static void setRefreshToken(String value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putString(TOKEN_REFRESH_TOKEN_KEY, value);
            }
        }

        /**
         * @return ACCESS_TOKEN 的有效期
         */
        public static long getExpiresIn() {
            // Both a missing key and a value reset by clearToken read as 0, so 0 is the only way
            // to tell that no expiry is stored.
            return PreferenceStore.getInstance() != null
                    ? PreferenceStore.getInstance().getLong(TOKEN_EXPIRES_IN_KEY, 0) : 0;
        }

        /**
         * 设置 ACCESS_TOKEN 的有效期
         *
         * @param value 有效期
         */
        public static void setExpiresIn(long value) {
            if (PreferenceStore.getInstance() != null) {
                PreferenceStore.getInstance().putLong(TOKEN_EXPIRES_IN_KEY, value);
            }
        }

        /**
         * 删除 Token 信息
         */
        public static void clearToken() {
            // Expiry is reset to 0 rather than removed, which matches getExpiresIn's default, so a
            // cleared store and a fresh one read the same.
            setAccessToken(null);
            setSessionId(null);
            setRefreshToken(null);
            setExpiresIn(0);
        }
    }

    /**
     * 店铺信息首选项, 缓存最近一次读到的店铺基本信息
     */
    public static class ShopStore {

        /**
         * The sid read here is compared against a caller's kdtId in isValid.
         */
        public static String getSid() {
            return PreferenceStore.getInstance().getString(SHOP_SID_KEY, null);
        }

        public static void setSid(String value) {
            PreferenceStore.getInstance().putString(SHOP_SID_KEY, value);
        }

        public static String getShopName() {
            return PreferenceStore.getInstance().getString(SHOP_NAME_KEY, null);
        }

        public static void setShopName(String value) {
            PreferenceStore.getInstance().putString(SHOP_NAME_KEY, value);
        }

        public static String getShopLogo() {
            return PreferenceStore.getInstance().getString(SHOP_LOGO_KEY, null);
        }

        public static void setShopLogo(String value) {
            PreferenceStore.getInstance().putString(SHOP_LOGO_KEY, value);
        }

        public static String getShopUrl() {
            return PreferenceStore.getInstance().getString(SHOP_URL_KEY, null);
        }

        public static void setShopUrl(String value) {
            PreferenceStore.getInstance().putString(SHOP_URL_KEY, value);
        }

        /**
         * Returns 0 when no cert type is stored; clear also writes 0, so the two cases look the
         * same.
         */
        public static int getShopCertType() {
            return PreferenceStore.getInstance().getInt(SHOP_CERT_TYPE_KEY, 0);
        }

        public static void setShopCertType(int value) {
            PreferenceStore.getInstance().putInt(SHOP_CERT_TYPE_KEY, value);
        }

        /**
         * @return 缓存的是否为该店铺 (店铺的 sid 即 kdt_id) 且有店铺地址
         */
        public static boolean isValid(String kdtId) {
            // Both the sid and a non-empty URL must match. With sid "123" and URL "" cached,
            // isValid("123") is false. With a URL cached as well, isValid("123") is true, while
            // isValid("124") and isValid(null) are false.
            return kdtId != null && kdtId.equals(getSid()) && !android.text.TextUtils.isEmpty(getShopUrl());
        }

        /**
         * 删除店铺信息
         */
        public static void clear(Context context) {
            // Once the sid is null, kdtId.equals(getSid()) fails for every id, so isValid returns
            // false until a new sid and URL are stored.
            setSid(null);
            setShopName(null);
            setShopLogo(null);
            setShopUrl(null);
            setShopCertType(0);
        }
    }
}
