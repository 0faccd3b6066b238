/*
 * Checks how URL patterns decide which URLs a handler takes and what parameter they pull out. It
 * also checks how the web fallback client loads a page, hands links back to a router and reports
 * load errors. The first test drives an anonymous UrlPattern and HttpUrlHandler directly. The
 * second builds a HybridBrowser through HttpUrlHandler.createClient with a recording Router, then
 * calls the web view client that its shadow exposes, as the WebView would.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.youzan.sdk.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** URL patterns and the web page that the router falls back to. */
@RunWith(RobolectricTestRunner.class)
public class UrlPatternTest {

    @Test
    public void patternsMatchOnShopHostsAndKeepTheFirstGroup() {
        // Two patterns of the kind the page handlers give.
        UrlPattern pattern = new UrlPattern() {
            @Override
            protected Pattern[] getPatterns() {
                // The first pattern takes the digits after v2/item/ through a lookbehind; the
                // second takes the id value of a v2/showcase query; both put the wanted value in
                // group 1.
                return new Pattern[]{Pattern.compile("(?<=v2/item/)(\\d+)"), Pattern.compile("(?<=v2/showcase\\?).*id=(\\d+)")};
            }

            @Override
            protected String[] getParamNames() {
                return new String[]{"item"};
            }

            @Override
            protected RouterClient newClient(Context context) {
                return null;
            }
        };
        // The path alone is not enough: the same v2/item path passes on the shop host and fails on
        // another host, and a path neither pattern finds fails even on the shop host.
        assertTrue(pattern.matches("https://h5.shop.example/v2/item/12?id=34"));
        assertFalse("not a shop host", pattern.matches("https://h5.other.example/v2/item/12"));
        assertFalse(pattern.matches("https://h5.shop.example/v2/cart"));
        // A null URL gives false rather than an exception.
        assertFalse(pattern.matches(null));
        pattern.setUrl("https://shop.example/v2/showcase?id=34");
        assertEquals("34", pattern.extractParams().getString("item"));
        // Both patterns find something here, yet the result is 7 from v2/item/, not 34 from id=,
        // because the patterns are tried in array order and the first hit decides.
        pattern.setUrl("https://shop.example/v2/showcase?from=v2/item/7&id=34");
        assertEquals("the first pattern wins", "7", pattern.extractParams().getString("item"));
        pattern.setUrl("https://shop.example/v2/nothing");
        // With no match the result is still returned, empty, not null.
        assertTrue(pattern.extractParams().isEmpty());

        HttpUrlHandler web = new HttpUrlHandler();
        // http is taken and ftp is refused, whatever the path.
        assertTrue(web.matches("http://h5.shop.example/any/page"));
        assertFalse(web.matches("ftp://h5.shop.example/file"));
    }

    @Test
    public void webFallbackLoadsThePageAndOpensNativeLinksInTheHostActivity() {
        // get() without setup() is enough here: the activity only serves as a context and records
        // the intents it is asked to start.
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).get();
        Router router = new Router();
        // The client handed back is the web view itself, already registered as the router's
        // delegate and loading the URL.
        RouterClient client = new HttpUrlHandler().createClient(router, new FrameLayout(activity), "https://h5.shop.example/v2/page");
        HybridBrowser browser = (HybridBrowser) client;
        assertSame(browser, router.delegate);
        assertEquals("https://h5.shop.example/v2/page", shadowOf(browser).getLastLoadedUrl());

        WebViewClient webClient = shadowOf(browser).getWebViewClient();
        // While the router cannot handle a URL, false is returned and the web view follows the
        // link itself.
        assertFalse("the web view loads what no page handles", webClient.shouldOverrideUrlLoading(browser, "https://other.example/"));
        router.canHandle = true;
        // Once the router can handle it, the link is taken out of the web view and opened in a new
        // ExampleActivity, the container's own activity, with the link in the url extra.
        assertTrue(webClient.shouldOverrideUrlLoading(browser, "https://h5.shop.example/v2/goods/abc"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.shop.example/v2/goods/abc", opened.getStringExtra("url"));

        // Load errors reach the router only when the device is offline.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Robolectric reports an active network by default, so this error is dropped; after the
        // active network info is cleared, the same error reaches onError as an exception carrying
        // the description.
        webClient.onReceivedError(browser, null, error);
        assertTrue(router.errors.isEmpty());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        webClient.onReceivedError(browser, null, error);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", router.errors.get(0).getMessage());
    }

    /**
     * canHandle is set by the test to steer link handling, delegate keeps what setDelegate was
     * given, and errors gathers each onError call in order.
     */
    static final class Router implements RouterContract.RouterCallback {
        boolean canHandle;
        RouterClient delegate;
        final List<Exception> errors = new ArrayList<>();

        @Override
        public boolean route(ViewGroup container, String url) {
            return false;
        }

        @Override
        public boolean routeWithWeb(ViewGroup container, String url, boolean enabled) {
            return false;
        }

        @Override
        public boolean canHandle(String url) {
            return canHandle;
        }

        @Override
        public void onError(Exception exception) {
            errors.add(exception);
        }

        @Override
        public void setDelegate(RouterClient client) {
            delegate = client;
        }

        @Override
        public void addChildView(View view) {
        }
    }
}
