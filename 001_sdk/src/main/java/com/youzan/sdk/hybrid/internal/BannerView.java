/*
 * Shows a list of image URLs either as one image or as a swipeable pager with a dot indicator,
 * with a shadow gradient along the bottom edge. Construction builds the adapter, pager, indicator,
 * single-image view and gradient, then gives each its layout rules. setDataAt picks the mode by
 * list size, swaps children only when the mode changes, and adds the gradient last each time.
 * onMeasure ties the height to the width, capped by getShortSide, which also sets the adapter's
 * default image size.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youzan.sdk.hybrid.internal.Drawables.Dimens;
import com.youzan.sdk.hybrid.internal.Drawables.DrawableFactory;
import com.youzan.sdk.hybrid.internal.Drawables.ViewUtils;

import java.util.List;

/**
 * 注意，它只有三种状态(数据变化) { 空（Default），单图，轮播图 }.
 */
public final class BannerView extends RelativeLayout {

    private static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
    private static final int GRADIENT_HEIGHT_DP = 42;

    private BannerAdapter adapter;
    private ViewPager viewPager;
    private PageIndicator indicator;
    private AvatarView singleImage;
    private View gradientView;

    /**
     * Screen short side captured at construction; onMeasure caps wider layouts at this height.
     */
    private int maxWidth;

    /**
     * Returns the smaller of the default display's pixel width and height, e.g. 1080 on a
     * 1080x1920 screen.
     */
    static int getShortSide(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels < metrics.heightPixels
                ? metrics.widthPixels : metrics.heightPixels;
    }

    public BannerView(Context context) {
        super(context);
        init(context);
        layoutChildren(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        layoutChildren(context);
    }

    private void init(Context context) {
        // prepare field
        initPager(context);
        // initPager must run first, because setViewPager throws if the pager has no adapter yet.
        initIndicator(context);
        // layout
        layoutChildren(context);
        onInitDone(context);
    }


    private void initPager(Context context) {
        maxWidth = getShortSide(context);

        adapter = new BannerAdapter();
        // With looping off, the adapter's count equals the number of URLs, so swiping stops at the
        // first and last image.
        adapter.setLoopEnabled(false);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void initIndicator(Context context) {
        int pagePadding = Dimens.dpToPx(2.0F);
        indicator = new PageIndicator(context);
        indicator.setPadding(0, pagePadding, 0, pagePadding);
        indicator.setViewPager(viewPager);
        // single image
        singleImage = new AvatarView(context);
        // shadow
        gradientView = new View(context);
        gradientView.setId(ViewUtils.generateViewId());

        gradientView.setBackgroundDrawable(DrawableFactory.shadowGradient());
    }

    private void layoutChildren(Context context) {
        int gradientH = Dimens.dpToPx(GRADIENT_HEIGHT_DP);
        int gapBottom = Dimens.dpToPx(10.0F);
        LayoutParams params;
        // shadow
        params = new LayoutParams(MATCH_PARENT, gradientH);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        gradientView.setLayoutParams(params);
        // layout image
        params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        singleImage.setLayoutParams(params);
        // layout indicator
        params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = gapBottom;
        indicator.setLayoutParams(params);
        // layout view pager
        params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        viewPager.setLayoutParams(params);
    }

    private void onInitDone(Context context) {

    }

    private void showLoopPages(Context context, List<String> data, int position) {
        // Pager and indicator are attached again only when both are detached, as when coming from
        // the empty or single-image state; removeAllViews also drops the single image.
        if (viewPager.getParent() == null && indicator.getParent() == null) {
            this.removeAllViews();
            this.addView(viewPager);
            this.addView(indicator);
        }
        if (data != null && !data.isEmpty()) {
            adapter.setData(data); // 配置
            // Picks the page for the requested index. With 3 URLs and looping off, half is 1:
            // position 0 gives offset 1 and page 0, position 2 gives offset -1 and page 2, and
            // position 4 gives offset 0 and page 1, the same as 4 modulo 3.
            int half = adapter.getCount() >> 1;
            int realCount = adapter.getRealCount();
            int offsetPos = (half - position) % realCount;
            viewPager.setCurrentItem(half - offsetPos);
        }
    }

    private void showSingleImage(Context context, String url) {
        ImageView master = singleImage.getImageView();
        // The single image is attached again only when its inner ImageView is missing or has no
        // parent, which also clears the pager and indicator.
        if (master == null || master.getParent() == null) {
            this.removeAllViews();
            this.addView(singleImage);
        }
        singleImage.setImageURI(url);
    }

    public void setData(List<String> data) {
        setDataAt(data, 0);
    }

    public void setDataAt(List<String> data, int position) {
        // Null or empty input leaves the current children and data untouched; a negative position
        // is treated as 0.
        if (data == null || data.isEmpty()) {
            return;
        }
        position = position < 0 ? 0 : position;
        final int size = data.size();
        Context context = getContext();
        // The gradient is removed and added back last so it sits above whichever content was just
        // attached.
        if (gradientView.getParent() != null) {
            this.removeView(gradientView);
        }
        if (size == 1) {
            showSingleImage(context, data.get(0));
        } else {
            showLoopPages(context, data, position);
        }
        this.addView(gradientView);
    }


    public void setGradientHidden(boolean hide) {
        gradientView.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setIndicatorHidden(boolean hide) {
        indicator.setVisibility(hide ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the height follows the width, capped at the screen's shorter side
        int width = resolveWidth(widthMeasureSpec);
        // Example: an exact width of 1200 px with maxWidth 1080 gives an exact height of 1080; a
        // width of 720 reuses the width spec, so the height gets the same mode and size.
        int heightSpec = width > maxWidth
                ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
                : widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private int resolveWidth(int widthMeasureSpec) {
        // An unspecified width falls back to the screen's shorter side; AT_MOST and EXACTLY both
        // use the spec size.
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        final int size = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth = 0;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                measureWidth = getShortSide(getContext());
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                measureWidth = size;
                break;
        }
        return measureWidth;
    }

}
