/*
 * Gathers the identity the SDK sends with its requests. The constructor reads YZ_APP_ID and
 * YZ_APP_SECRET from the application's manifest meta-data. It then builds a union tag and a full
 * User-Agent string from the VM, the device build fields and the app's package and version name.
 * The four public fields are filled during construction and read back through the final getters,
 * and the no-argument constructor leaves all of them null. Static helpers resolve the current
 * process name from the running-process list, which tells whether code runs in the main process.
 */
package com.youzan.sdk.http.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.youzan.sdk.support.VmUtils;

import java.util.List;

/**
 * APP信息实体类
 * 包含APPID、APPSecret、当前APP的UA名字、整套UserAgent
 */
public class AppInfo {
    private static final String APP_ID_KEY = "YZ_APP_ID";
    private static final String APP_SECRET_KEY = "YZ_APP_SECRET";
    /**
     * Compared case-insensitively in buildUserAgent, so a tag that already starts with any casing
     * of this prefix is not prefixed twice.
     */
    private static final String UNION_UA_PREFIX = "kdtUnion_";
    /**
     * APP的ID
     */
    public String appId;

    /**
     * APP的Secret
     */
    public String appSecret;

    /**
     * APP的UA名字, 以kdtUnion_开头
     */
    public String userAgentTag;

    /**
     * 完整的User-Agent
     */
    public String userAgent;

    /**
     * Becomes true once both meta-data keys have been read. A key missing from the bundle still
     * leaves it true with that field null, because Bundle.getString returns null for absent keys.
     */
    private boolean configLoaded = false;

    /**
     * 自定义的AppInfo
     * @param context 应用上下文
     * @param userAgentTag kdtUnion+名字，不足为kdtUnion_自动补齐
     *                     例如wsc_app
     */
    public AppInfo(Context context, String userAgentTag) {
        // Without the package or its meta-data, appId and appSecret stay null and configLoaded
        // is false.
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                // Throwing this exception sends a missing bundle to the single catch below, which
                // already handles an unknown package.
                throw new PackageManager.NameNotFoundException("no meta-data");
            }
            appId = metaData.getString(APP_ID_KEY);
            appSecret = metaData.getString(APP_SECRET_KEY);
            configLoaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            this.configLoaded = false;
            Log.e("YzSDK", "Cannot find YouZan app id & key");
        }
        // 构建User-Agent
        buildUserAgent(context, userAgentTag);
    }

    public AppInfo() {}

    /**
     * 构建UA名字和完整的User-Agent
     * @param context 应用上下文
     * @param userAgentTag kdtUnion+名字，不足为kdtUnion_自动补齐
     *                     例如wsc_app
     */
    private void buildUserAgent(Context context, String userAgentTag) {
        // With a null tag, both userAgentTag and userAgent stay null; otherwise the two are set
        // together.
        if (userAgentTag != null) {
            // App/包名_v版本名
            String shopUA = getAppVersionTag(context);
            // kdtUnion_ + aliasName
            String aliasName;
            String lowerCaseTag = userAgentTag.toLowerCase();
            // Example: "wsc_app" becomes "kdtUnion_wsc_app", while "KdtUnion_wsc_app" matches the
            // lower-cased prefix and keeps its original casing.
            if (lowerCaseTag.startsWith(UNION_UA_PREFIX.toLowerCase())) {
                aliasName = userAgentTag;
            } else {
                aliasName = UNION_UA_PREFIX + userAgentTag;
            }
            this.userAgentTag = aliasName;
            String javaVmVersion = System.getProperty("java.vm.version");
            String vmName = VmUtils.getVmName(javaVmVersion);
            String soVersion = Build.DISPLAY; // rom版本
            String deviceModel = Build.MODEL; // 设备型号
            String androidVersion = Build.VERSION.RELEASE; // 系统版本
            String appVersion = shopUA;
            // Produces a string such as "<vmName>/<vm version> (Linux; Android 9; <model>
            // Build/<display>; App/com.example_v1.2) kdtUnion_wsc_app". A null version tag from
            // getAppVersionTag is formatted as the text null.
            this.userAgent = String.format("%s/%s (%s; %s %s; %s Build/%s; %s)", vmName, javaVmVersion, "Linux", "Android", androidVersion, deviceModel, soVersion, appVersion) + " " + aliasName;
        }
    }

    private boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * 加载配置
     * @param context 应用上下文
     */
    private void loadMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = metaData.getString(APP_ID_KEY);
            appSecret = metaData.getString(APP_SECRET_KEY);
            configLoaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            this.configLoaded = false;
            Log.e("YzSDK", "Cannot find YouZan app id & key");
        }
    }

    /**
     * 当前程序是否运行在主进程
     * @param context 应用上下文
     * @return true为主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            // The main process carries the package name as its process name, so any other process
            // of the app, or a failed lookup, yields false.
            int pid = android.os.Process.myPid();
            String processName = getProcessName(context, pid);
            if (processName != null) {
                return processName.equals(context.getPackageName());
            }
        }
        return false;
    }

    /**
     * 获取进程名
     * @param context 上下文
     * @param pid 进程ID
     * @return 进程名
     */
    public static String getProcessName(Context context, int pid) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                if (runningApps != null) {
                    // Scans the processes the ActivityManager reports, one by one. Null is
                    // returned when the pid is absent or when the list or service is unavailable.
                    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                        if (procInfo.pid == pid) {
                            return procInfo.processName;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 作为User-agent的一部分
     * 拼接包名和版本名
     * 返回 App/包名_v版本名
     */
    public static String getAppVersionTag(Context context) {
        // Returns "App/<package>_v<versionName>", for example App/com.example.shop_v2.0.1. Any
        // failure during the lookup is printed and yields null.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            StringBuilder shopUA = new StringBuilder();
            shopUA.append("App/").append(packageName).append("_v").append(versionName);
            return shopUA.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否连接网络
     * @return true为连接了网络
     */
    private static boolean hasNetworkConnection(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                ConnectivityManager connectManager =
                        (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectManager == null) {
                    return false;
                }
                // Returns true as soon as any reported network is connected or still connecting. A
                // missing service or a missing array gives false.
                NetworkInfo[] info = connectManager.getAllNetworkInfo();
                if (info == null) {
                    return false;
                }
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED
                            || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final String getUserAgentTag() {
        return userAgentTag;
    }

    public final String getUserAgent() {
        return userAgent;
    }
}
