/*
 * Builds the shop header row of the cart: a checkbox on the left, the shop name with an optional
 * icon in the middle, and an edit button on the right. Constructors call init, which loads labels,
 * creates and places the children, and then leaves the bar out of edit mode. The editing flag and
 * the edit button's text change together, and only through enterEditMode and exitEditMode. The
 * caller supplies the edit button's click listener, so switching modes on a click is the caller's
 * job. Check state is read and written through the checkbox.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 店铺栏：全选按钮 + 店铺名称 + 编辑
 */
public class CartShopBar extends RelativeLayout {

    private CheckableItemView pickBox;
    private TextView shopName;
    private TextView editButton;

    private String editLabel;
    private String finishLabel;

    /**
     * Kept in step with the edit button's text and read through isEditing.
     */
    private boolean editing = false;

    public CartShopBar(Context context) {
        super(context);
        init(context);
    }

    public CartShopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CartShopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CartShopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * createViews must come before layoutViews, because the shop name's layout rules use the IDs
     * of pickBox and editButton.
     */
    private void init(Context context) {
        loadLabels(context);
        createViews(context);
        layoutViews(context);
        applyDefaultState(context);
    }

    private void loadLabels(Context context) {
        editLabel = HybridContext.loadString(context, "yzsdk_cart_edit");
        finishLabel = HybridContext.loadString(context, "yzsdk_cart_finish");
    }

    private void createViews(Context context) {
        int POINT_GAP = Drawables.Dimens.dpToPx(10.0f);
        pickBox = new CheckableItemView(context);
        pickBox.setId(Drawables.ViewUtils.generateViewId());
        pickBox.setButtonPadding(POINT_GAP);
        pickBox.setButtonDrawable(Drawables.DrawableFactory.createCheckboxSelector(context));
        // With no text, the checkbox shows only its button drawable.
        pickBox.setText(null);

        shopName = new TextView(context);
        shopName.setId(Drawables.ViewUtils.generateViewId());
        shopName.setGravity(Gravity.CENTER_VERTICAL);
        shopName.setMaxLines(1);
        shopName.setTextSize(14.0f);
        shopName.setTextColor(0xff333333);

        // If the drawable cannot be loaded, the name simply has no icon; see applyIcon.
        applyIcon(shopName, HybridContext.loadDrawable(context, "yzsdk_icon_shop"));

        editButton = new TextView(context);
        editButton.setId(Drawables.ViewUtils.generateViewId());
        editButton.setClickable(true);
        editButton.setTextSize(12.0f);
        editButton.setGravity(Gravity.CENTER);
        editButton.setMaxLines(1);
        editButton.setTextColor(0xff3183fb);
    }

    private void layoutViews(Context context) {
        int PICK_WIDTH = Drawables.Dimens.dpToPx(42.0f);
        int BUTTON_WIDTH = Drawables.Dimens.dpToPx(48.0f);
        int PER_TEXT_GAP = Drawables.Dimens.dpToPx(5.0f);
        int REQUEST_GAP = Drawables.Dimens.dpToPx(10.0f);

        //勾选按钮
        RelativeLayout.LayoutParams boxParams =
                new RelativeLayout.LayoutParams(
                        PICK_WIDTH, LayoutParams.MATCH_PARENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(pickBox, boxParams);

        //编辑customButton
        RelativeLayout.LayoutParams buttonParams =
                new RelativeLayout.LayoutParams(BUTTON_WIDTH, LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(editButton, buttonParams);

        // The MATCH_PARENT width is narrowed by RIGHT_OF pickBox and LEFT_OF editButton, so the
        // name fills the space between the 42dp checkbox and the 48dp button, minus a 10dp left
        // margin.
        RelativeLayout.LayoutParams nameParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        nameParams.setMargins(REQUEST_GAP, 0, 0, 0);
        nameParams.addRule(RelativeLayout.RIGHT_OF, pickBox.getId());
        nameParams.addRule(RelativeLayout.LEFT_OF, editButton.getId());
        addView(shopName, nameParams);
    }

    private void applyDefaultState(Context context) {
        // The default state sets editing to false and shows the edit label.
        exitEditMode();
    }

    private void applyIcon(TextView view, Drawable icon) {
        // A null icon is ignored, and the TextView keeps whatever compound drawables it already
        // had.
        if (icon == null) {
            return;
        }
        int ICON_SIDE = Drawables.Dimens.dpToPx(18.0f);
        int SPACE_BETWEEN = Drawables.Dimens.dpToPx(8.0f);
        // Unlike the WithIntrinsicBounds variant, setCompoundDrawables draws with the bounds
        // already set on the drawable, so they are set to an 18dp square first.
        icon.setBounds(0, 0, ICON_SIDE, ICON_SIDE);
        view.setCompoundDrawables(icon, null, null, null);
        view.setCompoundDrawablePadding(SPACE_BETWEEN);
    }

    /**
     * Sets the shop name on shopBar.
     *
     * @param title The shop name to display.
     */
    public void setShopName(String title) {
        shopName.setText(title);
    }

    /**
     * Enters edit mode offering interfaces to edit goods
     */
    public void enterEditMode() {
        // Setting the flag and the finish label together keeps isEditing in step with the button
        // text.
        editing = true;
        editButton.setText(HybridContext.loadString(getContext(), "yzsdk_cart_finish"));
    }

    /**
     * Exits edit mode and quite edit state
     */
    public void exitEditMode() {
        editing = false;
        editButton.setText(HybridContext.loadString(getContext(), "yzsdk_cart_edit"));
    }

    /**
     * Sets the click listener of the edit button.
     *
     * @param listener The listener to set.
     */
    public void setOnEditListener(OnClickListener listener) {
        // The listener only receives the click; it must call enterEditMode or exitEditMode itself
        // to change mode.
        editButton.setOnClickListener(listener);
    }

    /**
     * Sets the listener which will be notified when the check-state is changing.
     *
     * @param listener The listener to set.
     */
    public void setOnPickedListener(CompoundButton.OnCheckedChangeListener listener) {
        pickBox.setOnPickedListener(listener);
    }

    /**
     * Returns the button which used to check/uncheck.
     *
     * @return The button.
     */
    public View getPickButton() {
        return pickBox;
    }

    /**
     * Sets picked state.
     *
     * @param isPicked True if select it otherwise unselect the shopBar.
     */
    public void setPick(boolean isPicked) {
        pickBox.setPicked(isPicked, false);
    }

    /**
     * Checks whether it is selected.
     *
     * @return The select state.
     */
    public boolean isPicked() {
        return pickBox.isPicked();
    }

    /**
     * Checks whether it is in edit state.
     *
     * @return The edit state.
     */
    public boolean isEditing() {
        return editing;
    }
}
