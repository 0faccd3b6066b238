/*
 * Process-wide holder of the image loader factory, created lazily by the nested holder class on
 * the first getInstance call; each builder it creates keeps the factory current at that moment, so
 * later setImageLoaderFactory calls affect only builders made afterwards.
 */
package com.youzan.sdk.hybrid.internal;

import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;

/**
 * 图片加载
 */
public final class ImageLoaderManager {

    static class SingletonHolder {
        private SingletonHolder() {
        }

        private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    }

    private ImageLoaderFactory imageLoaderFactory = new DefaultImageLoaderFactory();

    public static ImageLoaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setImageLoaderFactory(ImageLoaderFactory factory) {
        imageLoaderFactory = factory;
    }

    public ImageLoaderFactory getImageLoaderFactory() {
        return imageLoaderFactory;
    }

    public ImageRequestBuilder createRequestBuilder() {
        return new ImageRequestBuilder(imageLoaderFactory);
    }
}
