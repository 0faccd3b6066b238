/*
 * Keeps decoded bitmaps in memory by URL for Volley's ImageLoader. Least-recently-used entries are
 * evicted once the summed byte size of all entries passes 10 MB.
 */
package com.youzan.sdk.hybrid.internal;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

final class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapLruCache() {
        //固定 10MB 做为图片缓存
        final int maxSize = 10 * 1024 * 1024;

        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is counted in bytes so it matches the byte-based limit; for example, a
                // 100×100 ARGB_8888 bitmap has 400 row bytes and counts as 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
