/*
 * Renders one shopping-cart row in code: a pick checkbox, thumbnail, title, SKU text, price,
 * quantity label, unavailability note, quantity stepper and delete button, placed in a
 * RelativeLayout. The row's model is its view tag, and picks and stepper changes are written back
 * into that model. Three show*Mode methods switch which children are visible. The row acts as the
 * stepper's input checker, clamping values to stock and purchase limit, and it also receives the
 * checkbox's changes, which it forwards to an outside listener.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.sdk.model.trade.TradeCartGoodsModel;

import java.util.Locale;

/**
 * 购物车页面商品条目视图
 *
 */
public class CartItemView extends RelativeLayout implements
        CompoundButton.OnCheckedChangeListener,
        QuantityStepper.InputChecker {

    /**
     * Size of the checkbox drawable, in dp.
     */
    private static final int PICK_ICON_SIZE = 18;

    private CheckableItemView pickBox;
    private AvatarView thumbView;
    private QuantityStepper countView;
    private TextView titleView;
    private TextView skuView;
    private TextView priceView;
    private TextView quantityView;
    private TextView deleteButton;
    private TextView unavailableView;

    /**
     * Last quantity shown. It is set by setQuantity or by the stepper through onValueChanged.
     */
    private int quantity = 1;
    /**
     * Per-buyer purchase limit; 0 means no limit in checkValue.
     */
    private int limitNum = 0;
    /**
     * Stock available; it is the upper bound in checkValue unless a smaller non-zero limitNum
     * applies.
     */
    private int totalNum = 1;

    /**
     * Outside listener, usually the adapter's, told after the model's selected flag has been
     * updated.
     */
    private CompoundButton.OnCheckedChangeListener onPickedListener;

    public CartItemView(Context context) {
        super(context);
        init(context);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Views must exist before layoutViews, because the layout rules refer to their ids.
     */
    private void init(Context context) {
        // The row itself, not its checkbox, stepper or delete button, takes focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        createViews(context);
        layoutViews(context);
        setupListeners(context);
    }

    private void createViews(Context context) {
        Drawable pickSelector = Drawables.DrawableFactory.createCheckboxSelector(context);
        // The checkbox drawable gets explicit 18 dp bounds so it draws at a fixed size.
        int pickSize = Drawables.Dimens.dpToPx(PICK_ICON_SIZE);
        pickSelector.setBounds(0, 0, pickSize, pickSize);
        int btPadding = Drawables.Dimens.dpToPx(10);
        pickBox = new CheckableItemView(context);
        // Each child gets a generated id because the RelativeLayout rules in layoutViews anchor
        // views to one another by id.
        pickBox.setId(Drawables.ViewUtils.generateViewId());
        pickBox.setButtonDrawable(pickSelector);
        pickBox.setButtonPadding(btPadding);
        pickBox.setBackgroundDrawable(null);
        pickBox.setText(null);
        pickBox.setOnPickedListener(this);

        thumbView = new AvatarView(context);
        thumbView.setId(Drawables.ViewUtils.generateViewId());

        titleView = new TextView(context);
        titleView.setId(Drawables.ViewUtils.generateViewId());
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(14);
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        skuView = new TextView(context);
        skuView.setId(Drawables.ViewUtils.generateViewId());
        skuView.setTextColor(0xFF666666);
        skuView.setTextSize(12);
        skuView.setMaxLines(1);
        skuView.setEllipsize(TextUtils.TruncateAt.END);

        unavailableView = new TextView(context);
        unavailableView.setId(Drawables.ViewUtils.generateViewId());
        unavailableView.setMaxLines(1);
        unavailableView.setTextSize(12);
        unavailableView.setTextColor(0xFFFF6600);

        priceView = new TextView(context);
        priceView.setId(Drawables.ViewUtils.generateViewId());
        priceView.setTextColor(0xFFFF4444);
        priceView.setMaxLines(1);
        priceView.setTextSize(14);

        quantityView = new TextView(context);
        quantityView.setId(Drawables.ViewUtils.generateViewId());
        quantityView.setTextColor(0xFF666666);
        quantityView.setTextSize(12);
        quantityView.setMaxLines(1);
        quantityView.setEllipsize(TextUtils.TruncateAt.END);

        deleteButton = new TextView(context);
        deleteButton.setClickable(true);
        deleteButton.setId(Drawables.ViewUtils.generateViewId());
        deleteButton.setBackgroundDrawable(Drawables.DrawableFactory.createRedButtonSelector());
        deleteButton.setTextColor(0xFFFFFFFF);
        deleteButton.setTextSize(14);
        deleteButton.setGravity(Gravity.CENTER);
        // The label comes from a named string resource loaded through HybridContext.
        deleteButton.setText(HybridContext.loadString(context, "yzsdk_cart_delete"));

        countView = new QuantityStepper(context);
        countView.setId(Drawables.ViewUtils.generateViewId());
        // Every value the stepper takes passes through checkValue before it is applied.
        countView.setOnInputChecker(this);
    }

    /**
     * The thumbnail sits right of the 42 dp checkbox column. Title, SKU, note and price stack to
     * the thumbnail's right, with the price aligned to the thumbnail's bottom.
     */
    private void layoutViews(Context context) {
        int thumbSize = Drawables.Dimens.dpToPx(90);
        int pickSize = Drawables.Dimens.dpToPx(42);
        int deleteSize = Drawables.Dimens.dpToPx(60);
        int gapV = Drawables.Dimens.dpToPx(5);
        int gapH = Drawables.Dimens.dpToPx(10);

        LayoutParams laPick = new LayoutParams(pickSize, LayoutParams.MATCH_PARENT);
        laPick.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        laPick.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(pickBox, laPick);

        LayoutParams laThumb = new LayoutParams(thumbSize, thumbSize);
        laThumb.setMargins(gapH, gapV, 0, gapV);
        laThumb.addRule(RelativeLayout.CENTER_VERTICAL);
        laThumb.addRule(RelativeLayout.RIGHT_OF, pickBox.getId());
        addView(thumbView, laThumb);

        LayoutParams laTitle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        laTitle.setMargins(gapH, gapV, 0, gapV);
        laTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        laTitle.addRule(RelativeLayout.RIGHT_OF, thumbView.getId());
        addView(titleView, laTitle);

        LayoutParams laSku = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laSku.setMargins(gapH, 0, gapH, gapV);
        laSku.addRule(RelativeLayout.BELOW, titleView.getId());
        laSku.addRule(RelativeLayout.RIGHT_OF, thumbView.getId());
        addView(skuView, laSku);

        LayoutParams laOffline = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laOffline.setMargins(gapH, 0, gapH, gapV);
        laOffline.addRule(RelativeLayout.BELOW, skuView.getId());
        laOffline.addRule(RelativeLayout.RIGHT_OF, thumbView.getId());
        addView(unavailableView, laOffline);

        LayoutParams laPrice = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laPrice.setMargins(gapH, 0, gapH, 0);
        laPrice.addRule(RelativeLayout.RIGHT_OF, thumbView.getId());
        laPrice.addRule(RelativeLayout.ALIGN_BOTTOM, thumbView.getId());
        addView(priceView, laPrice);

        LayoutParams laQuantity = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laQuantity.setMargins(0, 0, gapH, 0);
        laQuantity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        laQuantity.addRule(RelativeLayout.ALIGN_BASELINE, skuView.getId());
        // The "xN" label sits on the right edge, on the SKU line's baseline.
        addView(quantityView, laQuantity);

        LayoutParams laCount = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        laCount.setMargins(gapH, gapV, 0, gapV);
        laCount.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        laCount.addRule(RelativeLayout.RIGHT_OF, thumbView.getId());
        // The stepper occupies the same top slot as the title, so the modes show one and hide the
        // other.
        addView(countView, laCount);

        // The 60 dp delete button covers the full row height on the right edge and only appears in
        // edit mode.
        LayoutParams laDelete = new LayoutParams(deleteSize, LayoutParams.MATCH_PARENT);
        laDelete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        laDelete.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(deleteButton, laDelete);
    }

    private void setupListeners(Context context) {

    }

    /**
     * Reading mode: title and price are visible; stepper, delete button and unavailability note
     * are hidden.
     */
    public void showNormalMode() {
        titleView.setVisibility(VISIBLE);
        countView.setVisibility(INVISIBLE);
        deleteButton.setVisibility(INVISIBLE);
        countView.setVisibility(INVISIBLE);
        priceView.setVisibility(VISIBLE);
        unavailableView.setVisibility(INVISIBLE);
    }

    /**
     * Edit mode: the stepper replaces the title, and the delete button and price are shown.
     */
    public void showEditMode() {
        titleView.setVisibility(INVISIBLE);
        countView.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
        countView.setVisibility(VISIBLE);
        priceView.setVisibility(VISIBLE);
        unavailableView.setVisibility(INVISIBLE);
    }

    /**
     * The note replaces the price. The checkbox is removed with GONE, not INVISIBLE, so it takes
     * no space.
     */
    public void showUnavailableMode() {
        deleteButton.setVisibility(INVISIBLE);
        priceView.setVisibility(INVISIBLE);
        unavailableView.setVisibility(VISIBLE);
        countView.setVisibility(INVISIBLE);
        pickBox.setVisibility(GONE);
    }

    public boolean isPicked() {
        return pickBox.isPicked();
    }

    /**
     * Updates the tagged model first, then the checkbox, so the model and the view agree.
     */
    public void setPick(boolean picked) {
        TradeCartGoodsModel model = getModel();
        if (model != null) {
            model.setSelected(picked);
        }
        pickBox.setPicked(picked, false);
    }

    public void setGoodsThumb(String url) {
        thumbView.setImageURI(url);
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Passing false only relabels the row, leaving the stepper's own value as it is.
     */
    public void setQuantity(int quantity, boolean updateStepper) {
        this.quantity = quantity;
        // For example, 3 shows as "x3".
        quantityView.setText(String.format(Locale.US, "x%d", quantity));
        if (updateStepper) {
            countView.setNumber(quantity);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The price is in cents. For example, 1999 shows as "¥ 19.99".
     */
    public void setPrice(long price) {
        priceView.setText(String.format(Locale.US, "¥ %.2f", price / 100f));
    }

    public void setSkuDesc(String skuDesc) {
        skuView.setText(skuDesc);
    }

    public void setUnavailableDesc(String unavailableDesc) {
        unavailableView.setText(unavailableDesc);
    }

    public void setOnDeleteListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    /**
     * Stepper callback, run after checkValue has clamped the value. It updates the label and the
     * model but not the stepper itself, which already holds the value.
     */
    @Override
    public void onValueChanged(int value) {
        this.quantity = value;
        quantityView.setText(String.format(Locale.US, "x%d", quantity));
        TradeCartGoodsModel model = getModel();
        if (model != null) {
            model.setNum(value);
        }
    }

    /**
     * The model is the view's tag, which bindView sets; it is null before the first bind.
     */
    private TradeCartGoodsModel getModel() {
        return (getTag() instanceof TradeCartGoodsModel) ? (TradeCartGoodsModel) getTag() : null;
    }

    /**
     * Clamps to the range 1 to rangMax. The increased flag is not used. With stock 10 and limit 0,
     * the maximum is 10; with stock 10 and limit 3, it is 3; with stock 2 and limit 3, it is 2. A
     * typed 0 becomes 1, and 15 becomes the maximum.
     */
    @Override
    public int checkValue(int value, boolean increased) {
        int rangMax = (totalNum < limitNum || limitNum == 0) ? totalNum : limitNum;
        if (value < 1) {
            value = 1;
        } else if (value > rangMax) {
            value = rangMax;
        }
        return value;
    }

    /**
     * The tag is copied to the delete button, so one shared click listener can get the row's model
     * from the clicked view.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        deleteButton.setTag(tag);
    }

    public void setOnPickedListener(CompoundButton.OnCheckedChangeListener onPickedListener) {
        this.onPickedListener = onPickedListener;
    }

    /**
     * Called by the checkbox, which registered this row in createViews. The model is updated
     * before the outside listener runs, so the listener already sees the new selected state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TradeCartGoodsModel model = getModel();
        if (model != null) {
            model.setSelected(isChecked);
        }
        if (this.onPickedListener != null) {
            this.onPickedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

}
