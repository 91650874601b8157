/*
 * Replacement of the shop app's back end, for tests and the start command: a JDK HttpServer on
 * 127.0.0.1 (free port) that keeps its state in memory, seeded from stubserver/seed.json, and
 * answers the calls of ApiService in ResultBean form. Each endpoint group is one class with
 * `static void register(ShopServer s)`, called in start().
 */
package com.dorrivik.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    /** One endpoint: computes the answer from the state and the call. */
    public interface Handler {
        JsonObject handle(Call c) throws Exception;
    }

    /** A file part of a multipart call. */
    public static class Upload {
        public final String field, fileName;
        public final byte[] bytes;

        Upload(String field, String fileName, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * One call, whatever its form: GET query, JSON body and multipart text fields all land in
     * params; multipart files in files. account is the logged-in account (null when none).
     */
    public static class Call {
        public final JsonObject params = new JsonObject();
        public final List<Upload> files = new ArrayList<>();
        public JsonObject account;

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String key, int def) {
            String s = str(key);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        }
    }

    private static final String API = "/app/api/";
    private static final Gson GSON = new Gson();
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer http;
    public ShopState state;

    public ShopServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        state = new ShopState(rootUrl());
        AccountApi.register(this);
        OrderApi.register(this);
        MineApi.register(this);
        GoodsApi.register(this);
        ShopApi.register(this);
        http.createContext(API, this::api);
        http.createContext("/files/", this::file);
        http.createContext("/display/agreement", this::agreement);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:<port>", where uploads are served under /files/. */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The app's base URL (system property api.base). */
    public String baseUrl() {
        return rootUrl() + API;
    }

    /** Adds a call (path relative to /app/api/) that needs a logged-in account. */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** Adds a call a logged-out user makes. */
    public void onPublic(String path, Handler h) {
        routes.put(path, h);
        open.add(path);
    }

    /** For tests: a fresh login token of the account with this phone. */
    public String tokenFor(String phone) {
        return state.login(state.find("accounts", "phone", phone));
    }

    /** For tests: the last SMS code sent to this phone. */
    public String smsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    public static JsonObject ok() {
        JsonObject a = new JsonObject();
        a.addProperty("result", "0");
        return a;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject a = ok();
        a.add("data", data);
        return a;
    }

    public static JsonObject okList(JsonArray list, int totalPage) {
        JsonObject a = ok();
        a.add("dataList", list);
        a.addProperty("totalPage", totalPage);
        return a;
    }

    /** Page pageNo (from 1; pageSize defaults to 10) of all, with totalPage and totalCount. */
    public static JsonObject okPage(JsonArray all, Call c) {
        int size = c.num("pageSize", 10), from = (c.num("pageNo", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, all.size()); i++) page.add(all.get(i));
        JsonObject a = okList(page, (all.size() + size - 1) / size);
        a.addProperty("totalCount", all.size());
        return a;
    }

    public static JsonObject fail(String note) {
        JsonObject a = new JsonObject();
        a.addProperty("result", "1");
        a.addProperty("resultNote", note);
        return a;
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(API.length());
        Handler h = routes.get(path);
        if (h == null) {
            send(ex, 404, fail("no such call: " + path));
            return;
        }
        try {
            Call c = parse(ex);
            c.account = state.account(ex.getRequestHeaders().getFirst("token"));
            if (c.account == null && !open.contains(path)) {
                JsonObject a = new JsonObject();
                a.addProperty("result", "401");
                a.addProperty("resultNote", "请先登录");
                send(ex, 200, a);
            } else {
                send(ex, 200, h.handle(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail(String.valueOf(e)));
        }
    }

    private static Call parse(HttpExchange ex) throws IOException {
        Call c = new Call();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) c.params.addProperty(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(c, body, "--" + type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject().entrySet()) {
                c.params.add(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    /** Splits a multipart body at its delimiters; ISO-8859-1 keeps string and byte offsets equal. */
    private static void parseMultipart(Call c, byte[] body, String delim) {
        String s = new String(body, ISO_8859_1);
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int headEnd = s.indexOf("\r\n\r\n", pos);
            int next = s.indexOf("\r\n" + delim, headEnd);
            String head = s.substring(pos, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher name = NAME.matcher(head), fileName = FILENAME.matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (fileName.find()) {
                c.files.add(new Upload(field, new String(fileName.group(1).getBytes(ISO_8859_1), UTF_8), content));
            } else {
                c.params.addProperty(field, new String(content, UTF_8));
            }
            pos = next + 2;
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] b = state.files.get(name);
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        write(ex, 200, b);
    }

    /** WebActivity's agreement page (system property web.base is rootUrl()): seed agreements' ?id=. */
    private void agreement(HttpExchange ex) throws IOException {
        JsonObject a = state.find("agreements", "id", parse(ex).str("id"));
        if (a == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        write(ex, 200, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
                + "</title></head><body><h3>" + a.get("title").getAsString() + "</h3><p>" + a.get("content").getAsString() + "</p></body></html>").getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        write(ex, status, GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void write(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
