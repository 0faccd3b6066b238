/*
 * Drives the goods page bottom bar from an item's sale state. The constructor copies the stock,
 * the listing flag and three timestamps from the detail, turning seconds into milliseconds.
 * updateStatus() picks one state in a fixed order: off shelf, sold out, not yet listed, outside
 * the validity window, then on sale. The countdown state runs a CountDownTimer that writes the
 * time left into the hint each second and calls updateStatus() again when it ends, so the bar
 * moves on by itself.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.youzan.sdk.model.goods.GoodsDetailModel;

import java.util.Date;

final class SaleStatusUpdater implements SaleStatusCallback {
    private static final long TICK_INTERVAL_MS = 1000L;
    private final int num;
    private final boolean listing;
    private final boolean hideCart;
    private final long validityStart;
    private final long validityEnd;
    private final long autoListingTime;

    private GoodsBottomBar panel;

    SaleStatusUpdater(@NonNull GoodsBottomBar panel, final boolean hideCart, @NonNull GoodsDetailModel detail) {
        this.panel = panel;
        num = detail.getNum();
        listing = detail.isListing();
        // Multiplying by 1000L makes the product a long; e.g. 3,000,000 s becomes 3,000,000,000
        // ms, which is past the int range.
        autoListingTime = detail.getAutoListingTime() * 1000L;
        validityStart = detail.getItemValidityStart() * 1000L;
        validityEnd = detail.getItemValidityEnd() * 1000L;
        this.hideCart = hideCart;
    }

    public void updateStatus() {
        long now = (new Date()).getTime();
        // Positive only while the auto-listing time is still ahead; e.g. 90 s ahead gives 90000. A
        // listing time of 0 gives a negative value, so there is no countdown.
        long interval = autoListingTime - now;

        // 购物车按钮按 hideCart 显示或隐藏
        panel.setAddCartHidden(hideCart);
        panel.setGoCartHidden(hideCart);

        // Checks run in priority order: an off-shelf item shows as off shelf even when sold out,
        // and a sold-out item never counts down.
        if (!listing) {
            showOffShelf();
        } else if (num <= 0) {
            showSoldOut();
        } else if (interval > 0) {
            showCountDown(interval);
        } else if (!isWithinValidity(now)) {
            showInvalid();
        } else {
            showOnSale();
        }
    }

    private boolean isWithinValidity(final long now) {
        // A zero start or a zero end turns the check off; otherwise the window includes its start
        // and excludes its end.
        return validityStart == 0 || validityEnd == 0 || (now >= validityStart && now < validityEnd);
    }

    @Override
    public void showOnSale() {
        // Leaves the cart buttons as updateStatus() set them from hideCart.
        panel.setStatusHidden(true);
        panel.setHintHidden(true);
        panel.setEnableBuyGoods(true);
        panel.setBuyGoodsHidden(false);
    }

    @Override
    public void showCountDown(final long interval) {
        // Each call with a positive interval starts its own timer; a non-positive interval leaves
        // the bar unchanged.
        if (interval > 0) {
            // Buy and add-cart are hidden whatever hideCart says, and the status is shown disabled
            // while waiting.
            panel.setBuyGoodsHidden(true);
            panel.setAddCartHidden(true);
            panel.setStatusHidden(false);
            //disable an item
            panel.setEnableStatus(false);
            panel.setHintHidden(false);
            @SuppressLint("StaticFieldLeak")
            CountDownTimer timer = new CountDownTimer(interval, TICK_INTERVAL_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // stop the timer once the host activity is finishing
                    final Context context = panel.getContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            // cancel() stops later ticks; this tick still writes the hint below.
                            cancel();
                        }
                    }
                    panel.setHintDesc(HybridContext.loadString(
                            panel.getContext(),
                            "yzsdk_navigation_prefix_time_left",
                            TextFormatter.formatDuration(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    // stop the timer once the host activity is finishing
                    final Context context = panel.getContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()) {
                            cancel();
                        }
                    }
                    // Re-evaluates with the current time, which has passed the listing time, so
                    // the countdown branch is normally not taken again.
                    updateStatus();
                }
            };

            timer.start();
        }
    }

    @Override
    public void showSoldOut() {
        // Sold out, off shelf and invalid share this layout (both buttons hidden, status shown and
        // enabled); only the hint string differs.
        panel.setAddCartHidden(true);
        panel.setBuyGoodsHidden(true);
        panel.setStatusHidden(false);
        panel.setEnableStatus(true);
        panel.setHintDesc(HybridContext.loadString(
                panel.getContext(), "yzsdk_navigation_sold_out"));
    }

    @Override
    public void showOffShelf() {
        panel.setAddCartHidden(true);
        panel.setBuyGoodsHidden(true);
        panel.setStatusHidden(false);
        panel.setEnableStatus(true);
        panel.setHintDesc(HybridContext.loadString(
                panel.getContext(), "yzsdk_navigation_off_shelf"));
    }

    @Override
    public void showInvalid() {
        panel.setAddCartHidden(true);
        panel.setBuyGoodsHidden(true);
        panel.setStatusHidden(false);
        panel.setEnableStatus(true);
        panel.setHintDesc(HybridContext.loadString(
                panel.getContext(), "yzsdk_navigation_invalid"));
    }
}
