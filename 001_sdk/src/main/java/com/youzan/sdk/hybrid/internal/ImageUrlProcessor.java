/*
 * Turns an image URL into one that asks an image service for a scaled or processed image. It tries
 * ScaledImageUrlBuilder first, then AlternateImageUrlBuilder. The first builder that supports the
 * URL builds the result, and the rest of the parameters are passed through to it as they are.
 */
package com.youzan.sdk.hybrid.internal;

import android.net.Uri;
import android.support.annotation.NonNull;

public class ImageUrlProcessor {

    /**
     * 转换图片url的中继
     */
    public static Uri process(@NonNull Uri unscaledImageUrl, int scaleType, int width,
                              int height, int format, boolean interlace, int quality) {

        // according to image-service to scale or process.
        // generate a new uri and return
        if (ScaledImageUrlBuilder.supports(unscaledImageUrl)) {
            return ScaledImageUrlBuilder.build(unscaledImageUrl,
                    scaleType,
                    width,
                    height,
                    format,
                    interlace,
                    quality);
        }
        if (AlternateImageUrlBuilder.supports(unscaledImageUrl)) {
            return AlternateImageUrlBuilder.build(unscaledImageUrl,
                    scaleType,
                    width,
                    height,
                    format,
                    interlace,
                    quality);
        }
        // Neither builder supports this URL, so the input is returned unchanged.
        return unscaledImageUrl;
    }

}
