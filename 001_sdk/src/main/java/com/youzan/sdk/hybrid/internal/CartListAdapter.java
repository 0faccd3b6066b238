/*
 * Adapts a list of cart goods to CartItemView rows of fixed height. A row is bound in one of three
 * modes: unavailable, edit or normal. The unavailable flag wins over the edit flag. Both flags and
 * the two listeners are adapter-wide and are pushed into each row on every bind, and refreshItem
 * rebinds one visible row.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.youzan.sdk.model.trade.TradeCartGoodsModel;

/**
 * 购物车页面商品数据适配器
 *
 */

public class CartListAdapter extends DataAdapter<CartItemView, TradeCartGoodsModel> {


    /**
     * Row height in dp, applied as list layout params in createView.
     */
    private static final int ITEM_HEIGHT_DP = 100;
    /**
     * When true, every row shows the unavailable layout, whatever the edit flag is.
     */
    private boolean unavailable = false;
    /**
     * Edit flag; it also disables list-item clicks through isEnabled.
     */
    private boolean inEdit = false;
    private CompoundButton.OnCheckedChangeListener onPickedListener;
    private View.OnClickListener onDeleteListener;

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    @Override
    public CartItemView createView(Context context) {
        CartItemView itemView = new CartItemView(context);
        AbsListView.LayoutParams paramsLv = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Drawables.Dimens.dpToPx(ITEM_HEIGHT_DP));
        itemView.setLayoutParams(paramsLv);
        return itemView;
    }

    @Override
    public void bindView(Context context,
                         CartItemView itemView,
                         int position,
                         TradeCartGoodsModel data) {
        // The tag is set first, so setPick writes into this row's model, not a recycled one's.
        itemView.setTag(data);
        // Unavailable rows skip setPick, so their checkbox state is not written to the model.
        if (unavailable) {
            itemView.showUnavailableMode();
        } else if (inEdit) {
            itemView.showEditMode();
            itemView.setPick(data.isSelected());
        } else {
            itemView.showNormalMode();
            itemView.setPick(data.isSelected());
        }

        itemView.setGoodsThumb(data.getThumbUrl());
        itemView.setTitle(data.getTitle());
        itemView.setSkuDesc(data.getSkuDesc());
        itemView.setPrice(data.getPayPrice());
        itemView.setUnavailableDesc(data.getErrorMsg());
        itemView.setLimitNum(data.getLimitNum());
        itemView.setTotalNum(data.getStockNum());
        // The stepper is only updated for available rows, since unavailable rows hide it.
        itemView.setQuantity(data.getNum(), !unavailable);

        // Listeners are set again on each bind because recycled rows may have come from a
        // different adapter state.
        itemView.setOnPickedListener(onPickedListener);
        itemView.setOnDeleteListener(onDeleteListener);
    }

    /**
     * Rebinds a visible row in place without a full notify. Views that are not CartItemView are
     * ignored.
     */
    public void refreshItem(View itemView, int position) {
        if (itemView instanceof CartItemView) {
            CartItemView cartItemView = (CartItemView) itemView;
            bindView(cartItemView.getContext(), cartItemView, position, getItem(position));
        }
    }

    public void setOnPickedListener(CompoundButton.OnCheckedChangeListener onPickedListener) {
        this.onPickedListener = onPickedListener;
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    /**
     * In edit mode no row is enabled, so taps go to the row's stepper and delete button instead of
     * item clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return !inEdit;
    }
}
