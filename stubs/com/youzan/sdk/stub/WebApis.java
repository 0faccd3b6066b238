/*
 * Answers the goods and trade methods by searching the fixed "open_api" lists in standin.json, not
 * a shop's live catalogue or orders.
 */
package com.youzan.sdk.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's open-API goods and trade methods (kdt.item.get, kdt.items.onsale.get,
 * kdt.items.inventory.get, kdt.itemcategories.tags.get/.getpage, kdt.trade.get), served through
 * StandIn's signed gateway from the "open_api" key of standin.json.
 */
final class WebApis {

    static void register(StandIn s) {
        final JSONObject data = s.data.optJSONObject("open_api");
        final JSONArray items = data.optJSONArray("items");
        s.apis.put("kdt.item.get", request -> {
            String numIid = request.params.get("num_iid");
            String alias = request.params.get("alias");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item.optString("num_iid").equals(numIid) || item.optString("alias").equals(alias)) {
                    return object("item", item);
                }
            }
            throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "item not found");
        });
        s.apis.put("kdt.items.onsale.get", request -> page(request, "items", listed(items, true)));
        s.apis.put("kdt.items.inventory.get", request -> page(request, "items", listed(items, false)));
        s.apis.put("kdt.itemcategories.tags.get", request -> object("tags", data.optJSONArray("tags")));
        s.apis.put("kdt.itemcategories.tags.getpage", request -> page(request, "tags", data.optJSONArray("tags")));
        s.apis.put("kdt.trade.get", request -> {
            String tid = request.require("tid");
            JSONArray trades = data.optJSONArray("trades");
            for (int i = 0; i < trades.length(); i++) {
                if (trades.optJSONObject(i).optString("tid").equals(tid)) {
                    return object("trade", trades.optJSONObject(i));
                }
            }
            throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "trade not found");
        });
    }

    /** The goods on sale (listing) or in the warehouse. */
    private static JSONArray listed(JSONArray items, boolean listing) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optBoolean("is_listing") == listing) {
                result.put(items.optJSONObject(i));
            }
        }
        return result;
    }

    /** page_no (from 1) and page_size (default 40) of the list, with total_results. */
    private static JSONObject page(StandIn.Request request, String key, JSONArray all) throws StandIn.ApiError {
        int pageNo = number(request, "page_no", 1);
        int pageSize = number(request, "page_size", 40);
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.length() && i < pageNo * pageSize; i++) {
            page.put(all.opt(i));
        }
        JSONObject result = object(key, page);
        try {
            return result.put("total_results", all.length());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(StandIn.Request request, String name, int fallback) throws StandIn.ApiError {
        String value = request.params.get(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "bad parameter " + name);
        }
    }

    private static JSONObject object(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
