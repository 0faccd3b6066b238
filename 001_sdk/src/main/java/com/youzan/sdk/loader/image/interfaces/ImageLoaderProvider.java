package com.youzan.sdk.loader.image.interfaces;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * An image library behind the SDK's image requests.
 */
public interface ImageLoaderProvider {

    /**
     * Both providers in this SDK return a plain ImageView.
     */
    ImageView createImageView(Context context);

    /**
     * @param scaleType      ordinal of {@link ImageView.ScaleType}
     * @param placeholderRes drawable shown while loading, 0 for none
     * @param failureRes     drawable shown when loading fails, 0 for none
     */
    void paintImageView(ImageView view, Uri uri, int width, int height, int scaleType,
                        int placeholderRes, int failureRes);
}
