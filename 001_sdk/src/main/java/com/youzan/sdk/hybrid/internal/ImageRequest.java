/*
 * Pairs one loader provider with a set of image options and uses them to create and fill image
 * views.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;

public class ImageRequest {

    private final ImageLoaderProvider provider;

    @NonNull
    private final ImageOptions config;

    ImageRequest(ImageLoaderProvider provider, @NonNull ImageOptions config) {
        super();
        this.provider = provider;
        this.config = config;
    }

    public ImageView createImageView(@NonNull Context context) {
        return provider.createImageView(context);
    }

    /**
     * The uri is first rewritten by ImageUrlProcessor from the current scale type, size and
     * quality, then the rewritten uri and the same options go to the provider for drawing.
     */
    public void display(ImageView view, @NonNull Uri uri) {
        uri = ImageUrlProcessor.process(uri, config.scaleType,
                config.width, config.height, 1, true, config.quality);
        provider.paintImageView(view, uri,
                config.width, config.height, config.scaleType,
                config.placeholderImage, config.failureImage);
    }
}
