/*
 * Stacks two full-height pages vertically and lets the user drag between them: the first child is
 * the front page and the second is the back page, laid out one page height below it. A
 * ViewDragHelper moves the touched child, and onViewPositionChanged drags the other child along so
 * the two stay slideRange apart. On release, settleReleasedChild either snaps back or animates to
 * the other page and tells the OnSwitchListener, while computeScroll drives that animation frame
 * by frame. Touches are intercepted only for vertical moves that the shown page's own scrollable
 * content cannot absorb.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragSwitchLayout extends ViewGroup {

    private static final int overScrollMode = OVER_SCROLL_NEVER;

    private ViewDragHelper dragHelper;

    private View frontView;
    private View backView;

    private OnSwitchListener switchListener;

    /**
     * Distance between the two pages' tops, taken from the front child's measured height when
     * onLayout runs with the front at top 0.
     */
    private int slideRange;
    /**
     * Down coordinates come from the last ACTION_DOWN; the local ones classify a move as vertical,
     * and the raw screen ones let isRawTouchOn find nested children under the finger.
     */
    private int touchDownY;
    private int touchDownX;
    private int rawDownX;
    private int rawDownY;
    /**
     * Front page top when the gesture began: 0 means the front page was shown and -slideRange
     * means the back page was; settleReleasedChild only switches from these two rest positions.
     */
    private int touchStartTop;
    /**
     * In pixels, compared directly against child tops.
     */
    private static final int switchThreshold = 100;

    /**
     * Set to this layout's bounds on every layout pass; screenRect is scratch space reused by
     * isRawTouchOn.
     */
    private Rect parentRect = new Rect();
    private Rect screenRect = new Rect();

    public DragSwitchLayout(Context context) {
        this(context, null);
        init(context);
    }

    public DragSwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public DragSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides View's static version with the same rules: UNSPECIFIED keeps size, AT_MOST clamps to
     * the spec and sets the too-small flag, EXACTLY takes the spec size. Example: size 500 with
     * AT_MOST 400 gives 400 | MEASURED_STATE_TOO_SMALL.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    private void init(Context context) {
        setOverScrollMode(overScrollMode);
        // A sensitivity of 10 divides the helper's touch slop by ten, so drags start after a much
        // smaller finger movement.
        dragHelper = ViewDragHelper.create(this, 10.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
    }

    @Override
    protected void onFinishInflate() {
        // Expects the inflated layout to hold the front page first and the back page second.
        frontView = getChildAt(0);
        backView = getChildAt(1);
        super.onFinishInflate();
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while a smoothSlideViewTo animation is still moving, so
        // another frame is requested until it lands.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Index 1 means the front moved, so the back is pinned to front top + slideRange; index 2 pins
     * the front to back top - slideRange. Example: slideRange 1000, front dragged to -150, back at
     * 1000 gives offset 1000 - 150 - 1000 = -150, so the back moves to 850.
     */
    private void slideChild(int viewIndex, int top) {
        if (viewIndex == 1) {
            int offsetWhenNeeded = slideRange + frontView.getTop() - backView.getTop();
            backView.offsetTopAndBottom(offsetWhenNeeded);
        } else if (viewIndex == 2) {
            int offsetWhenNeeded = backView.getTop() - slideRange - frontView.getTop();
            frontView.offsetTopAndBottom(offsetWhenNeeded);
        }
        invalidate();
    }

    /**
     * Target 0 returns the released child to the top of the screen. A front page dragged more than
     * 100 px up from rest goes to -slideRange, which slideChild turns into the back page showing;
     * a back page dragged more than 100 px down goes to slideRange. The listener fires at release,
     * before the animation ends.
     */
    private void settleReleasedChild(View releasedChild, float yvel) {
        int targetTop = 0;
        if (releasedChild == frontView) {
            if (touchStartTop == 0 && frontView.getTop() < -switchThreshold) {
                targetTop = -slideRange;
                if (null != switchListener) {
                    switchListener.onSwitch(true);
                }
            }
        } else if (releasedChild == backView) {
            if (touchStartTop == -slideRange && releasedChild.getTop() > switchThreshold) {
                targetTop = slideRange;
                if (null != switchListener) {
                    switchListener.onSwitch(false);
                }
            }
        }
        // smoothSlideViewTo returns true when movement is still needed; computeScroll then
        // continues the animation.
        if (dragHelper.smoothSlideViewTo(releasedChild, 0, targetTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the front page straddles the top edge (mid-transition), nothing is intercepted and
        // the helper is not fed.
        if (frontView.getBottom() > 0 && frontView.getTop() < 0) return false;

        boolean shouldIntercept = false;
        boolean isVerticalMove = false;
        final int action = MotionEventCompat.getActionMasked(event);
        //放行事件序列是ACTION_DOWN-ACTION_MOVE(s)-ACTION_UP(s)
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The helper needs the DOWN event to record the pointer; DOWN itself is never
                // intercepted.
                dragHelper.processTouchEvent(event);
                touchStartTop = frontView.getTop();
                touchDownY = (int) event.getY();
                touchDownX = (int) event.getX();
                rawDownX = (int) event.getRawX();
                rawDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetY = (int) (event.getY() - touchDownY);
                int offsetX = (int) (event.getX() - touchDownX);
                // A move counts as vertical only when |dy| is strictly greater than |dx|, so an
                // exact diagonal is treated as horizontal.
                isVerticalMove = Math.abs(offsetY) > Math.abs(offsetX);
                View displayView = getDisplayView();
                // offsetY doubles as the direction: negative when the finger has moved up.
                if (canScrollChild(displayView, offsetY)) {
                    shouldIntercept = false;
                } else {
                    // A helper exception leaves shouldIntercept false, so the move goes to the
                    // children.
                    try {
                        shouldIntercept = dragHelper.shouldInterceptTouchEvent(event);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
        }
        // Only ACTION_MOVE can make both flags true; every other action returns false.
        return shouldIntercept && isVerticalMove;
    }

    @Nullable
    private View getDisplayView() {
        // The shown page is whichever child has its top at exactly 0; mid-drag neither does, and
        // the result is null.
        if (frontView == null || backView == null) return null;

        View displayView = null;
        final int displayTop = frontView.getTop();
        final int hiddenTop = backView.getTop();
        if (displayTop == 0) {
            displayView = frontView;
        } else if (hiddenTop == 0) {
            displayView = backView;
        }
        return displayView;
    }

    /**
     * For the back page, an upward finger move always counts as scrollable, so it is never
     * intercepted. Otherwise the finger delta is negated into a scroll direction (finger up checks
     * scrolling toward the content below). Any child other than the two pages returns false.
     */
    protected boolean canScrollChild(@Nullable View child, int direction) {
        if (child == null) {
            return false;
        }

        if (child == backView) {
            if (direction < 0) {
                return true;
            }
        } else if (child != frontView) {
            return false;
        }

        //              |滑动|向上向下|可滑动子view滑动方向|
        // frontView:滑动 向上 变大    direction为负表示scroll向下
        //               滑动 向下 变小
        // backView:滑动 向下 变大
        return canScrollRecursively(child, -direction);
    }

    /**
     * Tests the last ACTION_DOWN's raw screen point against the child's on-screen bounds.
     */
    private boolean isRawTouchOn(View child) {
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];
        final int right = left + child.getWidth();
        final int bottom = top + child.getHeight();
        screenRect.set(left, top, right, bottom);
        return screenRect.contains(rawDownX, rawDownY);
    }

    /**
     * Compares the child's global visible rect with the bounds saved by the last onLayout.
     */
    private boolean isVisibleInParent(View child) {
        if (parentRect == null) return true;

        Rect childVisible = new Rect();
        child.getGlobalVisibleRect(childVisible);
        return Rect.intersects(parentRect, childVisible);
    }

    /**
     * Depth first: leaf children are checked without regard to touch position, while nested groups
     * are entered only if visible and under the down point. It returns on the first scrollable
     * descendant, and finally checks the child itself.
     */
    private boolean canScrollRecursively(View child, int direction) {
        if (child instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) child;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                View subChild = vGroup.getChildAt(i);
                boolean canScroll = false;
                if (subChild instanceof ViewGroup) {
                    if (isVisibleInParent(subChild) && isRawTouchOn(subChild)) {
                        canScroll = canScrollRecursively(subChild, direction);
                    }
                } else {
                    canScroll = ViewCompat.canScrollVertically(subChild, direction);
                }

                if (canScroll) {
                    return true;
                }
            }
        }

        if (child != null) {
            return ViewCompat.canScrollVertically(child, direction);
        }
        return false;
    }

    /**
     * Reports to ancestors whether this layout can still scroll. A zero range means no. Scrolling
     * up is allowed when the shown page is scrolled, no page sits at rest, the back page is shown,
     * or the front page's content can scroll; scrolling down needs the offset below range - 1.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        final View displayView = getDisplayView();
        final int scrollOffset = getScrollOffset(displayView);
        final int scrollRange = computeVerticalScrollRange() - getVerticalScrollExtent();

        if (scrollRange == 0) {
            return false;
        }

        //              |滑动|向上向下|可滑动子view滑动方向|
        // frontView:滑动 向上 变大    direction为负表示scroll向下
        //               滑动 向下 变小
        // backView:滑动 向下 变大
        if (direction < 0) {
            return (scrollOffset > 0) || (null == displayView) || displayView != frontView || canScrollChild(displayView, -direction);
        } else {
            return (scrollOffset < scrollRange - 1);
        }
    }

    /**
     * With both pages present, the extent is twice the front page height.
     */
    protected int getVerticalScrollExtent() {
        if (frontView != null && backView != null) {
            return frontView.getHeight() + frontView.getHeight();
        }
        return super.computeVerticalScrollExtent();
    }

    /**
     * Uses the shown page's scrollY, falling back to this layout's own offset when no page is at
     * rest.
     */
    protected int getScrollOffset(View child) {
        if (null != child) {
            return child.getScrollY();
        }
        return super.computeVerticalScrollOffset();
    }

    /**
     * Always returns true so the rest of the gesture keeps arriving here; helper exceptions are
     * swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            //ignore
        }
        return true;
    }

    /**
     * With the front at rest on top (including first layout), both pages fill the layout and the
     * back is pushed one page down. Otherwise current tops are kept so a relayout during a drag or
     * with the back shown does not jump.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateBounds(l, t, r, b);

        if (frontView.getTop() == 0) {
            frontView.layout(l, 0, r, b - t);
            backView.layout(l, 0, r, b - t);
            //获得slideRange
            slideRange = frontView.getMeasuredHeight();
            //backView移到下一页
            backView.offsetTopAndBottom(slideRange);
        } else {
            frontView.layout(l, frontView.getTop(), r, frontView.getBottom());
            backView.layout(l, backView.getTop(), r, backView.getBottom());
        }
    }

    /**
     * Children are fetched here as well so a layout built in code, where onFinishInflate never
     * runs, still finds its two pages.
     */
    private void updateBounds(int l, int t, int r, int b) {
        if (parentRect == null) {
            parentRect = new Rect(l, t, r, b);
        } else {
            parentRect.set(l, t, r, b);
        }

        if (frontView == null || backView == null) {
            frontView = getChildAt(0);
            backView = getChildAt(1);
        }
    }

    /**
     * Children get this layout's own specs; since each size passed in is the spec size, the result
     * in every mode is that spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSizeAndState(widthSize, widthMeasureSpec, 0), resolveSizeAndState(heightSize, heightMeasureSpec, 0));
    }

    public void setOnSwitchListener(OnSwitchListener nextPageListener) {
        switchListener = nextPageListener;
    }

    /**
     * Called from settleReleasedChild when a release crosses the 100 px threshold from a rest
     * position.
     */
    public interface OnSwitchListener {
        /**
         * 下个页面出现时{@link #onSwitch(boolean next) onSwitch(true)}
         * 下个页面隐藏时{@link #onSwitch(boolean next) onSwitch(false)}
         *
         * @param next true: 下一页 false: 上一页
         */
        void onSwitch(boolean next);
    }

    /**
     * Adapts ViewDragHelper events to this layout's two-page logic.
     */
    class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any touched child can be captured, including the back page.
            return true;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero vertical range lets the helper treat children as vertically draggable and
            // so intercept vertical drags.
            return 1;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleReleasedChild(releasedChild, yvel);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Maps the moved view to the index slideChild expects: 1 for the front page, 2 for the
            // back page.
            int viewId = 1;
            if (changedView == backView) {
                viewId = 2;
            }
            slideChild(viewId, top);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The front page cannot go below 0 and the back page cannot go above 0. The return
            // moves only half way to the proposed top, so pages follow the finger at half speed.
            // Example: top -40, proposed -100 gives -40 + (-60) / 2 = -70.
            int tempTop = top;
            if (child == frontView) {
                if (top > 0) tempTop = 0;
            } else if (child == backView) {
                if (top < 0) tempTop = 0;
            }
            return child.getTop() + (tempTop - child.getTop()) / 2;
        }
    }
}
