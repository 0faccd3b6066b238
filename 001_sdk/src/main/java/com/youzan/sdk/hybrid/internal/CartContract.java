/*
 * Pairs the cart presenter, which loads the cart, deletes goods and checks out for a shop id, with
 * the view it drives. That view shows the goods lists, the shop info, errors and one of the page
 * states.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;

import com.youzan.sdk.model.trade.TradeCartGoodsModel;

import java.util.List;

final class CartContract {
    interface Presenter extends Startable {

        void deleteGoods(String kdtId, List<TradeCartGoodsModel> goods);

        void checkout(String kdtId, List<TradeCartGoodsModel> goods);

        void loadCart(String kdtId);
    }

    interface CartView extends HostContext {
        /**
         * CartPage.setState maps these states: EMPTY shows the empty screen, AVAILABLE and
         * UNAVAILABLE show one list each, and BOTH shows both lists.
         */
        int STATE_UNKNOWN = 0;

        int STATE_EMPTY = 1;

        int STATE_AVAILABLE = 2;

        int STATE_UNAVAILABLE = 3;

        int STATE_BOTH = 4;

        void showError(Exception ex);

        String getKdtId();

        void setState(int state);

        void showUnavailableGoods(@NonNull List<TradeCartGoodsModel> goods);

        void showAvailableGoods(@NonNull List<TradeCartGoodsModel> goods);

        void setShopInfo(String kdtId, String shopName, String shopUrl);

        void openUrl(String url);

        void setGoods(List<TradeCartGoodsModel> goods);
    }
}
