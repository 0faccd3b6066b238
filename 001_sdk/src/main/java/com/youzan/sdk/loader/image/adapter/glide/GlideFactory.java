/*
 * Supplies a Glide-backed image loader: each newInstance call returns a new
 * GlideImageLoaderProvider.
 */
package com.youzan.sdk.loader.image.adapter.glide;

import android.support.annotation.NonNull;

import com.youzan.sdk.hybrid.internal.GlideImageLoaderProvider;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;

public class GlideFactory implements ImageLoaderFactory {

    /**
     * Returned by toString, so the factory's string form is this tag.
     */
    public final static String TAG = "glide";

    @NonNull
    @Override
    public ImageLoaderProvider newInstance() {
        return new GlideImageLoaderProvider();
    }

    @Override
    public String toString() {
        return TAG;
    }
}
