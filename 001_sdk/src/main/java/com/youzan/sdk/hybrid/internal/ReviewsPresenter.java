/*
 * Loads one product's reviews page by page and pushes them to the view. start fetches the
 * per-rating counts for the tab titles, and onTypeSelected resets to page one and loads that
 * rating. Each successful reply either replaces or appends the list and sets the footer state.
 * reload repeats the request for the current page. page and rateType are shared by these calls and
 * by the asynchronous callbacks.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.model.reviews.PaginatorModel;
import com.youzan.sdk.model.reviews.ReviewItemModel;
import com.youzan.sdk.model.reviews.ReviewsModel;
import com.youzan.sdk.model.reviews.ReviewsRateModel;
import com.youzan.sdk.query.GoodsRateCountQuery;
import com.youzan.sdk.query.GoodsReviewsQuery;

import java.util.LinkedList;
import java.util.List;

/**
 * 评论实现者。
 */
final class ReviewsPresenter implements ReviewsContract.Presenter {
    private static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 1;
    private static final int FIRST_INDEX = 1;

    private int page = FIRST_PAGE;
    /**
     * -1 matches no rating code, so the first onTypeSelected always loads, even for TYPE_ALL (0).
     */
    private int rateType = -1;    // 尚未选择类型
    private final ReviewsContract.ReviewsView view;
    private final Context mContext;
    private final String kdtId;
    private final String supplierKdtId;
    private final String supplierGoodsId;

    public ReviewsPresenter(ReviewsContract.ReviewsView navView, Context context, String kdtId, String supplierKdtId, String supplierGoodsId) {
        view = navView;
        mContext = context;
        this.kdtId = kdtId;
        this.supplierKdtId = supplierKdtId;
        this.supplierGoodsId = supplierGoodsId;
    }

    @Override
    public void onTypeSelected(@ReviewType.TypeDef int typeDef) {
        // Selecting the type already shown is ignored, so the loaded pages stay.
        if (typeDef != rateType) {
            page = FIRST_PAGE;
            rateType = typeDef;
            loadReviews();
        }
    }

    private void loadReviews() {
        // A reply for a type that is no longer selected is dropped.
        final int requestedType = rateType;
        // requestedType is captured when the request is sent. The callbacks compare it with
        // rateType at reply time.
        Http.attach(mContext, true)
                .put("kdtId", kdtId)
                .put("supplierKdtId", supplierKdtId)
                .put("supplierGoodsId", supplierGoodsId)
                .put("avatar", 1)
                .put("rate", rateType)
                .put("page", page)
                .put("pageSize", PAGE_SIZE)
                .with(new GoodsReviewsQuery() {
                    @Override
                    public void onSuccess(@NonNull ReviewsModel data) {
                        if (requestedType != rateType) {
                            return;
                        }
                        PaginatorModel paginate = data.getPaginator();
                        List<ReviewItemModel> items = data.getItems();

                        // A total of zero or less means this rating has no reviews, so the list is
                        // cleared with null and the empty state is shown.
                        if (paginate.getTotalCount() <= 0) {
                            // 首页没有评论，特殊处理
                            view.showReviews(null);
                            view.showState(LoadMoreListView.STATE_EMPTY);
                        } else {
                            // page advances only after a reply, so it still names the page that
                            // was requested: page one replaces the list and later pages append.
                            if (page == FIRST_PAGE) {
                                view.showReviews(items);
                            } else {
                                view.appendReviews(items);
                            }

                            // Uses the server's paginator. Page 2 of size 10 with a total of 25
                            // gives 20 < 25, so page becomes 3 and load-more is shown. Page 3
                            // gives 30, which is not below 25, so no-more is shown.
                            if (paginate.getPage() * paginate.getPageSize() < paginate.getTotalCount()) {
                                // 还有更多
                                page ++;
                                view.showState(LoadMoreListView.STATE_LOAD_MORE);
                            } else {
                                view.showState(LoadMoreListView.STATE_NO_MORE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        if (requestedType != rateType) {
                            return;
                        }
                        // page is left unchanged, so a later reload asks for the same page again.
                        view.showState(LoadMoreListView.STATE_FAILED);
                    }
                });
    }

    @Override
    public void reload() {
        // page is not reset. After a failure this retries that page, and after a success with more
        // left it fetches the next one.
        loadReviews();
    }

    @Override
    public void start() {
        // Only the supplier IDs are sent. A failure shows the failed footer state and leaves the
        // tab titles unset.
        Http.attach(mContext, true)
                .put("supplierKdtId", supplierKdtId)
                .put("supplierGoodsId", supplierGoodsId)
                .with(new GoodsRateCountQuery() {
                    @Override
                    public void onSuccess(@NonNull ReviewsRateModel data) {
                        view.setTabTitles(buildTabTitles(data));
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        view.showState(LoadMoreListView.STATE_FAILED);
                    }
                });
    }

    private List<String> buildTabTitles(ReviewsRateModel data) {
        // Four titles in the order typeFromIndex reads tabs. For example, counts 8, 2 and 1 give
        // 全部, 好评(8), 中评(2), 差评(1).
        List<String> titles = new LinkedList<>();
        titles.add(ReviewType.formatTitle(ReviewType.TYPE_ALL, 0));
        titles.add(ReviewType.formatTitle(ReviewType.TYPE_GOOD, data.getBestNum()));
        titles.add(ReviewType.formatTitle(ReviewType.TYPE_MEDIUM, data.getCommonNum()));
        titles.add(ReviewType.formatTitle(ReviewType.TYPE_BAD, data.getBadNum()));
        return titles;
    }

}
