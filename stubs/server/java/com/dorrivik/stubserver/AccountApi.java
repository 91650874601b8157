/*
 * Account calls of the shop back-end replacement (for tests and the start command): SMS codes,
 * sign-up, password login and reset, the logged-in account with its shop, unread message counts,
 * platform info, account deletion and file uploads.
 */
package com.dorrivik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Objects;
import java.util.Random;

import static com.dorrivik.stubserver.ShopServer.fail;
import static com.dorrivik.stubserver.ShopServer.ok;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(ShopServer s) {
        ShopState st = s.state;

        // LoginActivity sends phone, timestamp and sign (no code type), so codes are kept per phone.
        s.onPublic("sendSms", c -> {
            String phone = c.str("phone");
            if (phone == null || phone.isEmpty()) return fail("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            return ok();
        });

        // The app sends the password as typed (no hashing), so it is kept as sent.
        s.onPublic("shop/register", c -> {
            String phone = c.str("phone");
            if (!codeOk(st, c)) return fail("验证码错误");
            if (st.find("accounts", "phone", phone) != null) return fail("该手机号已注册");
            if (!Objects.equals(c.str("password"), c.str("password2"))) return fail("两次密码不一致");
            JsonObject a = st.data.getAsJsonObject("accountTemplate").deepCopy();
            a.addProperty("id", st.newId("u"));
            a.addProperty("phone", phone);
            a.addProperty("password", c.str("password"));
            a.addProperty("nickname", phone);
            st.list("accounts").add(a);
            st.smsCodes.remove(phone);
            return ok(session(st, a));
        });

        s.onPublic("shop/phoneUserLogin", c -> {
            JsonObject a = st.find("accounts", "phone", c.str("phone"));
            if (a == null || !a.get("password").getAsString().equals(c.str("password"))) return fail("手机号或密码错误");
            return ok(session(st, a));
        });

        s.onPublic("shop/wangjiPassword", c -> {
            JsonObject a = st.find("accounts", "phone", c.str("phone"));
            if (!codeOk(st, c)) return fail("验证码错误");
            if (a == null) return fail("该手机号未注册");
            if (!Objects.equals(c.str("password"), c.str("password2"))) return fail("两次密码不一致");
            a.addProperty("password", c.str("password"));
            st.smsCodes.remove(c.str("phone"));
            return ok();
        });

        // The account with its shop; "shop" is left out while the account has no approved shop,
        // which the callers read as "no shop yet".
        s.on("shop/getMyShop", c -> {
            JsonObject d = c.account.deepCopy();
            d.remove("password");
            return ok(d);
        });

        s.on("getMsgWeiDuMsgNumber", c -> {
            JsonPrimitive me = c.account.getAsJsonPrimitive("id");
            int member = 0, sys = 0;
            for (JsonElement e : st.list("memberMsgs")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("userId").equals(me) && "0".equals(m.get("isRead").getAsString())) member++;
            }
            for (JsonElement e : st.list("sysMsgs")) {
                if (!e.getAsJsonObject().getAsJsonArray("readBy").contains(me)) sys++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("memberMsgNumber", String.valueOf(member));
            d.addProperty("sysMsgNumber", String.valueOf(sys));
            return ok(d);
        });

        s.onPublic("getPingTaixinxiConfig", c -> ok(st.data.get("platform")));

        s.on("logoff", c -> {
            String id = c.account.get("id").getAsString();
            st.list("accounts").remove(c.account);
            st.tokens.values().removeIf(id::equals);
            return ok();
        });

        s.on("uploadFile", c -> {
            if (c.files.isEmpty()) return fail("请选择文件");
            JsonObject a = ok();
            a.addProperty("url", st.saveFile(c.files.get(0).fileName, c.files.get(0).bytes));
            return a;
        });
    }

    private static boolean codeOk(ShopState st, ShopServer.Call c) {
        String code = c.str("code");
        return code != null && code.equals(st.smsCodes.get(c.str("phone")));
    }

    /** What LoginActivity keeps: apptoken (sent back as the token header), uid and userSig for IM. */
    private static JsonObject session(ShopState st, JsonObject account) {
        String id = account.get("id").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("apptoken", st.login(account));
        d.addProperty("uid", id);
        d.addProperty("userSig", "sig-" + id);
        return d;
    }
}
