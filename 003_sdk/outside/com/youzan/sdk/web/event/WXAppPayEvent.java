/*
 * Handles the page's "appWXPay" bridge call. It reads the shop id and order number from the JSON
 * argument, requests a prepay record over the network, and passes the resulting WxPayModel to the
 * subclass's abstract call. A failed request shows its message as a toast while the activity is
 * alive, and bad JSON ends the call silently.
 */
package com.youzan.sdk.web.event;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.IBridgeSubscribe;
import com.youzan.sdk.web.bridge.WxPrepayQuery;

/**
 * Emit when an order needs to be payed
 */
public abstract class WXAppPayEvent implements IBridgeSubscribe {
    @Override
    public String subscribe() {
        return "appWXPay";
    }

    @Override
    public void call(final IBridgeEnv env, String data) {
        String orderNo = null;
        String kdtId = null;
        try {
            // A parse failure, a non-object argument or a missing key (get returns null, so
            // getAsString throws) lands in the catch, and no request is sent.
            JsonObject response = new JsonParser().parse(data).getAsJsonObject();
            kdtId = response.get("kdt_id").getAsString();
            orderNo = response.get("order_no").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new WxPrepayQuery()
                .put("kdt_id", kdtId)
                .put("order_no", orderNo)
                .put("client_ip", "203.0.113.136")
                .post(new OnQuery() {
                    @Override
                    public void onFailed(QueryError error) {
                        // The query answers asynchronously, so by then the activity may be gone or
                        // finishing; in that case no toast is shown.
                        if (env.getActivity() != null && !env.getActivity()
                                .isFinishing()) {
                            Toast.makeText(env.getActivity(), error.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The cast holds because WxPrepayQuery's parseData builds a WxPayModel.
                        WxPayModel model = (WxPayModel) data;
                        WXAppPayEvent.this.call(env, model);
                    }

                    private void onPayModelReceived(WxPayModel data) {
                        WXAppPayEvent.this.call(env, data);
                    }
                });
    }

    public abstract void call(IBridgeEnv env, WxPayModel data);
}
