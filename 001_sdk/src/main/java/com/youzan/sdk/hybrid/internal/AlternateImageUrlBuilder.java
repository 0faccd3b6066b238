package com.youzan.sdk.hybrid.internal;

import android.net.Uri;

/**
 * URL rewriter of an image service for ImageUrlProcessor. The shop's image hosts of this program
 * serve images as they are, so no URL is supported and images load unscaled.
 */
final class AlternateImageUrlBuilder {

    /**
     * Always false, so every URI is treated as one this builder cannot rewrite.
     */
    static boolean supports(Uri uri) {
        return false;
    }

    /**
     * Returns the URI unchanged; size, format, interlace and quality are ignored.
     */
    static Uri build(Uri uri, int scaleType, int width, int height, int format, boolean interlace,
                     int quality) {
        return uri;
    }
}
