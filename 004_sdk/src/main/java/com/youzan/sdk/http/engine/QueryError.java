/*
 * Error value handed to OnQuery.onFailed, holding a numeric code and a message. It is built from
 * an error JSON, an exception, plain text or an explicit code.
 */
package com.youzan.sdk.http.engine;

import org.json.JSONObject;

public class QueryError {

    /**
     * Unknown Error
     */
    public static final int CODE_100 = 100;
    /**
     * QueryTask uses CODE_100 for unexpected exceptions and CODE_101 when the response parses to
     * nothing.
     */
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_SERVER_ERROR = 10500;
    /**
     * Token 已失效
     */
    public static final int CODE_TOKEN_INACTIVE = 40010;

    private int code = 0;
    private String message;

    /**
     * Reads "code" and "msg"; a missing key gives 0 or "", and a null json leaves code 0 and
     * message null.
     */
    QueryError(JSONObject json) {
        if (json != null) {
            this.code = json.optInt("code");
            this.message = json.optString("msg");
        }
    }

    /**
     * Code is always 0; the message is the exception's own message, which may be null.
     */
    public QueryError(Exception e) {
        this.code = 0;
        this.message = e.getMessage();
    }

    public QueryError(String message) {
        this.code = 0;
        this.message = message;
    }

    QueryError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.message;
    }
}
