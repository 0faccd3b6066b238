package com.youzan.sdk.plugins.goods;

import android.content.Context;

import com.youzan.sdk.hybrid.internal.PriceCalculator;
import com.youzan.sdk.hybrid.internal.PromotionDisplay;
import com.youzan.sdk.hybrid.internal.SkuPanelView;
import com.youzan.sdk.hybrid.internal.SkuRule;
import com.youzan.sdk.model.goods.GoodsDetailModel;

/**
 * 商品卡片: the SKU panel of one goods as a dialog, shown by
 * {@link com.youzan.sdk.hybrid.internal.GoodsCardController} once the goods and its promotion
 * are loaded.
 */
public class GoodsCardDialog extends SkuPanelView {

    public GoodsCardDialog(Builder builder) {
        super(builder.context);
    }

    /**
     * @param hideAddCart only buy now, else add to cart and buy now
     */
    public void show(GoodsDetailModel detail, SkuRule skuRule, PromotionDisplay promotionRule,
                     PriceCalculator priceRule, boolean hideAddCart) {
        // hideAddCart reaches both the binding and the button mode, so both agree on whether
        // add-to-cart is offered: SOURCE_BUY when it is hidden, otherwise SOURCE_BOTH.
        bindGoodsDetail(detail, skuRule, promotionRule, priceRule, hideAddCart);
        setButtonMode(hideAddCart ? SOURCE_BUY : SOURCE_BOTH);
    }

    /**
     * The fields are public and assigned directly. Only the context is taken in the constructor.
     */
    public static class Builder {
        public Context context;
        public OnCreatedListener onCreatedListener;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public interface OnCreatedListener {
        void onCreated(GoodsCardDialog dialog);
    }
}
