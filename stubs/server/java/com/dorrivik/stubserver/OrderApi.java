/*
 * Order calls of the shop back-end replacement (for tests and the start command): the shop's
 * orders by state and search, order details, accept/reject, couriers, shipping with a courier
 * trace, ticket printing, self-pickup confirmation, after-sales approval/refusal, reviews and
 * replies. Orders are the seed's (placed by buyers in another app) and change in place.
 */
package com.dorrivik.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static com.dorrivik.stubserver.ShopServer.fail;
import static com.dorrivik.stubserver.ShopServer.ok;
import static com.dorrivik.stubserver.ShopServer.okList;
import static com.dorrivik.stubserver.ShopServer.okPage;

final class OrderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ShopServer s) {
        ShopState st = s.state;

        // RefreshFra pareType 2 sends one of orderState / shopJieDanState / shouhouState (none for
        // the "all" tab); pareType 8 sends searchKey, a receiver phone or order code (empty: all).
        s.on("shop/getMyShopOrderList", c -> {
            String key = c.str("searchKey");
            JsonArray all = new JsonArray();
            for (JsonObject o : newestFirst(mine(st, "orders", c))) {
                if (!matches(o, c, "orderState") || !matches(o, c, "shopJieDanState") || !matches(o, c, "shouhouState")) continue;
                if (key != null && !key.isEmpty() && !str(o, "shMobile").contains(key) && !str(o, "code").contains(key)) continue;
                all.add(o);
            }
            return okPage(all, c);
        });

        // OrderDetailActivity reads the after-sales request and the rider order beside data.
        s.on("shop/getShopOrderDetails", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null) return fail("订单不存在");
            JsonObject d = o.deepCopy();
            JsonObject a = ok(d);
            for (String k : new String[]{"memberOrderShouhouApply", "qishouOrder"}) {
                if (d.has(k)) a.add(k, d.remove(k));
            }
            return a;
        });

        s.on("shop/shopOrderShopJieDan", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null || !"1".equals(str(o, "shopJieDanState"))) return fail("订单不是待接单状态");
            o.addProperty("shopJieDanState", "2");
            return ok();
        });

        s.on("shop/shopOrderShopJuDan", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null || !"1".equals(str(o, "shopJieDanState"))) return fail("订单不是待接单状态");
            o.addProperty("shopJieDanState", "3");
            o.addProperty("orderState", "6");
            return ok();
        });

        s.on("shop/getExpressList", c -> okList(st.list("couriers"), 1));

        // The courier's first trace line is written at shipping; user/getWuliuDetails answers it.
        s.on("shop/orderFaHuo", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null || !"3".equals(str(o, "orderState"))) return fail("订单不是待发货状态");
            JsonObject courier = st.find("couriers", "id", c.str("logisticsCompanyId"));
            if (courier == null) return fail("请选择物流公司");
            String number = c.str("logisticsCompanyNumber");
            if (number == null || number.trim().isEmpty()) return fail("请输入物流单号");
            JsonObject line = new JsonObject();
            line.addProperty("time", now());
            line.addProperty("context", "【" + str(shop(c), "cityName") + "】" + courier.get("name").getAsString() + "已揽收，运单号" + number.trim());
            JsonArray trace = new JsonArray();
            trace.add(line);
            o.addProperty("logisticsCompanyId", courier.get("id").getAsString());
            o.addProperty("logisticsCompanyNumber", number.trim());
            o.add("wuliu", trace);
            o.addProperty("orderState", "4");
            return ok();
        });

        // data is a JSON string in the courier-query form {status, message, data:[{time, context}]},
        // newest line first; a number no order carries answers status "201".
        s.on("user/getWuliuDetails", c -> {
            JsonObject inner = new JsonObject();
            JsonObject o = null;
            for (JsonElement e : st.list("orders")) {
                JsonObject x = e.getAsJsonObject();
                if (x.has("wuliu") && str(x, "logisticsCompanyId").equals(c.str("logisticsCompanyId"))
                        && str(x, "logisticsCompanyNumber").equals(c.str("logisticsCompanyNumber"))) o = x;
            }
            if (o == null) {
                inner.addProperty("status", "201");
                inner.addProperty("message", "暂无物流信息");
            } else {
                List<JsonObject> lines = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("wuliu")) lines.add(e.getAsJsonObject());
                lines.sort(Comparator.comparing((JsonObject x) -> str(x, "time")).reversed());
                JsonArray data = new JsonArray();
                lines.forEach(data::add);
                inner.addProperty("status", "200");
                inner.addProperty("message", "ok");
                inner.addProperty("nu", str(o, "logisticsCompanyNumber"));
                inner.add("data", data);
            }
            return ok(new JsonPrimitive(new Gson().toJson(inner)));
        });

        // A ticket goes to the shop's cloud printer (shop.printCode); each is kept in "prints".
        s.on("shop/printOrder", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null) return fail("订单不存在");
            if (str(shop(c), "printCode").isEmpty()) return fail("请设置打印机信息");
            JsonObject p = new JsonObject();
            p.addProperty("printCode", str(shop(c), "printCode"));
            p.addProperty("orderId", str(o, "id"));
            p.addProperty("createDate", now());
            st.list("prints").add(p);
            System.out.println("Ticket to printer " + str(shop(c), "printCode") + ": order " + str(o, "code"));
            return ok();
        });

        s.on("shop/ziTiQueRenShouHuo", c -> {
            JsonObject o = order(st, c, c.str("id"));
            if (o == null || !"2".equals(str(o, "orderState"))) return fail("订单不是待自提状态");
            if (!str(o, "zitiCode").equals(c.str("zitiCode"))) return fail("自提码错误");
            o.addProperty("orderState", "5");
            o.addProperty("isPingjia", "0");
            return ok();
        });

        // Both take the after-sales request's id (memberOrderShouhouApply.id), not the order's.
        s.on("shop/orderShouhouApplyPass", c -> {
            JsonObject a = shouhouApply(st, c);
            if (a == null || !"1".equals(str(a, "applyState"))) return fail("售后申请不是待审核状态");
            a.addProperty("applyState", "2");
            return ok();
        });

        s.on("shop/orderShouhouApplyRefuse", c -> {
            JsonObject a = shouhouApply(st, c);
            if (a == null || !"1".equals(str(a, "applyState"))) return fail("售后申请不是待审核状态");
            String reason = c.str("auditRemark");
            if (reason == null || reason.trim().isEmpty()) return fail("请输入拒绝原因");
            a.addProperty("applyState", "3");
            a.addProperty("auditRemark", reason);
            return ok();
        });

        // With orderId (RefreshFra pareType 11) the reviews of that order, else all the shop's.
        s.on("shop/getMyShopOrderPingjiaList", c -> {
            String orderId = c.str("orderId");
            JsonArray all = new JsonArray();
            for (JsonObject r : newestFirst(mine(st, "reviews", c))) {
                if (orderId == null || orderId.isEmpty() || orderId.equals(str(r, "orderId"))) all.add(r);
            }
            return okPage(all, c);
        });

        s.on("shop/pingjiaHuiFu", c -> {
            JsonObject r = null;
            for (JsonObject x : mine(st, "reviews", c)) if (str(x, "id").equals(c.str("id"))) r = x;
            if (r == null) return fail("评价不存在");
            String text = c.str("huifuContent");
            if (text == null || text.trim().isEmpty()) return fail("请输入回复内容");
            r.addProperty("isHuifu", "1");
            r.addProperty("huifuContent", text);
            return ok();
        });
    }

    /** The logged-in account's shop, or null while it has none. */
    static JsonObject shop(ShopServer.Call c) {
        return c.account.getAsJsonObject("shop");
    }

    /** The rows of a seed list that belong to the caller's shop (shopId), in seed order. */
    static List<JsonObject> mine(ShopState st, String list, ShopServer.Call c) {
        String shopId = str(shop(c), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list(list)) {
            if (!shopId.isEmpty() && shopId.equals(str(e.getAsJsonObject(), "shopId"))) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> str(x, "createDate")).reversed());
        return rows;
    }

    /** A string field, "" when missing or null (also for a null object). */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject order(ShopState st, ShopServer.Call c, String id) {
        for (JsonObject o : mine(st, "orders", c)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private static JsonObject shouhouApply(ShopState st, ShopServer.Call c) {
        for (JsonObject o : mine(st, "orders", c)) {
            JsonObject a = o.getAsJsonObject("memberOrderShouhouApply");
            if (a != null && str(a, "id").equals(c.str("id"))) return a;
        }
        return null;
    }

    /** True when the call does not filter on key, or the order holds the asked value. */
    private static boolean matches(JsonObject o, ShopServer.Call c, String key) {
        String want = c.str(key);
        return want == null || want.isEmpty() || Objects.equals(want, str(o, key));
    }
}
