package com.youzan.sdk.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the open APIs behind the native hybrid pages (goods, promotion, shop, cart, bills,
 * reviews, upload token), for the Qiniu-style upload host (multipart {@code POST /upload}, files
 * served back under {@code /upload_files/}), and for the app's own sign-in server
 * ({@code POST /app/sign_in}), which hands the app a buyer token. Data: the "hybrid" key of
 * standin.json; each buyer's cart is kept in memory by the buyer behind the token.
 */
final class HybridApis {

    /** The SDK's QueryError.CODE_TOKEN_INACTIVE: Utils.isTokenInactive looks for it in the message. */
    static final int CODE_TOKEN_INACTIVE = 40010;
    static final int CODE_BAD_REQUEST = 40020;
    static final String UPLOAD_HOST = "https://img.shop.example/upload_files/";
    static final String BILL_URL = "https://h5.shop.example/v2/trade/bill?book_key=";

    private final StandIn standIn;
    private final JSONObject data;
    /** access token -> buyer id */
    final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    /** buyer id -> cart lines {kdt_id, goods_id, sku_id, num, message} */
    final Map<String, List<JSONObject>> carts = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
    /** upload token -> buyer id */
    final Map<String, String> uploadTokens = Collections.synchronizedMap(new HashMap<String, String>());
    /** stored uploads by name */
    final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** book key -> the goods lines of a bill */
    final Map<String, JSONArray> bills = Collections.synchronizedMap(new HashMap<String, JSONArray>());

    private HybridApis(StandIn standIn) {
        this.standIn = standIn;
        this.data = standIn.data.optJSONObject("hybrid");
    }

    /** An api whose JSON or number errors are the caller's bad request. */
    interface JsonApi {
        Object answer(StandIn.Request request) throws StandIn.ApiError, JSONException;
    }

    private static StandIn.Api api(final JsonApi api) {
        return request -> {
            try {
                return api.answer(request);
            } catch (JSONException | NumberFormatException e) {
                throw new StandIn.ApiError(CODE_BAD_REQUEST, "bad request: " + e.getMessage());
            }
        };
    }

    static void register(StandIn s) {
        final HybridApis h = new HybridApis(s);
        final StandIn.Api openItems = s.apis.get("kdt.item.get");
        s.apis.put("kdt.item.get", api(r -> h.item(r, openItems)));
        s.apis.put("goods.promotion.get", api(h::promotion));
        s.apis.put("shop.status.get", api(r -> h.shop(r).getJSONObject("status")));
        s.apis.put("shop.basic.get", api(h::shopBasic));
        s.apis.put("trade.cart.count", api(h::cartCount));
        s.apis.put("trade.cart.add", api(h::cartAdd));
        s.apis.put("trade.cart.list", api(h::cartList));
        s.apis.put("trade.cart.delete", api(h::cartDelete));
        s.apis.put("trade.bill.url.get", api(h::billUrl));
        s.apis.put("trade.bill.goods.get", api(r -> h.bill(r, new JSONArray(r.require("goods_list")))));
        s.apis.put("goods.reviews.get", api(h::reviews));
        s.apis.put("goods.rate.count", api(h::rateCount));
        s.apis.put("upload.token.get", api(h::uploadToken));
        s.context("/app/sign_in", h::signIn);
        s.context("/upload", h::upload);
        s.context("/upload_files/", h::download);
    }

    // ---- buyers

    /** The buyer behind access_token; an unknown token, or none where one is needed, is inactive. */
    private String buyer(StandIn.Request request, boolean required) throws StandIn.ApiError {
        String token = request.params.get("access_token");
        if (token == null || token.isEmpty()) {
            if (required) throw new StandIn.ApiError(CODE_TOKEN_INACTIVE, CODE_TOKEN_INACTIVE + " sign in first");
            return null;
        }
        String buyer = tokens.get(token);
        if (buyer == null) {
            throw new StandIn.ApiError(CODE_TOKEN_INACTIVE, CODE_TOKEN_INACTIVE + " access token is inactive");
        }
        return buyer;
    }

    private List<JSONObject> cart(String buyer) {
        synchronized (carts) {
            List<JSONObject> lines = carts.get(buyer);
            if (lines == null) carts.put(buyer, lines = Collections.synchronizedList(new ArrayList<JSONObject>()));
            return lines;
        }
    }

    /** The app's sign-in server: user_id in, a YouzanToken-shaped token out. */
    private void signIn(HttpExchange exchange) throws IOException {
        StandIn.Request request = StandIn.parse(exchange);
        String userId = request.params.get("user_id");
        if (userId == null || userId.isEmpty()) {
            StandIn.send(exchange, 400, "{\"msg\":\"user_id is required\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        standIn.sessions.put(sessionId, userId);
        try {
            StandIn.send(exchange, 200, new JSONObject().put("accessToken", token).put("expires_in", 7200)
                    .put("token_type", "Bearer").put("sessionId", sessionId)
                    .put("refreshToken", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- goods and shop

    private JSONObject goods(String numIid, String alias) throws StandIn.ApiError {
        JSONArray all = data.optJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (item.optString("num_iid").equals(numIid) || item.optString("alias").equals(alias)) {
                return item;
            }
        }
        throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "no such goods");
    }

    /** The hybrid pages' goods, else the open API's other items. */
    private Object item(StandIn.Request request, StandIn.Api openItems) throws StandIn.ApiError, JSONException {
        buyer(request, false);
        try {
            return new JSONObject().put("item", goods(request.params.get("num_iid"), request.params.get("alias")));
        } catch (StandIn.ApiError e) {
            return openItems.answer(request);
        }
    }

    private Object promotion(StandIn.Request request) throws StandIn.ApiError {
        buyer(request, false);
        String id = goods(request.params.get("item_id"), request.params.get("item_alias")).optString("num_iid");
        JSONObject promotion = data.optJSONObject("promotions").optJSONObject(id);
        return promotion == null ? new JSONObject() : promotion;
    }

    private JSONObject shop(StandIn.Request request) throws StandIn.ApiError {
        buyer(request, false);
        JSONObject shop = data.optJSONObject("shops").optJSONObject(request.require("kdt_id"));
        if (shop == null) throw new StandIn.ApiError(StandIn.CODE_NOT_FOUND, "no such shop");
        return shop;
    }

    /** The shop's sid is its kdt_id. */
    private Object shopBasic(StandIn.Request request) throws StandIn.ApiError, JSONException {
        JSONObject shop = new JSONObject(shop(request).toString());
        shop.remove("status");
        return shop.put("sid", request.require("kdt_id"));
    }

    // ---- cart and bills

    private Object cartCount(StandIn.Request request) throws StandIn.ApiError, JSONException {
        String kdtId = request.require("kdt_id");
        int count = 0;
        for (JSONObject line : snapshot(cart(buyer(request, true)))) {
            if (line.optString("kdt_id").equals(kdtId)) count += line.optInt("num");
        }
        return new JSONObject().put("count", count);
    }

    /** One line per goods, SKU and message; the same again adds to its quantity, up to the stock. */
    private Object cartAdd(StandIn.Request request) throws StandIn.ApiError, JSONException {
        List<JSONObject> cart = cart(buyer(request, true));
        JSONObject line = line(request.params);
        synchronized (cart) {
            for (JSONObject old : cart) {
                if (old.optString("goods_id").equals(line.optString("goods_id"))
                        && old.optString("sku_id").equals(line.optString("sku_id"))
                        && old.optString("message").equals(line.optString("message"))) {
                    int num = old.optInt("num") + line.optInt("num");
                    checkStock(line, num);
                    old.put("num", num);
                    return new JSONObject().put("is_success", true);
                }
            }
            cart.add(line);
        }
        return new JSONObject().put("is_success", true);
    }

    /** A cart or bill line from goods_id, sku_id (needed when the goods has SKUs), num and message. */
    private JSONObject line(Map<String, String> params) throws StandIn.ApiError, JSONException {
        JSONObject goods = goods(params.get("goods_id"), null);
        JSONObject line = new JSONObject().put("kdt_id", goods.optString("kdt_id"))
                .put("goods_id", goods.optString("num_iid"))
                .put("sku_id", params.containsKey("sku_id") ? params.get("sku_id") : "")
                .put("num", Integer.parseInt(params.containsKey("num") ? params.get("num") : "1"))
                .put("message", params.containsKey("message") ? params.get("message") : "");
        if (sku(goods, line.optString("sku_id")) == null && goods.optJSONArray("skus").length() > 0) {
            throw new StandIn.ApiError(CODE_BAD_REQUEST, "choose a SKU");
        }
        checkStock(line, line.optInt("num"));
        return line;
    }

    private void checkStock(JSONObject line, int num) throws StandIn.ApiError {
        JSONObject goods = goods(line.optString("goods_id"), null);
        JSONObject sku = sku(goods, line.optString("sku_id"));
        int stock = sku != null ? sku.optInt("quantity") : goods.optInt("num");
        if (num < 1 || num > stock || !goods.optBoolean("is_listing")) {
            throw new StandIn.ApiError(CODE_BAD_REQUEST, "only " + stock + " left");
        }
    }

    private static JSONObject sku(JSONObject goods, String skuId) {
        JSONArray skus = goods.optJSONArray("skus");
        for (int i = 0; i < skus.length(); i++) {
            if (skus.optJSONObject(i).optString("sku_id").equals(skuId)) return skus.optJSONObject(i);
        }
        return null;
    }

    /** The buyer's lines of one shop; goods off the shelf or out of stock are listed apart. */
    private Object cartList(StandIn.Request request) throws StandIn.ApiError, JSONException {
        String buyer = buyer(request, true);
        String kdtId = request.require("kdt_id");
        JSONObject shop = data.optJSONObject("shops").optJSONObject(kdtId);
        JSONArray available = new JSONArray();
        JSONArray unavailable = new JSONArray();
        for (JSONObject line : snapshot(cart(buyer))) {
            if (!line.optString("kdt_id").equals(kdtId)) continue;
            JSONObject goods = goods(line.optString("goods_id"), null);
            JSONObject sku = sku(goods, line.optString("sku_id"));
            int stock = sku != null ? sku.optInt("quantity") : goods.optInt("num");
            double price = sku != null ? sku.optDouble("price") : goods.optDouble("price");
            String error = !goods.optBoolean("is_listing") ? "off the shelf" : stock <= 0 ? "sold out" : "";
            (error.isEmpty() ? available : unavailable).put(new JSONObject()
                    .put("goods_id", line.optString("goods_id")).put("sku_id", line.optString("sku_id"))
                    .put("alias", goods.optString("alias")).put("title", goods.optString("title"))
                    .put("thumb_url", goods.optString("pic_thumb_url"))
                    .put("sku_desc", sku == null ? "" : sku.optString("properties_name").replaceAll("[^;]*:", ""))
                    .put("pay_price", Math.round(price * 100)).put("num", line.optInt("num"))
                    .put("stock_num", stock).put("limit_num", goods.optInt("buy_quota"))
                    .put("error_msg", error).put("messages", line.optString("message")));
        }
        return new JSONObject().put("kdt_id", kdtId).put("title", shop == null ? "" : shop.optString("name"))
                .put("shop_url", shop == null ? "" : shop.optString("url"))
                .put("goods_list", available).put("unavailable_goods_list", unavailable);
    }

    private Object cartDelete(StandIn.Request request) throws StandIn.ApiError, JSONException {
        List<JSONObject> cart = cart(buyer(request, true));
        JSONArray goods = new JSONArray(request.require("goods_list"));
        synchronized (cart) {
            for (int i = 0; i < goods.length(); i++) {
                JSONObject item = goods.getJSONObject(i);
                for (Iterator<JSONObject> it = cart.iterator(); it.hasNext(); ) {
                    JSONObject line = it.next();
                    if (line.optString("goods_id").equals(item.optString("goods_id"))
                            && line.optString("sku_id").equals(item.optString("sku_id"))
                            && line.optString("message").equals(item.optString("item_message"))) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        return new JSONObject().put("is_success", true);
    }

    /** Buy now: a bill of one line, at the price the page shows (cents). */
    private Object billUrl(StandIn.Request request) throws StandIn.ApiError, JSONException {
        buyer(request, true);
        JSONObject line = line(request.params).put("price", Integer.parseInt(request.require("price")));
        return bill(request, new JSONArray().put(line));
    }

    /** A bill of the given lines; its page is the order page. */
    private Object bill(StandIn.Request request, JSONArray lines) throws StandIn.ApiError, JSONException {
        buyer(request, true);
        if (lines.length() == 0) throw new StandIn.ApiError(CODE_BAD_REQUEST, "no goods to pay");
        String bookKey = UUID.randomUUID().toString().replace("-", "");
        bills.put(bookKey, lines);
        return new JSONObject().put("url", BILL_URL + bookKey);
    }

    // ---- reviews

    private List<JSONObject> reviewsOf(String goodsId, int rate) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = data.optJSONArray("reviews");
        for (int i = 0; i < all.length(); i++) {
            JSONObject review = all.optJSONObject(i);
            if (review.optString("num_iid").equals(goodsId) && (rate <= 0 || review.optInt("rate") == rate)) {
                result.add(review);
            }
        }
        return result;
    }

    private Object reviews(StandIn.Request request) throws StandIn.ApiError, JSONException {
        buyer(request, false);
        List<JSONObject> all = reviewsOf(request.require("supplierGoodsId"), Integer.parseInt(request.require("rate")));
        int page = Integer.parseInt(request.require("page"));
        int pageSize = Integer.parseInt(request.require("pageSize"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(all.size(), page * pageSize); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("items", items).put("paginator", new JSONObject()
                .put("total_count", all.size()).put("page", page).put("page_size", pageSize));
    }

    private Object rateCount(StandIn.Request request) throws StandIn.ApiError, JSONException {
        buyer(request, false);
        String goodsId = request.require("supplierGoodsId");
        return new JSONObject().put("best_num", reviewsOf(goodsId, 30).size())
                .put("common_num", reviewsOf(goodsId, 20).size()).put("bad_num", reviewsOf(goodsId, 10).size());
    }

    // ---- upload

    private Object uploadToken(StandIn.Request request) throws StandIn.ApiError, JSONException {
        String token = "up_" + UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(token, buyer(request, true));
        return new JSONObject().put("token", token);
    }

    /** Multipart token + file: stores the file and answers {response:{url}}, or an error_response. */
    private void upload(HttpExchange exchange) throws IOException {
        StandIn.Request request = parseMultipart(exchange);
        JSONObject reply = new JSONObject();
        try {
            byte[] file = request.files.get("file");
            if (!uploadTokens.containsKey(request.params.get("token"))) {
                reply.put("error_response", new JSONObject().put("code", CODE_TOKEN_INACTIVE)
                        .put("msg", CODE_TOKEN_INACTIVE + " bad upload token"));
            } else if (file == null || file.length == 0) {
                reply.put("error_response", new JSONObject().put("code", CODE_BAD_REQUEST).put("msg", "no file"));
            } else {
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                files.put(name, file);
                reply.put("response", new JSONObject().put("url", UPLOAD_HOST + name));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandIn.send(exchange, 200, reply.toString());
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (file == null) {
            StandIn.send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    /** multipart/form-data: text parts to params, parts with a filename to files. */
    static StandIn.Request parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StandIn.readBytes(exchange.getRequestBody());
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at >= 0) {
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headStart = start + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                if (name != null && attribute(head, "filename") != null) {
                    files.put(name, content);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }
        return new StandIn.Request(params, files, exchange);
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) at = head.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int from = at + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static List<JSONObject> snapshot(List<JSONObject> lines) {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
