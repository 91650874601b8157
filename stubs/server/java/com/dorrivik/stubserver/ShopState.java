/*
 * State of the shop back-end replacement (for tests and the start command): the lists of
 * stubserver/seed.json as Gson objects, changed in place by the endpoint groups, plus logins,
 * SMS codes and stored files. "{root}" in the seed becomes the server's root URL, and each seed
 * file it names under /files/ is served as a plain one-colour PNG.
 */
package com.dorrivik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopState {
    public final String root;
    /** seed.json: accounts, categories, couriers, faq, orders, goods, … */
    public final JsonObject data;
    /** login token -> account id */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone -> last SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** file name -> bytes served at root/files/<name> */
    public final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 1000;

    ShopState(String root) throws IOException {
        this.root = root;
        String text;
        try (InputStream in = ShopState.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(in.readAllBytes(), UTF_8).replace("{root}", root);
        }
        data = new JsonParser().parse(text).getAsJsonObject();
        Matcher m = Pattern.compile(Pattern.quote(root + "/files/") + "([\\w.-]+)").matcher(text);
        while (m.find()) files.computeIfAbsent(m.group(1), ShopState::placeholder);
    }

    /** The seed list of that name (made empty if the seed has none). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose key holds value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** The logged-in account of a token, or null. */
    public JsonObject account(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("accounts", "id", id);
    }

    /** Makes a new login token for the account. */
    public String login(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.get("id").getAsString());
        return token;
    }

    /** Keeps the bytes and gives the URL they are served at. */
    public String saveFile(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String name = newId("f") + (dot >= 0 ? fileName.substring(dot).replaceAll("[^\\w.]", "") : "");
        files.put(name, bytes);
        return root + "/files/" + name;
    }

    private static byte[] placeholder(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
