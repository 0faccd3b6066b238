/*
 * Shows a goods review list under a row of tabs. The constructors build the tab switcher and then
 * the list, and `loadReviews` creates a presenter that sends data back through the view callbacks
 * (`showReviews`, `appendReviews`, `showState`, `setTabTitles`). Picking a tab asks the presenter
 * for another review type, and the list's load-more event asks it to reload. `loadReviews` must
 * run before any tab is picked or more is loaded, because both callbacks use the presenter without
 * a null check.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.sdk.model.reviews.ReviewItemModel;

import java.util.List;

/**
 * 商品详情-评价列表
 */
public class ReviewsLayout extends LinearLayout implements ReviewsContract.ReviewsView,
		LoadMoreListView.OnLoadListener, TabSwitcher.OnSwitchListener {

	private LoadMoreListView reviewList;
	private TabSwitcher tabSwitcher;
	private ReviewAdapter reviewAdapter;
	private ReviewsContract.Presenter reviewPresenter;

	public ReviewsLayout(Context context) {
		super(context);
		init(context);
		setupViews(context);
	}

	public ReviewsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setupViews(context);
	}

	private void init(Context context) {
	}

	private void setupViews(Context context) {
		// The switcher is added before the list, so in this vertical layout the tabs sit above the
		// reviews.
		setOrientation(LinearLayout.VERTICAL);
		setupSwitcherView(context);
		setupListView(context);
	}

	public void loadReviews(String kdt, String supplierKdtId, String supplierGoodsId) {
		reviewPresenter = new ReviewsPresenter(this, getContext(), kdt, supplierKdtId, supplierGoodsId);
		reviewPresenter.start();
	}

	/**
	 * This only tells whether `loadReviews` has been called; it stays true after data arrives
	 * because the presenter is never cleared.
	 */
	public boolean isLoading() {
		return reviewPresenter != null;
	}

	private void setupListView(Context context) {
		reviewList = new LoadMoreListView(context);
		reviewList.setEmptyDesc(HybridContext.loadString(context, "yzsdk_reviews_empty"));
		reviewList.setLoadingDesc(HybridContext.loadString(context, "yzsdk_reviews_loading"));
		reviewList.setNoMoreDesc(HybridContext.loadString(context, "yzsdk_reviews_no_more"));
		reviewList.setLoadMoreDesc(HybridContext.loadString(context, "yzsdk_reviews_load_more"));
		reviewList.setLoadFailedDesc(HybridContext.loadString(context, "yzsdk_reviews_load_failed"));
		reviewList.setDivider(null);
		// The list starts in the loading state, so the loading text shows until the presenter
		// reports data or another state.
		reviewList.setState(LoadMoreListView.STATE_LOADING);
		reviewList.setOnLoadListener(this);
		reviewAdapter = new ReviewAdapter();
		reviewList.setAdapter(reviewAdapter);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(reviewList, lp);
	}

	private void setupSwitcherView(Context context) {
		int height = Drawables.Dimens.dpToPx(24);
		int gapH = Drawables.Dimens.dpToPx(16);
		int gapV = Drawables.Dimens.dpToPx(12);
		tabSwitcher = new TabSwitcher(context);
		tabSwitcher.setOnSwitchListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		lp.setMargins(gapH, gapV, gapH, gapV);
		addView(tabSwitcher, lp);
	}

	@Override
	public void onTabSelected(TabSwitcher group, int index, String title) {
		// The tab index is mapped to a review type by `ReviewType.typeFromIndex`; this throws a
		// `NullPointerException` if `loadReviews` has not run yet.
		reviewPresenter.onTypeSelected(ReviewType.typeFromIndex(index));
	}

	@Override
	public void showReviews(List<ReviewItemModel> data) {
		this.reviewAdapter.setData(data);
		// The adapter always gets the new data first. A null or empty result then switches the
		// list to its empty text, while a non-empty result leaves the state to a later `showState`
		// call.
		if (data == null || data.isEmpty()) {
			this.reviewList.setState(LoadMoreListView.STATE_EMPTY);
		}
	}

	@Override
	public void appendReviews(List<ReviewItemModel> data) {
		this.reviewAdapter.addData(data);
	}

	@Override
	public void showState(int state) {
		this.reviewList.setState(state);
	}

	@Override
	public void setTabTitles(List<String> titles) {
		this.tabSwitcher.setTitles(titles);
		// The titles are replaced before the first tab is selected, so index 0 refers to the new
		// set of titles.
		this.tabSwitcher.selectTab(0);
	}

	@Override
	public void onLoadMore() {
		// Loading more is handed to the presenter's `reload`; this view keeps no paging state of
		// its own.
		reviewPresenter.reload();
	}

	@Override
	public void release() {

	}
}
