package com.youzan.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class YouzanJsHelper {
    /**
     * 用户信息传给页面
     *
     * @param view     WebView
     * @param userInfo 具体请见 YouzanUser 类定义
     */
    public static void passUserInfoToJs(final WebView view, final YouzanUser userInfo) {
        if (view != null) {
            // userInfo must not be null, because its toJson output is spliced straight into the
            // script as the event argument.
            view.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + userInfo.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On " + "passUserInfoToJs");
        }
    }

    /**
     * 用户信息传给页面
     */
    public static void passUserInfoToJs(final WebView view,
                                        String userId,
                                        String userName,
                                        String nickName,
                                        int gender,
                                        String telephone,
                                        String avatar) {
        if (view != null) {
            // The six fields are wrapped in a YouzanUser so the script receives the same JSON
            // shape as the other overload.
            YouzanUser user = new YouzanUser();
            user.setUserId(userId);
            user.setUserName(userName);
            user.setNickName(nickName);
            user.setGender(gender);
            user.setTelephone(telephone);
            user.setAvatar(avatar);

            view.loadUrl("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\"," + user.toJson() + ")");
        } else {
            YouzanLog.e("WebView Is Null On " + "passUserInfoToJs");
        }
    }

    public static void setWebReady(final WebView view) {
        if (view != null) {
            view.loadUrl("javascript:var isReadyForYouZanJSBridge='1.2.0'");
        } else {
            YouzanLog.e("WebView Is Null On " + "setWebReady");
        }
    }

    /**
     * 分享网页给微信好友
     */
    public static void sharePage(WebView web) {
        if(web != null){
            web.loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
        }else{
            YouzanLog.e("WebView Is Null On " + "sharePage");
        }
    }

    /**
     * 微信Wap支付
     *
     * @return boolean
     */
    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        // True whenever the URL was taken up as a WAP pay URL, including when the launch failed;
        // false when activity is null or the URL has another prefix.
        return handlerWapWeixinPay(url, activity) != null;
    }

    /**
     * Case-insensitive and matched against the whole URL: web, file, inline, data, about and
     * javascript schemes, or any text with a colon before an @, count as ordinary pages.
     */
    private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    public static YouzanStatus handlerWapWeixinPay(String url,Activity activity){
        YouzanStatus status = null;

        if(activity != null){
            // An activity embedded in a parent launches through that parent.
            Activity active = activity.getParent();

            if(active == null){
                active = activity;
            }

            // url must be non-null here, since startsWith is called on it once activity is
            // present.
            if (url.startsWith("weixin://wap/pay")) {
                status = startActivityForUrl(active, url);
            }
        }

        return status;
    }

    /**
     * Start an activity for a given URL. Used to handle start activity errors and
     * other related exceptions.
     *
     * @param activity the activity to use for starting new activities
     * @param url the URL to invoke startActivityIfNeeded with
     */
    public static YouzanStatus startActivityForUrl(Activity activity, String url) {
        Intent intent;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            YouzanLog.e("Bad Uri " + url + ": " + e.getMessage());
            YouzanStatus status = new YouzanStatus(YouzanStatus.ERROR_PARSE_EXCEPTION);

            status.setDetailInfo(url);

            return status;
        }

        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            // 普通网页地址不交给外部应用处理
            YouzanStatus status = new YouzanStatus(YouzanStatus.ERROR_INCOMPATIBLE_URI);

            status.setDetailInfo(url);

            return status;
        }

        try {
            // Request code -1 asks for no result; a false return, meaning no new activity was
            // started, is reported as WeChat not being installed.
            if (activity.startActivityIfNeeded(intent, -1)) {
                return new YouzanStatus().setIsError(false);
            }

            YouzanLog.e("You Invoked WeChat App Pay, But The Device Haven't Install WeChat");

            return new YouzanStatus(YouzanStatus.ERROR_WE_CHAT_NOT_INSTALLED,"系统未安装微信");
        } catch (ActivityNotFoundException e) {
            YouzanLog.e("Activity Not Found: " + url + ": " + e.getMessage());

            YouzanStatus status = new YouzanStatus(YouzanStatus.ERROR_UNKNOWN,e.getMessage());

            status.setDetailInfo(url);

            return status;
        } catch (UnsupportedOperationException e) {
            YouzanLog.e("Invoke Activity.startActivityIfNeeded() Failed: " + url + ": " + e.getMessage());

            YouzanStatus status = new YouzanStatus(YouzanStatus.ERROR_UNKNOWN,e.getMessage());

            status.setDetailInfo(url);

            return status;
        } catch (Exception e) {
            YouzanLog.e("Invoke Activity.startActivityIfNeeded() Unknown Error: " + url + ": " + e.getMessage());

            YouzanStatus status = new YouzanStatus(YouzanStatus.ERROR_UNKNOWN,e.getMessage());

            status.setDetailInfo(url);

            return status;
        }
    }

}
