package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class YouzanJsBridge{
    private Handler mHandler;
    YouzanJsHandler jsHandler;
    private WeakReference mWeb;// 这里对 WebView 需要使用弱引用
    // required fields
    private static String mAppId;
    private static String mAppSecret;
    // default value
    private Boolean mIsWxAppPay = false;// 微信 APP 支付默认不开
    /** YouZan SDK 的接口,提供 JS 与 APP 交互的方法 */
    public static final String JS_INTERFACE = "androidJS";


    public static YouzanJsBridge with(YouzanJsHandler handler, WebView web) {
        return new YouzanJsBridge(handler).inject(web).openChromeDebug();
    }

    public static void isDebug(boolean isDebug){
        g.a(isDebug);
    }

    static String getAppId() {
        return mAppId;
    }

    static void appId(String mAppId) {
        YouzanJsBridge.mAppId = mAppId;
    }

    static String getAppSecret() {
        return mAppSecret;
    }

    static void appSecret(String mAppSecret) {
        YouzanJsBridge.mAppSecret = mAppSecret;
    }

    YouzanJsBridge isWxAppPay(boolean wxAppPay){
        mIsWxAppPay = wxAppPay;
        return this;
    }

    boolean isWxAppPay(){
        return mIsWxAppPay;
    }

    public YouzanJsBridge ua(String ua, String userCode) {
        l.a(getWebView(), ua, userCode);

        return this;
    }

    public YouzanJsBridge ua(String ua) {
        return ua(ua, null);
    }

    public YouzanJsBridge webClient(WebViewClient client){
        if(getWebView() != null){
            getWebView().setWebViewClient(client);
        }else{
            g.b("You Must Invoke inject() Before webClient() With Using YouzanJsBridge Class");
        }

        return this;
    }

    public YouzanJsBridge chromeClient(WebChromeClient client){
        if(getWebView() != null){
            getWebView().setWebChromeClient(client);
        }else{
            g.b("You Must Invoke inject() Before chromeClient() With Using YouzanJsBridge Class");
        }

        return this;
    }

    public YouzanJsBridge initWeb(){
        l.a(getWebView());

        return this;
    }

    private YouzanJsBridge openChromeDebug(){
        l.b(getWebView());

        return this;
    }

    public YouzanJsBridge(YouzanJsHandler handler) {
        this.jsHandler = handler;
    }

    private YouzanJsBridge inject(WebView web) {
        if(web == null){
            g.b("WebView Is Null On YouzanJsBridge inject");
        }else{
            setWebView(web);
            web.addJavascriptInterface(this, JS_INTERFACE);
        }

        return this;
    }

    private WebView getWebView() {
        return mWeb != null ? (WebView) mWeb.get() : null;
    }

    private void setWebView(WebView web) {
        mWeb = new WeakReference<WebView>(web);
    }

    @JavascriptInterface
    public void webReady(String str) {
        if(jsHandler != null){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    jsHandler.onWebReady();
                }
            });
        }else{
            g.b("Lost Js Handler On WebReady");
        }
    }

    @JavascriptInterface
    public void returnShareData(String data){
        final YouzanShareData shareData = YouzanShareData.JsParse(data);

        if(jsHandler != null){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    jsHandler.onGetShareData(shareData);
                }
            });
        }else{
            g.b("Lost Js Handler On ShareData");
        }
    }

    @JavascriptInterface
    public void getUserInfo(String data) {
        if (jsHandler != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    jsHandler.onCheckUserInfo();
                }
            });
        }else {
            g.b("Lost Js Handler On UserInfo");
        }
    }

    @JavascriptInterface
    public void appWXPay(String data){
        if(!isWxAppPay()){
            g.a("App WeChat Pay Option Is Closed, You Can Try WeChat WAP Pay");
            return;
        }
        final b wxParams = b.a(data);

        if(jsHandler != null){
            if(wxParams != null){
                String responseStr = a.a(
                        wxParams.b(),
                        wxParams.a(),
                        getAppId(),
                        getAppSecret());

                if(responseStr != null){
                    h.a(responseStr).a(new h.a() {
                        @Override
                        public void onSuccess(String prepayid, String orderNo, String orderCreateTime) {
                        }
                    });
                }
            }else{
                g.b("Parse Js Data Failed On WXPay");
            }
        }else{
            g.b("Lost Js Handler On WXPay");
        }
    }


    public void setJsHandler(YouzanJsHandler handler) {
        this.jsHandler = handler;
    }

    public void runOnUi(final Runnable action){
        if(action == null){
            throw new NullPointerException("Js Call Back " + "Handler is Null");
        }else{
            if(mHandler == null){
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(action);
        }
    }
}
