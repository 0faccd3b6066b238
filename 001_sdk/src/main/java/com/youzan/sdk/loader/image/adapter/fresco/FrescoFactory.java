/*
 * Supplies a Fresco-backed image loader: each newInstance call returns a new
 * FrescoImageLoaderProvider.
 */
package com.youzan.sdk.loader.image.adapter.fresco;

import android.support.annotation.NonNull;

import com.youzan.sdk.hybrid.internal.FrescoImageLoaderProvider;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;

public class FrescoFactory implements ImageLoaderFactory {

    /**
     * Returned by toString, so the factory's string form is this tag.
     */
    public final static String TAG = "fresco";

    @NonNull
    @Override
    public ImageLoaderProvider newInstance() {
        return new FrescoImageLoaderProvider();
    }

    @Override
    public String toString() {
        return TAG;
    }
}
