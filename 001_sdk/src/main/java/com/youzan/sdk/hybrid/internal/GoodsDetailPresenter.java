/*
 * Loads everything a goods detail page needs and hands it to the view in one go. loadGoods()
 * fetches the item first, and its success stores the detail and starts the promotion, shop status
 * and shop basic loads, all of which read the item's kdt id. Each load records 0 (pending), 1
 * (loaded) or 2 (failed) in its own state field and then calls notifyChanged(). That method
 * delivers only after all four are 1, and takes the failure path on the first 2. setUrl() must
 * come before start(), because the url both gates loading and serves as the fallback page.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.sdk.Utils;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.http.query.GoodsItemQuery;
import com.youzan.sdk.internal.core.PreferenceStore.ShopStore;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.loader.http.interfaces.HttpCall;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.shop.ShopBasicModel;
import com.youzan.sdk.model.shop.ShopStatusModel;
import com.youzan.sdk.model.ump.PromotionModel;
import com.youzan.sdk.query.GoodsPromotionQuery;
import com.youzan.sdk.query.ShopBasicQuery;
import com.youzan.sdk.query.ShopStatusQuery;

final class GoodsDetailPresenter implements GoodsPageContract.GoodsPagePresenter {
    private PromotionModel promotion;
    private GoodsDetailModel goodsDetail;
    private ShopStatusModel shopStatus;
    private ShopBasicModel shopBasic;
    /**
     * Message of the most recent failure; each onFailure overwrites it, and onLoadFailed() passes
     * it to the token check and to view.onError().
     */
    private String errorMessage;
    private String url;

    /**
     * Load states for the four requests: 0 pending, 1 loaded, 2 failed. Only refresh() sets them
     * back to 0.
     */
    private int goodsState = 0;
    private int promotionState = 0;
    private int shopStatusState = 0;
    private int shopBasicState = 0;
    /**
     * Handles of in-flight requests, kept so cancel() can stop them; shopBasicCall stays null when
     * the shop data comes from ShopStore.
     */
    private HttpCall goodsCall;
    private HttpCall promotionCall;
    private HttpCall shopStatusCall;
    private HttpCall shopBasicCall;

    private final GoodsPageContract.GoodsPageView view;

    public GoodsDetailPresenter(@NonNull GoodsPageContract.GoodsPageView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // With no url nothing is loaded, and the view gets no callback at all.
        if (!TextUtils.isEmpty(url)) {
            loadGoods();
        }
    }

    private void loadGoods() {
        // num_iid is sent only when non-zero and alias only when non-empty, so the view may
        // identify the item by either one.
        goodsCall = Http.attach(view.getContext(), true)
                .put("num_iid", view.getNumIid(), view.getNumIid() != 0)
                .put("alias", view.getAlias(), !TextUtils.isEmpty(view.getAlias()))
                .put("extend_fields", "sku_tree")
                .with(new GoodsItemQuery() {
                    @Override
                    public void onSuccess(@NonNull GoodsDetailModel data) {
                        // The other three requests start only here, after goodsDetail is set,
                        // because each reads its kdt id; notifyChanged() does not depend on which
                        // of them finishes first.
                        goodsState = 1;
                        goodsDetail = data;
                        loadPromotion();
                        loadShopStatus();
                        loadShopBasic();
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        // A failed item load ends the round: notifyChanged() sees state 2 and goes
                        // to onLoadFailed() without the other three requests ever starting.
                        goodsState = 2;
                        errorMessage = error.getMessage();
                        YouzanLog.e(errorMessage);
                        notifyChanged();
                    }
                });
    }

    private void loadPromotion() {
        // item_id always comes from the loaded detail, while item_alias comes from the view and is
        // left out when empty.
        promotionCall = Http.attach(view.getContext(), true)
                .put("kdt_id", goodsDetail.getKdtId(),
                        !TextUtils.isEmpty(goodsDetail.getKdtId()))
                .put("item_id", goodsDetail.getNumIid())
                .put("item_alias", view.getAlias(), !TextUtils.isEmpty(view.getAlias()))
                .with(new GoodsPromotionQuery() {
                    @Override
                    public void onSuccess(@NonNull PromotionModel data) {
                        promotionState = 1;
                        promotion = data;
                        notifyChanged();
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        promotionState = 2;
                        errorMessage = error.getMessage();
                        YouzanLog.e(errorMessage);
                        notifyChanged();
                    }
                });
    }

    private void loadShopStatus() {
        shopStatusCall = Http.attach(view.getContext(), true)
                .put("kdt_id", goodsDetail.getKdtId(),
                        !TextUtils.isEmpty(goodsDetail.getKdtId()))
                .with(new ShopStatusQuery() {
                    @Override
                    public void onSuccess(@NonNull ShopStatusModel data) {
                        shopStatusState = 1;
                        shopStatus = data;
                        notifyChanged();
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        shopStatusState = 2;
                        errorMessage = error.getMessage();
                        YouzanLog.e(errorMessage);
                        notifyChanged();
                    }
                });
    }

    private void loadShopBasic() {
        // When ShopStore reports valid data for this kdt id, the shop model is built from it and
        // no request is made.
        if(ShopStore.isValid(goodsDetail.getKdtId())) {
            shopBasic=new ShopBasicModel(ShopStore.getShopCertType(),
                    ShopStore.getShopName(),
                    ShopStore.getShopLogo(),
                    ShopStore.getShopUrl(),
                    ShopStore.getSid());
            shopBasicState = 1;
            // Called at once; while any other state is still 0, notifyChanged() just waits.
            notifyChanged();
            return;
        }else {
            shopBasicCall = Http.attach(view.getContext(), true)
                    .put("kdt_id", goodsDetail.getKdtId(),
                            !TextUtils.isEmpty(goodsDetail.getKdtId()))
                    .with(new ShopBasicQuery() {
                        @Override
                        public void onSuccess(@NonNull ShopBasicModel data) {
                            shopBasicState = 1;
                            shopBasic = data;
                            // Clears ShopStore, then writes back the five fields that the cached
                            // branch above reads.
                            ShopStore.clear(view.getContext());
                            ShopStore.setShopCertType(data.getCertType());
                            ShopStore.setSid(data.getSid());
                            ShopStore.setShopLogo(data.getLogo());
                            ShopStore.setShopName(data.getName());
                            ShopStore.setShopUrl(data.getUrl());
                            notifyChanged();
                        }

                        @Override
                        public void onFailure(@NonNull Exception error) {
                            shopBasicState = 2;
                            errorMessage = error.getMessage();
                            YouzanLog.e(errorMessage);
                            notifyChanged();
                        }
                    });
        }
    }

    private void onAllLoaded() {
        deliverResult();
    }

    private void onLoadFailed() {
        // Unless the error message marks an inactive token, a known url makes the view open that
        // page instead of showing an error; with no url or an inactive token, the error is shown
        // and the view released.
        if (url != null && !Utils.isTokenInactive(errorMessage)) {
            view.openUrl(url);
        } else {
            view.onError(errorMessage);
            view.release();
        }
    }

    private void notifyChanged() {
        // Any failure wins over everything else: pending calls are cancelled and the failure path
        // runs at once, without waiting for the rest.
        if (goodsState == 2 ||
                shopStatusState == 2 ||
                promotionState == 2 ||
                shopBasicState == 2) {
            cancel();
            onLoadFailed();
            return;
        }
        // Delivery waits until no request is pending; for example, states 1,1,0,1 do nothing,
        // while 1,1,1,1 deliver.
        if (goodsState != 0 &&
                shopStatusState != 0 &&
                promotionState != 0 &&
                shopBasicState != 0) {
            if (goodsState == 1 &&
                    shopStatusState == 1 &&
                    promotionState == 1 &&
                    shopBasicState == 1) {
                onAllLoaded();
            } else {
                onLoadFailed();
            }
        }
    }

    private void deliverResult() {
        // PromotionDisplay decides from the promotion and the item's detail URL whether the native
        // page can be shown; when it cannot, the view opens the promotion URL it supplies instead.
        if (goodsDetail != null) {
            PromotionDisplay promotionRule = new PromotionDisplay();
            promotionRule.load(promotion, goodsDetail.getDetailUrl());
            if (promotionRule.getAvailable()) {
                view.showGoodsDetail(
                        goodsDetail,
                        promotion,
                        shopStatus,
                        shopBasic,
                        promotionRule);
            } else {
                view.openUrl(promotionRule.getPromotionUrl());
            }
        }
        // The view is released after either outcome, and also when goodsDetail is null.
        view.release();
    }

    /**
     * Calls still in flight are cancelled and all states are reset, so notifyChanged() waits for a
     * fresh round. Models from the last round are kept until they are overwritten.
     */
    @Override
    public void refresh() {
        cancel();
        goodsState = 0;
        promotionState = 0;
        shopStatusState = 0;
        shopBasicState = 0;
        start();
    }

    @Override
    public void cancel() {
        // Cancels each tracked request and nulls its handle, so a second cancel() does nothing;
        // load states and models are left untouched, and refresh() resets the states itself.
        if (goodsCall != null) {
            goodsCall.cancel();
            goodsCall = null;
        }
        if (promotionCall != null) {
            promotionCall.cancel();
            promotionCall = null;
        }
        if (shopStatusCall != null) {
            shopStatusCall.cancel();
            shopStatusCall = null;
        }
        if(shopBasicCall!=null){
            shopBasicCall.cancel();
            shopBasicCall=null;
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
