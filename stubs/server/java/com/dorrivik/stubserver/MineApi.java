/*
 * "Mine" calls of the shop back-end replacement (for tests and the start command): the shop's
 * figures, money log, orders awaiting settlement, withdrawal and its bank card, income by dates,
 * discount coupons, cloud printer, FAQ (each entry's page is served as an HTML file), system
 * messages and shop notices.
 */
package com.dorrivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorrivik.stubserver.OrderApi.mine;
import static com.dorrivik.stubserver.OrderApi.newestFirst;
import static com.dorrivik.stubserver.OrderApi.now;
import static com.dorrivik.stubserver.OrderApi.shop;
import static com.dorrivik.stubserver.OrderApi.str;
import static com.dorrivik.stubserver.ShopServer.fail;
import static com.dorrivik.stubserver.ShopServer.ok;
import static com.dorrivik.stubserver.ShopServer.okList;
import static com.dorrivik.stubserver.ShopServer.okPage;
import static java.nio.charset.StandardCharsets.UTF_8;

final class MineApi {
    /** orderState of paid orders that are not cancelled: to pick up, to ship, shipped, done. */
    private static final List<String> PAID = Arrays.asList("2", "3", "4", "5");

    static void register(ShopServer s) {
        ShopState st = s.state;

        // Paid orders (by createDate for today) with their payMoney; daiJieSuanMoney is the shop's
        // share of the done orders not yet settled.
        s.on("shop/getMyShopTongJi", c -> {
            String today = LocalDate.now().toString();
            int todayCount = 0, count = 0;
            BigDecimal todaySum = BigDecimal.ZERO, sum = BigDecimal.ZERO;
            for (JsonObject o : mine(st, "orders", c)) {
                if (!PAID.contains(str(o, "orderState"))) continue;
                BigDecimal pay = money(str(o, "payMoney"));
                count++;
                sum = sum.add(pay);
                if (str(o, "createDate").startsWith(today)) {
                    todayCount++;
                    todaySum = todaySum.add(pay);
                }
            }
            BigDecimal pending = BigDecimal.ZERO;
            for (JsonObject o : daiJieSuan(st, c)) pending = pending.add(money(str(o, "shopJiesuanMoney")));
            JsonObject d = new JsonObject();
            d.addProperty("jinRiOrderNumber", String.valueOf(todayCount));
            d.addProperty("jinRiMoneySum", text(todaySum));
            d.addProperty("leiJiOrderNumber", String.valueOf(count));
            d.addProperty("moneySum", text(sum));
            d.addProperty("daiJieSuanMoney", text(pending));
            return ok(d);
        });

        s.on("user/getMyMoneyLogList", c -> {
            JsonArray all = new JsonArray();
            String me = c.account.get("id").getAsString();
            for (JsonObject m : newestFirst(rows(st, "moneyLogs"))) if (me.equals(str(m, "userId"))) all.add(m);
            return okPage(all, c);
        });

        s.on("shop/getMyDaiJieSuanOrderList", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject o : newestFirst(daiJieSuan(st, c))) all.add(o);
            return okPage(all, c);
        });

        s.on("getWithdrawDepositApplyConfig", c -> ok(st.data.get("withdrawRules")));

        s.on("shop/userTiXianApply", c -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.str("applyMoney")).setScale(2, RoundingMode.DOWN);
            } catch (RuntimeException e) {
                return fail("请输入提现金额");
            }
            BigDecimal balance = money(str(c.account, "balance"));
            if (amount.signum() <= 0) return fail("请输入提现金额");
            if (amount.compareTo(balance) > 0) return fail("提现金额超过可提现余额");
            c.account.addProperty("balance", text(balance.subtract(amount)));
            JsonObject m = new JsonObject();
            m.addProperty("id", st.newId("m"));
            m.addProperty("userId", c.account.get("id").getAsString());
            m.addProperty("title", "提现");
            m.addProperty("value", text(amount));
            m.addProperty("addAndSubtractType", "2");
            m.addProperty("createDate", now());
            st.list("moneyLogs").add(m);
            return ok();
        });

        s.on("shop/editUserTiXianBankCar", c -> {
            for (String k : new String[]{"bankUserName", "bankName", "bankNumber"}) {
                String v = c.str(k);
                if (v == null || v.trim().isEmpty()) return fail("请填写完整的银行卡信息");
                c.account.addProperty(k, v);
            }
            return ok();
        });

        // TongjiFra sends both bounds as "yyyy-MM-dd HH:mm:ss"; settlement times are compared with
        // them, both bounds kept.
        s.on("shop/getMyShopShouRuTongJi", c -> {
            String from = time(c.str("beginJiesuanTime")), to = time(c.str("endJiesuanTime"));
            JsonArray all = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject o : mine(st, "orders", c)) {
                String d = time(str(o, "jiesuanTime"));
                if (!"1".equals(str(o, "jiesuanState")) || d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
                all.add(o);
                sum = sum.add(money(str(o, "shopJiesuanMoney")));
            }
            JsonObject a = okPage(all, c);
            a.addProperty("jiesuanMoneySum", text(sum));
            return a;
        });

        s.on("shop/getMyShopDiscountCouponList", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject cp : mine(st, "coupons", c)) all.add(cp);
            return okPage(all, c);
        });

        // AddCouponDialog sends youhuiType "1" (with manMoney) or "3" (no minimum spend).
        s.on("shop/saveShopDiscountCoupon", c -> {
            if (shop(c) == null) return fail("请先入驻店铺");
            String title = c.str("title");
            if (title == null || title.trim().isEmpty()) return fail("请输入标题");
            JsonObject cp = new JsonObject();
            cp.addProperty("id", st.newId("cp"));
            cp.addProperty("shopId", str(shop(c), "id"));
            cp.addProperty("name", title);
            for (String k : new String[]{"title", "youhuiType", "manMoney", "jianMoney", "zhekouBl",
                    "lingquTimeBegin", "lingquTimeEnd", "validTimeBegin", "validTimeEnd"}) {
                if (c.str(k) != null) cp.addProperty(k, c.str(k));
            }
            st.list("coupons").add(cp);
            return ok();
        });

        s.on("shop/delShopDiscountCoupon", c -> {
            for (JsonObject cp : mine(st, "coupons", c)) {
                if (str(cp, "id").equals(c.str("id"))) {
                    st.list("coupons").remove(cp);
                    return ok();
                }
            }
            return fail("优惠券不存在");
        });

        s.on("shop/updPrintConfig", c -> {
            if (shop(c) == null) return fail("请先入驻店铺");
            shop(c).addProperty("printCode", c.str("printCode"));
            shop(c).addProperty("printSecretKey", c.str("printSecretKey"));
            return ok();
        });

        // A test page to the shop's cloud printer, kept in "prints" like order tickets.
        s.on("shop/printDBug", c -> {
            String code = str(shop(c), "printCode");
            if (code.isEmpty()) return fail("请设置打印机信息");
            JsonObject p = new JsonObject();
            p.addProperty("printCode", code);
            p.addProperty("createDate", now());
            st.list("prints").add(p);
            System.out.println("Test page to printer " + code);
            return ok();
        });

        // FaqAdapter opens a row only when url is set: each entry's page is (re)written from its
        // title and content and served under /files/.
        s.on("shop/faqList", c -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : st.list("faq")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                String name = "faq-" + str(q, "id") + ".html";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(q, "title"))
                        + "</title></head><body><h3>" + escape(str(q, "title")) + "</h3><p>" + escape(str(q, "content")) + "</p></body></html>";
                st.files.put(name, html.getBytes(UTF_8));
                q.addProperty("url", st.root + "/files/" + name);
                all.add(q);
            }
            return okList(all, 1);
        });

        // Listing a page of messages marks those rows read (the unread badge counts the rest).
        s.on("getSysMsgList", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject m : newestFirst(rows(st, "sysMsgs"))) {
                if (c.str("port") == null || c.str("port").equals(str(m, "port"))) all.add(m);
            }
            JsonObject a = okPage(all, c);
            JsonArray page = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("dataList")) {
                JsonArray readBy = e.getAsJsonObject().getAsJsonArray("readBy");
                if (!readBy.contains(c.account.get("id"))) readBy.add(c.account.get("id"));
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.remove("readBy");
                page.add(m);
            }
            a.add("dataList", page);
            return a;
        });

        s.on("getMemberMsgList", c -> {
            JsonArray all = new JsonArray();
            String me = c.account.get("id").getAsString();
            for (JsonObject m : newestFirst(rows(st, "memberMsgs"))) if (me.equals(str(m, "userId"))) all.add(m);
            JsonObject a = okPage(all, c);
            JsonArray page = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("dataList")) {
                page.add(e.getAsJsonObject().deepCopy());
                e.getAsJsonObject().addProperty("isRead", "1");
            }
            a.add("dataList", page);
            return a;
        });
    }

    /** Done orders of the shop whose share is not yet settled into the balance. */
    private static List<JsonObject> daiJieSuan(ShopState st, ShopServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(st, "orders", c)) {
            if ("5".equals(str(o, "orderState")) && !"1".equals(str(o, "jiesuanState"))) rows.add(o);
        }
        return rows;
    }

    private static List<JsonObject> rows(ShopState st, String list) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list(list)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static BigDecimal money(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String text(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A "yyyy-MM-dd HH:mm:ss" time, trimmed ("" for none). */
    private static String time(String time) {
        return time == null ? "" : time.trim();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
