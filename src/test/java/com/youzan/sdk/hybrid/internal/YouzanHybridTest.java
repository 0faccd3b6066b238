/*
 * Exercises the YouzanHybrid container end to end: which child view a URL routes to, and how calls
 * and event subscriptions reach whichever page is current. It also covers how the error view
 * retries and which image loader and resource ids are used. Each test works on the container and
 * activity from HybridTestBase and waits with await for work that finishes later. The received map
 * gathers what event callbacks saw, so those waits can poll it.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import com.youzan.sdk.YouzanHybrid;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.event.AbsStateEvent;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.loader.image.adapter.glide.GlideFactory;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.query.UploadQiniuQuery;
import com.youzan.sdk.query.UploadTokenQuery;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, J12, J20: routing, the container API, the image loader and resource settings. */
public class YouzanHybridTest extends HybridTestBase {

    /**
     * Filled by the event callbacks and polled by await; each key names the bridge method its
     * callback stands for.
     */
    private final Map<String, Object> received = new ConcurrentHashMap<>();

    @Test
    public void routesGoodsAndCartToNativePagesAndTheRestToTheWeb() throws Exception {
        // GOODS_URL and the showcase/goods form with kdt_id and alias both route to the native
        // goods page, and getPageType follows the child that is shown.
        hybrid.loadUrl(GOODS_URL);
        assertTrue(hybrid.getChildAt(0) instanceof GoodsDetailPage);
        assertEquals(YouzanClient.PAGE_TYPE_GOODS_DETAIL, hybrid.getPageType());
        hybrid.loadUrl("https://h5.shop.example/v2/showcase/goods?kdt_id=1001&alias=shirt3001");
        assertTrue(hybrid.getChildAt(0) instanceof GoodsDetailPage);
        // CART_URL and the trade/cart form both route to the native cart page.
        hybrid.loadUrl(CART_URL);
        assertTrue(hybrid.getChildAt(0) instanceof CartPage);
        assertEquals(YouzanClient.PAGE_TYPE_CART, hybrid.getPageType());
        hybrid.loadUrl("https://h5.shop.example/v2/trade/cart?kdt_id=1001");
        assertTrue(hybrid.getChildAt(0) instanceof CartPage);

        // A shop URL that no native page claims falls back to HybridBrowser, which loads it
        // unchanged.
        String home = "https://h5.shop.example/v2/showcase/homepage?kdt_id=1001";
        hybrid.loadUrl(home);
        assertTrue(hybrid.getChildAt(0) instanceof HybridBrowser);
        assertEquals(home, shadowOf((HybridBrowser) hybrid.getChildAt(0)).getLastLoadedUrl());
        // A goods path on another host is not claimed either, so it also goes to the web page.
        hybrid.loadUrl("https://other.example/v2/goods/shirt3001");
        assertTrue(hybrid.getChildAt(0) instanceof HybridBrowser);

        // A link opened by a page comes back in the intent extra "url", which wins over loadUrl's.
        HybridHostActivity next = Robolectric.buildActivity(HybridHostActivity.class,
                new Intent().putExtra("url", CART_URL)).setup().get();
        // The activity's url extra decides: loadUrl is given the goods URL, yet the cart page
        // opens.
        next.hybrid.loadUrl(GOODS_URL);
        assertTrue(next.hybrid.getChildAt(0) instanceof CartPage);
        // So too in a container made with a wrapped context.
        YouzanHybrid themed = new YouzanHybrid(new ContextThemeWrapper(next, android.R.style.Theme));
        themed.loadUrl(GOODS_URL);
        assertTrue(themed.getChildAt(0) instanceof CartPage);
    }

    @Test
    public void containerForwardsToThePageAndKeepsEventsAcrossRoutes() throws Exception {
        // subscribe returns the container, so subscriptions chain; they are made before any page
        // exists.
        hybrid.subscribe(new AbsStateEvent() {
            @Override
            public void call(View source) {
                received.put("webReady", source);
            }
        }).subscribe(new AbsShareEvent() {
            @Override
            public void call(View source, GoodsShareModel share) {
                received.put("share", share.getTitle());
            }
        });
        openGoods(GOODS_URL);
        // webReady comes from the page, so its source is the current child, not the container.
        await(() -> received.containsKey("webReady"));
        assertSame(hybrid.getChildAt(0), received.get("webReady"));
        assertEquals("Linen shirt", hybrid.getTitle());
        assertEquals(GOODS_URL, hybrid.getUrl());
        // On the first native page there is no history to go back through, and receiveFile is
        // false because no file chooser is waiting.
        assertFalse(hybrid.pageCanGoBack());
        assertFalse(hybrid.pageGoBack());
        assertFalse(hybrid.receiveFile(1, null));
        // sharePage reaches the goods page, which answers through the share event with its title.
        hybrid.sharePage();
        await(() -> "Linen shirt".equals(received.get("share")));

        // Subscribed on the goods page, the event and the file chooser still reach the web page
        // that a missing goods falls back to.
        hybrid.subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                received.put("getUserInfo", isNeedLogin);
            }
        });
        hybrid.setOnChooseFileCallback((intent, requestCode) -> received.put("chooser", requestCode));
        // The goods lookup for nothing9 fails and only then is the web page put in, so the test
        // waits for the child to change; the events and chooser callback set earlier carry over to
        // it.
        hybrid.loadUrl("https://h5.shop.example/v2/goods/nothing9");
        await(() -> hybrid.getChildAt(0) instanceof HybridBrowser);
        HybridBrowser web = (HybridBrowser) hybrid.getChildAt(0);
        YouzanChromeClient chrome = (YouzanChromeClient) shadowOf(web).getWebChromeClient();
        // The JSON the page's bridge would prompt with: method name, argument types and arguments.
        JSONObject call = new JSONObject().put("method", "getUserInfo")
                .put("types", new JSONArray().put("string")).put("args", new JSONArray().put("{}"));
        chrome.onJsPrompt(web, hybrid.getUrl(), call.toString(), "", new JsPromptResult(r -> { }));
        await(() -> received.containsKey("getUserInfo"));

        final AtomicReference<Object> picked = new AtomicReference<>();
        // picked turns a null answer into "cancelled", so a delivered null can be told apart from
        // no answer at all.
        chrome.onShowFileChooser(web, uris -> picked.set(uris == null ? "cancelled" : uris), null);
        // The request code the container's callback recorded, with a null intent, is accepted and
        // reported to the page as a cancelled pick.
        assertTrue(hybrid.receiveFile((Integer) received.get("chooser"), null));
        assertEquals("cancelled", picked.get());
    }

    @Test
    public void errorViewRetryPutsThePageBack() throws Exception {
        // With an access token that signIn never issued, the cart load fails and a StatusLayout
        // with the login message takes the page's place.
        PreferenceStore.TokenStore.setAccessToken("expired");
        hybrid.loadUrl(CART_URL);
        await(() -> hybrid.getChildAt(0) instanceof StatusLayout);
        assertTrue(texts(hybrid).contains("登录已失效，请重新登录"));

        // After a real sign-in, clicking the status view retries: the cart page is back at once,
        // and its content arrives later, hence the await for its text.
        PreferenceStore.TokenStore.setAccessToken(signIn("ann").getAccessToken());
        hybrid.getChildAt(0).performClick();
        assertTrue(hybrid.getChildAt(0) instanceof CartPage);
        await(() -> texts(hybrid).contains("去逛逛"));
    }

    @Test
    public void imageLoaderChoiceAndResourceLookup() throws Exception {
        // With no factory set, the default factory is in use.
        assertTrue(ImageLoaderManager.getInstance().getImageLoaderFactory() instanceof DefaultImageLoaderFactory);
        String url = uploadImage();
        ImageView volley = new ImageView(activity);
        // A 40 by 40 request through the default loader; the drawable appears only once the image
        // is fetched from the uploaded URL.
        ImageLoaderManager.getInstance().createRequestBuilder().size(40, 40).build().display(volley, Uri.parse(url));
        // volley hands images over in batches, 100 ms after they arrive
        await(() -> idleFor(100) && volley.getDrawable() instanceof BitmapDrawable);

        // The Glide factory stays set only inside try; finally puts the default back so later
        // tests start from it.
        YouzanHybrid.setImageLoaderFactory(new GlideFactory());
        try {
            AvatarView glide = new AvatarView(activity);
            activity.setContentView(glide);
            glide.setImageURI(url);
            await(() -> idleFor(100) && glide.getDrawable() != null);
        } finally {
            YouzanHybrid.setImageLoaderFactory(new DefaultImageLoaderFactory());
        }

        // One manifest package for the SDK and the hybrid resources; ids given by the app win.
        YouzanHybrid.setManifestPackageName(activity.getPackageName());
        assertEquals(activity.getPackageName(), YouzanSDK.getManifestPackageName());
        assertEquals("分享", HybridContext.loadString(activity, "yzsdk_popup_share"));
        // A key of the form type/name maps a resource name to an app id, which wins over the SDK's
        // own string of that name.
        YouzanHybrid.setResourceIDs(Collections.singletonMap("string/yzsdk_popup_copy_goods_url", android.R.string.copyUrl));
        try {
            assertEquals(activity.getString(android.R.string.copyUrl), HybridContext.loadString(activity, "yzsdk_popup_copy_goods_url"));
        } finally {
            // The ids are kept in a static cache, which is cleared so the override does not leak
            // into other tests.
            HybridContext.ResourceIds.cache.clear();
        }
    }

    /**
     * Always true, so it can sit inside an await condition: each poll first advances the main
     * looper's clock by the given time, running whatever became due.
     */
    private static boolean idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /** A real PNG stored on the stand-in's upload host, through the program's upload queries. */
    private String uploadImage() throws Exception {
        PreferenceStore.TokenStore.setAccessToken(signIn("ann").getAccessToken());
        File png = new File(activity.getCacheDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 ARGB bitmap compressed to PNG at quality 100 gives a small but valid image
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final AtomicReference<String> url = new AtomicReference<>();
        // Two queries in a chain: the token query's onSuccess starts the upload with that token
        // and the file, and the upload's onSuccess yields the stored image's URL.
        Http.attach(activity).with(new UploadTokenQuery() {

            @Override
            protected void onSuccess(String token) {
                Http.attach(activity).put("token", token).put("file", png).with(new UploadQiniuQuery() {
                    @Override
                    protected void onSuccess(String data) {
                        url.set(data);
                    }
                });
            }
        });
        // Both queries answer asynchronously, so wait until the URL is set.
        await(() -> url.get() != null);
        return url.get();
    }
}
