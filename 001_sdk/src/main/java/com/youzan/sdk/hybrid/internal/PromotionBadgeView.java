/*
 * Fills a header bar with red tip badges and a short grey description built from promotion labels.
 * Tapping the bar opens a sliding dialog that lists each promotion's key and text. setData is the
 * entry point: it clears old items, adds tip views, then the description, then hands the key/value
 * pairs to the dialog created once in the constructor.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.DrawableFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromotionBadgeView extends HeaderBarView implements View.OnClickListener {

  private PromotionDialog promotionDialog;

  public PromotionBadgeView(Context context) {
    super(context);
    initViews(context);
  }

  public PromotionBadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    promotionDialog = new PromotionDialog(context);
  }

  public void setData(PromotionDisplay rule) {
    // Returns before clearing anything, so a rule whose hasTips is false leaves the previous items
    // and click behaviour in place.
    if (!rule.hasTips()) return;

    Context context = getContext();
    StringBuilder desc = new StringBuilder();
    List<Promotion> metas = rule.getPromotions();
    List<String> tips = rule.getTips();

    clearItems();

    if (tips != null) {
      for (String item : tips) {
        if (TextUtils.isEmpty(item)) continue;
        addItem(createTipView(context, item));
      }
    }

    if (metas != null) {
      for (Promotion item : metas) {
        // The length check runs before appending, so the text can pass 20 characters: two
        // 15-character labels give 15, then 30, and only labels after that are skipped.
        if (item.inDescription && !TextUtils.isEmpty(item.label) && desc.length() < 20) {
          desc.append(item.label);
        }
      }
    }

    if (desc.length() > 0) {
      TextView descTv = new TextView(context);
      descTv.setEllipsize(TextUtils.TruncateAt.END);
      descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      descTv.setSingleLine();
      descTv.setText(desc.toString());
      descTv.setTextColor(0xFF333333);

      addItem(descTv);
    }

    bindPromotions(rule.getPromotions());
  }

  private void bindPromotions(List<Promotion> promotions) {
    // LinkedHashMap keeps promotions in list order in the dialog; a repeated key keeps its first
    // position but takes the last value.
    Map<String, String> content = new LinkedHashMap<>();
    for (Promotion item : promotions) {
      content.put(item.key, item.value);
    }

    promotionDialog.setData(content);
    // The click listener is attached only once data has been bound, so a bar that never got data
    // does nothing when tapped.
    setOnClickListener(this);
  }

  private TextView createTipView(Context context, String content) {
    // One dp of side padding keeps the red badge tight around its text.
    int gap = Dimens.dpToPx(1);
    TextView tv = new TextView(context);
    tv.setText(content);
    tv.setSingleLine();
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    tv.setTextColor(0xFFFFFFFF);
    tv.setGravity(Gravity.CENTER);
    tv.setPadding(gap, 0, gap, 0);
    tv.setBackgroundDrawable(
      DrawableFactory.roundedStrokeFilled(1, 0xFFFF4444, 0xFFFF4444));
    return tv;
  }

  @Override public void onClick(View v) {
    if (v == this) {
      promotionDialog.show();
    }
  }
}
