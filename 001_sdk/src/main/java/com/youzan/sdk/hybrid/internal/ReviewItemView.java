/*
 * Builds one review row in a RelativeLayout, where each child is placed relative to the ID of the
 * child above it. initViews creates the fixed parts once: a top divider, a 56dp round avatar, the
 * nickname and time to its right, and the review text below the avatar. setPictures and
 * setSellerComment add, rebuild or remove the optional picture grid and the seller reply. They
 * pass the current bottom anchor to each other through lastViewId.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 单个评论的显示View
 */
public class ReviewItemView extends RelativeLayout {
    /**
     * 水平Margin
     */
    private static final int MARGIN_H = Drawables.Dimens.SPACE_8DP;

    /**
     * 垂直Margin
     */
    private static final int MARGIN_V = Drawables.Dimens.SPACE_6DP;

    /**
     * 文本内部Padding
     */
    private static final int PADDING = 10;

    private TextView nicknameView;
    private TextView createTimeView;
    private TextView reviewContentView;
    private TextView sellerCommentView;
    private GridView picturesGrid;
    private AvatarView avatarView;
    /**
     * Created together with each new grid and replaced whenever the grid is rebuilt. setPictures
     * feeds it the URL list.
     */
    private PictureAdapter pictureAdapter;
    /**
     * ID of the lowest child placed so far. The next optional child is laid out BELOW it, and
     * setPictures resets it to the review text at the start of each bind.
     */
    private int lastViewId = 0;
    private View divider;

    public ReviewItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ReviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // 分割线
        divider = createDivider(context);
        // The divider needs an ID before the avatar container can be placed BELOW it.
        divider.setId(Drawables.ViewUtils.generateViewId());
        // 头像
        avatarView = createAvatarView(context, divider.getId());
        // Later views anchor to the FrameLayout holding the avatar, not to the avatar itself,
        // because the container is the child this RelativeLayout lays out.
        lastViewId = ((ViewGroup) avatarView.getParent()).getId();
        // 用户名
        nicknameView = createNicknameView(context, lastViewId);
        // The time view anchors to the nickname, so the nickname gets its ID before the time view
        // is created.
        nicknameView.setId(Drawables.ViewUtils.generateViewId());
        // 时间
        createTimeView = createTimeView(context, nicknameView.getId());
        // 评论内容
        reviewContentView = createContentView(context, lastViewId);
        // The content is placed below the avatar container, whose ID lastViewId still holds. The
        // content's own ID then becomes the anchor for pictures and the seller reply.
        reviewContentView.setId(Drawables.ViewUtils.generateViewId());
        lastViewId = reviewContentView.getId();
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                Drawables.Dimens.HAIRLINE_PX
        );
        lp.addRule(ALIGN_PARENT_TOP);
        // The vertical margins above and below the hairline keep the same spacing whether the
        // divider is shown or only kept invisible.
        lp.setMargins(0, MARGIN_V, 0, MARGIN_V);
        addView(divider, lp);
        return divider;
    }

    private TextView createNicknameView(Context context, int relayID) {
        // 用户名
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF333333);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Sits right of the anchor with tops aligned. MATCH_PARENT width plus single-line END
        // ellipsis cuts long names instead of pushing other views.
        lp.addRule(RIGHT_OF, relayID);
        lp.addRule(ALIGN_TOP, relayID);
        lp.setMargins(MARGIN_H, MARGIN_V, MARGIN_H, MARGIN_V);
        addView(view, lp);
        return view;
    }

    private TextView createTimeView(Context context, int relayID) {
        TextView view = new TextView(context);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(0xFF999999);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // The time sits directly under the nickname with left edges aligned and no margins, so the
        // two read as one block beside the avatar.
        lp.addRule(BELOW, relayID);
        lp.addRule(ALIGN_LEFT, relayID);
        lp.setMargins(0, 0, 0, 0);
        addView(view, lp);
        return view;
    }

    private TextView createContentView(Context context, int relayID) {
        // 评论内容
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF666666);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // With the avatar container as anchor, the text wraps freely across the full row starting
        // at the left edge.
        lp.addRule(BELOW, relayID);
        lp.addRule(ALIGN_LEFT, relayID);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.setMargins(MARGIN_H, MARGIN_V, MARGIN_H, MARGIN_V);
        addView(view, lp);
        return view;
    }

    private TextView createSellerCommentView(Context context, int relayID) {
        // PADDING is 10 dp and is converted to pixels here. This box is created but not added;
        // setSellerComment adds it, and the layout params set below travel with the view into
        // addView(View).
        final int padding = Drawables.Dimens.dpToPx(PADDING);
        TextView view = new TextView(context);
        view.setGravity(Gravity.LEFT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xFFFF6600);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        lp.addRule(BELOW, relayID);
        lp.addRule(ALIGN_LEFT, relayID);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.setMargins(MARGIN_H, MARGIN_V, MARGIN_H, MARGIN_V);
        view.setLayoutParams(lp);

        return view;
    }

    @SuppressWarnings("all")
    private AvatarView createAvatarView(Context context, int relayID) {
        // A 56dp square. Both the avatar and the mask fill it.
        final int size = Drawables.Dimens.dpToPx(56);
        // 使用FrameLayout将CircleMaskView覆盖在头像上面
        FrameLayout avatarContainer = new FrameLayout(context);
        avatarContainer.setId(Drawables.ViewUtils.generateViewId());

        AvatarView avatar = new AvatarView(context);
        CircleMaskView mask = new CircleMaskView(context);
        LayoutParams parentLp = new LayoutParams(size, size);
        parentLp.setMargins(MARGIN_H, MARGIN_V, MARGIN_H, MARGIN_V);
        parentLp.addRule(BELOW, relayID);
        parentLp.addRule(ALIGN_PARENT_LEFT);        // 定位在左边
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        avatarContainer.addView(avatar, maskLp);
        // The mask is added second, so it draws over the avatar picture.
        avatarContainer.addView(mask, maskLp);

        addView(avatarContainer, parentLp);     // 添加到 Container
        // Returns the inner avatar for setImageURI, while the container stays the laid-out child.
        return avatar;
    }

    private GridView createPicturesGrid(Context context, int count, int relayID) {
        // The grid is sized for exactly count pictures against the full screen width, using 115dp
        // cells and 4dp gaps. A new PictureAdapter is created for each grid.
        final int size = Drawables.Dimens.dpToPx(PictureAdapter.DEFAULT_IMAGE_SIZE);
        final int gap = Drawables.Dimens.dpToPx(4);

        pictureAdapter = new PictureAdapter();
        GridView grid = new GridView(context);
        grid.setAdapter(pictureAdapter);

        int limitedWidth = getResources().getDisplayMetrics().widthPixels;
        LayoutParams lp = computeGridLayout(grid, limitedWidth, count, size, gap);
        lp.setMargins(MARGIN_H, MARGIN_V, MARGIN_H, MARGIN_V);
        lp.addRule(BELOW, relayID);
        lp.addRule(ALIGN_PARENT_LEFT);
        grid.setLayoutParams(lp);

        return grid;
    }

    private LayoutParams computeGridLayout(GridView grid, int limitedWidth, int itemCount, int itemSize, int gap) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Three or more pictures use three columns, and one or two pictures use that many columns.
        int minHorNum = itemCount >= 3 ? 3 : itemCount % 4;
        // Rows are the count divided by three, rounded up, so 5 pictures give 2 rows.
        int minRowNum = (int) Math.ceil(itemCount * 1.0 / 3);

        int columnSize = itemSize;
        int idealWidth = itemSize * minHorNum + (minHorNum - 1) * gap;
        int nextWidth = itemSize * (minHorNum + 1) + minHorNum * gap;
        // Example with 2x density, so cells are 230px and the gap is 8px: three columns need
        // 3*230+2*8 = 706px. That fits a 1080px screen, so the grid is exactly 706 wide.
        if (idealWidth <= limitedWidth) {
            lp.width = idealWidth;
            grid.setNumColumns(minHorNum);
        } else if (limitedWidth < idealWidth) {
            // bad budget, it's ok
            columnSize = (limitedWidth - (minHorNum - 1) * gap) / minHorNum;
            grid.setNumColumns(minHorNum);
            lp.width = LayoutParams.MATCH_PARENT;
        } else if (limitedWidth >= idealWidth && limitedWidth < nextWidth) {
            // auto size
            grid.setNumColumns(minHorNum);
            lp.width = idealWidth;
        } else if (limitedWidth >= nextWidth) {
            grid.setNumColumns(GridView.AUTO_FIT);
            lp.width = LayoutParams.MATCH_PARENT;
        }
        grid.setColumnWidth(columnSize);
        // The height is fixed to hold every row. For example, 2 rows of 230px plus one 8px gap
        // give 468px.
        lp.height = minRowNum * columnSize + (minRowNum - 1) * gap;   // 高度是行数*列宽+间距
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        return lp;
    }

    /**
     * 设置用户名
     *
     * @param name 用户名
     */
    public void setNickname(String name) {
        nicknameView.setText(name);
    }

    /**
     * 设置头像
     *
     * @param url URL
     */
    public void setAvatarUrl(String url) {
        avatarView.setImageURI(url);
    }

    /**
     * 设置时间
     */
    public void setCreateTime(String time) {
        createTimeView.setText(time);
    }

    /**
     * 设置评论内容
     */
    public void setReviewContent(String content) {
        reviewContentView.setText(content);
    }

    /**
     * 设置图片
     */
    public void setPictures(List<String> pictures) {
        // Each bind restarts the anchor chain from the review text, so an ID left from the
        // previous bind is not reused.
        lastViewId = reviewContentView.getId();
        if (pictures == null || pictures.isEmpty()) {
            if (picturesGrid != null) {
                // Removing and nulling the grid lets a later bind that has pictures build a new
                // one.
                removeView(picturesGrid);
                picturesGrid = null;
            }
        } else {
            // 创建 GridView
            // A recycled grid was laid out for its own count, so another count builds it again.
            if (picturesGrid != null && picturesGrid.getCount() != pictures.size()) {
                removeView(picturesGrid);
                picturesGrid = null;
            }
            if (picturesGrid == null) {
                // 新建
                picturesGrid = createPicturesGrid(getContext(), pictures.size(), lastViewId);
                // The ID is assigned before the grid becomes lastViewId, so the seller reply can
                // anchor to it.
                picturesGrid.setId(Drawables.ViewUtils.generateViewId());
                addView(picturesGrid);
            }

            if (picturesGrid != null) {
                lastViewId = picturesGrid.getId();
                // setData refreshes the grid even when the same grid is kept for a list of equal
                // size.
                pictureAdapter.setData(pictures);
            }

        }
    }

    /**
     * 设置商家评价
     *
     * @param comment 评论内容
     */
    public void setSellerComment(String comment) {
        // Call this after setPictures, because the seller view is placed below lastViewId.
        if (TextUtils.isEmpty(comment)) {
            // The box is removed rather than emptied, so it takes no space in rows without a
            // reply.
            if (sellerCommentView != null) {
                removeView(sellerCommentView);
                sellerCommentView = null;
            }
        } else {
            // 需要显示
            if (sellerCommentView == null) {
                // The new box is anchored to the current lastViewId, and its own ID then becomes
                // the new lastViewId.
                sellerCommentView = createSellerCommentView(getContext(), lastViewId);
                sellerCommentView.setId(Drawables.ViewUtils.generateViewId());
                lastViewId = sellerCommentView.getId();
                addView(sellerCommentView);
            } else {
                // A recycled comment is placed again below lastViewId: the pictures, or the content.
                LayoutParams lp = (LayoutParams) sellerCommentView.getLayoutParams();
                // addRule replaces the earlier BELOW and ALIGN_LEFT anchors. setLayoutParams then
                // requests a new layout with them.
                lp.addRule(BELOW, lastViewId);
                lp.addRule(ALIGN_LEFT, lastViewId);
                sellerCommentView.setLayoutParams(lp);
            }
            sellerCommentView.setText(comment);
        }
    }

    /**
     * 设置隐藏分割线
     *
     * @param hide 是否隐藏
     */
    public void setDividerHidden(boolean hide) {
        // INVISIBLE rather than GONE keeps the divider's height and margins, so the avatar sits at
        // the same offset in every row.
        divider.setVisibility(hide ? INVISIBLE : VISIBLE);
    }
}
