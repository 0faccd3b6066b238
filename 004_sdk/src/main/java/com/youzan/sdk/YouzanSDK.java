/*
 * Static entry point for the SDK. Init sets up AppConfig and PreferenceStore in the main process,
 * keeps an application context and raises isReady. Each registration method stamps the user with
 * AppConfig's userAgent, saves the user through PreferenceStore.UserStore and then hands them to
 * UserRegistrar. getUser reads the saved user back, and userLogout asks UserRegistrar to clear the
 * session. Registration needs init to have run first.
 */
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.hybrid.internal.HybridContext;
import com.youzan.sdk.internal.core.AppConfig;
import com.youzan.sdk.internal.core.DebugSettings;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.internal.core.UserRegistrar;
import com.youzan.sdk.internal.core.WebViewJsBridge;
import com.youzan.sdk.support.AppInfo;

public final class YouzanSDK {

    /**
     * Set only by init in the main process, preferring the application context; the
     * asyncRegisterUser overloads pass it to UserRegistrar.
     */
    private static Context sAppContext;        // for async registration only
    private static String sManifestPackageName;
    /**
     * Raised once init's body runs without throwing, in any process, so it can be true while
     * sAppContext is still null.
     */
    public static boolean isReady=false;

    /**
     * 初始化
     * @param context Context
     * @param userAgent customerType, user_agent
     */
    public static void init(Context context, String userAgent) {
        init(context, userAgent, true);
    }

    /**
     * @param context   Context
     * @param userAgent customerType, useragent
     * @param autoPrefix Auto add prefix to user_agent
     */
    public static void init(Context context, String userAgent, boolean autoPrefix) {
        try{
        // AppConfig and PreferenceStore are set up only in the main process; other processes only
        // reach the isReady flag.
        if(AppInfo.isMainProcess(context)){
            AppConfig.getInstance().init(context, userAgent, autoPrefix);
            PreferenceStore.getInstance().init(context);
            Context appContext = context.getApplicationContext();
            // Falls back to the context passed in when getApplicationContext returns null.
            sAppContext = appContext == null ? context : appContext;
        }
        isReady=true;
        }catch (Throwable t){
            // Every Throwable is swallowed here; if one occurs before the flag is set, isReady
            // stays false.
            t.printStackTrace();
        }
    }

    /**
     * Register the current user
     * @param user the current user
     * @deprecated
     */
    @Deprecated
    public static void asyncRegisterUser(YouzanUser user) {
        // Throws before the user is touched if init was never reached.
        checkInitialization();

        if (user != null) {
            // The customer type always comes from AppConfig's userAgent and replaces any earlier
            // value; the user is saved before registration starts, so getUser can find it even if
            // registration then fails.
            user.setCustomerType(AppConfig.getInstance().userAgent);
            PreferenceStore.UserStore.saveUser(user);
            UserRegistrar.registerUser(sAppContext, user, null);
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setAppID(String appID) {
        AppConfig.getInstance().appId = appID;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void setAppSecret(String appSecret) {
        AppConfig.getInstance().appSecret = appSecret;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void asyncRegisterUser(YouzanUser user, final Callback callback) {
        checkInitialization();

        if (user != null) {
            user.setCustomerType(AppConfig.getInstance().userAgent);
            PreferenceStore.UserStore.saveUser(user);
            UserRegistrar.registerUser(sAppContext, user, callback);
        }
    }

    public static void asyncRegisterUser(YouzanUser user, final OnRegister oldCallback) {
        checkInitialization();

        if (user != null) {
            user.setCustomerType(AppConfig.getInstance().userAgent);
            PreferenceStore.UserStore.saveUser(user);
            // Adapts the new Callback to the deprecated OnRegister. A failure is wrapped in a
            // QueryError with code 0 and the exception's message, and a null oldCallback makes
            // both paths do nothing.
            UserRegistrar.registerUser(sAppContext, user, new Callback() {
                @Override
                public void onSuccess() {
                    if (oldCallback != null) {
                        oldCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (oldCallback != null) {
                        oldCallback.onFailed(new QueryError(e));
                    }
                }
            });
        }
    }

    /**
     * Pass the user info to the web page and store it
     * @deprecated
     * @param web
     * @param user
     */
    @Deprecated
    public static void syncRegisterUser(WebView web, final YouzanUser user) {
        // With a null web or user nothing happens; unlike the async path, this one neither checks
        // init nor sets the customer type.
        if (web != null && user != null) {
            WebViewJsBridge.notifyUserInfoReady(web, user);
            PreferenceStore.UserStore.saveUser(user);
        }
    }

    /**
     * Switch the debug mode of the SDK
     * @param isDebug true to enable debug mode
     */
    public static void isDebug(boolean isDebug) {
        // Turns debug on or off for both logging and DebugSettings together.
        YouzanLog.setDebug(isDebug);
        DebugSettings.setDebug(isDebug);
    }

    /**
     * Clear the current same session
     * @param context Context
     */
    public static void userLogout(Context context) {
        UserRegistrar.clearSession(context);
    }

    /**
     * @hide
     */
    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    /**
     * @hide
     */
    public static void setManifestPackageName(String manifestPackageName) {
        YouzanSDK.sManifestPackageName = manifestPackageName;
        // 资源按该包名的 R 查找
        HybridContext.packageName = manifestPackageName;
    }

    /**
     * 返回当前已登陆的用户信息
     *
     * @return 若未登陆则返回{@code null}
     */
    public static YouzanUser getUser() {
        // An empty or missing stored user id is treated as not logged in; otherwise the customer
        // type is read from the store and applied to the loaded user.
        if (android.text.TextUtils.isEmpty(PreferenceStore.UserStore.getUserId())) {
            return null;
        }
        YouzanUser user = PreferenceStore.UserStore.loadUser();
        user.setCustomerType(PreferenceStore.UserStore.getCustomerType());
        return user;
    }

    private static void checkInitialization() {
        // Throws IllegalArgumentException only when both the context and isReady are unset.
        if (sAppContext == null&&!isReady) throw new IllegalArgumentException("You should invoke \"YouzanSDK.init()\" at first");
    }
}
