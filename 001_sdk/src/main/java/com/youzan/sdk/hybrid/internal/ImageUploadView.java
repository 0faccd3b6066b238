package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.sdk.YouzanLog;

/**
 * Image upload form item: a button picks an image, a preview and hint show progress, and getData
 * returns the uploaded url once upload succeeds.
 */
final class ImageUploadView extends RelativeLayout implements View.OnClickListener, UploadContract.UploadView {
    /**
     * True only between opening the chooser and the next result or window focus regain; results
     * arriving outside that window are dropped.
     */
    private boolean awaitingResult = false;
    private TextView uploadButton;
    private AvatarView imagePreview;
    private TextView hintView;
    private UploadContract.UploadPresenter presenter;
    private RouterContract.EventDispatcher dispatcher;
    private SpannableString defaultText;
    private String url;

    /**
     * Passed as the activity request code or dispatched event data so the result can be matched
     * back to this view.
     */
    private Integer requestId = 1;
    private boolean inProgress = false;

    public ImageUploadView(Context context) {
        super(context);
        this.init(context);
        this.initViews(context);
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
        this.initViews(context);
    }

    @Override
    public void release() {
        // do nothing
    }


    private void init(Context context) {
        presenter = new UploadPresenterImpl(this);
        defaultText = buildDefaultText(context);
    }

    /**
     * Only the button is added here; the preview and hint are attached later by
     * setChildrenAttached.
     */
    private void initViews(Context context) {
        final int corner = Drawables.Dimens.dpToPx(2);
        final int gapV = Drawables.Dimens.SPACE_6DP;
        final int gapH = Drawables.Dimens.SPACE_8DP;
        final int size = Drawables.Dimens.dpToPx(64);

        uploadButton = new TextView(context);
        uploadButton.setOnClickListener(this);
        uploadButton.setId(Drawables.ViewUtils.generateViewId());
        uploadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        uploadButton.setClickable(true);
        uploadButton.setGravity(Gravity.CENTER);
        uploadButton.setPadding(gapH, gapV, gapH, gapV);
        uploadButton.setSingleLine();
        uploadButton.setTextColor(0xFF333333);
        uploadButton.setBackgroundDrawable(
                Drawables.DrawableFactory.createOutlineSelector(corner, Drawables.Dimens.HAIRLINE_PX)
        );
        LayoutParams controllerLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        controllerLp.setMargins(0, Drawables.Dimens.SPACE_6DP, 0, Drawables.Dimens.SPACE_6DP);
        controllerLp.addRule(ALIGN_PARENT_TOP);
        controllerLp.addRule(ALIGN_PARENT_LEFT);
        uploadButton.setLayoutParams(controllerLp);
        imagePreview = new AvatarView(context);
        imagePreview.setId(Drawables.ViewUtils.generateViewId());
        LayoutParams displayLp = new LayoutParams(size, size);
        displayLp.addRule(BELOW, uploadButton.getId());
        displayLp.addRule(ALIGN_LEFT, uploadButton.getId());
        displayLp.setMargins(0, 0, 0, gapV);
        imagePreview.setLayoutParams(displayLp);
        hintView = new TextView(context);
        hintView.setId(Drawables.ViewUtils.generateViewId());
        hintView.setSingleLine(false);
        hintView.setText(HybridContext.loadString(getContext(), "yzsdk_upload_hint"));
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(0xFF999999);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LayoutParams hintLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Hint sits beside the button on the same baseline, while the preview goes under the
        // button with the same left edge.
        hintLp.addRule(ALIGN_BASELINE, uploadButton.getId());
        hintLp.addRule(RIGHT_OF, uploadButton.getId());
        hintLp.setMargins(gapH, 0, gapH, 0);
        hintView.setLayoutParams(hintLp);
        addView(uploadButton);

        // Starts in the idle state with preview and hint detached.
        reset();
    }

    private SpannableString buildDefaultText(Context context) {
        String cameraString = HybridContext.loadString(context, "yzsdk_input_camera");
        String galleryString = HybridContext.loadString(context, "yzsdk_input_gallery");
        String orString = HybridContext.loadString(context, "yzsdk_input_or");
        // Format is two spaces, camera, space, or, three spaces, gallery; the spaces at index 0
        // and the middle of the three are replaced by icons.
        String contentFormat = String.format("  %s %s   %s", cameraString, orString, galleryString);
        // A null string is formatted as "null", so these zero lengths only keep the offsets from
        // failing, not exact.
        int cameraLength = cameraString != null ? cameraString.length() : 0,
                orLength = orString != null ? orString.length() : 0;
        SpannableString content = new SpannableString(contentFormat);
        final Drawable cameraDrawable = HybridContext.loadDrawable(context, "yzsdk_icon_camera");
        final Drawable galleryDrawable = HybridContext.loadDrawable(context, "yzsdk_icon_gallery");
        if (cameraDrawable != null && galleryDrawable != null) {
            // icons replace the leading space and the middle of the three spaces
            DynamicDrawableSpan cameraDs = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public Drawable getDrawable() {
                    return cameraDrawable;
                }
            };
            DynamicDrawableSpan galleryDs = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public Drawable getDrawable() {
                    return galleryDrawable;
                }
            };
            content.setSpan(cameraDs, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Offset is 2 leading chars + camera + 1 space + or + 1 space = 4 + lengths; e.g.
            // camera "Camera"(6), or "or"(2) puts the icon at 12..13.
            content.setSpan(galleryDs, 2 + 2 + cameraLength + orLength, 3 + 2 + cameraLength + orLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }

    private void setChildrenAttached(boolean attached) {
        attachOrDetach(imagePreview, attached);
        attachOrDetach(hintView, attached);
    }

    private void attachOrDetach(View child, boolean flag) {
        // For an AvatarView the inner image view, when present, is what gets attached or detached
        // instead of the wrapper.
        if (child instanceof AvatarView) {
            View inner = ((AvatarView) child).getImageView();
            child = inner != null ? inner : child;
        }
        if (flag) {
            if (child.getParent() == null) {
                addView(child);
            }
        } else {
            // Removal goes through whatever parent holds the child, which may not be this layout.
            if (child.getParent() != null) {
                ViewParent cp = child.getParent();
                if (cp instanceof ViewGroup) {
                    ((ViewGroup) cp).removeView(child);
                }
            }
        }
    }

    @Override
    public void onUploadFailed(Exception error) {
        // Preview and hint stay visible so the failure message can be shown.
        setChildrenAttached(true);
        // Clearing the url makes getData return null after a failure.
        url = null;
        inProgress = false;
        uploadButton.setEnabled(true);
        uploadButton.setText(HybridContext.loadString(getContext(), "yzsdk_upload_picture_again"));
        hintView.setText(HybridContext.loadString(getContext(), "yzsdk_upload_picture_failed"));
        YouzanLog.i(error.getMessage());
    }

    @Override
    public void onUploadSuccess(String url) {
        this.url = url;
        inProgress = false;
        uploadButton.setEnabled(true);
        uploadButton.setText(HybridContext.loadString(getContext(), "yzsdk_upload_picture_again"));
        hintView.setText(HybridContext.loadString(getContext(), "yzsdk_upload_hint"));
    }

    @Override
    public void onUploadStarted(String url) {
        // Attach first so the preview and hint exist before their content is set.
        setChildrenAttached(true);
        inProgress = true;
        hintView.setText("");
        // Disabled until success or failure so a second upload cannot start meanwhile.
        uploadButton.setEnabled(false);
        uploadButton.setText(HybridContext.loadString(getContext(), "yzsdk_upload_picture_in_progress"));
        imagePreview.setImageURI(url);
    }

    public void reset() {
        setChildrenAttached(false);
        inProgress = false;
        url = null;
        // Cancels any token or upload request so a late reply cannot restore state after a reset.
        presenter.cancel();
        uploadButton.setEnabled(true);
        uploadButton.setText(defaultText);
    }

    private void openFileChooser(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A dispatcher, when set, takes priority over starting the chooser directly; without
        // either nothing opens and awaitingResult stays false.
        if (dispatcher != null) {
            dispatcher.dispatch("showFileChooser", String.valueOf(requestId));
            awaitingResult = true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestId);
            awaitingResult = true;
        }
    }

    public void setDispatcher(RouterContract.EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setRequestId(Integer autoRequestId) {
        requestId = autoRequestId;
    }

    public String getData() {
        return url;
    }

    public void handleResult(Uri uri) {
        // The flag is cleared whether or not an upload started, so one result is used at most
        // once.
        if (awaitingResult) {
            presenter.upload(uri);
        }
        awaitingResult = false;
    }

    @Override
    public void onClick(View v) {
        if (v == uploadButton) {
            openFileChooser(getContext());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus means the chooser closed; clearing here drops any result that arrives
        // after.
        if (hasWindowFocus) {
            awaitingResult = false;
        }
    }

    public boolean isInProgress() {
        return inProgress;
    }


}
