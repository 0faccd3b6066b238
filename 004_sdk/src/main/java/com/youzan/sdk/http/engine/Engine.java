package com.youzan.sdk.http.engine;

import android.text.TextUtils;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.internal.core.AppConfig;
import com.youzan.sdk.support.RequestSigner;
import com.youzan.sdk.support.UrlBuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP Engine
 *
 * @param <MODEL> the Model, maybe json model, string model, stream model or theirs base
 * @see TextEngine
 * @see RpcEngine
 * @see WrappedDataEngine
 */
public abstract class Engine<MODEL> {

    private static final String USER_AGENT_HEADER = "User-agent";

    /**
     * Insertion order is kept; the signature sorts the keys (RequestSigner).
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>(15);
    private final Map<String, String> headers = new LinkedHashMap<String, String>(5);

    private String url;
    private String api;
    private QueryError error = null;
    private Map<String, List<String>> responseHeaders;

    QueryError getError() {
        return this.error;
    }

    void setError(QueryError error) {
        this.error = error;
    }

    private String getApiMethod() {
        return this.api;
    }

    /**
     *
     * @param api method name
     */
    void setApi(String api) {
        // The api name is also sent as the "method" parameter, so it must be set before signing.
        this.params.put("method", api);
        this.api = api;
    }

    private String getUrl() {
        return this.url;
    }

    public Engine<MODEL> url(String url) {
        this.url = url;
        return this;
    }

    public Engine<MODEL> put(String key, boolean value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Engine<MODEL> put(String key, String value) {
        if (key != null) {
            // A null value is stored as the text "null", not skipped; only a null key is ignored.
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Engine<MODEL> put(String key, int value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }

        return this;
    }

    public Engine<MODEL> put(String key, double value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Engine<MODEL> put(String key, float value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Engine<MODEL> put(String key, long value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    public Engine<MODEL> put(String key, short value) {
        if (key != null) {
            this.params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * Same as {@link #post(OnQuery)}
     * @param callback see {@link OnQuery}
     */
    public void get(OnQuery<MODEL> callback){
        post(callback);
    }
    /**
     *
     * @param callback see {@link OnQuery}
     */
    public void post(OnQuery<MODEL> callback) {

        // Headers are added before signing because RpcEngine sets the api method there, and the
        // signature must include it.
        addDefaultHeaders();

        doRequest(callback, buildSignedParams());
    }

    void doRequest(final OnQuery<MODEL> callback, String query) {

        String url = buildRequestUrl();

        // An empty url fails the callback at once and no background task starts.
        if (TextUtils.isEmpty(url)) {
            if (callback != null)
                callback.onFailed(new QueryError("HTTP request URL is null"));
            else
                YouzanLog.w("Http query callback is null");

            return;
        }
        // The url and signed query go to the task as params[0] and params[1].
        new QueryTask<MODEL>(this, callback).execute(url, query);
    }

    private String buildSignedParams() {
        return RequestSigner.buildSignedQuery(new HashMap<String, String>(params),
                AppConfig.getInstance().appId, AppConfig.getInstance().appSecret);
    }

    // The explicit url wins over the one built from the api method
    private String buildRequestUrl() {
        return getUrl() != null ? getUrl() :
                UrlBuilder.buildApiUrl(getApiMethod());
    }

    /**
     * Hook run before the response is parsed, does nothing by default
     * @throws YouzanException
     */
    protected void prepare() throws YouzanException {
    }

    /**
     * The http Headers
     * @see com.youzan.sdk.internal.core.AppConfig
     */
    protected void addDefaultHeaders() {
        this.putHeader(USER_AGENT_HEADER, AppConfig.getInstance().userAgentFull);
    }

    protected Map<String, List<String>> getResponseHeaders() {
        return this.responseHeaders;
    }

    void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    protected void putHeader(String name, String value) {
        this.headers.put(name, value);
    }

    Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * On the response parser
     * @see com.youzan.sdk.http.engine.TextEngine
     * @see com.youzan.sdk.http.engine.RpcEngine
     * @see com.youzan.sdk.http.engine.WrappedDataEngine
     * @param stream
     * @return Responsed JsonModel
     * @throws YouzanException
     */
    protected abstract MODEL parseResponse(InputStream stream) throws YouzanException;
}
