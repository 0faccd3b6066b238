/*
 * Runs a list whose footer button reflects paging state and asks a listener for the next page.
 * Callers set the state descriptions, then drive the footer with setState. A click on the enabled
 * footer switches it to loading and calls OnLoadListener.onLoadMore. STATE_EMPTY also places a
 * separate empty-message view in the list's parent and registers it as the list's empty view.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadMoreListView extends ListView implements View.OnClickListener {

    /**
     * Footer states accepted by setState. The LoadState annotation restricts callers to these
     * values.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_LOAD_MORE = 4;
    private TextView loadMoreButton;
    private TextView emptyView;
    private String loadingDesc;
    private String loadMoreDesc;
    private String noMoreDesc;
    private String loadFailedDesc;
    /**
     * Called when the footer is clicked while enabled; it may be null.
     */
    private OnLoadListener onLoadListener;

    public LoadMoreListView(Context context) {
        super(context);
        this.init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The footer is added once at construction and stays for the life of the list.
        addFooterView(createFooter(context));
        // The returned view is unused; the method stores the view in emptyView.
        createEmptyView(context);
    }

    private TextView createEmptyView(Context context) {
        final int gapH = Drawables.Dimens.SPACE_8DP;
        final int gapV = Drawables.Dimens.dpToPx(12);

        emptyView = new TextView(context);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyView.setSingleLine();
        emptyView.setTextColor(0xFF999999);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(gapH, gapV, gapH, gapV);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        // Not attached anywhere yet; showEmptyView places it in the list's parent on first use.
        return emptyView;
    }

    private FrameLayout createFooter(Context context) {
        final int gapH = Drawables.Dimens.dpToPx(16);
        final int gapV = Drawables.Dimens.dpToPx(8);

        FrameLayout layout = new FrameLayout(context);
        // The footer is a list child, so it needs AbsListView layout params.
        AbsListView.LayoutParams parentLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(parentLp);
        loadMoreButton = new TextView(context);
        loadMoreButton.setClickable(true);
        // The background selector is expected to reflect the button's enabled state.
        loadMoreButton.setBackgroundDrawable(Drawables.DrawableFactory.createDisabledSelector());
        loadMoreButton.setSingleLine();
        loadMoreButton.setTextColor(0xFF999999);
        loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        loadMoreButton.setGravity(Gravity.CENTER);
        loadMoreButton.setPadding(gapH, gapV, gapH, gapV);

        loadMoreButton.setOnClickListener(this);

        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        childLp.setMargins(0, Drawables.Dimens.dpToPx(12), 0, Drawables.Dimens.dpToPx(24));
        childLp.gravity = Gravity.CENTER;
        layout.addView(loadMoreButton, childLp);
        return layout;
    }

    /**
     * The footer is clickable only in STATE_LOAD_MORE and STATE_FAILED, the two states that enable
     * it. Text comes from the stored descriptions, so they should be set before the matching state
     * is used; an unset one is null and shows as empty text. Unknown values change nothing.
     */
    public void setState(@LoadState int state) {
        switch (state) {
            case STATE_EMPTY:
                loadMoreButton.setEnabled(false);
                loadMoreButton.setText("");
                // Only this state shows the empty view. Other states leave it registered as the
                // list's empty view.
                showEmptyView();
                break;
            case STATE_LOADING:
                loadMoreButton.setEnabled(false);
                loadMoreButton.setText(loadingDesc);
                break;
            case STATE_LOAD_MORE:
                loadMoreButton.setEnabled(true);
                loadMoreButton.setText(loadMoreDesc);
                break;
            case STATE_NO_MORE:
                loadMoreButton.setEnabled(false);
                loadMoreButton.setText(noMoreDesc);
                break;
            case STATE_FAILED:
                loadMoreButton.setEnabled(true);
                loadMoreButton.setText(loadFailedDesc);
                break;
            default:
                break;
        }
    }

    public void setLoadingDesc(String loadingDesc) {
        this.loadingDesc = loadingDesc;
    }

    public void setLoadMoreDesc(String loadMoreDesc) {
        this.loadMoreDesc = loadMoreDesc;
    }

    public void setNoMoreDesc(String noMoreDesc) {
        this.noMoreDesc = noMoreDesc;
    }

    @Override
    public void onClick(View v) {
        if (v == loadMoreButton) {
            // Switching to loading first disables the button, so repeated taps cannot trigger
            // overlapping loads.
            setState(STATE_LOADING);
            if (this.onLoadListener != null) {
                onLoadListener.onLoadMore();
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Unlike the other descriptions, this text goes straight onto the empty view.
     */
    public void setEmptyDesc(String desc) {
        emptyView.setText(desc);
    }

    public void setLoadFailedDesc(String desc) {
        this.loadFailedDesc = desc;
    }

    private void showEmptyView() {
        // add to parent
        if (getParent() instanceof ViewGroup && emptyView.getParent() == null) {
            final ViewGroup parent = (ViewGroup) getParent();
            parent.addView(emptyView);
        }
        // show emptyView instead of listview
        setEmptyView(emptyView);
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_EMPTY, STATE_LOADING, STATE_LOAD_MORE, STATE_NO_MORE, STATE_FAILED})
    public @interface LoadState {

    }

}
