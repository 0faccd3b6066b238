/*
 * Horizontal form row made of a title label, a colon and an input view supplied by the subclass.
 * Nothing is added until setup stores the title and the multiple and required flags, then builds
 * the three children in that order. Before setup the input view is null. Validation reads the
 * input's text through extractContent. isFilled checks that required rows have text, isValid
 * checks the format through isValidContent, and validateOrThrow turns the first failing check into
 * an exception carrying a localized message.
 */
package com.youzan.sdk.hybrid.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可配置的表单行
 */
abstract class FormItemLayout<VIEW extends View> extends LinearLayout {
    protected static final int MAX_INPUT_LENGTH = 200;
    protected static final int LABEL_EMS = 5;
    protected static final int TEXT_SIZE_SP = 15;

    private static final int DEFAULT_SIDE_MARGIN = 8;
    private static final int DEFAULT_PADDING = 12;

    private int sideMargin = DEFAULT_SIDE_MARGIN;
    private int verticalPadding = DEFAULT_PADDING;
    private VIEW inputView;

    private String title;
    private boolean multiple;
    private boolean required;

    public FormItemLayout(Context context) {
        super(context);
        init(context);
        initOrientation(context);
    }

    public FormItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation(context);
    }

    public FormItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation(context);
    }

    private void init(Context context) {
        // Converts the dp defaults (8 and 12) to pixels before buildLayout uses them as margins.
        sideMargin = Drawables.Dimens.dpToPx(sideMargin);
        verticalPadding = Drawables.Dimens.dpToPx(verticalPadding);
    }

    private void initOrientation(Context context) {
        setOrientation(HORIZONTAL);
    }

    private TextView createTitleView(Context context, String title, boolean multiple, boolean required) {
        TextView tv = new TextView(context);
        if (!multiple) {
            tv.setSingleLine();
        }
        // 必填的是红色样式的必填和深色的字段描述
        if (required) {
            // For the title "Name" the text is "*Name", of length 5. The star at [0, 1) is red and
            // [1, 5) is dark gray.
            Spannable content = new SpannableString(String.format("*%s", title));
            int len = content.length();
            content.setSpan(new ForegroundColorSpan(Color.RED),
                    0/* 起始位置 */,
                    1/* 结束位置 */,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(
                    new ForegroundColorSpan(0xFF515151),
                    1/* 起始位置 */,
                    len/* 结束位置 */,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(content);
        } else {
            // Optional titles get two leading spaces and one plain color instead of the red star.
            String content = "  " + title;
            tv.setTextColor(0xFF333333);
            tv.setText(content);
        }
        // 设置固定字宽格式
        tv.setEms(LABEL_EMS);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void buildLayout() {
        // 添加标题
        TextView titleTv = createTitleView(getContext(), title, multiple, required);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title's top and bottom margins set the row's vertical spacing. The colon below
        // stretches to the full row height.
        titleLp.setMargins(0, verticalPadding, 0, verticalPadding);
        titleLp.gravity = Gravity.CENTER_VERTICAL;
        addView(titleTv, titleLp);
        // 添加冒号
        TextView colonTv = createColonView(getContext());
        colonTv.setTextColor(0xFF909090);
        LinearLayout.LayoutParams colonLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The same margin on both sides of the colon separates it from the title and from the
        // input.
        colonLp.setMargins(sideMargin, 0, sideMargin, 0);
        addView(colonTv, colonLp);
        // 添加填写组件
        // 根据给定的参数创建正文内容输入区域
        inputView = createInputView(getContext(), multiple, required);
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLp.gravity = Gravity.CENTER_VERTICAL;
        // A null input view is not added, which leaves only the title and the colon.
        if (inputView != null) {
            addView(inputView, inputLp);
        }
    }

    private TextView createColonView(Context context) {
        TextView tv = new TextView(context);
        tv.setBackgroundDrawable(null);
        tv.setTextColor(0xFF515151);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine();
        tv.setText(":");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        return tv;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * 子类必须提供文本内容的输入视图
     *
     * @param context  上下文
     * @param multiple 是否多行的样式
     * @return 配置好的输入组件
     */
    @NonNull
    protected abstract VIEW createInputView(Context context, boolean multiple, boolean required);

    /**
     * 初始化构立该实现类
     *
     * @param title    标题
     * @param multiple 是否多行的样式
     * @param required 是否必填的字段
     */
    public void setup(String title, boolean multiple, boolean required) {
        this.title = title;
        this.multiple = multiple;
        this.required = required;
        // buildLayout reads the fields just stored, so they must be assigned before it runs.
        buildLayout();
    }

    boolean validateOrThrow() throws IllegalStateException {
        String title = getTitle();
        String msg;
        // Emptiness is checked before format. An empty required field therefore reports the
        // fill-in hint, never the format error.
        if (!isFilled()) {
            msg = title + ' ' + HybridContext.loadString(getContext(), "yzsdk_input_hint_to_write");
        } else if (!isValid()) {
            // ImageInput rows get the message from the yzsdk_upload_picture_wait_a_minute key
            // instead of the title-plus-format-error message.
            if (this instanceof ImageInput) {
                msg = HybridContext.loadString(getContext(), "yzsdk_upload_picture_wait_a_minute");
            } else {
                msg = title + HybridContext.loadString(getContext(), "yzsdk_input_error_format");
            }
        } else {
            return true;
        }
        throw new IllegalStateException(msg);
    }

    protected abstract boolean isValidContent(Context context, String content);

    protected abstract String extractContent(@NonNull VIEW view);

    public boolean isValid() {
        String content = extractContent(inputView);
        // An optional row with empty content passes without calling isValidContent. A required
        // row, or an optional row with content, must pass isValidContent.
        return (!required && TextUtils.isEmpty(content)) || isValidContent(getContext(), content);
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isFilled() {
        String content = extractContent(inputView);
        // Optional rows always count as filled. Required rows need non-empty text.
        return !required || !TextUtils.isEmpty(content);
    }

    public String getContent() {
        return extractContent(inputView);
    }

    /**
     * 重置当前的组件
     */
    public abstract void reset();

    /**
     * 获得填写组件的引用
     *
     * @return 输入组件的引用
     */
    @NonNull
    public VIEW getInputView() {
        // This returns null until setup has run.
        return inputView;
    }
}
