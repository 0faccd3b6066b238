/*
 * Builds the vertical body of the promotion dialog: a height-limited scroll area holding title and
 * text pairs, above a fixed-height close button. The constructor creates, lays out and wires the
 * views in that order. setData later rebuilds the rows inside the inner container. Taps on the
 * close button are forwarded to whatever listener setOnCloseListener supplied, which
 * PromotionDialog sets to itself.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.DrawableFactory;
import com.youzan.sdk.hybrid.internal.Drawables.ViewUtils;

import java.util.Map;

public class PromotionContentView extends LinearLayout implements View.OnClickListener {
  /**
   * Height in dp, converted to pixels when the button's layout params are built.
   */
  private static final int CLOSE_BUTTON_HEIGHT = 48;

  private View.OnClickListener closeListener;
  private LimitedHeightScrollView scrollContainer;
  private LinearLayout contentContainer;
  private TextView closeButton;

  public PromotionContentView(Context context) {
    super(context);
    init(context);
  }

  public PromotionContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Order matters: layoutViews and bindListeners use the fields that createViews assigns, and
   * would meet null before it runs.
   */
  private void init(Context context) {
    initOrientation(context);
    createViews(context);
    layoutViews(context);
    bindListeners(context);
  }

  private void initOrientation(Context context) {
    setOrientation(VERTICAL);
  }

  private void createViews(Context context) {
    this.scrollContainer = new LimitedHeightScrollView(context);
    this.contentContainer = new LinearLayout(context);
    contentContainer.setOrientation(LinearLayout.VERTICAL);
    this.closeButton = createCloseButton(context);

    // The default label comes from a string resource looked up by name; setCloseBtnDescribe can
    // replace it later.
    closeButton.setText(HybridContext.loadString(getContext(),
                                                 "yzsdk_promotion_close_dialog"));
    closeButton.setId(ViewUtils.generateViewId());
  }

  private void layoutViews(Context context) {
    LinearLayout.LayoutParams scroll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                     LayoutParams.WRAP_CONTENT);
    scrollContainer.setLayoutParams(scroll);
    // The scroll area is added before the button, so the button sits below it in this vertical
    // layout.
    addView(scrollContainer);

    LinearLayout.LayoutParams close = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                              Dimens.dpToPx(CLOSE_BUTTON_HEIGHT));
    closeButton.setLayoutParams(close);
    addView(closeButton);

    // Plain ViewGroup params because the parent here is LimitedHeightScrollView, not this
    // LinearLayout; the inner container wraps its height so it can grow past the visible limit.
    ViewGroup.LayoutParams container = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                     LayoutParams.WRAP_CONTENT);
    contentContainer.setLayoutParams(container);
    scrollContainer.addView(contentContainer);
  }

  private void bindListeners(Context context) {
    closeButton.setOnClickListener(this);
  }

  public void setData(Map<String, String> data) {
    // Old rows are removed first, so null or empty data leaves the body empty instead of showing
    // stale entries.
    contentContainer.removeAllViews();
    if (data == null || data.size() <= 0) return;

    String key;
    String content;
    // Rows appear in the map's iteration order; the badge view passes a LinkedHashMap, so
    // promotions keep their source order.
    for (Map.Entry<String, String> item : data.entrySet()) {
      key = item.getKey();
      content = item.getValue();

      addPromotionItem(contentContainer, key, content);
    }
  }

  private void addPromotionItem(LinearLayout container, String title, String content) {
    final int gapH = Dimens.dpToPx(16);
    final int gapV = Dimens.SPACE_6DP;

    // Half the 6dp spacing via a right shift, rounded down when the pixel value is odd: 9 px would
    // give 4.
    final int gapVI = (Dimens.SPACE_6DP >> 1);

    LinearLayout.LayoutParams titleLp =
      new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The title gets 16dp above and the small gap below, and its text gets the small gap above and
    // 16dp below, so consecutive pairs are 32dp apart.
    titleLp.setMargins(gapH, gapH, gapH, gapVI);
    TextView titleTv = new TextView(container.getContext());
    titleTv.setSingleLine();
    titleTv.setEllipsize(TextUtils.TruncateAt.END);
    titleTv.setTextColor(0xFF333333);
    titleTv.setTypeface(Typeface.DEFAULT_BOLD);
    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    titleTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    titleTv.setText(title);

    container.addView(titleTv, titleLp);

    TextView contentTv = new TextView(container.getContext());
    contentTv.setTextColor(0xFF999999);
    contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    contentTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // Adds 2 px and scales line height by 1.2 for wrapped promotion text.
    contentTv.setLineSpacing(2, 1.2f);
    contentTv.setText(content);

    LinearLayout.LayoutParams contentLp =
      new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    contentLp.setMargins(gapH, gapVI, gapH, gapH);
    container.addView(contentTv, contentLp);
  }

  @NonNull
  private TextView createCloseButton(Context context) {
    TextView btn = new TextView(context);
    // Marked clickable so the selector background can show its pressed state.
    btn.setClickable(true);
    btn.setGravity(Gravity.CENTER);
    btn.setTextColor(0xFFFFFFFF);
    btn.setSingleLine();
    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

    btn.setBackgroundDrawable(DrawableFactory.createRedButtonSelector());
    return btn;
  }

  @Override public void onClick(View v) {
    // Only the close button forwards; with no listener set, the tap is ignored.
    if (v == closeButton && closeListener != null) {
      closeListener.onClick(v);
    }
  }

  public void setOnCloseListener(View.OnClickListener l) {
    this.closeListener = l;
  }

  public void setCloseBtnDescribe(String describe) {
    closeButton.setText(describe);
  }
}
