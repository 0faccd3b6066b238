/*
 * Copies the content behind a Uri into a new cache file on a fresh thread for each call, then
 * posts the outcome to the listener through a Handler bound to the main looper. getInstance keeps
 * one uploader per process, and it holds the application context rather than the context passed
 * in. Exactly one of the file and the error given to the listener is non-null on each call.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked image into the cache folder, off the main thread, so that it can be uploaded as
 * a file; the result comes back on the main thread.
 */
public final class FileUploader {

    public interface UploadListener {
        void onResult(@Nullable File file, @Nullable Exception error);
    }

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static FileUploader instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FileUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FileUploader getInstance(Context context) {
        if (instance == null) {
            instance = new FileUploader(context);
        }
        return instance;
    }

    public void upload(final Uri uri, final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named by the current time in milliseconds, so each call normally gets its own
                // file in the cache folder.
                File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
                Exception error = null;
                // try-with-resources closes both streams whether the copy finishes or throws, and
                // any exception, including one from opening the Uri, ends up in error.
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals because the posted Runnable can only capture
                // effectively final values; on failure the partly written file is not handed on.
                final File result = error == null ? file : null;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, failure);
                    }
                });
            }
        }).start();
    }
}
