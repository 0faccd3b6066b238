package com.youzan.sdk.internal.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.youzan.sdk.support.AppInfo;

/**
 * @hide
 * 移动应用ID 和移动应用密钥
 */
public final class AppConfig {

    /**
     * 移动应用ID
     */
    public String appId;
    /**
     * 移动应用的密钥
     */
    public String appSecret;

    /**
     * 浏览器标识
     */
    public String userAgent;
    /**
     * 完整浏览器标识
     */
    public String userAgentFull;

    /**
     * 店铺首页, 会话 Cookie 写在它的域名下
     */
    public String homeUrl = "https://h5.shop.example";

    /**
     * User-Agent 的前缀
     */
    private static final String USER_AGENT_PREFIX = "kdtUnion_";
    /**
     * 开发者ID的 manifest 数据 key
     */
    private static final String APP_ID_META_KEY = "YZ_APP_ID";
    /**
     * 开发者密钥的 manifest 数据 key
     */
    private static final String APP_SECRET_META_KEY = "YZ_APP_SECRET";

    private static AppConfig instance;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        // Lazy creation without locking; two threads calling this at once could each build an
        // instance.
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig();
        }
        return AppConfig.instance;
    }

    /**
     * 初始化 AppConfig
     *
     * @param context       上下文
     * @param userAgent     自定义浏览器标识
     * @param autoPrefix    若是true,userAgent未以 "kdtUnion_" 开头则自动添加前缀,否则不添加;
     *                      若是false,userAgent原样使用,一律不添加
     */
    public void init(Context context, String userAgent, boolean autoPrefix) {
        // The user agent is set before metadata is read; a metadata failure only returns false and
        // does not undo it.
        setUserAgent(context, userAgent, autoPrefix);
        loadMetaData(context);
    }

    /**
     * 设置浏览器标识
     *
     * @param context       上下文
     * @param userAgent     自定义浏览器标识
     * @param autoPrefix    若是true,userAgent未以 "kdtUnion_" 开头则自动添加前缀,否则不添加;
     *                      若是false,userAgent原样使用,一律不添加
     */
    private void setUserAgent(Context context, String userAgent, boolean autoPrefix) {
        // A null userAgent leaves both userAgent and userAgentFull at their previous values.
        if (userAgent != null) {
            // With autoPrefix true the prefix check ignores case, so "KDTUNION_x" is kept as is,
            // while "shop" becomes "kdtUnion_shop".
            this.userAgent = autoPrefix
                    ? userAgent.toLowerCase().startsWith(
                    USER_AGENT_PREFIX.toLowerCase()) ? userAgent : USER_AGENT_PREFIX + userAgent
                    : userAgent;
            userAgentFull = AppInfo.formatUserAgent(context, this.userAgent);
        }
    }

    /**
     * 读取 AndroidManifest 文件中的配置项: APP_ID & APP_SECRET
     *
     * @return 读取配置项是否成功
     */
    private boolean loadMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // No meta-data block in the manifest leaves appId and appSecret unchanged.
            if (bundle == null) {
                return false;
            }
            appId = bundle.getString(APP_ID_META_KEY);
            appSecret = bundle.getString(APP_SECRET_META_KEY);
            // If either key is missing the other may still be assigned untrimmed, and the method
            // reports failure.
            if (appId != null && appSecret != null) {
                appId = appId.trim();
                appSecret = appSecret.trim();
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("YzSDK", "Cannot find Acme APP_ID & APP_SECRET");
        }
        return false;
    }
}
