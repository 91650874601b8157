/*
 * Goods calls of the shop back-end replacement (for tests and the start command): the platform's
 * categories, the shop's own goods categories, and the shop's goods (list by shelf state,
 * category and search; add and edit with parameters and specs; details; shelf on/off; move
 * up/down; delete).
 */
package com.dorrivik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.dorrivik.stubserver.ShopServer.fail;
import static com.dorrivik.stubserver.ShopServer.ok;
import static com.dorrivik.stubserver.ShopServer.okList;
import static com.dorrivik.stubserver.ShopServer.okPage;

final class GoodsApi {
    /** Goods fields AddGoodsActivity sends as they are (originalPrice and freightMoney are optional). */
    private static final String[] GOODS_FIELDS = {"title", "price", "inventory", "video", "miaoshu", "slideshowImg", "detailsImg"};

    static void register(ShopServer s) {
        ShopState st = s.state;

        // Platform categories, each with its second level in categoryList.
        s.on("user/getCategoryList", c -> okList(st.list("categories"), 1));

        // The shop's categories by sort, lowest first: GoodsManagerFra opens on the first.
        s.on("shop/getMyShopGoodsCategory", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : sorted(rows(st, "shopCategories", shopId(c)), false)) list.add(o);
            return okList(list, 1);
        });

        s.on("shop/saveShopGoodsCategory", c -> {
            if (shopId(c).isEmpty()) return fail("请先入驻店铺");
            JsonObject o = new JsonObject();
            o.addProperty("id", st.newId("sc"));
            o.addProperty("shopId", shopId(c));
            o.addProperty("name", c.str("name"));
            o.addProperty("sort", c.str("sort"));
            o.addProperty("img", c.str("img"));
            st.list("shopCategories").add(o);
            return ok();
        });

        s.on("shop/delShopGoodsCategory", c -> {
            JsonObject o = own(st, "shopCategories", c);
            if (o == null) return fail("分类不存在");
            st.list("shopCategories").remove(o);
            return ok();
        });

        // GoodsManagerFra sends pageNo, state, sysOneCategoryId, shopCategoryId and searchKey (only
        // when typed); RefreshFra (pareType 9) sends pageNo and state. Highest sort first.
        s.on("shop/getMyShopGoodsList", c -> {
            JsonArray all = new JsonArray();
            for (JsonObject g : sorted(rows(st, "goods", shopId(c)), true)) {
                if (matches(c, "state", g.get("state").getAsString())
                        && matches(c, "sysOneCategoryId", categoryId(g, "sysOneCategory"))
                        && matches(c, "shopCategoryId", categoryId(g, "shopCategory"))
                        && (empty(c.str("searchKey")) || g.get("title").getAsString().contains(c.str("searchKey")))) {
                    all.add(g);
                }
            }
            return okPage(all, c);
        });

        // New goods (no id) go on the shelf at the top of the list; an edit keeps state, sort and
        // sales. Parameters replace the old ones; specs and their values keep their ids, new ones
        // get ids, and those AddGoodsActivity marks delFlag "1" are dropped.
        s.on("shop/saveShopGoods", c -> {
            if (shopId(c).isEmpty()) return fail("请先入驻店铺");
            JsonObject g;
            boolean isNew = empty(c.str("id"));
            if (isNew) {
                g = new JsonObject();
                g.addProperty("id", st.newId("g"));
                g.addProperty("shopId", shopId(c));
                g.addProperty("state", "1");
                List<JsonObject> mine = sorted(rows(st, "goods", shopId(c)), true);
                g.addProperty("sort", String.valueOf(mine.isEmpty() ? 1 : (int) sort(mine.get(0)) + 1));
                g.addProperty("salesVolume", "0");
            } else {
                g = own(st, "goods", c);
                if (g == null) return fail("商品不存在");
            }
            JsonObject one = st.find("categories", "id", c.str("sysOneCategoryId"));
            JsonObject two = one == null ? null : find(one.getAsJsonArray("categoryList"), c.str("sysTwoCategoryId"));
            JsonObject shopCategory = own(st, "shopCategories", shopId(c), c.str("shopCategoryId"));
            if (two == null) return fail("请选择商品类型品牌");
            if (shopCategory == null) return fail("请选择商品分类");
            for (String key : GOODS_FIELDS) g.addProperty(key, c.str(key));
            g.addProperty("originalPrice", empty(c.str("originalPrice")) ? "" : c.str("originalPrice"));
            g.addProperty("isBaoyou", c.str("isBaoyou"));
            g.addProperty("freightMoney", empty(c.str("freightMoney")) ? "0" : c.str("freightMoney"));
            g.add("sysOneCategory", ref(one));
            g.add("sysTwoCategory", ref(two));
            g.add("shopCategory", ref(shopCategory));
            JsonArray params = new JsonArray();
            for (JsonElement e : array(c.params.get("shopGoodsCanshuList"))) params.add(pick(e.getAsJsonObject(), "name", "value", "sort"));
            g.add("shopGoodsCanshuList", params);
            JsonArray keys = new JsonArray();
            for (JsonElement e : array(c.params.get("shopGoodsSkuKeyList"))) {
                JsonObject k = e.getAsJsonObject();
                if ("1".equals(str(k, "delFlag"))) continue;
                JsonObject key = withId(st, k, "k", "name", "sort");
                JsonArray values = new JsonArray();
                for (JsonElement v : array(k.get("shopGoodsSkuValueList"))) {
                    if (!"1".equals(str(v.getAsJsonObject(), "delFlag"))) values.add(withId(st, v.getAsJsonObject(), "v", "value", "price", "sort"));
                }
                key.add("shopGoodsSkuValueList", values);
                keys.add(key);
            }
            g.add("shopGoodsSkuKeyList", keys);
            if (isNew) st.list("goods").add(g);
            return ok(g);
        });

        // What AddGoodsActivity reads when it opens for editing: the goods as stored.
        s.on("shop/getShopGoodsDetails", c -> {
            JsonObject g = own(st, "goods", c);
            return g == null ? fail("商品不存在") : ok(g);
        });

        // GoodsAdapter sends the opposite state: "1" on the shelf, "0" off it.
        s.on("shop/updShopGoodsState", c -> {
            JsonObject g = own(st, "goods", c);
            if (g == null) return fail("商品不存在");
            g.addProperty("state", c.str("state"));
            return ok();
        });

        // GoodsAdapter asks for one above the row above (up) or one below the row below (down);
        // the goods swaps its sort with its neighbour in that direction in the list it is shown
        // in (same shelf state and shop category, highest sort first).
        s.on("shop/updShopGoodsSort", c -> {
            JsonObject g = own(st, "goods", c);
            if (g == null) return fail("商品不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : sorted(rows(st, "goods", shopId(c)), true)) {
                if (o.get("state").equals(g.get("state")) && categoryId(o, "shopCategory").equals(categoryId(g, "shopCategory"))) list.add(o);
            }
            int i = list.indexOf(g), j = c.num("sort", 0) > sort(g) ? i - 1 : i + 1;
            if (j < 0 || j >= list.size()) return fail("已经到头了");
            JsonElement mine = g.get("sort");
            g.add("sort", list.get(j).get("sort"));
            list.get(j).add("sort", mine);
            return ok();
        });

        s.on("shop/delShopGoods", c -> {
            JsonObject g = own(st, "goods", c);
            if (g == null) return fail("商品不存在");
            st.list("goods").remove(g);
            return ok();
        });
    }

    /** The caller's shop id, or "" while the account has no approved shop. */
    static String shopId(ShopServer.Call c) {
        JsonObject shop = c.account.getAsJsonObject("shop");
        return shop == null ? "" : shop.get("id").getAsString();
    }

    /** The rows of a seed list that belong to the shop, in seed order. */
    private static List<JsonObject> rows(ShopState st, String list, String shopId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list(list)) {
            if (!shopId.isEmpty() && shopId.equals(str(e.getAsJsonObject(), "shopId"))) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The row of the caller's shop whose id the call names, or null. */
    private static JsonObject own(ShopState st, String list, ShopServer.Call c) {
        return own(st, list, shopId(c), c.str("id"));
    }

    private static JsonObject own(ShopState st, String list, String shopId, String id) {
        for (JsonObject o : rows(st, list, shopId)) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    private static String categoryId(JsonObject goods, String key) {
        return goods.getAsJsonObject(key).get("id").getAsString();
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, boolean highestFirst) {
        Comparator<JsonObject> bySort = Comparator.comparingDouble(GoodsApi::sort);
        rows.sort(highestFirst ? bySort.reversed() : bySort);
        return rows;
    }

    private static double sort(JsonObject o) {
        String s = str(o, "sort");
        return empty(s) ? 0 : Double.parseDouble(s);
    }

    /** True when the call leaves the filter out (or empty) or it equals the value. */
    private static boolean matches(ShopServer.Call c, String key, String value) {
        return empty(c.str(key)) || c.str(key).equals(value);
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** {id, name} of a category, as goods hold it. */
    private static JsonObject ref(JsonObject category) {
        return pick(category, "id", "name");
    }

    /** The sent spec or value with its id, or a new one. */
    private static JsonObject withId(ShopState st, JsonObject sent, String prefix, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("id", empty(str(sent, "id")) ? st.newId(prefix) : str(sent, "id"));
        for (String key : keys) o.addProperty(key, str(sent, key));
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, str(from, key));
        return o;
    }

    private static JsonArray array(JsonElement e) {
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
