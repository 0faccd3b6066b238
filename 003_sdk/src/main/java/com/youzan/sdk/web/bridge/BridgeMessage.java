package com.youzan.sdk.web.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge's message
 */
public final class BridgeMessage {
    /**
     * whether the message is valid or not
     */
    public boolean valid = false;

    /**
     * parameter
     */
    public String param;

    /**
     * method name
     */
    public String methodName;


    /**
     * raw message
     */
    private String rawMeta;

    /**
     * Read isValid() before the getters. Null or malformed JSON leaves the message invalid.
     */
    public BridgeMessage(String rawMeta) {
        this.parseMeta(rawMeta);
    }

    /**
     * whether the message is valid or not
     *
     * @return boolean
     */
    public final boolean isValid() {
        return this.valid;
    }
    /**
     * whether the message is valid or not
     *
     * @param valid
     */
    private void setValid(boolean valid) {
        this.valid = true;
    }

    /**
     * parameter
     */
    public final String getParam() {
        return param;
    }

    /**
     * parameter
     *
     * @param param
     */
    private void setParam(String param) {
        this.param = param;
    }

    /**
     * method name
     */
    public final String getMethodName() {
        return methodName;
    }

    /**
     * method name
     *
     * @param methodName
     */
    private void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    /**
     * parse meta data,if the message is an invalid format,
     * using {@link #isValid()} to check it
     *
     * @param meta String represent a JSON object
     */
    private void parseMeta(String meta) {
        rawMeta = meta;
        if (meta == null) return;
        try {
            JSONObject page = new JSONObject(meta);
            // "types", "args" and "method" are all required. If any is missing, an exception is
            // thrown and valid stays false.
            JSONArray types = page.getJSONArray("types");
            JSONArray args = page.getJSONArray("args");
            String method = page.getString("method");

            this.methodName = method;
            String pType = null;
            String param = null;
            if (types.length() > 0) {
                pType = types.optString(0);
            }
            // Only the first argument is used, and only when its declared type is "string",
            // ignoring case. For example, types ["string","string"] with args ["a","b"] gives
            // param "a". Any other type leaves param null, but the message is still valid.
            if ("string".equalsIgnoreCase(pType) && args.length() > 0) {
                param = args.getString(0);
                this.param = param;
            }
            this.valid = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * override {@link Object#toString()}
     */
    @Override
    public final String toString() {
        return rawMeta;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BridgeMessage that = (BridgeMessage) o;

        // Two messages are equal when their raw JSON text is identical, and two null raw texts
        // also count as equal.
        return !(rawMeta != null ? !rawMeta.equals(that.rawMeta) : that.rawMeta != null);
    }

    @Override
    public final int hashCode() {
        return rawMeta.hashCode();
    }
}
