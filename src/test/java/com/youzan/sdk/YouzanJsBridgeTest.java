/*
 * Tests the older YouzanJsBridge JavaScript interface and the YouzanJsHelper script and WAP-pay
 * helpers on a Robolectric WebView. The page is imitated by calling the bridge methods directly,
 * and a shared handler records, in order, what reaches it.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the Gen-1 bridge, its helpers and WAP pay. */
public class YouzanJsBridgeTest extends StandInTest {

    private Activity activity;
    private WebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YouzanSDK.init(activity, "demo");
        web = new WebView(activity);
    }

    /**
     * calls and handler are instance fields, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final YouzanJsHandler handler = new YouzanJsHandler() {
        @Override
        public void onWebReady() {
            calls.add("ready");
        }

        @Override
        public void onCheckUserInfo() {
            calls.add("user");
        }

        @Override
        public void onGetShareData(GoodsShareModel data) {
            calls.add("share " + data.getTitle() + " " + data.getLink() + " " + data.getImgUrl());
        }
    };

    @Test
    public void pageCallsReachTheHandlerOnTheUiThread() {
        // with() attaches the bridge under JS_INTERFACE, initWeb turns on JavaScript, and ua
        // appends both values to the user agent.
        YouzanJsBridge bridge = YouzanJsBridge.with(handler, web).initWeb().ua("shop_app", "u1");
        assertSame(bridge, shadowOf(web).getJavascriptInterface(YouzanJsBridge.JS_INTERFACE));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" shop_app u1"));

        // These calls only post work. Nothing reaches the handler until the main looper is idled,
        // and then every call arrives in call order. Share JSON that cannot be parsed still calls
        // onGetShareData, with title, link and image all null.
        bridge.webReady("");
        bridge.getUserInfo("");
        bridge.returnShareData("{\"title\":\"Tea\",\"link\":\"https://h5.shop.example/v2/goods/tea\",\"img_url\":\"https://img.example/t.png\"}");
        bridge.returnShareData("not json");
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, user, share Tea https://h5.shop.example/v2/goods/tea https://img.example/t.png, share null null null]",
                calls.toString());
    }

    @Test
    public void appPayIsOffUnlessSwitchedOn() throws Exception {
        YouzanJsBridge bridge = YouzanJsBridge.with(handler, web);
        // Without isWxAppPay(true) the call only logs under YzSDK. Once switched on, the request
        // goes to the server, and its not-found reply for E404 is logged.
        bridge.appWXPay("{\"kdt_id\":\"10001\",\"order_no\":\"E404\"}");
        assertTrue(logged("App WeChat Pay Option Is Closed, You Can Try WeChat WAP Pay"));
        bridge.isWxAppPay(true).appWXPay("{\"kdt_id\":\"10001\",\"order_no\":\"E404\"}");
        await(() -> logged("order E404 not found"));
    }

    /**
     * Scans the YzSDK log tag for an exact message match.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YzSDK")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void helperScripts() {
        YouzanUser user = new YouzanUser("u9");
        user.setNickName("Ann");
        YouzanJsHelper.passUserInfoToJs(web, user);
        String script = shadowOf(web).getLastLoadedUrl();
        // passUserInfoToJs fires userInfoReady with the user as JSON, and the field-by-field
        // overload also puts the user_id into the script.
        assertTrue(script, script.startsWith("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\",{"));
        assertTrue(script, script.contains("\"user_id\":\"u9\"") && script.contains("\"nick_name\":\"Ann\""));
        YouzanJsHelper.passUserInfoToJs(web, "u8", "ann", "Ann", 1, "138", "https://img.example/a.png");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"user_id\":\"u8\""));
        YouzanJsHelper.setWebReady(web);
        // setWebReady sets the flag to a version string, whereas YouzanBridge's client sets it to
        // true.
        assertEquals("javascript:var isReadyForYouZanJSBridge='1.2.0'", shadowOf(web).getLastLoadedUrl());
        YouzanJsHelper.sharePage(web);
        assertEquals("javascript:window.YouzanJSBridge.trigger('share')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wapPay() {
        String url = "weixin://wap/pay?prepayid=wx1&noncestr=n";
        // There are two overloads. (url, activity) returns null for a non-WeChat URL and a
        // YouzanStatus otherwise. (activity, url) returns a boolean.
        assertFalse(YouzanJsHelper.handlerWapWeixinPay(url, activity).isError());
        assertNull(YouzanJsHelper.handlerWapWeixinPay("https://h5.shop.example/pay", activity));

        // As on a device without WeChat: nothing resolves the weixin:// intent.
        Activity noWeChat = Robolectric.buildActivity(NoWeChatActivity.class).setup().get();
        assertTrue(YouzanJsHelper.handlerWapWeixinPay(noWeChat, url));
        // When no activity handles the intent, the status is an error with ERROR_UNKNOWN and the
        // URL as its detail.
        YouzanStatus status = YouzanJsHelper.handlerWapWeixinPay(url, noWeChat);
        assertTrue(status.isError());
        assertEquals(YouzanStatus.ERROR_UNKNOWN, status.getErrorCode());
        assertEquals(url, status.getDetailInfo());
    }

    /**
     * Behaves like a device without WeChat, because startActivityIfNeeded always throws
     * ActivityNotFoundException. YouzanBridgeTest uses it as well.
     */
    public static class NoWeChatActivity extends Activity {
        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            throw new ActivityNotFoundException("No Activity found to handle " + intent);
        }
    }
}
