/*
 * Supplies the default image loading provider: each newInstance call creates a new
 * ImageLoaderProviderImpl, and toString returns TAG.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.NonNull;

import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;

public class DefaultImageLoaderFactory implements ImageLoaderFactory {
    public static final String TAG = "";

    /**
     * 实例化{@link ImageLoaderProvider}对象代理图片加载逻辑
     *
     * @return {@link ImageLoaderProvider}对象
     */
    @Override
    @NonNull
    public ImageLoaderProvider newInstance() {
        return new ImageLoaderProviderImpl();
    }

    @Override
    public String toString() {
        return TAG;
    }
}
