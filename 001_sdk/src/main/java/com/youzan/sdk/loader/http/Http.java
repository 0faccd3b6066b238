/*
 * Http collects string params and file params through chained put calls, and with then picks the
 * route. Without files, the params and the stored access token are copied into the query and
 * posted through its RpcEngine, and the OnQuery callback passes results on only while isAlive
 * holds. With any file, UploadTask writes a multipart body itself on the AsyncTask background
 * thread and checks isAlive on the main thread before delivering. Params and files stay in the
 * maps after with, so a second with call sends them again.
 */
package com.youzan.sdk.loader.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.internal.core.PreferenceStore;
import com.youzan.sdk.loader.http.interfaces.HttpCall;
import com.youzan.sdk.support.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Starts a {@link Query}: puts the params and the stored access token into it and posts it off the
 * main thread; the result reaches the query's onSuccess/onFailure on the main thread, unless the
 * query was cancelled or, attached to the UI, its Activity is finishing. With a {@link File} param
 * the request is a multipart upload to the query's url, without the token.
 */
public final class Http {

    /**
     * Param name under which the stored token is sent with every non-upload query.
     */
    private static final String ACCESS_TOKEN = "access_token";

    private final Context context;
    /**
     * When true, results are dropped once an Activity context is finishing; other kinds of context
     * are never checked.
     */
    private final boolean onUI;
    /**
     * LinkedHashMap keeps params in put order, and the multipart parts follow that order; a
     * repeated key keeps its first position but takes the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    private Http(Context context, boolean onUI) {
        this.context = context;
        this.onUI = onUI;
    }

    public static Http attach(Context context) {
        return attach(context, false);
    }

    /**
     * @param onUI the result is dropped once the Activity of the context is finishing
     */
    public static Http attach(Context context, boolean onUI) {
        return new Http(context, onUI);
    }

    public Http put(String key, String value) {
        return put(key, value, true);
    }

    /**
     * @param apply the param is sent only when true
     */
    public Http put(String key, String value, boolean apply) {
        // With apply false nothing is stored, so a value put earlier under the same key stays.
        if (apply) {
            params.put(key, value);
        }
        return this;
    }

    public Http put(String key, int value) {
        return put(key, String.valueOf(value), true);
    }

    public Http put(String key, int value, boolean apply) {
        return put(key, String.valueOf(value), apply);
    }

    public Http put(String key, long value, boolean apply) {
        return put(key, String.valueOf(value), apply);
    }

    /**
     * Any file switches with to the multipart route.
     */
    public Http put(String key, File file) {
        files.put(key, file);
        return this;
    }

    public <M> HttpCall with(final Query<M> query) {
        // The upload route also returns the query as the HttpCall, so cancel works the same way on
        // both routes.
        if (!files.isEmpty()) {
            new UploadTask<>(this, query).execute();
            return query;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.put(param.getKey(), param.getValue());
        }
        // The token is added after the params, so it replaces any access_token param the caller
        // put; a null or empty token is left out.
        String token = PreferenceStore.TokenStore.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            query.put(ACCESS_TOKEN, token);
        }
        query.post(new OnQuery<M>() {
            @Override
            public void onSuccess(M model) {
                if (isAlive(query)) {
                    query.onSuccess(model);
                }
            }

            @Override
            public void onFailed(QueryError error) {
                if (isAlive(query)) {
                    // The QueryError code and message are wrapped in a YouzanException, so both
                    // routes fail with an Exception.
                    query.onFailure(new YouzanException(error.getCode(), error.getMsg()));
                }
            }
        });
        return query;
    }

    private boolean isAlive(Query<?> query) {
        // cancelled is volatile in Query, so a cancel from another thread is seen here; delivery
        // is dropped when the query is cancelled or, with onUI, when the Activity is finishing.
        return !query.cancelled && !(onUI && context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * Sends the params and files as multipart/form-data to the query's url (the youzan.server
     * setting, when set, takes the origin) and parses the reply with the query.
     */
    private static final class UploadTask<M> extends AsyncTask<Void, Void, Object> {

        private final Http http;
        private final Query<M> query;

        UploadTask(Http http, Query<M> query) {
            this.http = http;
            this.query = query;
        }

        @Override
        protected Object doInBackground(Void... none) {
            HttpURLConnection connection = null;
            try {
                // A random UUID as the boundary makes a clash with the body content unlikely.
                String boundary = UUID.randomUUID().toString();
                // routeToServer swaps in the youzan.server origin when it is set; params go in the
                // body, not in the URL.
                connection = (HttpURLConnection) new URL(UrlBuilder.routeToServer(query.uploadUrl())).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = connection.getOutputStream();
                for (Map.Entry<String, String> param : http.params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition with the param
                    // name, a blank line, the value and a CRLF, all encoded as UTF-8.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("utf-8"));
                }
                for (Map.Entry<String, File> file : http.files.entrySet()) {
                    // The file part header names the form field by its key and the filename by the
                    // file's own name, and its bytes are sent as octet-stream.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
                    InputStream in = new FileInputStream(file.getValue());
                    byte[] buffer = new byte[8192];
                    // Copies the file in 8 KB chunks straight to the connection.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    // CRLF ends the part before the next boundary.
                    out.write("\r\n".getBytes("utf-8"));
                }
                // The closing boundary carries the trailing -- that ends the multipart body.
                out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
                out.close();
                // Any status other than 200 is reported as CODE_103 with the status in the
                // message, and the body is not read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new YouzanException(QueryError.CODE_103, "Connection Failed With Code " + connection.getResponseCode());
                }
                return query.parse(connection.getInputStream());
            } catch (YouzanException | IOException e) {
                // Failures are returned as values because doInBackground cannot deliver them;
                // onPostExecute tells them apart by type.
                return e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // Checked on the main thread after the upload, so a cancel made during the upload
            // drops the result.
            if (!http.isAlive(query)) {
                return;
            }
            if (result instanceof Exception) {
                query.onFailure((Exception) result);
            } else {
                // The cast holds because a non-exception result can only come from query.parse.
                query.onSuccess((M) result);
            }
        }
    }
}
