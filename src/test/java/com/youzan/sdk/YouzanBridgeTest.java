/*
 * Drives YouzanBridge on a Robolectric Activity and WebView by handing the chrome client the same
 * prompt messages the injected script would send, then idling the main looper until replies from
 * the local StandIn server arrive. Before each test the SDK is initialised with "demo", a fresh
 * bridge is built and the page is loaded. The tests cover WebView setup, user info, subscribers,
 * back navigation, WeChat WAP pay, file chooser results, app pay and share data, and the same pay
 * and share events through YouzanBrowser.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.WXAppPayEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22–J24: the deprecated YouzanBridge on an app's own WebView, app pay and share data. */
public class YouzanBridgeTest extends StandInTest {

    /**
     * Serves both as the loaded page and as the prompt origin, and later loaded URLs are compared
     * against this exact string.
     */
    private static final String PAGE = "https://h5.shop.example/v2/showcase/homepage?kdt_id=1001";

    private Activity activity;
    private WebView web;
    private YouzanBridge bridge;

    @Before
    public void setUp() {
        // Each test gets a new activity, WebView and bridge, so subscribers added in one test do
        // not reach another.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YouzanSDK.init(activity, "demo");
        web = new WebView(activity);
        // create() installs the bridge's chrome and web clients on the WebView, as the first test
        // checks.
        bridge = YouzanBridge.build(activity, web).create();
        web.loadUrl(PAGE);
    }

    /** What the injected androidJS.method(arg) sends through prompt(). */
    private void pageCalls(String method, String arg) throws Exception {
        pageCalls(bridge.getChromeClient(), web, method, arg);
    }

    /**
     * Builds {method, types:["string"], args:[arg]}, the shape JsBridgeBase's stub produces for
     * one string argument, and asserts that onJsPrompt consumes it. The result receiver does
     * nothing.
     */
    private static void pageCalls(YouzanChromeClient chrome, WebView web, String method, String arg) throws Exception {
        String message = new JSONObject().put("method", method)
                .put("types", new JSONArray().put("string")).put("args", new JSONArray().put(arg)).toString();
        assertTrue(chrome.onJsPrompt(web, PAGE, message, "", new JsPromptResult(r -> { })));
    }

    @Test
    public void createPreparesTheWebViewAndAnswersGetUserInfo() throws Exception {
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" kdtUnion_demo"));
        assertTrue(activity.getActionBar().isShowing());
        assertSame(bridge.getChromeClient(), shadowOf(web).getWebChromeClient());
        assertSame(bridge.getWebClient(), shadowOf(web).getWebViewClient());
        // After a progress report of 60, the client has loaded the readiness flag script.
        bridge.getChromeClient().onProgressChanged(web, 60);
        assertEquals("javascript:var isReadyForYouZanJSBridge=true;", shadowOf(web).getLastLoadedUrl());

        final AtomicReference<Boolean> registered = new AtomicReference<>();
        YouzanUser user = new YouzanUser("u1");
        user.setNickName("Ann");
        YouzanSDK.asyncRegisterUser(user, new Callback() {
            @Override
            public void onSuccess() {
                registered.set(true);
            }

            @Override
            public void onFailed(Exception e) {
                registered.set(false);
            }
        });
        await(() -> registered.get() != null);
        // The user must be registered first, because the page's answer carries this user's id and
        // nick name.
        pageCalls("getUserInfo", "{}");
        // The answer is loaded asynchronously, so the test waits until the last loaded URL holds
        // the userInfoReady trigger.
        await(() -> shadowOf(web).getLastLoadedUrl().contains("userInfoReady"));
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.contains("\"user_id\":\"u1\"") && script.contains("\"nick_name\":\"Ann\""));

        // hideTopbar(true) hides the action bar that create() left showing.
        bridge.hideTopbar(true);
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void addedSubscriberGetsThePageMessage() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        bridge.add(new IBridgeSubscribe() {
            @Override
            public String subscribe() {
                return "webReady";
            }

            @Override
            public void call(IBridgeEnv env, String data) {
                // Encodes the argument and whether env holds this test's activity and WebView.
                // Dispatch with the bridge's own environment gives "ready true true".
                got.set(data + " " + (env.getActivity() == activity) + " " + (env.getWebView() == web));
            }
        });
        pageCalls("webReady", "ready");
        await(() -> got.get() != null);
        assertEquals("ready true true", got.get());
    }

    @Test
    public void pageGoBackUsesTheVisitedPages() {
        // No visits gives false, and only the home page also gives false. After home, tea and
        // tea?redirect_uri=x, going back succeeds and loads the home page, not the tea page.
        assertFalse(bridge.pageGoBack());
        visit(PAGE);
        assertFalse(bridge.pageGoBack());
        visit("https://h5.shop.example/v2/goods/tea");
        visit("https://h5.shop.example/v2/goods/tea?redirect_uri=x");
        assertTrue(bridge.pageGoBack());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reports a full load of url through the web client, as a real navigation would, so the bridge
     * records the visit.
     */
    private void visit(String url) {
        bridge.getWebClient().onPageStarted(web, url, null);
        bridge.getWebClient().onPageFinished(web, url);
    }

    @Test
    public void wapPayLinkStartsWeChat() {
        String wap = "weixin://wap/pay?prepayid=wx1&noncestr=n";
        assertTrue(bridge.getWebClient().shouldOverrideUrlLoading(web, wap));
        assertFalse(bridge.getWebClient().shouldOverrideUrlLoading(web, PAGE));
        // On an activity whose startActivityIfNeeded throws, the link is still consumed and a
        // toast says WeChat is not installed.
        Activity noWeChat = Robolectric.buildActivity(YouzanJsBridgeTest.NoWeChatActivity.class).setup().get();
        assertTrue(YouzanBridge.build(noWeChat, web).create().getWebClient().shouldOverrideUrlLoading(web, wap));
        assertEquals("系统未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileInputResultGoesBackToThePage() {
        final AtomicReference<Object> picked = new AtomicReference<>();
        YouzanChromeClient chrome = bridge.getChromeClient();
        // The callback records the first chosen Uri, or "cancelled" when null is delivered.
        chrome.onShowFileChooser(web, value -> picked.set(value == null ? "cancelled" : value[0]), null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

        Uri image = Uri.parse("content://media/external/images/1");
        // A result with a different request code is refused and leaves the callback untouched. The
        // matching code delivers the Uri.
        assertFalse(bridge.isReceiveFileForWebView(request.requestCode + 1, new Intent().setData(image)));
        assertNull(picked.get());
        assertTrue(bridge.isReceiveFileForWebView(request.requestCode, new Intent().setData(image)));
        assertEquals(image, picked.get());

        chrome.onShowFileChooser(web, value -> picked.set(value == null ? "cancelled" : value[0]), null);
        // The second chooser is answered with the first request's code and a null intent. The
        // bridge accepts it and hands the page null.
        assertTrue(bridge.isReceiveFileForWebView(request.requestCode, null));
        assertEquals("cancelled", picked.get());
    }

    @Test
    public void appPayHandsThePrepayToTheApp() throws Exception {
        final AtomicReference<WxPayModel> paid = new AtomicReference<>();
        bridge.add(new WXAppPayEvent() {
            @Override
            public void call(IBridgeEnv env, WxPayModel data) {
                paid.set(data);
            }
        });
        // For an order it knows, StandIn answers with app-pay parameters. The fixed ids come from
        // it, the prepay id, nonce and sign are checked only as hex patterns, and the timestamp
        // only as within 60 seconds of now.
        pageCalls("appWXPay", "{\"kdt_id\":\"10001\",\"order_no\":\"E20240101000001\"}");
        await(() -> paid.get() != null);
        WxPayModel pay = paid.get();
        assertEquals("wx_example_app", pay.getAppId());
        assertEquals("1900000109", pay.getPartnerId());
        assertTrue(pay.getPrepayId(), pay.getPrepayId().matches("wx[0-9a-f]{32}"));
        assertTrue(pay.getNoncestr(), pay.getNoncestr().matches("[0-9a-f]{32}"));
        assertEquals("Sign=WXPay", pay.getPacKage());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - pay.getTimestamp()) < 60);
        assertTrue(pay.getSign(), pay.getSign().matches("[0-9a-f]{32}"));
        // The result URL carries the same kdt_id and order_no the page sent.
        assertEquals("https://h5.shop.example/v2/trade/order/result?kdt_id=10001&order_no=E20240101000001",
                pay.getOrderResultUrl());

        // For the unknown order E404 the server fails, and the failure text reaches the user as a
        // toast instead of the event.
        pageCalls("appWXPay", "{\"kdt_id\":\"10001\",\"order_no\":\"E404\"}");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("order E404 not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDataReachesTheEvent() throws Exception {
        final AtomicReference<GoodsShareModel> shared = new AtomicReference<>();
        bridge.add(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv env, GoodsShareModel data) {
                shared.set(data);
            }
        });
        // sharePage asks the page for its share data. The page answers with returnShareData, which
        // fills a GoodsShareModel whose img_url and time_line_title map to getImgUrl and
        // getTimeLineTitle.
        bridge.sharePage();
        assertEquals("javascript:window.YouzanJSBridge.trigger('share')", shadowOf(web).getLastLoadedUrl());
        pageCalls("returnShareData", "{\"title\":\"Tea\",\"desc\":\"Green\",\"link\":\"" + PAGE
                + "\",\"img_url\":\"https://img.example/t.png\",\"time_line_title\":\"Tea!\"}");
        await(() -> shared.get() != null);
        GoodsShareModel share = shared.get();
        assertEquals("Tea Green " + PAGE + " https://img.example/t.png Tea!", share.getTitle() + " "
                + share.getDesc() + " " + share.getLink() + " " + share.getImgUrl() + " " + share.getTimeLineTitle());
    }

    @Test
    public void payAndShareEventsOnAYouzanClient() throws Exception {
        final AtomicReference<WxPayModel> paid = new AtomicReference<>();
        final AtomicReference<GoodsShareModel> shared = new AtomicReference<>();
        // The same events are subscribed on a YouzanBrowser. Its chrome client is taken from the
        // shadow and cast, then given both messages before a single wait covers both replies.
        com.youzan.sdk.web.plugin.YouzanBrowser browser = new com.youzan.sdk.web.plugin.YouzanBrowser(activity);
        browser.subscribe(new WXAppPayEvent() {
            @Override
            public void call(IBridgeEnv env, WxPayModel data) {
                paid.set(data);
            }
        }).subscribe(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv env, GoodsShareModel data) {
                shared.set(data);
            }
        });
        YouzanChromeClient chrome = (YouzanChromeClient) shadowOf(browser).getWebChromeClient();
        pageCalls(chrome, browser, "appWXPay", "{\"kdt_id\":\"10001\",\"order_no\":\"E20240101000002\"}");
        pageCalls(chrome, browser, "returnShareData", "{\"title\":\"Tea\"}");
        await(() -> paid.get() != null && shared.get() != null);
        assertEquals("wx_example_app", paid.get().getAppId());
        assertEquals("Tea", shared.get().getTitle());
    }
}
