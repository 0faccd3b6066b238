/*
 * Implements the SDK's image provider interface with Glide. It creates plain ImageViews, and
 * painting sends the URI, rerouted the same way as in the volley loader, to Glide with placeholder
 * and error drawables.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;

/**
 * Image loader on Glide, chosen with {@code YouzanHybrid.setImageLoaderFactory(new GlideFactory())}.
 */
public class GlideImageLoaderProvider implements ImageLoaderProvider {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void paintImageView(ImageView view, Uri uri, int width, int height, int scaleType,
                               int placeholderRes, int failureRes) {
        // scaleType is an ordinal of ImageView.ScaleType; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        view.setScaleType(ImageView.ScaleType.values()[scaleType]);
        DrawableRequestBuilder<Uri> request = Glide.with(view.getContext())
                .load(ImageLoaderProviderImpl.routeToServer(uri))
                .placeholder(placeholderRes)
                .error(failureRes);
        // Unless both sizes are positive, Glide picks the size itself from the view.
        if (width > 0 && height > 0) {
            request.override(width, height);
        }
        request.into(view);
    }
}
