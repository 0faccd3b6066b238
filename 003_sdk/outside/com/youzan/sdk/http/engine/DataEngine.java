/*
 * Expects every response body to be a JSON envelope with code, msg and data fields, and hands only
 * an object-valued data member to the subclass's parseData. Before each asynchronous query it adds
 * the SDK's User-agent header, then delegates to the inherited query path, where StreamEngine
 * turns the response stream into the text given to parse.
 */
package com.youzan.sdk.http.engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;
import com.youzan.sdk.YouzanSDK;

/**
 * 规定返回数据JSON格式的数据引擎
 */
public abstract class DataEngine<MODEL> extends StreamEngine<MODEL>{
    private static final String USER_AGENT_HEADER = "User-agent";

    /**
     * 异步查询，查询前添加User-agent头
     * @param isPost 是否为POST数据
     */
    @Override
    protected void asyncQuery(OnQuery<MODEL> onQuery, boolean isPost) {
        // The header is added before delegating so that it is in place when the superclass issues
        // the request.
        addHeader(USER_AGENT_HEADER, YouzanSDK.getYouzanHttpUA());
        super.asyncQuery(onQuery, isPost);
    }

    @Override
    protected MODEL parse(String json) throws YouzanException, JsonSyntaxException {
        JsonParser parser = new JsonParser();
        JsonObject root = parser.parse(json).getAsJsonObject();
        // 返回错误信息
        int code = root.get("code").getAsInt();
        String msg = root.get("msg").getAsString();
        JsonElement element = root.get("data");
        // Example: {"code":0,"msg":"ok","data":{...}} reaches parseData. When data is null, an
        // array or absent, a YouzanException is raised carrying that code and msg.
        if (element != null && element.isJsonObject()) {
            return parseData(element);
        } else {
            // 抛异常
            throw new YouzanException(code, msg);
        }
    }

    /**
     * 提供解析数据的JsonElement
     * @param json 需要解析的数据
     * @return MODEL
     * @throws JsonSyntaxException json格式不符合实体类定义
     */
    protected abstract MODEL parseData(JsonElement json) throws YouzanException, JsonSyntaxException;
}
