/*
 * Uploads an image in three steps and reports each stage to its UploadView. FileUploader first
 * turns the picked Uri into a local File; on success the view is told the upload started. Next, an
 * UploadTokenQuery fetches a token, and then an UploadQiniuQuery sends the token and file,
 * reporting the returned data as the upload result. A failure at any step is sent to
 * onUploadFailed. cancel drops the pending copy result and cancels whichever HTTP call is stored.
 */
package com.youzan.sdk.hybrid.internal;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.loader.http.Http;
import com.youzan.sdk.loader.http.interfaces.HttpCall;
import com.youzan.sdk.query.UploadQiniuQuery;
import com.youzan.sdk.query.UploadTokenQuery;

import java.io.File;

final class UploadPresenterImpl implements UploadContract.UploadPresenter {
    private File file;
    private HttpCall tokenCall;
    private HttpCall uploadCall;
    /**
     * The listener of the most recent upload. Its identity is how stale copy results are
     * recognised and ignored.
     */
    private FileUploader.UploadListener copyListener;
    private UploadContract.UploadView view;

    public UploadPresenterImpl(UploadContract.UploadView view) {
        this.view = view;
    }

    @Override
    public void upload(Uri uri) {
        Context context = view.getContext();
        final FileUploader uploader = FileUploader.getInstance(context);
        // Assigning the new listener marks this request as current, replacing any earlier one.
        uploader.upload(uri, copyListener = new FileUploader.UploadListener() {
            @Override
            public void onResult(@Nullable File file, @Nullable Exception error) {
                // A copy that was cancelled, or replaced by a later upload, goes no further.
                if (copyListener != this) {
                    return;
                }
                if (file != null) {
                    UploadPresenterImpl.this.view.onUploadStarted(Uri.fromFile(file).toString());
                    // The file is stored before the token request, because the token success
                    // callback reads this field.
                    UploadPresenterImpl.this.file = file;
                    requestUploadToken();
                } else {
                    UploadPresenterImpl.this.view.onUploadFailed(error);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Clearing the listener makes a copy result that arrives later fail the identity check and
        // stop.
        copyListener = null;
        if (tokenCall != null) {
            tokenCall.cancel();
            tokenCall = null;
        }
        if (uploadCall != null) {
            uploadCall.cancel();
            uploadCall = null;
        }
    }

    private void requestUploadToken() {
        // The call is kept so cancel can abort it. Only success moves on to the upload step.
        tokenCall = Http.attach(view.getContext()).with(new UploadTokenQuery() {
            @Override
            public void onSuccess(@NonNull String data) {
                uploadToQiniu(data, file);
            }

            @Override
            public void onFailure(@NonNull Exception error) {
                view.onUploadFailed(error);
                YouzanLog.i(error.getMessage());
            }
        });
    }

    private void uploadToQiniu(String token, File file) {
        // The token and the file are sent as two named parameters of one request.
        uploadCall = Http.attach(view.getContext())
                .put("token", token).put("file", file)
                .with(new UploadQiniuQuery() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        view.onUploadSuccess(data);
                    }

                    @Override
                    public void onFailure(@NonNull Exception error) {
                        view.onUploadFailed(error);
                        YouzanLog.i(error.getMessage());
                    }
                });
    }

    @Override
    public void start() {}
}
