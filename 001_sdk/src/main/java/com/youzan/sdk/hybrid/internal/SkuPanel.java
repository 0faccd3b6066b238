package com.youzan.sdk.hybrid.internal;

import android.net.Uri;

import com.youzan.sdk.model.goods.GoodsDetailModel;

/**
 * <b>SKU面板</b><br/>
 * <p>
 * 负责SKU/SPU窗体的展示，子控件的布局
 */
public interface SkuPanel {

    /**
     * These are bit flags, so BOTH equals BUY | CART, which is 3.
     */
    int SOURCE_NONE = 0;
    /**
     * Each source is a separate bit, so one can be tested with &; e.g. SOURCE_BOTH & SOURCE_CART
     * is 2.
     */
    int SOURCE_BUY = 1;
    int SOURCE_CART = 1 << 1;
    int SOURCE_BOTH = 1 | (1 << 1);

    /**
     * 设置需要显示的商品信息
     *
     * @param goodsDetailModel   商品详情
     * @param skuRule            SKU规则
     * @param display            营销方案
     * @param priceRule          价格区间
     * @param hideAddCar         是否隐藏购物车按钮
     */
    void bindGoodsDetail(GoodsDetailModel goodsDetailModel,
                         SkuRule skuRule, PromotionDisplay display, PriceCalculator priceRule, boolean hideAddCar);

    String[] getUnselectedDimen();

    String getSelectedDesc();

    SkuItem getMatchSkuItem();

    /**
     * Takes a SOURCE_ value, which may combine both flags.
     */
    void setButtonMode(int source);

    boolean handleResult(int requestId, Uri uri);

    void setDispatcher(RouterContract.EventDispatcher dispatcher);

    void reset();
}
