/*
 * Engine for responses shaped as code, msg and data. Subclasses parse only the data object, and
 * its absence becomes an error that carries the server's code and message.
 */
package com.youzan.sdk.http.engine;

import com.youzan.sdk.YouzanException;
import com.youzan.sdk.internal.core.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 code/msg/data 结构结果的引擎
 *
 * @see TextEngine
 */
public abstract class WrappedDataEngine<MODEL> extends TextEngine<MODEL> {

    private static final String USER_AGENT_HEADER = "User-agent";

    @Override
    protected void doRequest(OnQuery<MODEL> callback, String query) {
        // Sets User-agent again just before sending; it replaces the header with the same key in
        // the map.
        this.putHeader(USER_AGENT_HEADER, AppConfig.getInstance().userAgentFull);
        super.doRequest(callback, query);
    }

    @Override
    protected MODEL parseBody(String body) throws YouzanException, JSONException {
        final JSONObject json =new JSONObject(body);
        // Framework Data
        final int code = json.optInt("code");
        final String msg = json.optString("msg");

        final JSONObject data = json.optJSONObject("data");
        MODEL model = null;
        if(data!=null){
            // Whenever data is present it is parsed, whatever the code says; for
            // {"code":1,"msg":"m","data":{}} parseData still runs.
            model = parseData(data);
        }else{
            // Missing code or msg become 0 and "" here.
            throw new YouzanException(code,msg);
        }
        return model;
    }

    protected abstract MODEL parseData(JSONObject data) throws YouzanException, JSONException;
}
