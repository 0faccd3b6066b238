/*
 * Shows one line of text, ellipsized at the end, inside a HeaderBarView. It holds either a prompt
 * followed by the names of the dimensions still to choose, or a selected label followed by the
 * chosen description.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * <b>SKU窗体中摘要信息</b><br/>
 * <p>
 * 负责显示已选择各维度的值或未选择的维度，该控件默认只有一行文本，如果有多个维度则会自动截短
 */
public class SkuSummaryView extends HeaderBarView {
    private TextView contentView;

    public SkuSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SkuSummaryView(Context context, String[] dimen) {
        super(context);
        // initViews must run before setData, which writes into the text view it creates.
        initViews(context);
        setData(dimen);
    }

    public SkuSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = new TextView(context);
        contentView.setTextColor(0xff333333);
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addItem(contentView);
    }

    public void setData(String[] unselected) {
        // Null or empty input leaves the previous text. Names [Color, Size] give the prompt
        // followed by " Color Size".
        if (null != unselected && unselected.length > 0) {
            String content = HybridContext.loadString(getContext(),"yzsdk_sku_select");
            for (String item : unselected) {
                content += " " + item;
            }
            contentView.setText(content);
        }
    }

    public void setData(String selected) {
        // Null leaves the text unchanged; otherwise it becomes the label, then ": ", then the
        // selected text.
        if (null != selected) {
            String content = HybridContext.loadString(getContext(), "yzsdk_sku_selected");
            content += ": " + selected;
            contentView.setText(content);
        }
    }
}
