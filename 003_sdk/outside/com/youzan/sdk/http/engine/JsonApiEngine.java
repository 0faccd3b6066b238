/*
 * Reads responses shaped as either an error_response object or a response object. An error is
 * mapped through Gson onto QueryError and thrown as a YouzanException with its code and message. A
 * response object goes to the subclass's parse(JsonObject). Before each query the class asks the
 * subclass for its api() name and passes it to setApi.
 */
package com.youzan.sdk.http.engine;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.youzan.sdk.YouzanException;

public abstract class JsonApiEngine<MODEL> extends StreamEngine<MODEL> {

    @Override
    public void beforeQuery() {
        super.beforeQuery();
        // Runs after the superclass preparation, so the value from api() is set afresh for every
        // query.
        setApi(api());
    }

    /**
     * 配置API方法参数
     */
    protected abstract String api();

    @Override
    protected MODEL parse(String json) throws YouzanException, JsonSyntaxException {
        if (json != null) {
            Gson gson = new Gson();
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            JsonObject error = root.getAsJsonObject("error_response");
            JsonObject response = root.getAsJsonObject("response");
            // error_response is checked first, so a body carrying both objects is treated as an
            // error.
            if (error != null) {
                QueryError queryError = gson.fromJson(error, QueryError.class);
                throw new YouzanException(queryError.getCode(), queryError.getMsg());
            }
            if (response != null) {
                // Resolves to the abstract parse(JsonObject) overload, because response is
                // statically a JsonObject.
                return parse(response);
            } else {
                throw new YouzanException("unsupport json framework");
            }

        } else {
            throw new YouzanException("json string is null");
        }
    }

    protected abstract MODEL parse(JsonObject response) throws YouzanException, JsonSyntaxException;
}
