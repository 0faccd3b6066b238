/*
 * Slide-up dialog whose body is a PromotionContentView; it passes itself as that view's close
 * listener.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class PromotionDialog extends SlideDialog {

  private PromotionContentView contentView;

  public PromotionDialog(Context context) {
    super(context);
  }

  @Override protected View createContentView(Context context) {
    contentView = new PromotionContentView(context);
    contentView.setBackgroundColor(0xFFFFFFFF);
    contentView.setOnCloseListener(this);

    return contentView;
  }

  public void setData(Map<String, String> data) {
    // Works only after createContentView has run, since contentView is assigned there.
    contentView.setData(data);
  }

}
