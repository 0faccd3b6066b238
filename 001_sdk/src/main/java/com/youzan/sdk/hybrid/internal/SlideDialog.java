/*
 * Full-screen translucent dialog whose subclass content sits at the bottom and slides up from
 * below the screen. The constructor takes the window's root content view and builds show and hide
 * translate animations sized to the screen height. It also dims the window background and places
 * the content at the bottom of a RelativeLayout, with a transparent view filling the space above.
 * show plays the slide-in. cancel, the back key and taps above the content play the slide-out, and
 * the end of that animation performs the real cancel. Callers receive cancel and dismiss events
 * through setListener, which reports them as button codes.
 */
package com.youzan.sdk.hybrid.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * 从底部弹出的Dialog
 */
public abstract class SlideDialog
        extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener, Animation.AnimationListener {

    private static final int SHOW_DURATION = 500;
    private static final int HIDE_DURATION = 150;
    //背景遮罩的透明度
    private static final int DIM_ALPHA = 179;

    private final View windowContent;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * True while the hide animation runs. A second cancel during that time cancels at once,
     * without animating.
     */
    private boolean isClosing = false;
    private RelativeLayout container;

    private DialogCallback listener;
    private CancelListener cancelListener;
    private DismissListener dismissListener;

    /**
     * 创建Dialog
     *
     * @param context 上下文
     */
    public SlideDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // The decor view's first child, taken once here, is the view that slides in and out.
        windowContent = getRootView();
        init(context);
    }

    private void init(Context context) {
        initAnimations(context);
        initWindow();
        initContent(context);
    }

    private void initAnimations(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The content starts one screen height below its place and moves up into it. The hide
        // animation does the reverse.
        showAnimation = new TranslateAnimation(0, 0, height, 0);
        hideAnimation = new TranslateAnimation(0, 0, 0, height);
        // Only the hide animation has a listener, because its end is what triggers the actual
        // cancel.
        hideAnimation.setAnimationListener(this);
        showAnimation.setDuration(SHOW_DURATION);
        hideAnimation.setDuration(HIDE_DURATION);
        // 设定监听器
        cancelListener = new CancelListener(this);
        dismissListener = new DismissListener(this);
    }

    private void initWindow() {
        Drawable dimBg = new ColorDrawable(Color.BLACK);
        dimBg.setAlpha(DIM_ALPHA);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(dimBg);
        }
        setCanceledOnTouchOutside(true);
    }

    private void initContent(Context context) {
        container = new RelativeLayout(context);
        container.setFocusable(true);
        View content = createContentView(context);
        if (content != null) {
            content.setId(Drawables.ViewUtils.generateViewId());
            RelativeLayout.LayoutParams contentLparm =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content is pinned to the bottom. The close view fills the space from the top
            // down to the content, so taps there cancel the dialog.
            contentLparm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            View closeView = createCloseView(context);
            closeView.setContentDescription("{close window}");
            closeView.setOnClickListener(this);
            RelativeLayout.LayoutParams closeLParm =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            closeLParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeLParm.addRule(RelativeLayout.ABOVE, content.getId());
            container.addView(closeView, closeLParm);
            container.addView(content, contentLparm);
        }
    }

    private View createCloseView(Context context) {
        View view = new View(context);
        view.setClickable(true);
        view.setId(Drawables.ViewUtils.generateViewId());
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 子类提供该方法用于构造出自定义的组件
     *
     * @param context 目标环境上下文
     * @return VIEW实例
     */
    protected abstract View createContentView(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(container);
    }

    @Override
    public void onClick(View v) {
        // A null view dismisses the dialog at once. Any real view, such as the close area, cancels
        // with the slide-out.
        if (v == null) {
            dismiss();
        } else {
            cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it goes through the animated cancel instead
            // of the default handling.
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Dialog wraps its context in a ContextThemeWrapper when given a theme, so the Activity
        // sits underneath. A finishing Activity gets no dialog.
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (!act.isFinishing()) {
                    showWithAnimation();
                }
                return;
            }
        }
        showWithAnimation();
    }

    private void showWithAnimation() {
        if (windowContent != null) {
            windowContent.startAnimation(showAnimation);
        }
        // Lets the container take focus in touch mode once the dialog is shown.
        container.setFocusableInTouchMode(true);
        super.show();
    }

    @Override
    public void cancel() {
        // 执行结束动画，动画结束执行关闭
        if (windowContent != null && !isClosing) {
            windowContent.startAnimation(hideAnimation);
        } else {
            // 标注状态
            isClosing = false;
            super.cancel();
        }
    }

    private View getRootView() {
        if (getWindow() != null) {
            // A window exists from the Dialog constructor on, so this normally returns the decor
            // view's first child.
            return ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        }
        return null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isClosing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isClosing = false;
        if (getContext() instanceof Activity) {
            // Does not close the dialog while its Activity is finishing.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        // The isShowing check skips cancelling a dialog that has already been closed some other
        // way.
        if (isShowing()) {
            super.cancel();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //未实现
    }

    /**
     * 设置Dialog的回调监听器
     *
     * @param callback 回调实例
     */
    public void setListener(DialogCallback callback) {
        // Dialog.cancel fires the cancel listener and then dismisses. A callback therefore sees
        // BUTTON_NEGATIVE followed by BUTTON_POSITIVE.
        this.listener = callback;
        cancelListener.setListener(callback);
        dismissListener.setListener(callback);
        // Calls super directly, bypassing the deprecated public setters that subclasses would
        // otherwise use.
        super.setOnCancelListener(cancelListener);
        super.setOnDismissListener(dismissListener);
    }

    /**
     * 已弃用，请使用{@link #setListener(DialogCallback)}
     *
     * @param listener CancelListener实例
     */
    @Override
    @Deprecated
    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    /**
     * 已弃用，请使用{@link #setListener(DialogCallback)}
     *
     * @param listener DismissListener实例
     */
    @Override
    @Deprecated
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            // This outer handler reports a cancel as BUTTON_NEUTRAL, unlike CancelListener.
            listener.onAction(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onAction(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * 一个代理的回调接口
     */
    public interface DialogCallback {
        /**
         * 触发的回调动作
         *
         * @param dialog Dialog实例
         * @param action 点击的按钮
         */
        void onAction(Dialog dialog, int action);
    }

    class CancelListener implements DialogInterface.OnCancelListener {
        /**
         * Holds the callback and the dialog weakly, so this listener keeps neither one alive. If
         * either has been collected, the event is dropped.
         */
        private WeakReference<DialogCallback> listenerRef;
        private final WeakReference<Dialog> dialogRef;

        CancelListener(Dialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        public void setListener(DialogCallback listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            DialogCallback listener = listenerRef != null ? listenerRef.get() : null;
            Dialog dialog = dialogRef.get();
            if (listener != null && dialog != null) {
                // The helper reports a cancel as BUTTON_NEGATIVE.
                listener.onAction(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    class DismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<DialogCallback> listenerRef;
        private final WeakReference<Dialog> dialogRef;

        DismissListener(Dialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        public void setListener(DialogCallback listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            DialogCallback listener = listenerRef != null ? listenerRef.get() : null;
            Dialog dialog = dialogRef.get();
            if (listener != null && dialog != null) {
                // The helper reports a dismiss as BUTTON_POSITIVE, the same code the outer
                // onDismiss uses.
                listener.onAction(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
