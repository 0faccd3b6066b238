/*
 * Detects pay-scheme URLs from a page and hands them to Android as an Intent. handleWeixinPay is
 * the only public entry. launchWeixinPayFromUrl checks the prefix and picks the activity, and
 * launchWeixinPay parses and starts the Intent. A missing handler app becomes a YouzanException,
 * which handleWeixinPay turns into an optional toast and a true result.
 */
package com.youzan.sdk.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.sdk.YouzanException;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * 用于启动微信支付的工具类
 *
 */
public final class WeixinPayLauncher {


    // 微信支付URL schema
    private static final String WEIXIN_PAY_URL = "weixin://wap/pay";
    // Regex模板
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");



    /**
     * 将URL字符串转化成Intent并启动，网页类URL不会被启动
     *
     * @param activity {@link Activity}
     * @param url      需要转化的URL
     * @return 返回是否成功启动了一个Intent
     * @throws URISyntaxException 当URL转化失败时候的异常
     */
    private static boolean launchWeixinPay(Activity activity, String url) throws URISyntaxException, YouzanException {
        if (!TextUtils.isEmpty(url) && activity != null) {
            // Parsing happens before the pattern check, so a malformed URL throws
            // URISyntaxException even if it would not be launched.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The pattern matches, ignoring case, http, https and file URLs, the inline, data,
            // about and javascript schemes, or text with a colon before an @; such URLs are never
            // launched.
            if (!URL_PATTERN.matcher(url).matches()) {
                try {
                    // A negative request code asks for no result. startActivityIfNeeded returns
                    // false when the current activity would itself handle the Intent.
                    return activity.startActivityIfNeeded(intent, -1);
                } catch (ActivityNotFoundException e) {
                    throw new YouzanException("系统未安装微信");
                }
            }
        }
        return false;
    }


    /**
     * 判定传入的Url是否为微信支付URL，若是则启动微信
     *
     * @param url      URL
     * @param activity Intent发起的Activity，一般是你要发出事件的Activity
     * @return 返回是否成功启动了一个Intent
     * @throws URISyntaxException 当URL转化失败时候的异常
     */
    private static boolean launchWeixinPayFromUrl(String url, Activity activity) throws URISyntaxException, YouzanException {
        if (!TextUtils.isEmpty(url)) {
            // 若转化出的结果为微信支付的Url，则开启微信
            if (url.toLowerCase().startsWith(WEIXIN_PAY_URL.toLowerCase()) && activity != null) {
                // An activity hosted inside a parent launches through that parent.
                activity = activity.getParent() == null ? activity : activity.getParent();
                return launchWeixinPay(activity, url);
            }
        }
        return false;
    }


    /**
     * 处理微信支付URL
     *
     * @param activity {@link Activity}
     * @param url      需要转化的URL
     * @param isShowTip 是否显示toast
     * @return 若是目标URL返回{@code true}（未安装微信时也返回{@code true}），否则{@code false}
     */
    public static boolean handleWeixinPay(Activity activity, String url, boolean isShowTip) {
        try {
            return launchWeixinPayFromUrl(url, activity);
        } catch (YouzanException e) {
            if (isShowTip) {
                Toast.makeText(activity, e.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // True marks the URL as handled even though nothing launched. Other exceptions, such
            // as a parse error, are printed and give false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
