package com.youzan.sdk.hybrid.internal;

import android.net.Uri;

/**
 * Pairs the upload screen with its presenter: the presenter reports progress back through the view
 * callbacks.
 */
interface UploadContract {
    interface UploadView extends HostContext {
        /**
         * 上传已开始
         *
         * @param url 本地图片的 url
         */
        void onUploadStarted(String url);

        /**
         * 上传成功
         *
         * @param netUrl 上传成功之后的图片 url
         */
        void onUploadSuccess(String netUrl);

        /**
         * 上传失败
         *
         * @param error 失败原因
         */
        void onUploadFailed(Exception error);
    }

    /**
     * The presenter runs the copy, token and upload steps for one picked image.
     */
    interface UploadPresenter extends Startable {
        void upload(Uri uri);

        /**
         * 取消进行中的网络请求
         */
        void cancel();
    }
}
