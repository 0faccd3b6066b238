/*
 * Tests YouzanSDK against the StandIn server. It covers init reading app metadata into AppConfig,
 * asynchronous registration writing shop cookies and the stored user, the failure paths of
 * registration and of RpcEngine queries, sending the user to a page, and logout. Each test
 * re-initialises with the application context and "demo", but some tests change the AppConfig
 * singleton's appSecret directly.
 */
package com.youzan.sdk;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.http.engine.RpcEngine;
import com.youzan.sdk.internal.core.AppConfig;
import com.youzan.sdk.internal.core.PreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1–J5: init, debug, registration, the user to a page, logout and the current user. */
public class YouzanSDKTest extends StandInTest {

    private Context context;

    @Before
    public void init() {
        context = RuntimeEnvironment.getApplication();
        YouzanSDK.init(context, "demo");
    }

    private static YouzanUser user(String id) {
        YouzanUser user = new YouzanUser(id);
        user.setNickName("Ann");
        user.setTelephone("13800000000");
        user.setAvatar("https://img.example/a.png");
        return user;
    }

    /**
     * Returns the cookies CookieManager holds for the shop home URL in AppConfig, or null when
     * there are none.
     */
    private static String shopCookies() {
        return CookieManager.getInstance().getCookie(AppConfig.getInstance().homeUrl);
    }

    @Test
    public void initReadsMetaDataAndBuildsUserAgent() {
        AppConfig config = AppConfig.getInstance();
        // The id and secret come from the test app's metadata, and the user agent ends in
        // kdtUnion_ plus the name given to init.
        assertEquals("example_app_id", config.appId);
        assertEquals("example_app_secret", config.appSecret);
        assertEquals("kdtUnion_demo", config.userAgent);
        assertTrue(config.userAgentFull, config.userAgentFull.contains("App/com.youzan.sdk.example_v1.0) kdtUnion_demo"));

        // With the boolean argument the name is used as given: "KDTUNION_shop" with true and
        // "shop" with false, neither gaining the kdtUnion_ prefix.
        YouzanSDK.init(context, "KDTUNION_shop", true);
        assertEquals("KDTUNION_shop", config.userAgent);
        YouzanSDK.init(context, "shop", false);
        assertEquals("shop", config.userAgent);
    }

    @Test
    public void registerWritesSessionCookiesAndSavesUser() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        YouzanSDK.asyncRegisterUser(user("u1"), new Callback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(Exception e) {
                result.set(e.getMessage());
            }
        });
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        String cookies = shopCookies();
        // Success sets youzan_user_id to yz_ plus the app user id and adds a 32-hex session_id. It
        // also stores the user, with the customer type taken from the user agent.
        assertTrue(cookies, cookies.contains("youzan_user_id=yz_u1"));
        assertTrue(cookies, cookies.matches(".*session_id=[0-9a-f]{32}.*"));
        YouzanUser saved = YouzanSDK.getUser();
        assertEquals("u1", saved.getUserId());
        assertEquals("https://img.example/a.png", saved.getAvatar());
        assertEquals("kdtUnion_demo", saved.getCustomerType());
    }

    @Test
    public void registerFailureRules() throws Exception {
        // A server error (message carrying 10500) reaches onFailed, through the OnRegister form too.
        final AtomicReference<QueryError> error = new AtomicReference<>();
        // An empty user id makes the server fail with a message containing 10500, delivered
        // through OnRegister's onFailed as a QueryError.
        YouzanSDK.asyncRegisterUser(new YouzanUser(""), new OnRegister() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(QueryError e) {
                error.set(e);
            }
        });
        await(() -> error.get() != null);
        assertTrue(error.get().getMsg(), error.get().getMsg().contains("10500"));

        // A bad signature is any other failure: reported as success, but no session is written.
        CookieManager.getInstance().removeAllCookies(null);
        // Changing appSecret on the singleton changes signing for later requests until init runs
        // again, as the next test's setUp does.
        AppConfig.getInstance().appSecret = "wrong";
        final AtomicReference<String> result = new AtomicReference<>();
        YouzanSDK.asyncRegisterUser(user("u2"), new Callback() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFailed(Exception e) {
                result.set("failed");
            }
        });
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertNull(shopCookies());
    }

    @Test
    public void gatewayErrorsReachTheCallback() throws Exception {
        // A bad signature answers error_response; a path the server lacks answers 404 (code 103).
        AppConfig.getInstance().appSecret = "wrong";
        // With the wrong secret, the gateway's error_response code 40002 is what reaches onFailed.
        assertEquals(40002, failure(new ProbeQuery(), null).getCode());
        // Re-initialising restores the configured secret, so the next failure comes from the
        // missing path and not from the signature.
        YouzanSDK.init(context, "demo");
        QueryError notFound = failure(new ProbeQuery(), "https://h5.shop.example/nowhere.json");
        assertEquals(QueryError.CODE_103, notFound.getCode());
        assertEquals("Connection Failed With Code 404", notFound.getMsg());
    }

    /**
     * Posts the query, optionally to another URL, and waits for onFailed. A success would leave
     * the wait to time out.
     */
    private static QueryError failure(ProbeQuery query, String url) throws Exception {
        final AtomicReference<QueryError> error = new AtomicReference<>();
        if (url != null) query.url(url);
        query.post(new OnQuery<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(QueryError e) {
                error.set(e);
            }
        });
        await(() -> error.get() != null);
        return error.get();
    }

    /**
     * Minimal query with the API name kdt.probe.get, returning the raw JSON as its parsed result.
     */
    static final class ProbeQuery extends RpcEngine<String> {
        @Override
        protected String getApi() {
            return "kdt.probe.get";
        }

        @Override
        protected String parseData(JSONObject json) {
            return json.toString();
        }
    }

    @Test
    public void syncRegisterUserTellsThePageAndStoresTheUser() {
        WebView web = new WebView(context);
        // The script is checked right after the call with no wait, so it is loaded synchronously.
        // The user id also lands in UserStore.
        YouzanSDK.syncRegisterUser(web, user("u3"));
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.YouzanJSBridge.trigger(\"userInfoReady\",{\"avatar\""));
        assertTrue(script, script.contains("\"user_id\":\"u3\""));
        assertEquals("u3", PreferenceStore.UserStore.getUserId());
    }

    @Test
    public void logoutClearsUserTokenAndCookies() throws Exception {
        // Debug is switched on for this test and off again at its end.
        YouzanSDK.isDebug(true);
        final AtomicReference<Boolean> done = new AtomicReference<>();
        YouzanSDK.asyncRegisterUser(user("u4"), new Callback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailed(Exception e) {
                done.set(false);
            }
        });
        await(() -> done.get() != null);
        // The token is set by hand so the test can show that logout clears it along with the user
        // and the shop cookies.
        PreferenceStore.TokenStore.setAccessToken("t");
        assertNotNull(YouzanSDK.getUser());
        YouzanSDK.userLogout(context);
        assertNull(YouzanSDK.getUser());
        assertNull(PreferenceStore.TokenStore.getAccessToken());
        assertNull(shopCookies());
        YouzanSDK.isDebug(false);
    }
}
