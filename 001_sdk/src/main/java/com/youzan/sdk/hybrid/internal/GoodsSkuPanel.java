/*
 * Builds the SKU selection panel in code: a header pinned on top, a height-limited scroll area
 * holding the dimension selector, divider, quantity picker and message form, and a 48dp bar with
 * add-to-cart and buy buttons. Button clicks go to a SkuActionPresenterImpl, which calls back
 * through the SkuActionView methods to toggle loading, show toasts, reset and close the panel. The
 * selector reports each choice to onSkuSelected, which stores the match and refreshes header
 * prices and stock. bindGoodsDetail must run before the price, goods and promotion getters, since
 * they read the models and rules it stores.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.sdk.model.goods.GoodsDetailModel;
import com.youzan.sdk.model.goods.GoodsMessageModel;

import java.util.Collections;
import java.util.List;

/**
 * <b>SKU面板</b><br/>
 * <p>
 * 负责SKU/SPU窗体的展示，子控件的布局
 */
public class GoodsSkuPanel extends RelativeLayout implements View.OnClickListener,
        SkuActionContract.SkuActionView, SkuSelectListener, SkuPanel {

    /**
     * 商品SPU信息
     */
    private GoodsDetailModel goodsDetail;

    /**
     * 当前SKU
     */
    @Nullable
    private SkuItem matchSkuItem;

    /**
     * 是否隐藏添加购物车按钮
     */
    private boolean hideAddCart = false;

    /**
     * Set by bindGoodsDetail. It decides whether fixed prices are shown and supplies the dimension
     * names that reset restores as unselected.
     */
    private SkuRule skuRule;

    private SkuHeaderView header;

    private LimitedHeightScrollView contentPanel;

    private LinearLayout contentLayout;

    private SkuSelectorView skuView;

    private GoodsMessageForm messageView;

    private QuantityPicker quantityView;

    private View divider;

    private TextView buyNowButton;

    private TextView addCartButton;

    private LinearLayout buttonLayout;

    private OnClickListener closeListener;

    /**
     * Created before the views exist. It receives both button clicks and answers through the
     * SkuActionView callbacks below.
     */
    private SkuActionContract.SkuActionPresenter presenter;

    /**
     * Stores the unselected dimensions
     */
    private String[] unselectedDimen;

    /**
     * Stores the current selected sku items
     */
    private String selectedDesc;

    /**
     * Supplies the default price ranges and the price lists used when no SKU item is chosen.
     */
    private PriceCalculator priceRule;
    /**
     * 是否正在请求网络
     */
    private boolean requesting = false;

    /**
     * 营销工具展示规则
     */
    private PromotionDisplay promotionRule;

    /**
     * Optional; while it is null, the cart-count and login events are simply not sent.
     */
    private RouterContract.EventDispatcher dispatcher;
    /**
     * Only set through setActivityHolder and handed to the presenter through getActivityHolder.
     */
    private Class<? extends Activity> activityHolder;

    public GoodsSkuPanel(Context context) {
        super(context);
        init(context);
    }

    public GoodsSkuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: initViews creates the children and their ids, and initLayout then positions
     * and attaches them.
     */
    private void init(Context context) {
        initPresenter(context);
        initViews(context);
        initLayout(context);
        initExtras(context);
    }

    private void initPresenter(Context context) {
        presenter = new SkuActionPresenterImpl(this);
    }

    @SuppressWarnings("all")
    private void initViews(Context context) {
        // The scroll content gets 16dp of bottom padding and 8dp on each side.
        int contentGapV = Drawables.Dimens.dpToPx(16f);
        int contentGapH = Drawables.Dimens.dpToPx(8f);

        contentPanel = new LimitedHeightScrollView(context);
        // The button bar's BELOW rule in initLayout refers to this generated id.
        contentPanel.setId(Drawables.ViewUtils.generateViewId());
        contentLayout = new LinearLayout(context);
        contentLayout.setId(Drawables.ViewUtils.generateViewId());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(contentGapH, 0, contentGapH, contentGapV);

        header = new SkuHeaderView(context);
        // The content panel's BELOW rule needs this id to sit under the header.
        header.setId(Drawables.ViewUtils.generateViewId());

        skuView = new SkuSelectorView(context);
        // Each selection change comes back to this panel through onSkuSelected.
        skuView.setListener(this);

        messageView = new GoodsMessageForm(context);
        divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        quantityView = new QuantityPicker(context);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Both buttons start with no text or background; setButtonMode and hideLoading assign
        // them.
        addCartButton = new TextView(context);
        addCartButton.setClickable(true);
        addCartButton.setEnabled(true);
        addCartButton.setTextSize(18);
        addCartButton.setMaxEms(5);
        addCartButton.setGravity(Gravity.CENTER);
        addCartButton.setSingleLine();
        addCartButton.setTextColor(Color.WHITE);
        addCartButton.setOnClickListener(this);

        buyNowButton = new TextView(context);
        buyNowButton.setClickable(true);
        buyNowButton.setTypeface(Typeface.DEFAULT);
        buyNowButton.setTextSize(18);
        buyNowButton.setMaxEms(5);
        buyNowButton.setGravity(Gravity.CENTER);
        buyNowButton.setSingleLine();
        buyNowButton.setTextColor(Color.WHITE);
        buyNowButton.setOnClickListener(this);
    }

    private void initExtras(Context context) {
        // no extras
    }

    private void initLayout(Context context) {
        int gapV = Drawables.Dimens.dpToPx(4f);
        int height = Drawables.Dimens.dpToPx(48f);

        // The header is pinned to the top, the scrolling content sits below it, and the 48dp
        // button bar sits below the content.
        RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title.addRule(ALIGN_PARENT_TOP);
        header.setLayoutParams(title);

        RelativeLayout.LayoutParams limited = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        limited.addRule(BELOW, header.getId());
        contentPanel.setLayoutParams(limited);

        ViewGroup.LayoutParams container = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(container);
        // The scroll view holds only contentLayout; bindGoodsDetail fills it with the selector,
        // quantity and message views.
        contentPanel.addView(contentLayout);

        LinearLayout.LayoutParams sku = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        skuView.setLayoutParams(sku);

        LinearLayout.LayoutParams dividing = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Drawables.Dimens.HAIRLINE_PX);
        dividing.setMargins(0, gapV, 0, 0);
        divider.setLayoutParams(dividing);

        LinearLayout.LayoutParams quantity = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        quantityView.setLayoutParams(quantity);

        RelativeLayout.LayoutParams action = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        action.addRule(BELOW, contentPanel.getId());
        buttonLayout.setLayoutParams(action);

        LinearLayout.LayoutParams addCart = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Equal weights split the bar evenly when both buttons show; a GONE button gives its share
        // to the other.
        addCart.weight = 1f;
        addCartButton.setLayoutParams(addCart);
        buttonLayout.addView(addCartButton);

        LinearLayout.LayoutParams buyNow = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buyNow.weight = 1f;
        buyNowButton.setLayoutParams(buyNow);
        buttonLayout.addView(buyNowButton);

        // Children are added as header, content, then buttons; their positions come from the
        // layout rules, not from this order.
        addView(header);
        addView(contentPanel);
        addView(buttonLayout);
    }

    //===========================================
    // Event Handling
    //===========================================

    @Override
    public void onClick(View v) {
        // Only the two action buttons use this listener; clicks from any other view are ignored.
        if (v == buyNowButton) {
            presenter.buyNow(buyNowButton);
        } else if (v == addCartButton) {
            presenter.addToCart(addCartButton);
        }
    }
    //===========================================
    //  Messages
    //===========================================

    @Override
    public void onAddCartSuccess() {
        // The panel is reset before it asks the host to refresh its cart count and before it
        // closes.
        reset();
        if (dispatcher != null) {
            dispatcher.dispatch("updateCartCount", "{\"need_login\":true}");
        }
        if (null != closeListener) {
            closeListener.onClick(null);
        }
    }

    @Override
    public void onBuySuccess() {
        // The close listener is invoked once, with a null view.
        reset();
        if (null != closeListener) {
            closeListener.onClick(null);
        }
    }

    @Override
    public void onTokenInactive() {
        // Only a login request is dispatched; the panel stays open.
        if (dispatcher != null) {
            dispatcher.dispatch("getUserInfo", "{\"need_login\":true}");
        }
    }

    @Override
    public void showLoading(TextView view) {
        // The flag makes setButtonMode ignore calls until hideLoading. Disabling both buttons
        // blocks a second request, and only the pressed button shows the in-progress text.
        requesting = true;
        buyNowButton.setEnabled(false);
        addCartButton.setEnabled(false);
        view.setText(HybridContext.loadString(getContext(), "yzsdk_sku_request_in_progress"));
    }

    @Override
    public void hideLoading() {
        // Clears the flag and enables both buttons again. Both labels are set to fixed strings,
        // whatever the current button mode.
        requesting = false;
        buyNowButton.setEnabled(true);
        addCartButton.setEnabled(true);
        buyNowButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_go_next"));
        addCartButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_add_cart"));
    }

    @Override
    public Class<? extends Activity> getActivityHolder() {
        return activityHolder;
    }

    public void setActivityHolder(Class<? extends Activity> activityHolder) {
        this.activityHolder = activityHolder;
    }

    //===========================================
    // Customization Methods
    //===========================================

    /**
     * Sets the button dispatch mode
     *
     * @param source The mode
     */
    @Override
    public void setButtonMode(int source) {
        /* 请求进行中（例如网络请求）不允许切换按钮组样式 */
        if (requesting) return;
        // Source values are bit flags from SkuPanel: BUY is 1, CART is 2, and BOTH is 3.
        // Values outside these four change nothing.
        switch (source) {
            case SOURCE_BOTH:
                buyNowButton.setVisibility(VISIBLE);
                // hideAddCart from bindGoodsDetail only matters in this mode; SOURCE_CART shows
                // the cart button regardless of it.
                addCartButton.setVisibility(hideAddCart ? GONE : VISIBLE);

                buyNowButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
                addCartButton.setBackgroundDrawable(Drawables.DrawableFactory.createOrangeButtonSelector());
                buyNowButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_buy_now"));
                addCartButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_add_cart"));
                break;

            case SOURCE_BUY:
                addCartButton.setVisibility(GONE);
                buyNowButton.setVisibility(VISIBLE);
                // The buy-only mode uses a different label resource from the buy button in
                // SOURCE_BOTH.
                buyNowButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_go_next"));
                buyNowButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
                break;

            case SOURCE_CART:
                buyNowButton.setVisibility(GONE);
                addCartButton.setVisibility(VISIBLE);
                addCartButton.setText(HybridContext.loadString(getContext(), "yzsdk_sku_add_cart"));
                // The cart-only mode uses the red selector, while SOURCE_BOTH gives the cart
                // button the orange one.
                addCartButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
                break;

            case SOURCE_NONE:
                /* do nothing */
                break;
        }
    }

    @Override
    public boolean handleResult(int requestId, Uri uri) {
        // Returns false when there is no message form or the form does not take this request id;
        // image results for message fields arrive here.
        return messageView != null && messageView.dispatchImageResult(requestId, uri);
    }

    @Override
    public void setDispatcher(RouterContract.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (messageView != null) {
            // The message form gets the same dispatcher, so its own events also reach the host.
            messageView.setDispatcher(dispatcher);
        }
    }

    public void setPanelColor(int color) {
        contentLayout.setBackgroundColor(color);
        // Colors the content area and the header container, not the button bar.
        header.setContainerBackground(new ColorDrawable(color));
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeListener = listener;
        // The same listener handles the header's close control and the closing after a successful
        // buy or add-to-cart.
        header.setOnCloseListener(closeListener);
    }

    @Override
    public void bindGoodsDetail(GoodsDetailModel goodsDetailModel, SkuRule skuRule, PromotionDisplay display,
                                PriceCalculator priceRule, boolean hideAddCar) {
        this.hideAddCart = hideAddCar;
        this.skuRule = skuRule;
        this.priceRule = priceRule;
        this.promotionRule = display;
        this.goodsDetail = goodsDetailModel;
        // all the members initialization

        boolean hasDiscount = priceRule.hasDiscount();
        // The header starts with the discounted range as both the current and the default price,
        // and the plain range as the original price.
        header.setDiscountStyle(hasDiscount);
        header.setPriceText(priceRule.getDiscountRange());
        header.setDefaultPrice(priceRule.getDiscountRange());
        header.setOriginalPrice(priceRule.getPriceRange());

        // An empty thumbnail URL falls back to a fixed default image.
        header.setThumbUrl(TextUtils.isEmpty(goodsDetailModel.getPicThumbUrl())
                ? "https://img.cdn.example/public_files/default_thumb.png"
                : goodsDetailModel.getPicThumbUrl());
        header.setTitle(goodsDetailModel.getTitle());
        header.setDiscountTip(priceRule.getDiscountTip());

        // Clearing first lets the panel be bound again without adding a child twice, since Android
        // throws when a view that already has a parent is added.
        contentLayout.removeAllViews();
        // Without parsed dimensions the selector and divider are left out, and only the quantity
        // picker and any messages show.
        if (skuRule.isDimensionsEnabled()) {
            skuView.bindRule(skuRule);
            skuView.setTagBackground(Drawables.DrawableFactory.createTagSelector(hasDiscount));
            contentLayout.addView(skuView);
            contentLayout.addView(divider);
        }
        // The picker gets both the purchase quota and the total stock before refresh.
        quantityView.setQuotaCount(goodsDetailModel.getBuyQuota());
        quantityView.setGoodsQuantity(goodsDetailModel.getNum());
        quantityView.refresh();
        contentLayout.addView(quantityView);

        List<GoodsMessageModel> messages = goodsDetailModel.getMessages();
        // The message form is added only when the goods define at least one message.
        if (null != messages && messages.size() > 0) {
            messageView.setMessages(messages);
            contentLayout.addView(messageView);
        }
    }

    @Override
    public String[] getUnselectedDimen() {
        return unselectedDimen;
    }

    @Override
    public String getSelectedDesc() {
        return selectedDesc;
    }

    @Override
    public @Nullable
    SkuItem getMatchSkuItem() {
        return matchSkuItem;
    }

    @Override
    public void dismissPanel() {
        closeListener.onClick(this);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    //===========================================
    // View Interaction Methods
    //===========================================

    @Override
    public boolean hasSelectedSku() {
        // getSkuItem and getMessage signal an incomplete selection or form by throwing
        // IllegalStateException. Its message is shown as a toast and false is returned, with the
        // SKU checked before the messages.
        try {
            getSkuItem();
        } catch (IllegalStateException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            getMessage();
        } catch (IllegalStateException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public SkuItem getSkuItem() throws IllegalStateException {
        // Throws IllegalStateException when the selector has no complete selection; hasSelectedSku
        // catches it.
        return skuView != null ? skuView.requireSelectedSku() : null;
    }

    @Override
    public double getPrice() {

        // With a complete match the SKU's fixed price is used when fixed pricing is on, and
        // otherwise its normal price. With no complete match the goods' base price is returned.
        return matchSkuItem != null ?
                (skuRule.isFixedPriceEnabled() ? matchSkuItem.fixedPrice : matchSkuItem.price)
                : goodsDetail.getPrice();
    }

    @Override
    public int getQuantity() {
        return quantityView.getQuantity();
    }

    @Override
    public String getMessage() throws IllegalStateException {
        // May throw IllegalStateException for an incomplete form; hasSelectedSku shows the thrown
        // message as a toast.
        return messageView != null ? messageView.getMessages() : null;
    }

    @Override
    public String getKdtId() {
        return goodsDetail.getKdtId();
    }

    @Override
    public String getGoodsId() {
        return goodsDetail.getNumIid();
    }

    @Override
    public int getActivityType() {
        // This and the next two getters read the PromotionDisplay passed to bindGoodsDetail.
        return promotionRule.getPromotionTypeId();
    }

    @Override
    public String getActivityId() {
        return promotionRule.getPromotionId();
    }

    @Override
    public String getActivityAlias() {
        return promotionRule.getPromotionAlias();
    }

    @Override
    public void onSkuSelected(@Nullable SkuItem matchSku,
                              @NonNull String[] unselected, String selectedDesc) {
        // matchSku can stand for a partial choice. It is kept as the match only when no dimension
        // is left unselected, so getPrice and getMatchSkuItem only ever see complete SKUs.
        matchSkuItem = unselected.length == 0 ? matchSku : null;
        this.unselectedDimen = unselected;
        this.selectedDesc = selectedDesc;
        // The header range comes from the item's price lists when there is an item, and from the
        // whole goods' lists otherwise; e.g. a list [10.0, 12.5] shows 10.0 to 12.5.
        List<Double> priceList = matchSku != null ? matchSku.priceList : priceRule.getSkuPriceList();
        List<Double> discountPriceList = matchSku != null ? matchSku.discountPriceList : priceRule.getDiscountPriceList();
        double minPrice = Collections.min(priceList);
        double maxPrice = Collections.max(priceList);
        if (null != header) {
            // With fixed pricing the discounted list sets the main range and the normal list sets
            // the original range. Otherwise the original price is hidden and the normal range is
            // shown.
            if (skuRule.isFixedPriceEnabled() && null != discountPriceList) {
                double minFixedPrice = Collections.min(discountPriceList);
                double maxFixedPrice = Collections.max(discountPriceList);
                header.setPriceRange(minFixedPrice, maxFixedPrice);
                header.setOriginalPriceRange(minPrice, maxPrice);
            } else {
                header.setOriginalPriceHidden(true);
                header.setPriceRange(minPrice, maxPrice);
            }
        }
        if (null != quantityView) {
            // The stock shown is the item's quantity, or the goods' total number when there is no
            // item.
            int num = matchSku != null ? matchSku.quantity : goodsDetail.getNum();
            quantityView.setSkuQuantity(num);
            quantityView.refresh();
        }

    }

    @Override
    public void reset() {
        if (null != messageView) {
            messageView.reset();
        }
        if (null != skuView) {
            matchSkuItem = null;
            selectedDesc = null;
            skuView.reset();
            // After a reset every dimension name counts as unselected again. This is null when no
            // SKU tree was ever parsed.
            unselectedDimen = skuRule.getDimensionNames();
        }
        if (null != quantityView) {
            quantityView.reset();
        }
        if (null != header) {
            header.reset();
        }

    }

    @Override
    public void release() {
        // no releases
    }
}
