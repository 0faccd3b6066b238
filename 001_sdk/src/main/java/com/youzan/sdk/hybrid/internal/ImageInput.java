package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 图片输入框(不可编辑)
 */
final class ImageInput extends FormItemLayout implements View.OnLongClickListener {

    public static final String MESSAGE_TYPE = "image";


    public ImageInput(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected View createInputView(Context context, boolean multiple, boolean required) {
        return createPanel(context, multiple, required);
    }

    @NonNull
    protected ImagePanel createPanel(Context context, boolean multiple, boolean required) {
        final ImagePanel panel = new ImagePanel(context);
        panel.setOnLongClickListener(this);
        return panel;
    }

    @Override
    protected boolean isValidContent(Context context, String content) {
        final ImagePanel view = (ImagePanel) getInputView();
        // Content is invalid only while an upload is still running.
        return !view.isInProgress();
    }

    @Override
    protected String extractContent(@NonNull View view) {
        return getPanelData((ImagePanel) view);
    }

    protected String getPanelData(@NonNull ImagePanel input) {
        return input.getData();
    }

    @Override
    public void reset() {
        ((ImagePanel) getInputView()).reset();
    }

    public void setImageUri(Uri uri) {
        ((ImagePanel) getInputView()).setImageUri(uri);
    }

    public void setDispatcher(RouterContract.EventDispatcher dispatcher) {
        ((ImagePanel) getInputView()).setDispatcher(dispatcher);
    }

    public void setRequestId(Integer autoRequestId) {
        ((ImagePanel) getInputView()).setRequestId(autoRequestId);
    }

    /**
     * A long press clears the image, and returning true consumes the event.
     */
    @Override
    public boolean onLongClick(View v) {
        reset();
        return true;
    }
}
