package com.youzan.sdk.loader.image.interfaces;

import android.support.annotation.NonNull;

/**
 * Creates the provider that loads and paints images; set through YouzanHybrid.setImageLoaderFactory.
 */
public interface ImageLoaderFactory {

    /**
     * Must not return null.
     */
    @NonNull
    ImageLoaderProvider newInstance();
}
