/*
 * Shows a product's SKU dimensions as titled rows of selectable tags and keeps each tag enabled
 * only while choosing it could still reach a stocked SKU. bindRule builds one TagFlowLayout per
 * dimension that has options. refreshTags then marks tags by the stock of their own key and clicks
 * the only tag of a single-tag row. Each tag change comes back through onTagStateChanged, which
 * recomputes availability around the current selection and reports the matched SkuItem, missing
 * dimension names and joined option names to the listener. requireSelectedSku returns the last
 * reported SKU once every row has a selection.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.DrawableFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class SkuSelectorView extends LinearLayout implements OnTagClickListener {

  private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

  private static final int DEFAULT_GAP = 4;

  /**
   * Static, so all instances share it; every construction resets it to 4dp in pixels.
   */
  private static int tagMargin = 0;
  /**
   * One layout per shown dimension, in the same order as the title rows.
   */
  private List<TagFlowLayout> layouts;
  private SkuRule rule;
  private SkuSelectListener listener;
  /**
   * The last SkuItem passed to the listener; it is updated only when a listener is set.
   */
  private SkuItem selectedSku;
  /**
   * The same drawable goes to every layout bindRule builds; setTagBackground affects only later
   * bindRule calls.
   */
  private Drawable tagBackground;

  public SkuSelectorView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    setupDefaults(context);
    initCallbacks(context);
    initData(context);
    initExtra(context);
  }

  private void setupDefaults(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    layouts = new ArrayList<>(5);
    tagBackground = DrawableFactory.createTagSelector(false);
    tagMargin = Dimens.dpToPx(DEFAULT_GAP);
  }

  private void initCallbacks(Context context) {

  }

  private void initData(Context context) {

  }

  private void initExtra(Context context) {

  }

  /**
   * bind data
   *
   * @param rule SkuRule
   */
  public void bindRule(SkuRule rule) {
    // A null rule is ignored, keeping the current views and rule.
    if (rule == null) return;
    this.rule = rule;
    removeAllViews();
    // Clearing both the views and the layouts list keeps them in step when rebinding.
    layouts.clear();

    final Context context = getContext();
    final List<Dimension> dimensions = this.rule.getDimensions();

    // One params object with 4dp on every side is reused for both the title and the tag rows.
    LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    titleLp.rightMargin = tagMargin;
    titleLp.leftMargin = tagMargin;
    titleLp.topMargin = tagMargin;
    titleLp.bottomMargin = tagMargin;

    for (Dimension item : dimensions) {
      List<TagItem> tags = toTags(item.values);
      // Dimensions with no values get neither a title nor a row, so they never show up as
      // unselected.
      if (tags == null) continue;
      TextView tv = createTitleView(context);
      tv.setText(item.kDesc);
      addView(tv, titleLp); // title
      TagFlowLayout layout = new TagFlowLayout(context);
      layout.setTagTypeTitle(item.kDesc);
      layout.setOnTagClickListener(this);
      layout.setTagTextColor(DrawableFactory.createTextColor());
      layout.setTagBackground(tagBackground);
      layout.addTags(tags);
      layouts.add(layout);

      addView(layout, titleLp); // content
    }

    // true lets single-tag rows be selected automatically.
    refreshTags(true);
  }

  public void setTagBackground(Drawable background) {
    this.tagBackground = background;
  }

  @Nullable
  private List<TagItem> toTags(List<SkuAttr> types) {
    // Returns null rather than an empty list so the caller can skip the dimension.
    if (types == null || types.isEmpty()) return null;
    List<TagItem> result = new LinkedList<>();
    for (SkuAttr item : types) {
      TagItem tag = new TagItem();
      tag.content = item.vDesc;
      tag.id = item.getID();
      tag.data = item;

      result.add(tag);
    }

    return result;
  }

  private TextView createTitleView(Context context) {
    TextView tv = new TextView(context);

    tv.setSingleLine();
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    tv.setTextColor(0xFF333333);

    return tv;
  }

  @NonNull
  private List<SkuAttr> getSelectedSkus() {
    List<SkuAttr> selected = new ArrayList<>();

    TagItem tag;
    for (TagFlowLayout layout : layouts) {
      tag = layout.getSelectedTag();
      if (tag != null && tag.data instanceof SkuAttr) {
        selected.add((SkuAttr) tag.data);
      }
    }

    return selected;
  }

  @NonNull
  private List<String> getUnselectedDimensions() {
    List<String> unselected = new ArrayList<>();

    TagItem selectedTag;

    for (TagFlowLayout layout : layouts) {
      selectedTag = layout.getSelectedTag();
      // Uses the row's dimension name, set from kDesc in bindRule.
      if (selectedTag == null) unselected.add(layout.getTagTypeTitle());
    }

    return unselected;
  }

  private void refreshTags(boolean firstTime) {
    List<View> preformQueue = new LinkedList<>();

    TagItem tag;
    SkuItem item;
    boolean enable;
    for (TagFlowLayout group : layouts) {
      final int size = group.getChildCount();
      for (int i = 0; i < size; i++) {
        View view = group.getChildAt(i);
        if (view == null || !(view.getTag() instanceof TagItem)) continue;

        tag = (TagItem) view.getTag();

        // Looks up this tag's id alone, so the state ignores what other rows have selected.
        item = rule.findByKey(tag.id);

        enable = item != null && item.quantity > 0;
        tag.state = enable ? TagState.NORMAL : TagState.DISABLED;
        // size is this row's tag count, so only a row with exactly one stocked tag is queued, and
        // only on the first refresh or on reset.
        if (enable && size == 1 && firstTime) preformQueue.add(view);
      }
      group.refresh();
    }
    // if there is single record
    if (preformQueue.size() > 0) {
      // Clicks run only after every row is refreshed, so whatever they trigger sees the final
      // states.
      for (View view : preformQueue) view.performClick();
    }
  }

  @Override public void onTagStateChanged(View view, TagItem tag, int position) {
    List<SkuAttr> selectedTypes = getSelectedSkus();
    int len = selectedTypes.size();
    // Stays null when nothing is selected, and that null reaches findByKeys in notifySkuChanged.
    List<String> selectedIds = null;

    if (len > 0) {
      selectedIds = new ArrayList<>(len);
      for (SkuAttr item : selectedTypes) {
        selectedIds.add(item.getID());
      }
      updateAvailability(view, selectedIds);
    } else {
      // With nothing left selected, tags fall back to per-key stock with no automatic clicks.
      refreshTags(false);
    }

    notifySkuChanged(selectedIds);
  }

  public void setSelectedIds(@NonNull List<String> selected) {
    // A null view means no tag is skipped as the one just clicked; selected tags are still
    // skipped.
    updateAvailability(null, selected);
  }

  private void notifySkuChanged(@Nullable List<String> ids) {
    if (this.listener == null) return;

    // The SKU comes from the ids passed in, while both name lists are read from the rows' current
    // selection.
    SkuItem skuItem = this.rule.findByKeys(ids);
    List<String> dimensions = this.getUnselectedDimensions();
    List<SkuAttr> skuTypes = this.getSelectedSkus();

    String[] unselected = new String[dimensions.size()];
    int index = 0;
    for (String item : dimensions) {
      unselected[index++] = item;
    }

    index = 0;
    // Joins option names with single spaces: "Red" and "XL" give "Red XL".
    String selected = "";
    for (SkuAttr item : skuTypes) {
      if (index++ > 0) {
        selected += " ";
      }
      selected += item.vDesc;
    }

    selectedSku = skuItem;

    this.listener.onSkuSelected(skuItem, unselected, selected);
  }

  @Nullable
  public SkuItem requireSelectedSku() throws IllegalStateException {
    List<String> unselected = this.getUnselectedDimensions();
    if (unselected.size() > 0) {
      // The message is the resource text followed by each missing dimension name, one space before
      // each.
      String msg = HybridContext.loadString(getContext(), "yzsdk_sku_please_select");
      for (String item : unselected) {
        msg += " " + item;
      }
      throw new IllegalStateException(msg);
    }

    // Can still be null when every row is selected but no listener was set or no SKU matched.
    return selectedSku;
  }

  /**
   * Update sku Availability.
   * @param selectedView in which view is selected.
   * @param selectedIDs selected Id
   */
  private void updateAvailability(View selectedView, @NonNull List<String> selectedIDs) {
    SkuItem result;
    List<String> tempIDs;
    for (TagFlowLayout layout : layouts) {
      TagItem selectedTag = layout.getSelectedTag();
      final int childCount = layout.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = layout.getChildAt(i);

        TagItem childTag = null;
        if (child.getTag() instanceof TagItem) {
          childTag = (TagItem) child.getTag();
        }

        // Selected tags, the tag just clicked and views without a TagItem keep their current
        // state.
        if (child.isSelected() || child == selectedView || childTag == null) continue;
        tempIDs = new ArrayList<>(childCount);

        // In a row that has a selection, that row's own choice is dropped and replaced by the
        // candidate, so the test asks whether switching within the row stays in stock.
        if (selectedTag != null) {
          for (String item : selectedIDs) {
            if (!TextUtils.equals(item, selectedTag.id)) tempIDs.add(item);
          }
        } else {
          for (String item : selectedIDs) {
            tempIDs.add(item);
          }
        }
        // With 1:10 and 2:20 selected, checking 2:21 in row 2 tests [1:10, 2:21]; checking 3:30 in
        // an unselected row tests [1:10, 2:20, 3:30].
        tempIDs.add(childTag.id);

        result = rule.findByKeys(tempIDs);
        // Enabled only when the combined ids match an item with positive quantity.
        childTag.state = result != null && result.quantity > 0 ? TagState.NORMAL : TagState.DISABLED;
        layout.applyTagState(child, childTag);
      }
    }
  }

  public void reset() {
    // Does nothing until a rule with at least one non-empty dimension is bound; otherwise restores
    // per-key stock states and clicks single tags again.
    if (this.layouts != null && this.layouts.size() > 0) {
      refreshTags(true);
    }
  }

  public void setListener(SkuSelectListener listener) {
    this.listener = listener;
  }
}
