package com.youzan.sdk.hybrid.internal;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.AbsShareEvent;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.plugins.goods.GoodsCardDialog;
import com.youzan.sdk.stub.StandIn;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13–J17, J19, J21: the native goods page, its SKU panel, upload, detail, reviews, bar, menu and card. */
public class GoodsDetailPageTest extends HybridTestBase {

    /**
     * Waits until the page starts an Activity, then pops that intent so the next call reads a
     * newly started one.
     */
    private String startedUrl() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void goodsPageShowsItemPromotionAndShop() throws Exception {
        openGoods(GOODS_URL);
        List<String> shown = texts(hybrid);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Linen shirt", "¥89.0",
                "Summer price", "满100减10", "运费 ¥10.00", "剩余 20", "销量 5", "选择 Colour Size", "购物车")));
        // shop basic is cached by its sid, which is the kdt_id
        assertEquals("1001", PreferenceStore.ShopStore.getSid());
        assertEquals("Example Shop", PreferenceStore.ShopStore.getShopName());
        // The cached shop record counts as valid for the sid it was stored under.
        assertTrue(PreferenceStore.ShopStore.isValid("1001"));
        assertEquals(GOODS_URL, hybrid.getUrl());

        // A goods the shop does not have falls back to the web page of the same URL.
        String missing = "https://h5.shop.example/v2/goods/nothing9";
        hybrid.loadUrl(missing);
        // When the shop has no such goods, the container swaps in a HybridBrowser for the same
        // URL.
        await(() -> hybrid.getChildAt(0) instanceof HybridBrowser);
        assertEquals(missing, hybrid.getUrl());
    }

    @Test
    public void inactiveTokenAsksTheAppToSignInAndSyncReloads() throws Exception {
        final AtomicReference<Boolean> needLogin = new AtomicReference<>();
        hybrid.subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                needLogin.set(isNeedLogin);
            }
        });
        YouzanToken stale = new YouzanToken();
        stale.setAccessToken("expired");
        hybrid.sync(stale);
        hybrid.loadUrl(GOODS_URL);
        await(() -> needLogin.get() != null);
        assertTrue(needLogin.get());
        assertEquals("", hybrid.getTitle());

        // Syncing a valid token makes the page load again, and the title appears once that load
        // finishes.
        hybrid.sync(signIn("ann"));
        await(() -> "Linen shirt".equals(hybrid.getTitle()));
    }

    @Test
    public void skuPanelAddsToCartAndBuysNow() throws Exception {
        hybrid.sync(signIn("ann"));
        openGoods(GOODS_URL);
        GoodsBottomBar bar = find(hybrid, GoodsBottomBar.class);
        // The badge view is private, so it is read through reflection; it stays unattached until
        // the cart has lines.
        View badge = (View) field(bar, "cartCountTv");
        assertNull(badge.getParent());

        find(hybrid, "加入购物车").performClick();
        View panel = dialog();
        assertTrue(texts(panel).contains("89.0"));
        find(panel, "加入购物车").performClick();
        // Confirming before any SKU is picked raises a toast that names the dimensions still
        // unpicked.
        assertEquals("请选择 Colour Size", ShadowToast.getTextOfLatestToast());
        find(panel, "White").performClick();
        find(panel, "M").performClick();
        // Once White and M are picked, the stock shown is the SKU's own, which is 5.
        assertTrue(texts(panel).contains("剩余 5 件"));
        find(panel, "加入购物车").performClick();
        assertEquals("Name on the tag 为必填项", ShadowToast.getTextOfLatestToast());
        find(panel, EditText.class).setText("Ann");
        // Starting from a quantity of 1, two clicks reach the limit of 3, and the third click only
        // raises the limit toast while the quantity stays at 3.
        for (int i = 0; i < 3; i++) {
            find(panel, "+").performClick();
        }
        assertEquals("该商品每人限购 3 件", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(panel).contains("3"));
        find(panel, "加入购物车").performClick();
        await(() -> dialog() == null);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // After a successful add, the count badge is attached and made visible; this happens
        // asynchronously.
        await(() -> badge.getParent() != null && badge.getVisibility() == View.VISIBLE);

        // Buy now: the order page of the stand-in's bill opens in the app's Activity.
        find(hybrid, "立即购买").performClick();
        panel = dialog();
        // A buy-now panel starts with no SKU picked, so it shows the goods' own price again.
        assertTrue("the goods' price again, not White's", texts(panel).contains("89.0"));
        find(panel, "Blue").performClick();
        find(panel, "M").performClick();
        find(panel, EditText.class).setText("Bob");
        find(panel, "下一步").performClick();
        assertTrue(startedUrl().startsWith("https://h5.shop.example/v2/trade/bill?book_key="));
    }

    @Test
    public void skuPanelOpensAgainAfterThePageIsDetachedWhileItShows() throws Exception {
        openGoods(GOODS_URL);
        find(hybrid, "立即购买").performClick();
        assertNotNull(dialog());
        GoodsDetailPage page = find(hybrid, GoodsDetailPage.class);
        ViewGroup parent = (ViewGroup) page.getParent();
        // Taking the page off its parent dismisses the panel that is showing; the clicks after it
        // is added back check that the panel can open again.
        parent.removeView(page);
        assertNull(dialog());
        parent.addView(page);
        find(hybrid, "加入购物车").performClick();
        assertTrue(texts(dialog()).contains("89.0"));
    }

    @Test
    public void buyNowSendsThePriceInWholeCents() throws Exception {
        Field field = StandIn.class.getDeclaredField("apis");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        final Map<String, StandIn.Api> apis = (Map<String, StandIn.Api>) field.get(standIn);
        final StandIn.Api billUrl = apis.get("trade.bill.url.get");
        final AtomicReference<String> price = new AtomicReference<>();
        apis.put("trade.bill.url.get", request -> {
            price.set(request.params.get("price"));
            return billUrl.answer(request);
        });
        try {
            hybrid.sync(signIn("ann"));
            // A price of 0.29 × 100 comes to 28.999999999999996 as a double, so truncating it
            // would send 28; the test expects whole cents of 29.
            GoodsDetailModel poster = new GoodsDetailModel(new JSONObject(
                    "{\"kdt_id\":\"1001\",\"num_iid\":\"3003\",\"title\":\"Art poster\",\"price\":0.29,\"num\":8}"));
            PriceCalculator priceRule = new PriceCalculator();
            priceRule.update(poster);
            GoodsSkuPanel panel = new GoodsSkuPanel(activity);
            panel.bindGoodsDetail(poster, new SkuRule(poster), new PromotionDisplay(), priceRule, false);
            // SOURCE_BUY makes the panel's button read "下一步", so clicking it goes straight to the
            // bill request.
            panel.setButtonMode(SkuPanel.SOURCE_BUY);
            find(panel, "下一步").performClick();
            await(() -> price.get() != null);
            assertEquals("29", price.get());
        } finally {
            apis.put("trade.bill.url.get", billUrl);
        }
    }

    @Test
    public void pickedImageIsUploadedAndBecomesTheMessageValue() throws Exception {
        hybrid.sync(signIn("ann"));
        openGoods(GOODS_URL);
        find(hybrid, "加入购物车").performClick();
        find(dialog(), "  拍照 或   相册").performClick();
        // The upload button starts an ACTION_GET_CONTENT picker for a result, and its request code
        // is reused below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("JPEG photo bytes".getBytes("utf-8"));
        }
        // receiveFile returns true when the result belongs to the container's own pick, here the
        // photo written just above.
        assertTrue(hybrid.receiveFile(pick.requestCode, new Intent().setData(Uri.fromFile(photo))));
        final GoodsMessageForm form = find(dialog(), GoodsMessageForm.class);
        find(dialog(), EditText.class).setText("Ann");
        // The upload is finished when the view stops reporting progress and its label switches to
        // re-upload.
        await(() -> !find(form, ImageUploadView.class).isInProgress() && texts(form).contains("重新上传"));
        // getMessages returns a JSON array of the message values, and index 1 holds the uploaded
        // image URL.
        String image = new org.json.JSONArray(form.getMessages()).getString(1);
        assertTrue(image, image.startsWith("https://img.shop.example/upload_files/"));
        String stored = new Scanner(new URL(standIn.origin() + new URL(image).getPath()).openStream(), "utf-8")
                .useDelimiter("\\A").next();
        assertEquals("JPEG photo bytes", stored);

        // Without a signed-in buyer there is no upload token: the panel says the upload failed.
        PreferenceStore.TokenStore.clearToken();
        find(form, "重新上传").performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(hybrid.receiveFile(pick.requestCode, new Intent().setData(Uri.fromFile(photo))));
        await(() -> texts(form).contains("图片上传失败"));
    }

    @Test
    public void detailHtmlAndPagedReviews() throws Exception {
        openGoods(GOODS_URL);
        // Switching to the detail view loads the goods' HTML into the HybridWebView as data, not
        // as a URL.
        find(hybrid, GoodsDetailPage.class).onSwitch(true);
        String html = shadowOf(find(hybrid, HybridWebView.class)).getLastLoadData().data;
        assertTrue(html, html.contains("<p>Pure linen, washed soft.</p>"));

        find(hybrid, "评价").performClick();
        await(() -> texts(hybrid).contains("差评(2)"));
        assertTrue(texts(hybrid).containsAll(java.util.Arrays.asList("全部", "好评(7)", "中评(3)")));
        final ListView list = find(hybrid, LoadMoreListView.class);
        // The counts carry one extra row beyond the reviews: the first page gives 11, and all 7 +
        // 3 + 2 = 12 reviews give 13.
        await(() -> list.getAdapter().getCount() == 11);
        find(hybrid, "加载更多").performClick();
        await(() -> list.getAdapter().getCount() == 12 + 1);

        find(hybrid, "差评(2)").performClick();
        await(() -> list.getAdapter().getCount() == 2 + 1);
        // The main looper is drained so that the list lays out its rows before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("Shrank a little after washing."));
    }

    @Test
    public void bottomBarShowsSaleStateAndOpensShopAndCart() throws Exception {
        // The mug is sold out, so the bar replaces the add-to-cart button with the sold-out notice
        // and a link to other goods.
        openGoods("https://h5.shop.example/v2/goods/mug3002");
        List<String> shown = texts(find(hybrid, GoodsBottomBar.class));
        assertTrue(shown.toString(), shown.contains("商品已售罄") && shown.contains("看看其他商品"));
        assertFalse(shown.contains("加入购物车"));

        find(hybrid, "购物车").performClick();
        assertEquals(CART_URL, startedUrl());
        find(hybrid, "店铺").performClick();
        assertEquals("https://h5.shop.example/v2/showcase/homepage?kdt_id=1001", startedUrl());
    }

    @Test
    public void titleMenuCopiesAndShares() throws Exception {
        final AtomicReference<GoodsShareModel> shared = new AtomicReference<>();
        hybrid.subscribe(new AbsShareEvent() {
            @Override
            public void call(View source, GoodsShareModel share) {
                shared.set(share);
            }
        });
        openGoods(GOODS_URL);
        // A long click on the title opens a popup menu with copy-title, copy-link and share
        // entries.
        assertTrue(find(hybrid, "Linen shirt").performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        find(popup.getContentView(), "复制商品标题").performClick();
        assertEquals("Linen shirt", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        find(popup.getContentView(), "复制商品链接").performClick();
        assertEquals(GOODS_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        find(popup.getContentView(), "分享").performClick();
        // The share event arrives asynchronously, carrying the goods' title, URL and image, and
        // its timeline title is the same as the title.
        await(() -> shared.get() != null);
        assertEquals("Linen shirt", shared.get().getTitle());
        assertEquals(GOODS_URL, shared.get().getLink());
        assertEquals("https://img.shop.example/shirt.png", shared.get().getImgUrl());
        assertEquals("Linen shirt", shared.get().getTimeLineTitle());
    }

    @Test
    public void goodsCardDialogShowsTheGoods() throws Exception {
        final AtomicReference<GoodsCardDialog> created = new AtomicReference<>();
        GoodsCardDialog.Builder builder = new GoodsCardDialog.Builder(activity);
        // The listener captures the dialog that the builder creates, so it can be compared with
        // the latest dialog shown.
        builder.onCreatedListener = created::set;
        GoodsCardController controller = new GoodsCardController(activity, "shirt3001");
        controller.setBuilder(builder);
        controller.start();
        await(() -> created.get() != null);
        assertSame(created.get(), org.robolectric.shadows.ShadowDialog.getLatestDialog());
        List<String> shown = texts(dialog());
        assertTrue(shown.toString(), shown.contains("Linen shirt") && shown.contains("加入购物车")
                && shown.contains("立即购买"));

        controller = new GoodsCardController(activity, 999L);
        controller.setBuilder(builder);
        controller.start();
        await(() -> "item not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a private field by name through reflection; getDeclaredField only looks at the
     * target's own class, so a field inherited from a superclass throws NoSuchFieldException.
     */
    static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
