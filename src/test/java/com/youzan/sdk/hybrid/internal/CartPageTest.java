package com.youzan.sdk.hybrid.internal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.model.trade.TradeCartGoodsModel;
import com.youzan.sdk.query.TradeCartAddQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the native cart page, on each buyer's own cart at the stand-in. */
public class CartPageTest extends HybridTestBase {

    /**
     * Adds one goods line to shop 1001's cart for the buyer whose token is currently synced, waits
     * for the answer and fails unless the answer is TRUE.
     */
    private void addToCart(String goodsId, String skuId, int num) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        // The third argument to put drops sku_id when it is null, so a goods item without SKUs is
        // added without that key.
        Http.attach(activity).put("kdt_id", "1001").put("goods_id", goodsId).put("sku_id", skuId, skuId != null)
                .put("num", num).with(new TradeCartAddQuery() {
                    @Override
                    protected void onSuccess(Boolean data) {
                        result.set(data);
                    }

                    @Override
                    protected void onFailure(Exception error) {
                        // A failure stores the exception itself, so the assertEquals below fails
                        // and shows the error.
                        result.set(error);
                    }
                });
        await(() -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
    }

    /**
     * Waits until the page starts an Activity, then pops that intent so the next call reads a
     * newly started one.
     */
    private String startedUrl() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void listSelectEditDeleteAndCheckout() throws Exception {
        // Ann's token has to be synced before the adds so that the three lines land in her cart.
        hybrid.sync(signIn("ann"));
        addToCart("3001", "4001", 2);
        addToCart("3001", "4003", 1);
        addToCart("3003", null, 1);
        hybrid.loadUrl(CART_URL);
        await(() -> texts(hybrid).contains("Art poster"));
        List<String> shown = texts(hybrid);
        // The total is 2 × 99 + 109 + 15 = 322, and the three lines give the count 3 on the
        // checkout button.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Example Shop", "结算(3)", "合计：¥322.00",
                "White;M", "¥ 99.00", "x2", "Blue;M", "¥ 109.00")));

        CompoundButton selectAll = find(hybrid, CompoundButton.class);
        // The first click unselects every line, which brings the total to 0.00 and drops the
        // count; the second click selects them all again.
        selectAll.performClick();
        assertTrue(texts(hybrid).containsAll(Arrays.asList("结算", "合计：¥0.00")));
        selectAll.performClick();
        assertTrue(texts(hybrid).contains("合计：¥322.00"));

        // Edit mode starts with nothing picked; pick the poster and delete it.
        find(hybrid, "编辑").performClick();
        assertTrue(texts(hybrid).contains("完成"));
        final GoodsListView list = find(hybrid, GoodsListView.class);
        // Row index 2 is the third line, the poster, which the next check confirms by its price of
        // ¥15.00.
        find(list.getChildAt(2), CompoundButton.class).performClick();
        assertTrue(texts(list.getChildAt(2)).contains("¥ 15.00"));
        find(find(hybrid, CartActionBar.class), "删除").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The delete is sent only after the confirmation dialog's positive button is clicked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !texts(list).contains("¥ 15.00"));
        find(hybrid, "完成").performClick();

        // The stand-in kept the delete: a fresh page lists two lines; checkout opens the bill.
        hybrid.loadUrl(CART_URL);
        await(() -> texts(hybrid).contains("结算(2)"));
        assertFalse(texts(hybrid).contains("Art poster"));
        find(hybrid, "结算(2)").performClick();
        assertTrue(startedUrl().startsWith("https://h5.shop.example/v2/trade/bill?book_key="));

        // Another buyer has a cart of their own: empty, with a way to the shop.
        hybrid.sync(signIn("bob"));
        // After Bob's token is synced, the cart lists his own lines, and he has none, so the page
        // shows the empty state with its link to the shop.
        hybrid.loadUrl(CART_URL);
        await(() -> texts(hybrid).contains("去逛逛"));
        find(hybrid, "去逛逛").performClick();
        assertEquals("https://h5.shop.example/v2/showcase/homepage?kdt_id=1001", startedUrl());
    }

    @Test
    public void inactiveTokenAsksTheAppToSignInAndSyncShowsTheCart() throws Exception {
        final AtomicReference<Boolean> needLogin = new AtomicReference<>();
        // No token is synced in this test, so loading the cart raises the auth event with
        // isNeedLogin true and the container shows a StatusLayout.
        hybrid.subscribe(new AbsAuthEvent() {
            @Override
            public void call(View source, boolean isNeedLogin) {
                needLogin.set(isNeedLogin);
            }
        });
        hybrid.loadUrl(CART_URL);
        await(() -> needLogin.get() != null);
        assertTrue(needLogin.get());
        assertTrue(hybrid.getChildAt(0) instanceof StatusLayout);

        hybrid.sync(signIn("cid"));
        // sync swaps in the CartPage right away, as checked without waiting, while the buyer's
        // cart loads after it.
        assertTrue(hybrid.getChildAt(0) instanceof CartPage);
        await(() -> texts(hybrid).contains("去逛逛"));
    }

    @Test
    public void aRecycledRowKeepsEachItemsPick() {
        // Built from empty JSON, a line starts out selected, as the later assertTrue shows.
        TradeCartGoodsModel picked = new TradeCartGoodsModel(new JSONObject());
        TradeCartGoodsModel unpicked = new TradeCartGoodsModel(new JSONObject());
        unpicked.setSelected(false);
        CartListAdapter adapter = new CartListAdapter();
        adapter.setData(Arrays.asList(picked, unpicked));
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        // Passing row 0's view back in for position 1 recycles it; binding the unselected line
        // must not write its state into the first line, or the other way round.
        assertSame(row, adapter.getView(1, row, list));
        assertTrue(picked.isSelected());
        assertFalse(unpicked.isSelected());
    }

    @Test
    public void theHintStripSwitchesBackAndForth() {
        CartHintView strip = new CartHintView(activity, true);
        // The first call adds the label as a second child; calling makeAvailable twice checks that
        // repeating it still leaves a single child.
        strip.makeUnavailable();
        assertEquals(Arrays.asList("以下商品已失效"), texts(strip));
        assertEquals(2, strip.getChildCount());
        strip.makeAvailable();
        strip.makeAvailable();
        assertEquals(1, strip.getChildCount());
        assertTrue(texts(strip).isEmpty());
    }
}
