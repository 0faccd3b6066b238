package com.youzan.sdk.http.query;

import com.youzan.sdk.StandInTest;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.http.engine.Engine;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.internal.core.AppConfig;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsListModel;
import com.youzan.sdk.model.goods.GoodsTagListModel;
import com.youzan.sdk.model.trade.TradeDetailModel;
import com.youzan.sdk.model.trade.TradeOrderModel;
import com.youzan.sdk.support.UrlBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J25: the open-API data queries against the stand-in's gateway. */
public class DataQueriesTest extends StandInTest {

    @Before
    public void init() {
        // The "demo" app's credentials, which are used to sign every query below, come from this
        // call.
        YouzanSDK.init(RuntimeEnvironment.getApplication(), "demo");
    }

    /** Posts the query and returns its model, or the QueryError it failed with. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object answer(Engine query) throws Exception {
        // Holds the model on success or the QueryError on failure; it is an AtomicReference so
        // that a write from the callback thread is visible to the polling await.
        final AtomicReference<Object> result = new AtomicReference<>();
        // A raw OnQuery<Object> accepts any query's model type, which is why the unchecked
        // warnings are suppressed.
        query.post(new OnQuery<Object>() {
            @Override
            public void onSuccess(Object model) {
                result.set(model);
            }

            @Override
            public void onFailed(QueryError e) {
                result.set(e);
            }
        });
        // The method blocks until one of the two callbacks has stored its value.
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void eachQueryGetsItsModel() throws Exception {
        assertTrue(UrlBuilder.buildApiUrl("kdt.item.get").startsWith("https://open.shop.example/"));
        GoodsDetailModel item = (GoodsDetailModel) answer(new GoodsItemQuery().put("num_iid", "1001"));
        assertEquals("Green tea", item.getTitle());
        assertEquals(38.5, item.getPrice(), 0);
        assertEquals("https://img.example/tea.png", item.getItemImgs().get(0).getUrl());

        // Asking for page 2 with a page size of 1 out of two items on sale returns one item, the
        // second one, while the total still counts both.
        GoodsListModel onSale = (GoodsListModel) answer(new GoodsOnSaleQuery().put("page_no", 2).put("page_size", 1));
        assertEquals(2, onSale.getTotalResults());
        assertEquals(1, onSale.getItems().size());
        assertEquals("Tea cup", onSale.getItems().get(0).getTitle());

        GoodsListModel inventory = (GoodsListModel) answer(new GoodsInventoryQuery());
        assertEquals(1, inventory.getTotalResults());
        assertEquals("Tea pot", inventory.getItems().get(0).getTitle());
        assertFalse(inventory.getItems().get(0).isListing());

        GoodsTagListModel tags = (GoodsTagListModel) answer(new GoodsCategoriesQuery());
        assertEquals(3, tags.getTags().size());
        assertEquals("Tea", tags.getTags().get(0).getName());
        // Page 2 with a page size of 2 over three tags holds only the third tag, so its id is 3
        // while the total stays 3.
        GoodsTagListModel tagPage = (GoodsTagListModel) answer(new GoodsCategoriesPageQuery()
                .put("page_no", 2).put("page_size", 2));
        assertEquals(3, tagPage.getTotalResults());
        assertEquals(3, tagPage.getTags().get(0).getId());

        TradeDetailModel trade = (TradeDetailModel) answer(new TradeDetailQuery().put("tid", "E20240101000001"));
        assertEquals("WAIT_SELLER_SEND_GOODS", trade.getStatus());
        // Money fields on the trade and on its order lines are parsed as doubles, whereas the
        // promotion detail's discount below stays the string "5.50".
        assertEquals(71.5, trade.getPayment(), 0);
        assertEquals(5.5, trade.getDiscountFee(), 0);
        assertEquals(1.5, trade.getRefundedFee(), 0);
        TradeOrderModel order = trade.getOrders().get(0);
        assertEquals(5.5, order.getDiscountFee(), 0);
        assertEquals("Gift wrap", order.getBuyerMessages().get(0).getContent());
        assertEquals("5.50", order.getOrderPromotionDetails().get(0).getDiscountFee());
        assertEquals("5 off", trade.getCouponDetails().get(0).getCouponName());
        assertEquals("p1", trade.getPromotionDetails().get(0).getPromotionId());
        assertEquals("Ann", trade.getFetchDetail().getFetcherName());
    }

    @Test
    public void unknownIdsAndBadSignaturesAnswerErrorResponse() throws Exception {
        QueryError item = (QueryError) answer(new GoodsItemQuery().put("num_iid", "9999"));
        assertEquals(40004, item.getCode());
        assertEquals("item not found", item.getMsg());
        QueryError trade = (QueryError) answer(new TradeDetailQuery().put("tid", "E0"));
        assertEquals("trade not found", trade.getMsg());

        // AppConfig is a shared singleton, so changing the secret makes the next request's
        // signature fail the gateway's check with code 40002.
        AppConfig.getInstance().appSecret = "wrong";
        QueryError sign = (QueryError) answer(new GoodsOnSaleQuery());
        assertEquals(40002, sign.getCode());
        assertEquals("invalid sign", sign.getMsg());
    }
}
