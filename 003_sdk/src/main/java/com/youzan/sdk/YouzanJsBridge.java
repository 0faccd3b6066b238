/*
 * Connects a WebView's JavaScript to app callbacks: with() builds a bridge around a
 * YouzanJsHandler, registers it on the view under JS_INTERFACE, then runs
 * WebViewConfigurer.initBehavior. Page scripts call the @JavascriptInterface methods, which parse
 * any JSON argument and post the matching handler callback to the main thread through runOnUi. The
 * view is held only weakly, so the fluent configuration methods find it only after inject has run.
 * App id and secret are static and shared by all bridges, while the WeChat app pay flag is per
 * bridge and gates appWXPay.
 */
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.support.WebViewConfigurer;
import com.youzan.sdk.web.bridge.WxPrepayQuery;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class YouzanJsBridge{
    private Handler mHandler;
    YouzanJsHandler jsHandler;
    /**
     * Weak so the bridge, which the view keeps as a JavaScript interface, does not by itself keep
     * the view alive; getWebView returns null once it is collected.
     */
    private WeakReference mWeb;// 这里对 WebView 需要使用弱引用
    // required fields
    private static String mAppId;
    private static String mAppSecret;
    // default value
    private Boolean mIsWxAppPay = false;// 微信 APP 支付默认不开
    /** YouZan SDK 的接口,提供 JS 与 APP 交互的方法 */
    public static final String JS_INTERFACE = "androidJS";


    /**
     * Order matters: inject must run before blockJsInterface so getWebView can return the view; a
     * null web is only logged and the bridge is still returned.
     */
    public static YouzanJsBridge with(YouzanJsHandler handler, WebView web) {
        return new YouzanJsBridge(handler).inject(web).blockJsInterface();
    }

    public static void isDebug(boolean isDebug){
        YouzanLog.setDebug(isDebug);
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
        WebViewConfigurer.setUserAgent(getWebView(), ua, userCode);

        return this;
    }

    public YouzanJsBridge ua(String ua) {
        return ua(ua, null);
    }

    /**
     * Logs instead of throwing when no view is reachable, either because inject never ran or the
     * weak reference was cleared.
     */
    public YouzanJsBridge webClient(WebViewClient client){
        if(getWebView() != null){
            getWebView().setWebViewClient(client);
        }else{
            YouzanLog.e("You Must Invoke inject() Before webClient() With Using YouzanJsBridge Class");
        }

        return this;
    }

    public YouzanJsBridge chromeClient(WebChromeClient client){
        if(getWebView() != null){
            getWebView().setWebChromeClient(client);
        }else{
            YouzanLog.e("You Must Invoke inject() Before chromeClient() With Using YouzanJsBridge Class");
        }

        return this;
    }

    public YouzanJsBridge initWeb(){
        WebViewConfigurer.initSettings(getWebView());

        return this;
    }

    private YouzanJsBridge blockJsInterface(){
        WebViewConfigurer.initBehavior(getWebView());

        return this;
    }

    public YouzanJsBridge(YouzanJsHandler handler) {
        this.jsHandler = handler;
    }

    private YouzanJsBridge inject(WebView web) {
        if(web == null){
            YouzanLog.e("WebView Is Null On YouzanJsBridge inject");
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

    /**
     * WebView calls these methods on a thread other than the UI thread, so each one hands the
     * handler call to runOnUi instead of calling it directly.
     */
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
            YouzanLog.e("Lost Js Handler On WebReady");
        }
    }

    @JavascriptInterface
    public void returnShareData(String data){
        GoodsShareModel model;
        // Malformed JSON does not abort: the handler still receives a GoodsShareModel built by the
        // no-argument constructor.
        try {
            model = new GoodsShareModel(new JSONObject(data));
        } catch (JSONException e) {
            model = new GoodsShareModel();
        }
        // model is assigned on two paths, so it is copied into a final local that the anonymous
        // Runnable can capture.
        final GoodsShareModel shareData = model;

        if(jsHandler != null){
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    jsHandler.onGetShareData(shareData);
                }
            });
        }else{
            YouzanLog.e("Lost Js Handler On ShareData");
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
            YouzanLog.e("Lost Js Handler On UserInfo");
        }
    }

    @JavascriptInterface
    public void appWXPay(String data){
        // Returns before parsing unless isWxAppPay(true) was called on this bridge; the default is
        // false.
        if(!isWxAppPay()){
            YouzanLog.w("App WeChat Pay Option Is Closed, You Can Try WeChat WAP Pay");
            return;
        }
        JSONObject wxParams = null;
        try {
            wxParams = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(jsHandler != null){
            if(wxParams != null){
                // Only kdt_id and order_no are forwarded from the page JSON to WxPrepayQuery;
                // optString does not throw when a key is missing.
                new WxPrepayQuery().put("kdt_id", wxParams.optString("kdt_id"))
                        .put("order_no", wxParams.optString("order_no"))
                        .post(new OnQuery<WxPayModel>() {
                            @Override
                            public void onSuccess(WxPayModel model) {
                            }

                            @Override
                            public void onFailed(QueryError error) {
                                YouzanLog.e(error.getMsg());
                            }
                        });
            }else{
                YouzanLog.e("Parse Js Data Failed On WXPay");
            }
        }else{
            YouzanLog.e("Lost Js Handler On WXPay");
        }
    }


    public void setJsHandler(YouzanJsHandler handler) {
        this.jsHandler = handler;
    }

    /**
     * The main-looper Handler is created on first use and reused; a null action throws
     * NullPointerException rather than being skipped.
     */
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
