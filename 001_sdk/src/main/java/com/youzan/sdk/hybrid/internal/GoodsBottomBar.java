/*
 * Builds a bottom bar for a goods page: a hint strip that starts hidden, a divider, and a
 * fixed-height row with shop and cart tabs followed by add-to-cart, buy and status buttons. Clicks
 * on every button land in onClick and are forwarded to whichever listener the host registered,
 * with the status button routed to the shop listener. bindGoods hands the goods model to a new
 * SaleStatusUpdater, stores the kdtId that getKdtId exposes through the cart contract, then starts
 * the CartCountPresenter created in the constructor. The count badge joins the cart tab only when
 * setCartCount(int) first sees a positive count, and the updateCartCount bridge event triggers a
 * cart refresh.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.web.bridge.BridgeEvent;

/**
 * The bottom bar for the goods details page.
 */
public class GoodsBottomBar extends LinearLayout implements View.OnClickListener, ProductCartContract.CartView, BridgeEvent {

    private TextView goShopTv;
    private TextView goCartTv;
    private TextView addCartTv;
    private TextView buyGoodsTv;
    /**
     * statusTv starts hidden (both constructors hide it) and its clicks go to goShopListener, as
     * it has no listener of its own.
     */
    private TextView statusTv;

    /**
     * Host-supplied click targets; any of them may be null, in which case onClick silently drops
     * the click for that button.
     */
    private View.OnClickListener goShopListener;
    private View.OnClickListener goCartListener;
    private View.OnClickListener addCartListener;
    private View.OnClickListener buyGoodsListener;

    /**
     * Wraps goCartTv so the count badge can sit over its top-right corner; setGoCartHidden hides
     * this container, so the badge disappears with the tab.
     */
    private FrameLayout cartContainer;
    /**
     * Created in initViews but attached to cartContainer only by setCartCount(int), so it may have
     * no parent until a positive count arrives.
     */
    private TextView cartCountTv;
    private TextView hintTv;

    private CartCountPresenter cartRefresher;
    private SaleStatusUpdater saleStatusUpdater;

    private Drawable goShopIconDrawable;
    private Drawable goCartIconDrawable;

    /**
     * Assigned by bindGoods and read back through getKdtId; null until the first bind.
     */
    private String kdtId;

    /**
     * Both values pass through Drawables.Dimens.dpToPx before use: TAB_WIDTH sizes the shop and
     * cart tabs, ICON_GAP is the badge's top margin.
     */
    private static final int TAB_WIDTH = 60;
    private static final int ICON_GAP = 3;

    public GoodsBottomBar(Context context) {
        super(context);
        init(context);
        initViews(context);
        // Must follow initViews, because statusTv only exists once initViews has run; called
        // earlier it would dereference null.
        setStatusHidden(true);
    }

    public GoodsBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initViews(context);
        setStatusHidden(true);
    }

    private void init(Context context) {
        cartRefresher = new CartCountPresenter(this);
    }

    private void initViews(Context context) {
        // The addView order below fixes the stacking from top to bottom: hint strip, horizontal
        // divider, then the button row.
        setOrientation(VERTICAL);

        hintTv = createHintView(context);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(hintTv, hintLp);
        hintTv.setVisibility(GONE);

        // The same pixel width is reused for the shop tab and the cart container so the two tabs
        // match.
        int tabWidth = Drawables.Dimens.dpToPx(TAB_WIDTH);
        View horDividing = Drawables.DrawableFactory.createDivider(this, 0xFFCDCDCD, 0.5f, true);
        View verDividing = Drawables.DrawableFactory.createDivider(this, 0xFFCDCDCD, 0.5f, false);

        addView(horDividing);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        // The button row has a fixed height of 48 (through dpToPx), whatever the text sizes.
        LinearLayout.LayoutParams conLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Drawables.Dimens.dpToPx(48));
        //noinspection ResourceType
        container.setLayoutParams(conLp);

        addView(container);

        goShopTv = createDescView(context);
        goShopTv.setOnClickListener(this);
        LinearLayout.LayoutParams shopLp = new LinearLayout.LayoutParams(
                tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        goShopTv.setLayoutParams(shopLp);
        container.addView(goShopTv);
        // This vertical divider separates the shop tab from the cart tab only; the action buttons
        // sit side by side with no divider.
        container.addView(verDividing);

        cartContainer = new FrameLayout(context);
        // The badge is built here but deliberately not added to cartContainer yet; see
        // setCartCount(int).
        cartCountTv = createCartCountView(context);
        goCartTv = createDescView(context);
        goCartTv.setOnClickListener(this);
        LinearLayout.LayoutParams carTvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cartContainer.addView(goCartTv, carTvLp);
        LinearLayout.LayoutParams carLp = new LinearLayout.LayoutParams(
                tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(cartContainer, carLp);

        addCartTv = createActionButton(context);
        addCartTv.setOnClickListener(this);
        addCartTv.setBackgroundDrawable(Drawables.DrawableFactory.createOrangeButtonSelector());
        LinearLayout.LayoutParams addLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // All three action buttons get weight 1, so the visible ones split the width left after
        // the two fixed tabs equally; a GONE button is skipped and its share goes to the others.
        addLp.weight = 1;
        addCartTv.setLayoutParams(addLp);
        container.addView(addCartTv);

        buyGoodsTv = createActionButton(context);
        buyGoodsTv.setOnClickListener(this);
        buyGoodsTv.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
        LinearLayout.LayoutParams buyLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buyLp.weight = 1;
        buyGoodsTv.setLayoutParams(buyLp);
        container.addView(buyGoodsTv);

        statusTv = createActionButton(context);
        statusTv.setOnClickListener(this);
        statusTv.setBackgroundDrawable(Drawables.DrawableFactory.createOrangeButtonSelector());
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        statusLp.weight = 1;
        statusTv.setLayoutParams(statusLp);
        container.addView(statusTv);
    }

    /**
     * Builds a fresh SaleStatusUpdater on every call, so the status reflects only the latest
     * detail and hideCart. kdtId is stored before cartRefresher.start(), so getKdtId already
     * returns the new id while the presenter starts.
     */
    public void bindGoods(String kdtId, GoodsDetailModel detail, boolean hideCart) {
        saleStatusUpdater = new SaleStatusUpdater(this, hideCart, detail);
        saleStatusUpdater.updateStatus();
        this.kdtId = kdtId;
        cartRefresher.start();
    }

    /**
     * Makes the red oval badge: 8 by 8, pinned to the top-right of cartContainer with margins of
     * ICON_GAP above and 15 on the right, and zero padding so the text gets the whole oval,
     * ellipsized at the end if too long.
     */
    private TextView createCartCountView(Context context) {
        int iconH = Drawables.Dimens.dpToPx(8);
        int iconGapV = Drawables.Dimens.dpToPx(ICON_GAP);
        int iconGapH = Drawables.Dimens.dpToPx(15);
        TextView tv = new TextView(context);
        tv.setBackgroundDrawable(Drawables.DrawableFactory.createOvalDrawable(0xFFFF4444));
        tv.setGravity(Gravity.CENTER);

        tv.setSingleLine();
        tv.setTextColor(0xFFFFFFFF);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(10);

        tv.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams countLp = new FrameLayout.LayoutParams(iconH, iconH);
        countLp.setMargins(0, iconGapV, iconGapH, 0);
        countLp.gravity = Gravity.RIGHT | Gravity.TOP;
        tv.setLayoutParams(countLp);
        return tv;

    }

    /**
     * Shared look for the add, buy and status buttons: single-line white 16sp centered text; each
     * caller then sets its own background selector.
     */
    private TextView createActionButton(Context context) {
        TextView tv = new TextView(context);
        tv.setSingleLine();
        tv.setClickable(true);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tv;
    }

    /**
     * Centered horizontally so that a top compound icon set later by setGoShopIcon or
     * setGoCartIcon stacks above the label.
     */
    private TextView createDescView(Context context) {
        int gap = Drawables.Dimens.dpToPx(6);
        TextView tv = new TextView(context);
        tv.setPadding(gap, gap, gap, gap);
        tv.setBackgroundDrawable(Drawables.DrawableFactory.createRippleSelector());
        tv.setSingleLine();
        tv.setTextColor(0xFF999999);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return tv;
    }

    private TextView createHintView(Context context) {
        int gap = Drawables.Dimens.dpToPx(8);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, gap, 0, gap);
        tv.setTextColor(0xFFFF6600);
        tv.setBackgroundColor(0xFFFFF7CC);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view identity, so only the five buttons built in initViews are
        // recognized; a click from any other view does nothing.
        if (v == goShopTv || v == statusTv) {
            if (goShopListener != null) {
                goShopListener.onClick(v);
            }
        } else if (v == goCartTv) {
            if (goCartListener != null) {
                goCartListener.onClick(v);
            }
        } else if (v == addCartTv) {
            if (addCartListener != null) {
                addCartListener.onClick(v);
            }
        } else if (v == buyGoodsTv) { // 立即购买
            if (buyGoodsListener != null) {
                buyGoodsListener.onClick(v);
            }
        }
    }

    public void setGoShopDesc(String content) {
        goShopTv.setText(content);
    }

    public void setGoCartDesc(String content) {
        goCartTv.setText(content);
    }

    public void setAddCartDesc(String content) {
        addCartTv.setText(content);
    }

    public void setBuyGoodsDesc(String content) {
        buyGoodsTv.setText(content);
    }

    public void setGoShopHidden(boolean hide) {
        goShopTv.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setGoCartHidden(boolean hide) {
        // Hides the whole cart container rather than goCartTv alone, so the badge cannot remain
        // visible on its own.
        cartContainer.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setAddCartHidden(boolean hide) {
        addCartTv.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setBuyGoodsHidden(boolean hide) {
        buyGoodsTv.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setStatusHidden(boolean hide) {
        statusTv.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setOnClickGoShop(View.OnClickListener onClick) {
        goShopListener = onClick;
    }

    public void setOnClickGoCart(View.OnClickListener onClick) {
        goCartListener = onClick;
    }

    public void setOnClickAddCart(View.OnClickListener onClick) {
        addCartListener = onClick;
    }

    public void setOnClickBuyGoods(View.OnClickListener onClick) {
        buyGoodsListener = onClick;
    }

    public void setEnableGoShop(boolean enable) {
        goShopTv.setEnabled(enable);
    }

    public void setEnableGoCart(boolean enable) {
        goCartTv.setEnabled(enable);
    }

    public void setEnableAddCart(boolean enable) {
        addCartTv.setEnabled(enable);
    }

    public void setEnableBuyGoods(boolean enable) {
        buyGoodsTv.setEnabled(enable);
    }

    public void setEnableStatus(boolean enable) {
        // The label follows the flag: enabled shows yzsdk_navigation_see_others, disabled shows
        // yzsdk_navigation_sold_oncoming, and the enabled state is updated to match.
        statusTv.setText(HybridContext.loadString(getContext(),
                enable ? "yzsdk_navigation_see_others" : "yzsdk_navigation_sold_oncoming"));
        statusTv.setEnabled(enable);
    }

    public TextView getBuyGoodsView() {
        return buyGoodsTv;
    }

    public TextView getAddCartView() {
        return addCartTv;
    }

    public TextView getGoCartView() {
        return goCartTv;
    }

    public TextView getStatusView() {
        return statusTv;
    }

    public TextView getGoShopTv() {
        return goShopTv;
    }

    public void setHintDesc(String desc) {
        // Setting text also reveals the strip; hiding it again requires setHintHidden(true).
        hintTv.setText(desc);
        hintTv.setVisibility(VISIBLE);
    }

    public void setHintHidden(boolean hide) {
        hintTv.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setGoShopIcon(Drawable drawable) {
        // A null drawable leaves the current icon unchanged. Bounds are set first because
        // setCompoundDrawables draws with the drawable's own bounds; here an 18 square above the
        // label, 2 away from the text.
        if (drawable != null) {
            int iconSize = Drawables.Dimens.dpToPx(18);
            int iconGap = Drawables.Dimens.dpToPx(2);
            drawable.setBounds(0, 0, iconSize, iconSize);
            goShopTv.setCompoundDrawables(null, drawable, null, null);
            goShopTv.setCompoundDrawablePadding(iconGap);
        }
    }

    public void setGoCartIcon(Drawable drawable) {
        // Same sizing as setGoShopIcon, applied to the cart label; null is ignored.
        if (drawable != null) {
            int iconSize = Drawables.Dimens.dpToPx(18);
            int iconGap = Drawables.Dimens.dpToPx(2);
            drawable.setBounds(0, 0, iconSize, iconSize);
            goCartTv.setCompoundDrawables(null, drawable, null, null);
            goCartTv.setCompoundDrawablePadding(iconGap);
        }
    }

    public void setCartCountHidden(boolean hide) {
        // Uses INVISIBLE, which keeps the badge's space, whereas setCartCount(int) uses GONE for a
        // zero count.
        cartCountTv.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setCartCount(String count) {
        // Changes only the text; visibility and attachment are left to setCartCount(int) and
        // setCartCountHidden.
        cartCountTv.setText(count);
    }

    @Override
    public void setCartCount(int count) {
        if (count > 0) {
            cartCountTv.setVisibility(VISIBLE);
            // The parent check keeps the badge from being added twice; ViewGroup.addView throws
            // IllegalStateException for a child that already has a parent.
            if (cartCountTv.getParent() == null) {
                cartContainer.addView(cartCountTv);
            }
        } else {
            cartCountTv.setVisibility(GONE);
        }
    }

    @Override
    public String getKdtId() {
        return kdtId;
    }

    public void refreshCartCount() {
        cartRefresher.refreshCart();
    }

    @Override
    public String subscribe() {
        // The bridge event name this bar listens for; call receives it.
        return "updateCartCount";
    }

    public void call(View sender, String eventInfo) {
        // Ignores sender and eventInfo; every delivery of the event simply asks the presenter to
        // refresh the cart.
        refreshCartCount();
    }

    @Override
    public void release() {
        // Restores the default labels and the shop and cart icons by resource name through
        // HybridContext; because the icon setters ignore null, an icon that fails to load leaves
        // the existing one in place.
        Context context = getContext();
        goShopTv.setText(HybridContext.loadString(context, "yzsdk_navigation_shop"));
        buyGoodsTv.setText(HybridContext.loadString(context, "yzsdk_navigation_buy_now"));
        goCartTv.setText(HybridContext.loadString(context, "yzsdk_navigation_cart"));
        addCartTv.setText(HybridContext.loadString(context, "yzsdk_navigation_add_cart"));
        setGoShopIcon(HybridContext.loadDrawable(context, "yzsdk_icon_shop"));
        setGoCartIcon(HybridContext.loadDrawable(context, "yzsdk_icon_cart"));
    }
}
