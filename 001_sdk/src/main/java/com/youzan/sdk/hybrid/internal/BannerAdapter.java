/*
 * Supplies image pages to a ViewPager from a list of URLs, optionally repeating the list to fake
 * endless scrolling. Pager positions fold onto list indexes by modulo. Each index gets one
 * ImageView, built through the image loader and kept in a SparseArray. setData swaps the list,
 * empties that cache and makes the pager rebuild every page.
 */
package com.youzan.sdk.hybrid.internal;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

class BannerAdapter extends PagerAdapter {

    private static final int CACHE_SIZE = 7;

    private static final int LOOP_MULTIPLIER = 1000;

    private final SparseArray<View> viewCache = new SparseArray<>(CACHE_SIZE);

    @Nullable
    private List<String> data;

    private int imageWidth = 0;
    private int imageHeight = 0;
    private int defaultSize = 0;
    private boolean loopEnabled = true;

    @Override
    public int getCount() {
        // With looping on, 5 URLs report 5000 pages; with it off, 5.
        return loopEnabled ? getRealCount() * LOOP_MULTIPLIER : getRealCount();
    }

    /**
     * Example: position 1503 with 5 URLs gives index 3; with no data the result is 0, which avoids
     * a modulo by zero.
     */
    public int toRealPosition(int position) {
        final int realCount = getRealCount();
        return realCount != 0 ? position % realCount : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View child;
        child = createImageView(container, toRealPosition(position));

        // A cached view is shared by every pager position with the same index, so it may still be
        // attached and must be detached before addView.
        if (child.getParent() != null) {
            ViewParent vp = child.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(child);
            }
        }

        container.addView(child);
        return child;
    }

    @NonNull
    private View createImageView(ViewGroup container, int position) {
        View view;
        if((view = viewCache.get(position)) == null) {
            final String url = getUrl(position);
            ImageRequestBuilder imageRequestBuilder = ImageLoaderManager.getInstance().createRequestBuilder();
            imageRequestBuilder.scaleType(6);
            // With neither side set, the request uses a square of the screen's shorter side,
            // computed once into defaultSize; if only one side is positive, the pair is used as
            // given.
            if (imageWidth <= 0 && imageHeight <= 0) {
                if (defaultSize == 0) {
                    defaultSize = BannerView.getShortSide(container.getContext());
                }
                imageRequestBuilder.size(defaultSize, defaultSize);
            } else {
                imageRequestBuilder.size(imageWidth, imageHeight);
            }
            ImageRequest request = imageRequestBuilder.build();
            ImageView iv = request.createImageView(container.getContext());
            request.display(iv, Uri.parse(url));
            view = iv;
            // Views are cached per real index until new data clears the cache.
            viewCache.append(position, view);
        }
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the cache and is added again when its index is instantiated again.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public void setData(@Nullable List<String> data) {
        this.data = data;
        viewCache.clear();
        notifyDataSetChanged();
    }

    public String getUrl(int position) {
        return data != null ? data.get(toRealPosition(position)) : null;
    }

    public int getRealCount() {
        return data != null ? data.size() : 0;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean canLoop) {
        this.loopEnabled = canLoop;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-create each page on every
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Views already cached keep their old size until setData clears the cache.
     */
    public void setImageSize(int width, int height) {
        this.imageHeight = height;
        this.imageWidth = width;
    }
}
