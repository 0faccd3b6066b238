/*
 * Builds the product page as a tab strip pinned to the top, with a pager filling the space below
 * it. The pager's adapter creates the pages on demand: page 0 is a web view for the goods detail,
 * and page 1 is the reviews list. bindGoods stores the content and ids, sets one or two tab titles
 * and links the strip to the pager. Selecting page 1 then starts loading reviews from the stored
 * ids. refreshDetail pushes the stored content into page 0, so that page must already have been
 * created.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 *
 * 商品页 Tab容器，包含商品详情与评价两个页面
 *
 */

public class DetailTabLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Set only when the adapter creates page 0; refreshDetail dereferences it without a null
     * check.
     */
    private WebContainerView detailView;
    private NonSwipeViewPager pager;
    private DetailPagerAdapter pagerAdapter;
    /**
     * Stays null until the adapter creates page 1, which is why onPageSelected checks it.
     */
    @Nullable private ReviewsLayout reviewsView;
    private TabStrip tabs;
    private String detailContent;
    private String kdtId;
    private String goodsId;

    public DetailTabLayout(Context context) {
        super(context);
        init(context);
        setupViews(context);
    }

    public DetailTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setupViews(context);
    }

    private void init(Context context) { }

    private void setupViews(Context context) {
        tabs = createTabs(context);
        tabs.setOnPageChangeListener(this);
        // The strip needs an id so the pager's BELOW rule can refer to it.
        tabs.setId(Drawables.ViewUtils.generateViewId());
        LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT, Drawables.Dimens.dpToPx(42));
        tabLp.addRule(ALIGN_PARENT_TOP);
        tabs.setLayoutParams(tabLp);
        addView(tabs);

        pager = new NonSwipeViewPager(context);
        LayoutParams pagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerLp.addRule(RelativeLayout.BELOW, tabs.getId());
        pager.setLayoutParams(pagerLp);
        addView(pager);

        pagerAdapter = new DetailPagerAdapter();
        pager.setAdapter(pagerAdapter);
    }

    public void bindGoods(String detailContent, boolean showReviews, String kdtId, String goodsId) {
        this.detailContent = detailContent;
        this.kdtId = kdtId;
        this.goodsId = goodsId;

        // The adapter gets its titles first, and only then is the strip linked to the pager.
        setTabTitle(buildTitles(showReviews));

        tabs.setViewPager(pager);
    }

    public void refreshDetail() {
        // Uses the content from the last bindGoods call; it is null if bindGoods was never called.
        detailView.setData(detailContent);
    }

    private View createDetailView(Context context) {
        detailView = new WebContainerView(context);
        return detailView;
    }

    private TabStrip createTabs(Context context) {
        TabStrip tabs = new TabStrip(context);

        tabs.setBackgroundColor(Drawables.Colors.COLOR_GREY_PALE);
        tabs.setTextSize(Drawables.Dimens.SIZE_16);
        tabs.setTextColor(Drawables.Colors.COLOR_TEXT_DARK);
        tabs.setIndicatorColor(Drawables.Colors.COLOR_GOLD);
        tabs.setIndicatorHeight(Drawables.Dimens.dpToPx(2));
        tabs.setTabTextHighlightColor(Drawables.Colors.COLOR_ORANGE);

        return tabs;
    }

    public void setTabTitle(String... titles) {
        pagerAdapter.setData(titles);
    }

    private ReviewsLayout createReviewsView(Context context) {
        reviewsView = new ReviewsLayout(context);
        return reviewsView;
    }

    private String[] buildTitles(boolean showReviews) {
        // With showReviews false the array has one entry, the goods title; with true it has two,
        // goods then review.
        String[] titles = new String[showReviews ? 2 : 1];
        titles[0] = HybridContext.loadString(getContext(), "yzsdk_detail_title_goods");

        if (showReviews) titles[1] = HybridContext.loadString(getContext(), "yzsdk_detail_title_review");
        return titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reviews load only when page 1 is selected, its view exists and no load is in progress,
        // so reselecting the tab mid-load sends no second request.
        if (position == 1 && reviewsView != null && !reviewsView.isLoading()) {
            reviewsView.loadReviews(kdtId, kdtId, goodsId);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Inner rather than static, so createPage can store the created views in the outer fields.
     */
    class DetailPagerAdapter extends TabPagerAdapter {

        @Override
        public int defaultLimit() {
            return 2;
        }

        @Override
        public View createPage(Context context, int position) {
            View view = null;
            // Any position other than 0 or 1 returns a null page.
            switch (position) {
                case 0:
                    view = createDetailView(context);
                    break;
                case 1:
                    view = createReviewsView(context);
                    break;
            }
            return view;
        }
    }
}
