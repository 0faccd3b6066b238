/*
 * Holds one callback for each of the five sale states of a goods bottom bar; SaleStatusUpdater
 * implements them and picks which one runs.
 */
package com.youzan.sdk.hybrid.internal;

public interface SaleStatusCallback {
    /**
     * 商品正在销售中
     *
     */
    void showOnSale();

    /**
     * 距离可以销售的时间
     *
     * @param interval 时间(ms)
     */
    void showCountDown(final long interval);

    /**
     * 已经售罄
     *
     */
    void showSoldOut();

    /**
     * 仓库中(还未上架)
     *
     */
    void showOffShelf();

    /**
     * 已失效(不能购买)
     *
     */
    void showInvalid();
}
