package com.youzan.sdk.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the open-API WeChat prepay method (kdtpartner.pay.weixin.prepayV2), which the shop
 * platform serves: it looks the order up by kdt_id/order_no in the "pay" data and answers the
 * WeChat app-pay parameters, a fresh prepay id and nonce, signed with the data's partner key.
 */
final class PayApis {

    static void register(final StandIn s) {
        s.apis.put("kdtpartner.pay.weixin.prepayV2", request -> prepay(s.data.optJSONObject("pay"), request));
    }

    private static Object prepay(JSONObject pay, StandIn.Request request) throws StandIn.ApiError {
        String kdtId = request.require("kdt_id");
        String orderNo = request.require("order_no");
        JSONArray orders = pay.optJSONObject("orders").optJSONArray(kdtId);
        for (int i = 0; orders != null && i < orders.length(); i++) {
            if (orderNo.equals(orders.optString(i))) {
                return answer(pay, kdtId, orderNo);
            }
        }
        throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "order " + orderNo + " not found");
    }

    private static JSONObject answer(JSONObject pay, String kdtId, String orderNo) {
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, String> fields = new HashMap<>();
        fields.put("appid", pay.optString("appid"));
        fields.put("partnerid", pay.optString("partnerid"));
        // A random id that WeChat never issued, so the WeChat app will not accept it as a real
        // prepay id.
        fields.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("package", "Sign=WXPay");
        fields.put("timestamp", String.valueOf(timestamp));
        fields.put("sign", StandIn.sign(fields, pay.optString("partner_key")));
        fields.put("order_result_url", pay.optString("result_url") + "?kdt_id=" + kdtId + "&order_no=" + orderNo);
        try {
            return new JSONObject(fields).put("timestamp", timestamp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
