/*
 * Pairs a cart view, which shows a count and supplies getKdtId(), with a presenter that can
 * refresh the cart.
 */
package com.youzan.sdk.hybrid.internal;

/**
 * 用于商品详情页面的购物车组件
 */
public interface ProductCartContract {

    interface CartView extends HostContext {
        String UPDATE_CART_COUNT="updateCartCount";
        void setCartCount(final int count);

        String getKdtId();
    }

    interface CartPresenter extends Startable {
        void refreshCart();
    }

}
