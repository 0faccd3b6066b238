/*
 * Paints images through one volley ImageLoader shared by every instance. The loader is built
 * lazily and rebuilt when a different application context appears. URIs that have a host are first
 * passed through UrlBuilder.routeToServer.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.youzan.sdk.loader.image.interfaces.ImageLoaderProvider;
import com.youzan.sdk.support.UrlBuilder;

/**
 * The default image loader: volley, with the 10MB {@link BitmapLruCache}.
 */
final class ImageLoaderProviderImpl implements ImageLoaderProvider {

    /**
     * Application context that imageLoader was built for; compared by reference.
     */
    private static Context application;
    private static ImageLoader imageLoader;

    /** One queue and cache for the application. */
    private static ImageLoader getImageLoader(Context context) {
        // The first call, or a call from a different application context, creates a new request
        // queue and cache.
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            imageLoader = new ImageLoader(Volley.newRequestQueue(application), new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * 设置了系统属性 youzan.server (如 http://127.0.0.1:8089) 时, 图片也从该地址读取, 保留路径和参数
     */
    static Uri routeToServer(Uri uri) {
        // URIs without a host are returned as they are.
        return uri.getHost() == null ? uri : Uri.parse(UrlBuilder.routeToServer(uri.toString()));
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void paintImageView(ImageView view, Uri uri, int width, int height, int scaleType,
                               int placeholderRes, int failureRes) {
        view.setScaleType(ImageView.ScaleType.values()[scaleType]);
        // The listener shows placeholderRes until the bitmap arrives and failureRes on error;
        // width and height go to volley as the maximum decode size.
        getImageLoader(view.getContext()).get(routeToServer(uri).toString(),
                ImageLoader.getImageListener(view, placeholderRes, failureRes), width, height);
    }
}
