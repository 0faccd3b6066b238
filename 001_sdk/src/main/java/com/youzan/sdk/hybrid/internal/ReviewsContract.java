package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.model.reviews.ReviewItemModel;

import java.util.List;

/**
 * Pairs the review screen's view with the presenter that loads its data. The view shows lists,
 * load states and tab titles. ReviewsPresenter implements the presenter side and calls back into
 * the view.
 */
interface ReviewsContract {

    interface ReviewsView extends HostContext {
        /**
         * 显示评论
         */
        void showReviews(List<ReviewItemModel> reviews);

        /**
         * 往下显示评论
         */
        void appendReviews(List<ReviewItemModel> reviews);

        /**
         * 设置状态
         */
        void showState(int state);

        /**
         * 设置Tab标题
         */
        void setTabTitles(List<String> tabTitles);

    }

    interface Presenter extends Startable {
        /**
         * 该类型的评论被选中，重新加载该类型的评论
         * @param typeDef {@link ReviewType#TypeDef}
         */
        @ReviewType.TypeDef
        void onTypeSelected(int typeDef);

        /**
         * 重新加载
         */
        void reload();
    }

}
