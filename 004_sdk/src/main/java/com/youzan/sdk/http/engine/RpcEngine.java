/*
 * Engine for JSON APIs that are named by a method parameter. Subclasses give the API name and
 * parse the "response" object. An "error_response" object becomes a YouzanException with the
 * server's code and message.
 */
package com.youzan.sdk.http.engine;

import com.youzan.sdk.YouzanException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常JSON API请求引擎,此类需要实现 {@link #getApi()}以设置请求的API
 *
 * @see TextEngine
 * @see Engine
 * @see WrappedDataEngine
 */
public abstract class RpcEngine<MODEL> extends TextEngine<MODEL> {

    protected abstract String getApi();

    @Override
    protected void addDefaultHeaders() {
        super.addDefaultHeaders();
        // Engine.post calls this before building the signed parameters, so the method name is
        // added to the params and included in the signature.
        setApi(getApi());
    }

    @Override
    protected MODEL parseBody(String body) throws YouzanException, JSONException {
        if (body != null) {
            final JSONObject rawjson = new JSONObject(body);
            final JSONObject error = rawjson.optJSONObject("error_response");
            final JSONObject response = rawjson.optJSONObject("response");
            // error_response is checked first; for example
            // {"error_response":{"code":40010,"msg":"x"}} throws code 40010 even if a response
            // object is also present.
            if (error != null) {
                QueryError queryError = new QueryError(error);
                throw new YouzanException(queryError.getCode(), queryError.getMsg());
            } else if(response != null) {
                return parseData(response);
            }else{
                // A body with neither object, or a null body, also fails, but with code 0.
                throw new YouzanException("unsupport json framework");
            }
        }else{
            throw new YouzanException("json string is null");
        }
    }

    /**
     * 请使用Model自行解析JSON Object, 解析失败时需要抛出 JSONException
     * @param json Object
     * @return the parsed model
     * @throws YouzanException
     * @throws JSONException
     */
    protected abstract MODEL parseData(JSONObject json) throws YouzanException, JSONException;
}
