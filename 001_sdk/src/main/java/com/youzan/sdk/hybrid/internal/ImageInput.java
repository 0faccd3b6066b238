/*
 * A form item whose input is an ImageUploadView rather than text. Its content is the panel's data,
 * it counts as valid only while the panel reports no work in progress, and a long press clears it.
 * The owning form passes in the request id, the dispatcher and the picked image URI.
 */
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

    /**
     * Every cast to ImageUploadView in this class relies on the input view coming from here, so an
     * override must keep returning that type.
     */
    @NonNull
    protected ImageUploadView createPanel(Context context, boolean multiple, boolean required) {
        final ImageUploadView panel = new ImageUploadView(context);
        panel.setOnLongClickListener(this);
        return panel;
    }

    @Override
    protected boolean isValidContent(Context context, String content) {
        final ImageUploadView view = (ImageUploadView) getInputView();
        // The text content is ignored, and validity depends only on the panel's progress state.
        return !view.isInProgress();
    }

    @Override
    protected String extractContent(@NonNull View view) {
        return getPanelData((ImageUploadView) view);
    }

    protected String getPanelData(@NonNull ImageUploadView input) {
        return input.getData();
    }

    @Override
    public void reset() {
        ((ImageUploadView) getInputView()).reset();
    }

    public void setImageUri(Uri uri) {
        ((ImageUploadView) getInputView()).handleResult(uri);
    }

    public void setDispatcher(RouterContract.EventDispatcher dispatcher) {
        ((ImageUploadView) getInputView()).setDispatcher(dispatcher);
    }

    public void setRequestId(Integer autoRequestId) {
        ((ImageUploadView) getInputView()).setRequestId(autoRequestId);
    }

    @Override
    public boolean onLongClick(View v) {
        reset();
        return true;
    }
}
