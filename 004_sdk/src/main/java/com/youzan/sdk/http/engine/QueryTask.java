/*
 * Runs one Engine request as an AsyncTask. The network read and parsing happen in the background,
 * and the callback is then invoked on the main thread. Errors are not returned but stored on the
 * engine, and onPostExecute reads them back to choose between onSuccess and onFailed.
 */
package com.youzan.sdk.http.engine;

import android.os.AsyncTask;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;

import java.io.InputStream;

final class QueryTask<MODEL> extends AsyncTask<String, String, MODEL> {

    private final Engine<MODEL> engine;
    private final OnQuery<MODEL> callback;

    QueryTask(Engine<MODEL> engine, OnQuery<MODEL> callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(MODEL model) {
        YouzanLog.i("http query finished");
        if (callback != null) {
            // A null model with no stored error, for example when no stream came back, is reported
            // as CODE_101.
            if (engine.getError() == null) {
                if (model != null) callback.onSuccess(model);
                else
                    callback.onFailed(new QueryError(QueryError.CODE_101, "Http query Raw Response Is Null"));

            } else {
                callback.onFailed(engine.getError());
            }
        } else {
            YouzanLog.w("response callback is null");
        }
    }

    protected MODEL requestInBackground(String... params) {

        YouzanLog.i("http query is on background");

        // params[0] is the URL and params[1] the signed query, as passed by Engine.doRequest.
        if (params != null && params.length > 0 // @see #{@link Engine#doRequest( com.youzan.sdk.http.engine.OnQuery, String )}
                ) {

            final HttpConnector client = new HttpConnector(params[0]);
            InputStream stream = null;
            try {

                stream = client.postForStream(params.length > 1 ? params[1] : null, engine.getHeaders());

                if (stream != null) {
                    // Response headers are saved and prepare runs before parsing, so both are
                    // available to the parser.
                    engine.setResponseHeaders(client.getResponseHeaders());
                    engine.prepare();
                    return engine.parseResponse(stream);
                }

            } catch (YouzanException e) {
                // A YouzanException keeps its own code, such as 40010 thrown from an
                // error_response.
                engine.setError(new QueryError(e.getCode(), e.getMsg()));
            } catch (Exception e) { // unknown issues
                e.printStackTrace();
                YouzanLog.i("UNKNOWN ERROR, CHECK LOGCAT INFO TO JUDGE");
                // An error already stored on the engine is kept rather than replaced by CODE_100.
                if(engine.getError() == null)
                    engine.setError(new QueryError(QueryError.CODE_100, "UNKNOWN ERROR"));
            } finally {
                // The connection is closed on every path, including after a successful parse.
                client.disconnect();
            }
        }
        return null;
    }

    @Override
    protected MODEL doInBackground(String... params) {
        return requestInBackground(params);
    }
}
