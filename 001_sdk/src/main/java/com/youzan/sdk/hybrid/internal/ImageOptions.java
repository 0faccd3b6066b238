/*
 * Mutable image settings that ImageRequestBuilder writes and ImageRequest reads each time it
 * displays an image.
 */
package com.youzan.sdk.hybrid.internal;

import android.support.annotation.DrawableRes;

final class ImageOptions {

    private final int DEFAULT_QUALITY = 85;

    int width = 0;

    int height = 0;

    int scaleType = 6;

    @DrawableRes
    int placeholderImage = 0;

    @DrawableRes
    int failureImage = 0;

    int quality = DEFAULT_QUALITY;
}
