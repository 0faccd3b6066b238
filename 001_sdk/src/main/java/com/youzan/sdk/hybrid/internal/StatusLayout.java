/*
 * Covers a page with a grey panel that shows either a centered spinner while loading, or a
 * message. The message can have an error icon above it and a retry hint below it. setState
 * switches which children are visible and whether the panel takes clicks. setMessage and
 * showAuthorizationError call setState first and then set the text. All four children are built
 * once and invisible in the constructors, after init has loaded the authorization error text.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于显示加载/加载失败页面
 */
public class StatusLayout extends RelativeLayout {
    public static final int STATE_LOADING = 0;      // 加载中
    public static final int STATE_FAILED = 1;       // 加载失败
    public static final int STATE_CONTENT = 2;      // 仅显示文字信息
    /**
     * setMessage always uses the failed layout, so a custom message comes with the icon and the
     * retry hint.
     */
    private static final int MESSAGE_STATE = STATE_FAILED;// setMessage 时使用的状态

    @IntDef({STATE_LOADING, STATE_FAILED, STATE_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {

    }

    private TextView messageView;
    private ImageView iconView;
    private TextView hintView;
    private ProgressBar progressBar;
    private String authErrorText;

    public StatusLayout(Context context) {
        super(context);
        init(context);
        initViews(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initViews(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFEEEEEE);
        // Loaded once here so showAuthorizationError only has to set it.
        authErrorText = HybridContext.loadString(context, "yzsdk_error_in_authorization");
    }

    private void initViews(Context context) {
        // Icon 56dp, spinner 48dp and vertical gap 12dp, all converted to pixels.
        final int iconSize = Drawables.Dimens.dpToPx(56);
        final int circle = Drawables.Dimens.dpToPx(48);
        final int gapV = Drawables.Dimens.dpToPx(12); // 12dp

        progressBar = new ProgressBar(context);
        LayoutParams barLp = new LayoutParams(circle, circle);
        barLp.addRule(CENTER_IN_PARENT);
        progressBar.setLayoutParams(barLp);
        progressBar.setVisibility(INVISIBLE);
        addView(progressBar);

        messageView = new TextView(context);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setMaxLines(1);
        // The message needs an ID so the icon can be placed ABOVE it and the hint BELOW it.
        messageView.setId(Drawables.ViewUtils.generateViewId());
        messageView.setTextColor(0xFF666666);
        // No unit is given, so setTextSize uses scaled pixels.
        messageView.setTextSize(16);
        LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLp.addRule(CENTER_IN_PARENT);
        messageView.setLayoutParams(contentLp);
        messageView.setVisibility(INVISIBLE);
        addView(messageView);

        iconView = new ImageView(context);
        iconView.setImageDrawable(HybridContext.loadDrawable(context, "yzsdk_icon_page_error"));
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        // The icon stacks above the centered message with 12dp above and below it.
        iconLp.addRule(ABOVE, messageView.getId());
        iconLp.addRule(CENTER_HORIZONTAL);
        iconLp.setMargins(0, gapV, 0, gapV);
        iconView.setLayoutParams(iconLp);
        iconView.setVisibility(INVISIBLE);
        addView(iconView);

        hintView = new TextView(context);
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        hintView.setMaxLines(1);
        hintView.setTextColor(0xFF999999);
        hintView.setTextSize(14);
        // The hint uses the same string that setMessage falls back to for an empty message.
        hintView.setText(HybridContext.loadString(getContext(), "yzsdk_error_try_again"));
        LayoutParams hintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintLp.addRule(BELOW, messageView.getId());
        hintLp.addRule(CENTER_HORIZONTAL);
        hintView.setLayoutParams(hintLp);
        hintView.setVisibility(INVISIBLE);
        addView(hintView);
    }

    public void reset() {
        // Shows the failed layout with the default message and no hint.
        setMessage(null);
    }

    public void setMessage(String msg) {
        // setState runs first. The empty branch then hides the hint that FAILED made visible;
        // otherwise the default message and the identical hint text would both show.
        setState(MESSAGE_STATE);
        if (TextUtils.isEmpty(msg)) {
            msg = HybridContext.loadString(getContext(), "yzsdk_error_try_again");
            messageView.setText(msg);
            hintView.setVisibility(INVISIBLE);
        } else {
            // A custom message keeps the retry hint visible under it.
            messageView.setText(msg);
        }
    }

    public void showAuthorizationError() {
        // The content state shows only the message, with no icon or hint.
        setState(STATE_CONTENT);
        messageView.setText(authErrorText);
    }

    /**
     * 设置状态，包括图标等的可见性
     */
    public void setState(@StateType int state) {
        switch (state) {
            case STATE_LOADING:
                // 加载中
                messageView.setVisibility(INVISIBLE);
                iconView.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                hintView.setVisibility(INVISIBLE);
                // Clicks are disabled while loading. FAILED and CONTENT enable them again.
                setClickable(false);
                break;
            case STATE_FAILED:
                // 刷新
                messageView.setVisibility(VISIBLE);
                hintView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                progressBar.setVisibility(INVISIBLE);
                setClickable(true);
                break;
            case STATE_CONTENT:
                messageView.setVisibility(VISIBLE);
                hintView.setVisibility(INVISIBLE);
                iconView.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
                setClickable(true);
                break;
            default:
                // An unknown state only disables clicks and leaves every child's visibility as it
                // was.
                setClickable(false);
                break;
        }
    }

}
