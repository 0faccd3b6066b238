/*
 * Fluent builder that fills one ImageOptions object through chained setters and turns it into an
 * ImageRequest.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.youzan.sdk.loader.image.interfaces.ImageLoaderFactory;

public class ImageRequestBuilder {

    @NonNull
    private final ImageOptions config;
    private final ImageLoaderFactory factory;

    ImageRequestBuilder(ImageLoaderFactory factory) {
        config = new ImageOptions();
        this.factory = factory;
    }

    /**
     * Both values are stored as given; until set they stay 0.
     */
    public ImageRequestBuilder size(int width, int height) {
        config.width = width;
        config.height = height;
        return this;
    }

    public ImageRequestBuilder scaleType(int scaleType) {
        config.scaleType = scaleType;
        return this;
    }

    public ImageRequestBuilder placeholderImage(@DrawableRes int image) {
        config.placeholderImage = image;
        return this;
    }

    public ImageRequestBuilder failureImage(@DrawableRes int image) {
        config.failureImage = image;
        return this;
    }

    public ImageRequestBuilder quality(int quality) {
        config.quality = quality;
        return this;
    }

    /**
     * Every call asks the factory for a new provider but hands over the same options object, not a
     * copy, so setters called after build also change what earlier requests display.
     */
    public ImageRequest build() {
        return new ImageRequest(factory.newInstance(), config);
    }
}
