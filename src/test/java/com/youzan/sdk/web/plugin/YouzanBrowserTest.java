/*
 * Tests YouzanBrowser as a page would see it: the test plays the page by calling the browser's
 * chrome client and web view client directly, as the WebView would after a load, a JavaScript
 * prompt or a file input. Each test gets a freshly set-up activity, an initialised SDK and a
 * browser whose loadUrl calls are recorded in loaded, so injected scripts can be checked in order.
 * received gathers what the event subscribers saw, keyed by bridge method.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;

import com.youzan.sdk.StandInTest;
import com.youzan.sdk.YouzanJsBridgeTest;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.event.AbsStateEvent;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.event.WebReadyEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6–J10: the YouzanClient web view; the page's part is played through its chrome client. */
public class YouzanBrowserTest extends StandInTest {

    /**
     * PAGE is on the shop host, so it gets the bridge; READY is the last script the browser loads
     * once the bridge is in place.
     */
    private static final String PAGE = "https://h5.shop.example/v2/showcase/homepage";
    private static final String READY = "javascript:var isReadyForYouZanJSBridge=true;";

    private Activity activity;
    private YouzanBrowser browser;
    private YouzanChromeClient chrome;
    /**
     * Every URL passed to loadUrl, javascript: scripts included, in call order.
     */
    private final List<String> loaded = new ArrayList<>();
    private final Map<String, Object> received = new ConcurrentHashMap<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The "demo" given here shows up later at the end of the user agent.
        YouzanSDK.init(activity, "demo");
        // The override records each call, including those the browser makes from inside itself,
        // before passing it on.
        browser = new YouzanBrowser(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
                super.loadUrl(url);
            }
        };
        // The chrome client the browser's constructor installed; the tests call it as the WebView
        // would.
        chrome = (YouzanChromeClient) shadowOf(browser).getWebChromeClient();
    }

    /** The page loads up to the point where the chrome client injects the bridge. */
    private void loadPage(String url) {
        // After the two progress steps, any bridge scripts follow the page in loaded, provided the
        // page gets a bridge at all.
        browser.loadUrl(url);
        chrome.onProgressChanged(browser, 10);
        chrome.onProgressChanged(browser, 100);
    }

    /** The page calls androidJS.method(arg): the injected function prompts {method,types,args}. */
    private void pageCalls(String method, String arg) throws Exception {
        JSONObject message = new JSONObject().put("method", method)
                .put("types", new JSONArray().put("string")).put("args", new JSONArray().put(arg));
        // Each prompt is answered at once with code 200 and an empty result, whatever the method;
        // subscribers are called later, so callers await them.
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(browser, PAGE, message.toString(), "", result));
        assertEquals("{\"code\": 200, \"result\":\"\"}", result.getStringResult());
    }

    @Test
    public void pageGetsTheBridgeAndItsCallsReachTheEvents() throws Exception {
        browser.subscribe(new AbsStateEvent() {
            @Override
            public void call(View source) {
                received.put("webReady", source);
            }
        }).subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                received.put("getUserInfo", isNeedLogin);
            }
        }).subscribe(new AbsShareEvent() {
            @Override
            public void call(View source, GoodsShareModel share) {
                received.put("returnShareData", share);
            }
        });
        loadPage(PAGE);
        // Three loads: the page, the script that builds window.androidJS and registers the bridge
        // methods, and READY.
        assertEquals(3, loaded.size());
        String script = loaded.get(1);
        assertTrue(script, script.startsWith("javascript:(function(w){var b=w['androidJS']={};")
                && script.contains("r('webReady');r('returnShareData');r('getUserInfo');r('appWXPay');"));
        assertEquals(READY, loaded.get(2));
        // The user agent ends with kdtUnion_ followed by the init argument.
        assertTrue(browser.getSettings().getUserAgentString().endsWith(" kdtUnion_demo"));

        pageCalls("webReady", "");
        pageCalls("getUserInfo", "{}");
        pageCalls("returnShareData", "{\"title\":\"Tea\",\"desc\":\"Green\",\"link\":\"https://h5.shop.example/g/1\","
                + "\"img_url\":\"https://img.example/1.png\",\"time_line_title\":\"Tea!\"}");
        // The events are delivered after the prompts return, so wait for all three.
        await(() -> received.size() == 3);
        assertSame(browser, received.get("webReady"));
        // getUserInfo with an empty JSON object gives isNeedLogin true.
        assertEquals(true, received.get("getUserInfo"));
        // The snake_case keys fill the model: img_url gives getImgUrl and time_line_title gives
        // getTimeLineTitle.
        GoodsShareModel share = (GoodsShareModel) received.get("returnShareData");
        assertEquals("Tea", share.getTitle());
        assertEquals("https://img.example/1.png", share.getImgUrl());
        assertEquals("Tea!", share.getTimeLineTitle());
    }

    @Test
    public void deprecatedEventsGetTheirEnvironment() throws Exception {
        browser.subscribe(new WebReadyEvent() {
            @Override
            public void call(IBridgeEnv env, String data) {
                received.put("webReady", env);
            }
        }).subscribe(new UserInfoEvent() {
            @Override
            public void call(IBridgeEnv env) {
                received.put("getUserInfo", env);
            }
        });
        // No page is loaded here; a prompt naming the shop-host PAGE is dispatched all the same.
        pageCalls("webReady", "");
        pageCalls("getUserInfo", "");
        await(() -> received.size() == 2);
        // Both deprecated events get an environment holding this browser and the activity it was
        // built with.
        for (Object env : received.values()) {
            assertSame(browser, ((IBridgeEnv) env).getWebView());
            assertSame(activity, ((IBridgeEnv) env).getActivity());
        }
    }

    @Test
    public void bridgeOnlyOnShopPagesUnlessDebugging() {
        // A page on another host gets neither bridge script nor READY: only the page itself is
        // loaded.
        loadPage("https://other.example/page");
        assertEquals(1, loaded.size());
        YouzanSDK.isDebug(true);
        try {
            // With debugging on, the same page gets the bridge, ending with READY.
            loadPage("https://other.example/page");
            assertEquals(READY, loaded.get(loaded.size() - 1));
        } finally {
            // isDebug is global, so it is switched off even when the assertion fails.
            YouzanSDK.isDebug(false);
        }
        // not a bridge message: the prompt is left to the page's own dialog
        assertFalse(chrome.onJsPrompt(browser, PAGE, "hello", "", new JsPromptResult(r -> { })));
        // a bridge message from a page that gets no bridge is not dispatched
        String call = "{\"method\":\"getUserInfo\",\"types\":[\"string\"],\"args\":[\"{}\"]}";
        // The identical message is handled when it names PAGE, so the URL argument of onJsPrompt
        // decides; here false is returned.
        assertFalse(chrome.onJsPrompt(browser, "https://other.example/page", call, "", new JsPromptResult(r -> { })));
    }

    @Test
    public void sharePageAsksThePageAndBadShareDataGivesAnEmptyModel() throws Exception {
        browser.subscribe(new AbsShareEvent() {
            @Override
            public void call(View source, GoodsShareModel share) {
                received.put("returnShareData", share);
            }
        });
        browser.sharePage();
        // sharePage asks the page by triggering its share handler; the answer comes back as a
        // returnShareData prompt.
        assertEquals("javascript:window.YouzanJSBridge.trigger('share')", loaded.get(loaded.size() - 1));
        // Unparsable share data still fires the event, with a model whose title is null.
        pageCalls("returnShareData", "not json");
        await(() -> received.size() == 1);
        assertNull(((GoodsShareModel) received.get("returnShareData")).getTitle());
    }

    @Test
    public void syncStoresTheTokenWritesTheSessionAndReloads() throws Exception {
        // A token shaped like the sign-in reply: accessToken, expires_in, token_type, sessionId
        // and refreshToken.
        YouzanToken token = new YouzanToken(new JSONObject("{\"accessToken\":\"at1\",\"expires_in\":7200,"
                + "\"token_type\":\"Bearer\",\"sessionId\":\"s1\",\"refreshToken\":\"rt1\"}"));
        browser.sync(token);
        assertEquals("at1", PreferenceStore.TokenStore.getAccessToken());
        assertEquals("s1", PreferenceStore.TokenStore.getSessionId());
        // The session id is written as a session_id cookie for the shop host.
        String cookies = CookieManager.getInstance().getCookie("https://h5.shop.example");
        assertTrue(cookies, cookies.contains("session_id=s1"));
        // sync reloads the page exactly once.
        assertEquals(1, shadowOf(browser).getReloadInvocations());
    }

    @Test
    public void fileInputGoesThroughTheListenerAndBackToThePage() {
        final AtomicReference<Intent> asked = new AtomicReference<>();
        final int[] code = new int[1];
        // With a listener set, the browser hands it the chooser intent and the request code that
        // receiveFile must later be given.
        browser.setOnChooseFileCallback((intent, requestCode) -> {
            asked.set(intent);
            code[0] = requestCode;
        });
        final AtomicReference<Uri[]> picked = new AtomicReference<>();
        // true: the browser takes the file input and keeps the page's callback until receiveFile
        // answers.
        assertTrue(chrome.onShowFileChooser(browser, picked::set, null));
        assertEquals(Intent.ACTION_GET_CONTENT, asked.get().getAction());
        assertEquals("image/*", asked.get().getType());

        Uri image = Uri.parse("content://media/external/images/1");
        // A different request code is refused and leaves the page's callback untouched.
        assertFalse(browser.receiveFile(code[0] + 1, new Intent().setData(image)));
        assertNull(picked.get());
        // The matching code hands the intent's data URI to the page as a one-element array.
        assertTrue(browser.receiveFile(code[0], new Intent().setData(image)));
        assertArrayEquals(new Uri[]{image}, picked.get());
    }

    @Test
    public void cancelledPickFromTheActivityGivesThePageNull() {
        // Starting at "nothing yet" tells a delivered null apart from no call at all.
        final AtomicReference<Object> picked = new AtomicReference<Object>("nothing yet");
        // The three-argument openFileChooser form; with no listener set, the browser starts the
        // picker from the activity for a result.
        chrome.openFileChooser(picked::set, "image/*", null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // A null intent for that request code counts as a cancelled pick: the page gets null and
        // receiveFile still returns true.
        assertTrue(browser.receiveFile(started.requestCode, null));
        assertNull(picked.get());
    }

    @Test
    public void backAndPageLevelFollowTheHistory() {
        ShadowWebView web = shadowOf(browser);
        // Page type follows history depth: one entry is the first level, two the second, three the
        // third; going back is possible only past the first.
        web.pushEntryToHistory(PAGE);
        assertEquals(YouzanClient.PAGE_TYPE_FIRST, browser.getPageType());
        assertFalse(browser.pageCanGoBack());
        assertFalse(browser.pageGoBack());
        web.pushEntryToHistory("https://h5.shop.example/v2/goods/a1");
        assertEquals(YouzanClient.PAGE_TYPE_SECOND, browser.getPageType());
        web.pushEntryToHistory("https://h5.shop.example/v2/trade/1");
        assertEquals(YouzanClient.PAGE_TYPE_THIRD, browser.getPageType());
        assertTrue(browser.pageCanGoBack());
        // Going back moves one entry: the level drops to second and the URL is the goods page's
        // again.
        assertTrue(browser.pageGoBack());
        assertEquals(YouzanClient.PAGE_TYPE_SECOND, browser.getPageType());
        assertEquals("https://h5.shop.example/v2/goods/a1", browser.getUrl());
    }

    @Test
    public void wapPayLinkLeavesThePageForWeChat() {
        // An ordinary shop page is not overridden; the web view loads it.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, PAGE));
        // As on a device without WeChat: the launch is tried and the missing app is told.
        Activity noWeChat = Robolectric.buildActivity(YouzanJsBridgeTest.NoWeChatActivity.class).setup().get();
        YouzanBrowser onDevice = new YouzanBrowser(noWeChat);
        WebViewClient client = shadowOf(onDevice).getWebViewClient();
        // The weixin pay link is taken out of the web view, returning true, even though the launch
        // fails and only a toast with the asserted message appears.
        assertTrue(client.shouldOverrideUrlLoading(onDevice, "weixin://wap/pay?prepayid=wx1&noncestr=n"));
        assertEquals("系统未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
