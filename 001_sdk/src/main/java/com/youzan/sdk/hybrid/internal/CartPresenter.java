/*
 * Drives the shopping cart screen by turning view requests into HTTP queries and pushing the
 * results back into the CartContract view. start calls loadCart when the view has a shop ID.
 * loadCart fills shop info, the available and unavailable goods lists and a state code.
 * deleteGoods and checkout send the chosen goods as JSON built by goodsToJson. Each query's
 * onSuccess casts the untyped result to its model and hands it to onData, and each failure goes to
 * view.showError; the view is both the source of context and shop ID and the sink for every
 * result.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.model.trade.TradeBillModel;
import com.youzan.sdk.model.trade.TradeCartFormatModel;
import com.youzan.sdk.model.trade.TradeCartGoodsModel;
import com.youzan.sdk.query.TradeBillGoodsQuery;
import com.youzan.sdk.query.TradeCartDeleteQuery;
import com.youzan.sdk.query.TradeCartListQuery;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Presenter for goods cart.
final class CartPresenter implements CartContract.Presenter {

    /**
     * Set once in the constructor; every query callback writes its result to this view.
     */
    private final CartContract.CartView view;

    /**
     * Construct the presenter.
     *
     * @param view The view represents the shopping cart.
     */
    public CartPresenter(CartContract.CartView view) {
        this.view = view;
    }

    @Override
    public void start() {
        String kdtId = view.getKdtId();
        // A null or empty shop ID skips loading, leaving the view as it is.
        if (!TextUtils.isEmpty(kdtId)) {
            loadCart(kdtId);
        }
    }

    @Override
    public void deleteGoods(final String kdtId, final List<TradeCartGoodsModel> goods) {
        // goods_list carries the JSON string from goodsToJson, which is empty when the list is
        // null or empty.
        Http.attach(view.getContext())
                .put("goods_list", goodsToJson(goods))
                .with(new TradeCartDeleteQuery() {
                    protected void onData(@NonNull Boolean aBoolean) {
                        // On success the view receives the same list that was sent in the request.
                        view.setGoods(goods);
                    }

                    @Override
                    protected void onFailure(@NonNull Exception e) {
                        view.showError(e);
                    }

                    @Override
                    protected void onSuccess(@NonNull Object o) {
                        // The query delivers an untyped result; the cast expects a Boolean, and
                        // any other type would throw ClassCastException here.
                        onData((Boolean) o);
                    }
                });
    }

    @Override
    public void loadCart(String kdtId) {
        // Issues a cart list query for the shop and refreshes shop info, both goods sections and
        // the state code.
        Http.attach(view.getContext())
                .put("kdt_id", kdtId)
                .with(new TradeCartListQuery() {
                    protected void onData(@NonNull TradeCartFormatModel data) {
                        final List<TradeCartGoodsModel> goods = data.getGoodsList();
                        final List<TradeCartGoodsModel> unavailable = data.getUnavailableGoodsList();
                        final String title = data.getTitle();
                        final String shopUrl = data.getShopUrl();
                        // This shop ID comes from the response, not from the method argument, and
                        // it is what the view is given.
                        final String kdtId = data.getKdtId();
                        //update shop info
                        view.setShopInfo(kdtId, title, shopUrl);
                        if (goods != null && !goods.isEmpty()) {
                            view.showAvailableGoods(goods);
                        }
                        if (unavailable != null && !unavailable.isEmpty()) {
                            view.showUnavailableGoods(unavailable);
                        }
                        // The state follows from which lists are non-empty: two available goods
                        // and no unavailable ones give STATE_AVAILABLE, both non-empty give
                        // STATE_BOTH, and neither gives STATE_EMPTY.
                        if (goods != null && !goods.isEmpty()) {
                            if (unavailable != null && !unavailable.isEmpty()) {
                                view.setState(CartContract.CartView.STATE_BOTH);
                            } else {
                                view.setState(CartContract.CartView.STATE_AVAILABLE);
                            }
                        } else {
                            if (unavailable != null && !unavailable.isEmpty()) {
                                view.setState(CartContract.CartView.STATE_UNAVAILABLE);
                            } else {
                                view.setState(CartContract.CartView.STATE_EMPTY);
                            }
                        }
                        // release is called only after a successful load, once shop info, lists
                        // and state are set; the failure path does not call it.
                        view.release();
                    }

                    @Override
                    protected void onFailure(@NonNull Exception e) {
                        view.showError(e);
                    }

                    @Override
                    protected void onSuccess(@NonNull Object o) {
                        onData((TradeCartFormatModel) o);
                    }
                });
    }

    @Override
    public void checkout(String kdtId, final List<TradeCartGoodsModel> goods) {
        // Checkout marks the order as coming from the cart, with order type 0, and on success
        // opens the URL returned in the bill model.
        Http.attach(view.getContext())
                .put("source", "cart")
                .put("order_type", 0)
                .put("kdt_id", kdtId)
                .put("order_from", "cart")
                .put("goods_list", goodsToJson(goods))
                .with(new TradeBillGoodsQuery() {
                    protected void onData(@NonNull TradeBillModel data) {
                        view.openUrl(data.getUrl());
                    }

                    @Override
                    protected void onFailure(@NonNull Exception e) {
                        view.showError(e);
                    }

                    @Override
                    protected void onSuccess(@NonNull Object o) {
                        onData((TradeBillModel) o);
                    }
                });
    }

    private String goodsToJson(List<TradeCartGoodsModel> goods) {
        // Null or empty input yields an empty string rather than an empty JSON array.
        if (goods == null || goods.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (TradeCartGoodsModel item : goods) {
                // Null entries are skipped, so a list holding only nulls gives "[]", not an empty
                // string.
                if (item != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goods_id", item.getGoodsId());
                    jsonObject.put("sku_id", item.getSkuId());
                    jsonObject.put("num", item.getNum());
                    jsonObject.put("price", item.getPayPrice());
                    jsonObject.put("item_message", item.getMessages());
                    // activity_alias is written only when non-empty, so goods without an activity
                    // omit the key.
                    if (!TextUtils.isEmpty(item.getActivityAlias())) {
                        jsonObject.put("activity_alias", item.getActivityAlias());
                    }
                    array.put(jsonObject);
                }
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
