/*
 * Loads a goods item and then its promotion, and shows a goods-card dialog once both have arrived.
 * start fires the goods request. Its success stores the detail and item id, then fires the
 * promotion request, so the calls are sequential. Each response sets a state (0 pending, 1
 * success, 2 failure) and calls notifyChanged. notifyChanged cancels and shows a toast on any
 * failure, waits while a request is pending, and builds the dialog when both have succeeded.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.http.query.GoodsItemQuery;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.loader.http.interfaces.HttpCall;
import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.ump.PromotionModel;
import com.youzan.sdk.plugins.goods.GoodsCardDialog;
import com.youzan.sdk.query.GoodsPromotionQuery;

/**
 * 显示商品信息控制器 <br></br>
 *
 */
public class GoodsCardController implements Startable {

    /**
     * Marks "no numeric id", so the goods request can leave num_iid out.
     */
    private static final long DEFAULT_ID = 0L;

    private final String alias;
    private final long numIid;
    private final Context mContext;

    /**
     * 0 while pending, 1 on success, 2 on failure.
     */
    private int detailState = 0;
    private GoodsDetailModel goodsDetail;

    private int promotionState = 0;
    private PromotionModel promotion;
    /**
     * Item id copied from the goods response and sent with the promotion request.
     */
    private String itemId;

    private HttpCall goodsCall;
    private HttpCall promotionCall;
    private GoodsCardDialog.Builder builder;

    /**
     * Message of the latest failure, shown by showErrorToast.
     */
    private String errorMessage;

    /**
     * Looks the item up by alias. numIid stays at DEFAULT_ID.
     */
    public GoodsCardController(Context context, String alias) {
        this.alias = alias;
        this.numIid = DEFAULT_ID;
        this.mContext = context;
    }

    /**
     * Looks the item up by numeric id, with no alias.
     */
    public GoodsCardController(Context context, long numIid) {
        this.alias = null;
        this.numIid = numIid;
        this.mContext = context;
    }

    /**
     * Only called after the goods request has succeeded, so goodsDetail is set here. Each put
     * passes a condition that is true only when that value is non-empty.
     */
    private void requestPromotion() {
        promotionCall = Http.attach(mContext, true)
                .put("kdt_id", goodsDetail.getKdtId(), !TextUtils.isEmpty(goodsDetail.getKdtId()))
                .put("item_id", itemId, !TextUtils.isEmpty(itemId))
                .put("item_alias", alias, !TextUtils.isEmpty(alias))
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

    /**
     * num_iid is flagged for sending only when it differs from DEFAULT_ID, and alias only when it
     * is non-empty. The sku_tree extra field is always requested.
     */
    private void requestGoods() {
        goodsCall = Http.attach(mContext, true)
                .put("num_iid", numIid, numIid != DEFAULT_ID)
                .put("alias", alias, !TextUtils.isEmpty(alias))
                .put("extend_fields", "sku_tree")
                .with(new GoodsItemQuery() {
                    @Override
                    public void onSuccess(@NonNull GoodsDetailModel data) {
                        detailState = 1;
                        goodsDetail = data;
                        itemId = data.getNumIid();
                        // notifyChanged returns at this point because promotionState is still 0.
                        // The dialog waits for requestPromotion.
                        notifyChanged();

                        requestPromotion();
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        detailState = 2;
                        errorMessage = error.getMessage();
                        notifyChanged();
                    }
                });
    }

    /**
     * Nothing is shown unless the context is an Activity that is not finishing and a builder was
     * set. The price calculator runs first because SkuRule needs its discount price map. The
     * discount tip comes from the promotion's name.
     */
    private void showGoodsDialog() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && builder != null) {
            PriceCalculator priceRule = new PriceCalculator();
            priceRule.update(goodsDetail, promotion);

            SkuRule skuRule = new SkuRule();
            skuRule.prepare(goodsDetail, priceRule.getDiscountPriceMap());

            PromotionDisplay promotionRule = new PromotionDisplay();
            promotionRule.load(promotion, goodsDetail.getDetailUrl());
            priceRule.setDiscountTip(promotionRule.getPromotionName());

            GoodsCardDialog dialog = new GoodsCardDialog(builder);
            dialog.show(goodsDetail, skuRule, promotionRule, priceRule, false);
            // The listener receives the dialog only after it has been shown.
            if (builder.onCreatedListener != null) {
                builder.onCreatedListener.onCreated(dialog);
            }
        }
    }

    private void showErrorToast() {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after every response, from either request.
     */
    private void notifyChanged() {
        // On any failure, both calls are cancelled and the error toast is shown once.
        if (detailState == 2 || promotionState == 2) {
            cancel();
            showErrorToast();
            return;
        }

        if (detailState == 0 || promotionState == 0) {
            return;
        }

        // Failures return above, so both requests have succeeded here and the else branch is not
        // reached.
        if (detailState == 1 && promotionState == 1) {
            showGoodsDialog();
        } else {
            showErrorToast();
        }
    }

    /**
     * Each call is cancelled and cleared, so a second cancel does nothing.
     */
    private void cancel() {
        if (goodsCall != null) {
            goodsCall.cancel();
            goodsCall = null;
        }

        if (promotionCall != null) {
            promotionCall.cancel();
            promotionCall = null;
        }
    }

    /**
     * Without a context nothing is requested and no dialog or toast appears.
     */
    @Override
    public void start() {
        if (mContext != null) {
            requestGoods();
        }
    }

    /**
     * The builder must be set before both responses arrive; otherwise showGoodsDialog returns
     * without showing anything.
     */
    public void setBuilder(GoodsCardDialog.Builder builder) {
        this.builder = builder;
    }

}
