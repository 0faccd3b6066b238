/*
 * Static helpers that read process, package, build and network facts from Android. isMainProcess
 * finds this process's name by matching its pid against the running processes and compares it with
 * the package name. formatUserAgent joins the VM, OS release, device model, build display and the
 * app's package and version into one browser-style string and appends a tag. Failures become false
 * or null instead of exceptions.
 */
package com.youzan.sdk.support;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;

/**
 * App相关信息获得
 *
 */
public final class AppInfo {

    /**
     * 通过Application Context去判断是否为主进程
     *
     * @param context Application Context
     * @return 主进程返回{@code true}, 子进程返回{@code false}
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            int pid = android.os.Process.myPid();
            // A null name, when the pid is not listed, counts as not main. The main process
            // carries the package name; extra processes declared with their own name differ.
            String processName = getProcessName(context, pid);
            // 判断当前的进程是否为主进程
            return processName != null && processName.equals(context.getPackageName());
        }
        return false;
    }

    /**
     * 获得进程名称
     *
     * @param context {@link Context}
     * @param pid     进程ID
     * @return 返回当前的进程名，若未找到则会返回{@code null}
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager manager;
        List<ActivityManager.RunningAppProcessInfo> infos;
        if (context != null
                && (manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)) != null
                && (infos = manager.getRunningAppProcesses()) != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 获得应用的UA标识
     *
     * @param context 待获得信息的Context
     * @return 成功则返回 App/pkName_v(version) 形式，否则返回 null
     */
    @SuppressWarnings("ConstantConditions")
    public static String getAppUserAgent(Context context) {
        try {
            String pkName = context.getPackageName();
            // Example: package com.a with versionName 2.1 gives App/com.a_v2.1. An unknown package
            // or a null context lands in the catch and yields null.
            String version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            return new StringBuilder("App/").append(pkName).append("_v").append(version).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 完整的浏览器标识
     *
     * @param context 应用上下文
     * @param tag     kdtUnion_ 开头的标识
     * @return 形如 "<vm>/<java.vm.version> (Linux; Android <release>; <model> Build/<display>;
     * App/<package>_v<version>) kdtUnion_wsc_app"
     */
    public static String formatUserAgent(Context context, String tag) {
        String javaVmVersion = System.getProperty("java.vm.version");
        String vmName = VmUtils.getVmName(javaVmVersion);
        String soVersion = Build.DISPLAY; // rom版本
        String deviceModel = Build.MODEL; // 设备型号
        String androidVersion = Build.VERSION.RELEASE; // 系统版本
        String appVersion = getAppUserAgent(context);
        // Placeholders fill in order: VM name, VM version, Linux, Android and the release, model,
        // build display, then the app string. A null app string prints as the text null. The tag
        // follows after one space.
        return String.format("%s/%s (%s; %s %s; %s Build/%s; %s)", vmName, javaVmVersion, "Linux", "Android", androidVersion, deviceModel, soVersion, appVersion) + " " + tag;
    }

    /**
     * 判断后台是否有网络连接
     *
     * @param context {@link Context}
     * @return 有返回 {@code true}, 否则返回 {@code false}
     */
    private static boolean hasNetworkConnection(Context context) {
        if (context == null) return false;
        Context appContext = context.getApplicationContext();
        if (appContext == null) return false;
        ConnectivityManager manager;
        // Any null along the chain of lookups means no connection.
        if ((manager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)) == null)
            return false;
        NetworkInfo info[];
        if ((info = manager.getAllNetworkInfo()) == null) return false;
        for (int i = 0; i < info.length; i++) {
            // CONNECTING counts, so a network still coming up returns true, and the first match
            // ends the scan.
            if (info[i].getState() == NetworkInfo.State.CONNECTED
                    || info[i].getState() == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }
}
