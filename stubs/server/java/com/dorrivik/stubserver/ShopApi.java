/*
 * Shop sign-up and profile calls of the shop back-end replacement (for tests and the start
 * command): the shop application with its deposit, the deposit's payment hand-off to WeChat or
 * Alipay, and the profile edit of an approved shop.
 */
package com.dorrivik.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static com.dorrivik.stubserver.ShopServer.fail;
import static com.dorrivik.stubserver.ShopServer.ok;
import static java.nio.charset.StandardCharsets.UTF_8;

final class ShopApi {
    /** The fields EnteStoreActivity and StoreInfoActivity send as they are. */
    private static final String[] SHOP_FIELDS = {"name", "logo", "linkman", "linkmanPhone", "provinceName", "cityName",
            "prefectureName", "area", "address", "longitude", "latitude", "sfzImg1", "sfzImg2", "sfzNumber",
            "yingyeZhizhaoImg", "xukezhengImg"};

    static void register(ShopServer s) {
        ShopState st = s.state;

        // The application waits in shopApplies (shopApplyState "1") until an administrator, who is
        // not part of this app, approves it; until then getMyShop has no "shop" and the app sends
        // the store taps to EnteStoreActivity again. A new application replaces the account's
        // earlier one. The deposit (payState "1": to pay) comes from the seed's shopApply.
        s.on("shop/saveShopApply", c -> {
            JsonObject one = st.find("categories", "id", c.str("oneCategory"));
            if (one == null) return fail("请选择售卖品类");
            String me = c.account.get("id").getAsString();
            JsonObject old = st.find("shopApplies", "userId", me);
            if (old != null) st.list("shopApplies").remove(old);
            JsonObject a = new JsonObject();
            a.addProperty("id", st.newId("sa"));
            a.addProperty("userId", me);
            copy(c, a);
            a.add("oneCategory", category(one));
            a.addProperty("printCode", "");
            a.addProperty("printSecretKey", "");
            a.addProperty("shopApplyState", "1");
            a.add("payState", st.data.getAsJsonObject("shopApply").get("payState"));
            a.add("baozhengjin", st.data.getAsJsonObject("shopApply").get("baozhengjin"));
            st.list("shopApplies").add(a);
            JsonObject d = new JsonObject();
            d.add("id", a.get("id"));
            d.add("payState", a.get("payState"));
            d.add("baozhengjin", a.get("baozhengjin"));
            return ok(d);
        });

        // The deposit's payment order for the chosen way (payType "2" WeChat, "3" Alipay), in the
        // payMap EnteStoreActivity reads: the mini-program fields (amount in fen) that it puts in
        // the WeChat mini program's path or, for Alipay, JSON-encodes as the mini program's
        // payinfo, plus the WeChat app-pay (PayReq) fields. Nothing here marks the deposit paid:
        // that is the payment app's report, and none reaches this server.
        s.on("shop/payShopApply", c -> {
            JsonObject a = st.find("shopApplies", "id", c.str("id"));
            if (a == null || !a.get("userId").equals(c.account.get("id"))) return fail("入驻申请不存在");
            String payType = c.str("payType");
            if (!"2".equals(payType) && !"3".equals(payType)) return fail("请选择支付方式");
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", "stub-pay-appid");
            pay.put("cusid", "stub-pay-cusid");
            pay.put("version", "11");
            pay.put("paytype", "2".equals(payType) ? "wechat" : "alipay");
            pay.put("trxamt", new BigDecimal(a.get("baozhengjin").getAsString()).movePointRight(2).toBigInteger().toString());
            pay.put("reqsn", st.newId("SA"));
            pay.put("body", "商家入驻保证金");
            pay.put("notify_url", st.root + "/app/api/shop/payNotify"); // not a route here
            pay.put("randomstr", nonce());
            if ("2".equals(payType)) {
                pay.put("partnerid", "stub-pay-partner");
                pay.put("prepayid", "prepay-" + pay.get("reqsn"));
                pay.put("noncestr", pay.get("randomstr"));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            }
            pay.put("sign", sign(pay));
            JsonObject payMap = new JsonObject();
            pay.forEach(payMap::addProperty);
            JsonObject d = new JsonObject();
            d.add("id", a.get("id"));
            d.add("payMap", payMap);
            return ok(d);
        });

        // StoreInfoActivity sends every field of the approved shop again (oneCategory as an id);
        // the shop is changed in place, so getMyShop shows the new profile.
        s.on("shop/saveShopUpdApply", c -> {
            JsonObject shop = c.account.getAsJsonObject("shop");
            if (shop == null) return fail("请先入驻店铺");
            JsonObject one = st.find("categories", "id", c.str("oneCategory"));
            if (one == null) return fail("请选择售卖品类");
            copy(c, shop);
            shop.add("oneCategory", category(one));
            return ok(shop);
        });
    }

    private static void copy(ShopServer.Call c, JsonObject to) {
        for (String key : SHOP_FIELDS) to.addProperty(key, c.str(key));
    }

    private static JsonObject category(JsonObject one) {
        JsonObject o = new JsonObject();
        o.add("id", one.get("id"));
        o.add("name", one.get("name"));
        return o;
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Upper-case MD5 of the fields as sorted key=value pairs joined by '&'. */
    private static String sign(Map<String, String> sorted) throws Exception {
        StringBuilder b = new StringBuilder();
        sorted.forEach((k, v) -> b.append(b.length() > 0 ? "&" : "").append(k).append('=').append(v));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(UTF_8));
        return String.format("%032X", new BigInteger(1, md5));
    }
}
