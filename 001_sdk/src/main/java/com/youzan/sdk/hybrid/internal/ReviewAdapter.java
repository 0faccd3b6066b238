/*
 * Binds one review record to a ReviewItemView. The row shows the review text, or the rating's
 * label when the text is empty, plus the nickname, an avatar with a fixed fallback URL, the time,
 * the pictures and the seller's reply. Rows are never enabled.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.sdk.model.reviews.ReviewItemModel;

/**
 * 评论适配器
 */
public class ReviewAdapter extends DataAdapter<ReviewItemView, ReviewItemModel> {
    /**
     * 默认的头像
     */
    private static final String DEFAULT_AVATAR_URL = "https://images.example/upload_files/avatar.png";

    @Override
    public ReviewItemView createView(Context context) {
        return new ReviewItemView(context);
    }

    @Override
    public void bindView(Context context, ReviewItemView view, int position, ReviewItemModel data) {
        String review = data.getReview();
        // The first row hides its divider so the list does not open with a line.
        view.setDividerHidden(position == 0);

        if (TextUtils.isEmpty(review)) {
            review = ReviewType.toString(data.getRate());
        }
        view.setReviewContent(review);
        // 用户名
        view.setNickname(data.getFansNickname());
        // 头像
        view.setAvatarUrl(TextUtils.isEmpty(data.getFansPicture()) ? DEFAULT_AVATAR_URL : data.getFansPicture());
        // 时间
        view.setCreateTime(data.getCreatedTime());
        // 背景颜色
        view.setBackgroundColor(0xFFFFFFFF);
        // The pictures are set before the seller comment. That way the reply is anchored under
        // this row's grid, or under the review text when there are no pictures.
        view.setPictures(data.getPicture());
        String sellerComment = data.getSellerComment();
        if (!TextUtils.isEmpty(sellerComment)) {
            // Only a non-empty comment is passed through the yzsdk_reviews_seller_comment string.
            // An empty one stays empty, so the view removes the seller box.
            sellerComment = HybridContext.loadString(context, "yzsdk_reviews_seller_comment", sellerComment);
        }
        view.setSellerComment(sellerComment);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
