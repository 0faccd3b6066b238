/*
 * Holds process-wide SDK state: an app config and Context captured once by init, and the logged-in
 * user kept in the shared session holder. init must succeed in the main process first, since the
 * getters and registration read the config. A user reaches the page in one of two ways:
 * synchronously, by being written into a WebView and stored in the session, or asynchronously, as
 * a registration request whose task receives the stored Context and the callback. Logout clears
 * cookies, the session and the stored user.
 */
package com.youzan.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.WebView;

import com.youzan.sdk.support.net.HttpRequest;
import com.youzan.sdk.support.net.RegisterTask;
import com.youzan.sdk.support.net.UserSession;
import com.youzan.sdk.http.engine.HttpConnector;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.support.LogoutHelper;

import java.util.List;

/**
 * SDK入口,请先调用 init() 方法进行初始化
 */
public final class YouzanSDK {


    // 全局AppInfo
    private static HttpConnector.AppInfo config;

    // 适用于注册用户的Context
    private static Context appContext;

    /**
     * 初始化SDK
     *
     * @param context   App全局的Context
     * @param userAgent 自己加的标签
     */
    public static void init(Context context, String userAgent) {
        // Any Throwable, including a missing system service, is caught and printed, so init never
        // throws.
        try {
            boolean isMainProcess = false;
            if (context != null) {
                // The pid is matched against running processes to find this process's name. Only a
                // process named after the package counts as main, so a secondary process gets no
                // config.
                int pid = android.os.Process.myPid();
                String processName = null;
                ActivityManager manager;
                List<ActivityManager.RunningAppProcessInfo> infos;
                if (context != null
                        && (manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)) != null
                        && (infos = manager.getRunningAppProcesses()) != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
                // 判断当前的进程是否为主进程
                if (processName != null) {
                    isMainProcess = processName.equals(context.getPackageName());
                }
            }

            // The first successful call wins. Later calls, and calls from other processes, leave
            // the config and Context unchanged.
            if (isMainProcess && config == null && appContext == null) {
                config = new HttpConnector.AppInfo(context, userAgent);
                appContext = context;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得APP ID
     *
     * @return AppId
     */
    public static String getAppId() {
        // Like the other config getters, this reads config, which only a successful init in the
        // main process sets.
        return config.appId;
    }

    /**
     * 获得APP SECRET
     *
     * @return AppSecret
     */
    public static String getAppSecret() {
        return config.appSecret;
    }


    /**
     * 获得UA
     *
     * @return 用户Tag
     */
    static String getUA() {
        return config.userAgentTag;
    }

    /**
     * 将YouzanUser信息注入进Js
     *
     * @param webView WebView实例
     * @param user    用户
     */
    public static void syncRegisterUser(WebView webView, YouzanUser user) {
        if (webView != null && user != null) {
            // User data goes to the page before the session is updated. With a null WebView or
            // user, neither step runs.
            HttpConnector.passUserInfoToJs(webView, user);
            UserSession.Holder.get().user = user;
        }
    }

    /**
     * 设置是否需要输出日志，请在发布产品时设置为false
     *
     * @param debug true输出日志，false不输出日志
     */
    public static void isDebug(boolean debug) {
        YouzanLog.isDebug(debug);
    }


    /**
     * 获得YouzanHttp的UA
     *
     * @return UA
     */
    public static String getYouzanHttpUA() {
        return config.userAgent;
    }


    /**
     * 提供给开发者一个数据注入口
     *
     * @param user 待注册的用户对象
     */
    public static void asyncRegisterUser(YouzanUser user) {
        asyncRegisterUser(user, null);
    }

    /**
     * 异步注册用户
     *
     * @param user     用户实体
     * @param callback 返回
     */
    public static void asyncRegisterUser(YouzanUser user, OnRegister callback) {
        if (user != null) {
            // The customer type is set from the tag given to init before the request fields are
            // read, so the request carries that tag.
            user.setCustomerType(getUA());

            Context context = appContext;
            OnRegister onRegister = callback;
            YouzanUser youzanUser = user;
            if (youzanUser != null) {

                HttpRequest request = new HttpRequest()
                        .url("https://wap.shop.example/v2/buyer/union/index.json")
                        .put("user_id", youzanUser.getUserId())
                        .put("user_name", youzanUser.getUserName())
                        .put("telphone", youzanUser.getTelephone())
                        .put("avatar", youzanUser.getAvatar())
                        .put("gender", youzanUser.getGender())
                        .put("customer_type", youzanUser.getCustomerType());


                // RegisterTask receives the callback (null from the one-argument overload), the
                // Context stored by init, and the user.
                request.post(new RegisterTask(onRegister, context, youzanUser));
            }
        }
    }


    /**
     * 用户退出交易环境时，清除该交易环境的用户信息和cookie
     *
     * @param context 一般为app的context即可
     */
    @SuppressWarnings("deprecation")
    public static void userLogout(Context context) {
        // 清除cookie
        LogoutHelper.clearCookies(context);
        // 清除session
        LogoutHelper.clearSession();

        // 清楚本地数据
        UserSession.Holder.get().user = null;

    }


    /*****                      Getter Methods                 *****/

    /**
     * 返回当前已登陆的用户信息
     *
     * @return 若未登陆则返回{@code null}
     */
    public static YouzanUser getUser() {
        // Reads the same session slot that syncRegisterUser fills and userLogout clears, so it is
        // null before login and after logout.
        UserSession session = UserSession.Holder.get();
        return session.user;
    }
}
