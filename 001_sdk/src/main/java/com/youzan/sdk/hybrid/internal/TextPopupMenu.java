/*
 * Vertical list of text items that serves as the content of its own PopupWindow. setData and
 * setDataWithIcons rebuild the rows. Each row is a TextView tagged with its index, with dark gray
 * dividers between neighboring rows. showAt opens the popup below a target view. A tap on a row
 * reports its index and text to the listener and then closes the popup.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 快速的创建一个PopupMenu弹窗
 */
public class TextPopupMenu extends LinearLayout implements View.OnClickListener {
    private static final int GAP_VERTICAL = 12;
    private static final int GAP_HORIZONTAL = 8;
    private static final int EMS_WIDTH = 7;
    private PopupWindow popupWindow;
    private OnItemClickListener itemClickListener;

    public TextPopupMenu(Context context) {
        super(context);
        init(context);
    }

    public TextPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchable(true);
        // The layout itself is the popup's content, so rows added later appear inside the popup
        // without being set again.
        popupWindow.setContentView(this);
        popupWindow.setOutsideTouchable(true);
        // The popup is focusable and outside-touchable and has a background set, so taps outside
        // it close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private TextView createItemView(Context context, String content, Drawable icon, int index) {
        int gapV = Drawables.Dimens.dpToPx(GAP_VERTICAL);
        int gapH = Drawables.Dimens.dpToPx(GAP_HORIZONTAL);
        TextView view = new TextView(context);
        view.setBackgroundDrawable(Drawables.DrawableFactory.createOverlaySelector());
        view.setText(content);
        view.setEms(EMS_WIDTH);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setSingleLine();
        view.setPadding(gapH, gapV, gapH, gapV);
        view.setClickable(true);
        // The row's index is stored as its tag and read back in onClick.
        view.setTag(index);
        if (icon != null) {
            // setCompoundDrawables uses each drawable's existing bounds, so an icon shows only if
            // its bounds were already set.
            view.setCompoundDrawables(icon, null, null, null);
            view.setCompoundDrawablePadding(gapH);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return view;
    }

    private void rebuildItems(@Nullable String[] data, Drawable[] icons) {
        // Clears the previous rows and dividers. Null or empty data leaves the menu empty.
        removeAllViews();
        if (data != null && data.length > 0) {
            int length = data.length;
            Context context = getContext();
            for (int i = 0; i < length; i++) {
                // The icons array may be null or shorter than data, and a missing entry means no
                // icon. For example, with three items and one icon, only the first row gets an
                // icon.
                Drawable icon = (icons == null || i >= icons.length) ? null : icons[i];
                TextView item = createItemView(context, data[i], icon, i);
                // A divider goes before every row except the first, so n rows get n - 1 dividers.
                if (i > 0) {
                    addView(Drawables.DrawableFactory.createDivider(this, Color.DKGRAY));
                }
                addView(item);
                item.setOnClickListener(this);
            }
        }
    }

    /**
     * 设置菜单的内容
     *
     * @param data 内容
     */
    public void setData(String... data) {
        rebuildItems(data, null);
    }

    /**
     * 设置菜单的内容
     *
     * @param data  内容
     * @param icons 对应内容的图标
     */
    public void setDataWithIcons(String[] data, Drawable[] icons) {
        rebuildItems(data, icons);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Falls back to -1 when the tag is not an Integer. Rows built here always carry one.
            int index = v.getTag() instanceof Integer ? (int) v.getTag() : -1;
            String text = (v instanceof TextView ? ((TextView) v).getText().toString() : null);
            itemClickListener.onItemClick(v, index, text);
        }
        // The popup closes on every tap, with or without a listener.
        popupWindow.dismiss();
    }

    /**
     * 显示popup菜单，可以在onClick()中使用该函数控制弹窗的弹出
     *
     * @param target 弹窗显示在目标组件以下
     */
    public void showAt(@NonNull View target) {
        int w = target.getWidth();
        int h = target.getHeight();
        int[] loc = new int[2];
        target.getLocationOnScreen(loc);
        // Example: a target at screen position (100, 400) with size 80x40 puts the popup's
        // top-left corner at (140, 440), under the middle of the target's bottom edge.
        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, loc[0] + (w >> 1), loc[1] + h);
    }

    /**
     * 设置事件监听器
     *
     * @param listener 监听器代理
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int index, String text);
    }
}
