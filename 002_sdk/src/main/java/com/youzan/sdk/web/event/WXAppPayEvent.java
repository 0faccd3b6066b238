/*
 * Handles the "appWXPay" bridge event: it reads kdt_id and order_no from the event payload, posts
 * them in a prepay query, and passes the returned payment parameters to the subclass through the
 * abstract call. A failed query is shown as a short toast, and only while the activity is still
 * alive.
 */
package com.youzan.sdk.web.event;

import android.widget.Toast;

import com.youzan.sdk.http.engine.OnQuery;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.bridge.WxPrepayQuery;

import org.json.JSONObject;

public abstract class WXAppPayEvent extends BridgeEventAdapter {
    @Override
    public String subscribe() {
        return "appWXPay";
    }

    @Override
    public void call(final IBridgeEnv env, String data) {

        String orderNo = null;
        String kdtId = null;
        // Bad JSON is only logged, and no prepay request goes out.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Missing keys become empty strings here, so a payload without them still sends a
            // query with empty values.
            kdtId = jsonObject.optString("kdt_id");
            orderNo = jsonObject.optString("order_no");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new WxPrepayQuery().put("kdt_id", kdtId)
                .put("order_no", orderNo)
                .put("client_ip", "203.0.113.10")
                .post(new OnQuery<WxPayModel>() {
                    @Override
                    public void onSuccess(WxPayModel data) {
                        // Because data is a WxPayModel, this resolves to the abstract overload,
                        // not back into the String version.
                        call(env, data);
                    }

                    @Override
                    public void onFailed(QueryError error) {
                        // Showing a Toast needs a live context, so the error is dropped once the
                        // activity is gone or finishing.
                        if (env.getActivity() == null || env.getActivity().isFinishing()) {
                            return;
                        }
                        Toast.makeText(env.getActivity(), error.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取到微信支付参数后调用
     */
    public abstract void call(IBridgeEnv env, WxPayModel data);
}
