/*
 * Ties the goods page to its presenter. The view calls setUrl, then start() from Startable, and
 * refresh() for retries. It receives results through showGoodsDetail or onError, and getAlias and
 * getNumIid expose the goods identifiers.
 */
package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.shop.ShopBasicModel;
import com.youzan.sdk.model.shop.ShopStatusModel;
import com.youzan.sdk.model.ump.PromotionModel;

interface GoodsPageContract {

    interface GoodsPageView extends HostContext {

        void openUrl(String url);

        void showGoodsDetail(GoodsDetailModel goodsDetail, PromotionModel promotion,
                             ShopStatusModel shopStatus, ShopBasicModel shopBasic,
                             PromotionDisplay promotionRule);

        void onError(String msg);

        /**
         * Returns the goods' num_iid; 0 means none, so only the alias is sent.
         */
        long getNumIid();

        String getAlias();

    }

    interface GoodsPagePresenter extends Startable {

        void refresh();

        void cancel();

        void setUrl(String url);

    }

}
