/*
 * Asks the server for the cart item count of the view's shop and gives the result to the view.
 * start only calls refreshCart, so each call sends one request. Both the success path and the
 * failure path end with view.release(), so the view is released whatever the outcome. A failure is
 * only logged, and the count shown stays as it was.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.query.TradeCartCountQuery;

final class CartCountPresenter implements ProductCartContract.CartPresenter {
    private ProductCartContract.CartView view;

    CartCountPresenter(ProductCartContract.CartView view) {
        this.view = view;
    }

    @Override
    public void start() {
        refreshCart();
    }

    @Override
    public void refreshCart() {
        // The request is tied to the view's context and sends the view's shop id as the kdt_id
        // parameter.
        Http.attach(view.getContext())
                .put("kdt_id", view.getKdtId())
                .with(new TradeCartCountQuery() {
                    @Override
                    protected void onSuccess(@NonNull Integer data) {
                        view.setCartCount(data);
                        view.release();
                    }

                    @Override
                    protected void onFailure(@NonNull Exception error) {
                        YouzanLog.e(error.getMessage());
                        view.release();
                    }
                });
    }
}
