// Stand-in server helpers: request parsing and JSON/text answers for the local replacement server.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    static final Gson GSON = new Gson();

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(HttpExchange ex) {
        return parse(body(ex));
    }

    /** The raw body; it is put back as the exchange's request stream, so it can be read again. */
    static String body(HttpExchange ex) {
        byte[] b;
        try {
            b = ex.getRequestBody().readAllBytes();
        } catch (IOException e) {
            b = new byte[0];
        }
        ex.setStreams(new ByteArrayInputStream(b), null);
        return new String(b, StandardCharsets.UTF_8);
    }

    static JsonObject json(HttpExchange ex) {
        try {
            JsonElement e = JsonParser.parseString(body(ex));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static void send(HttpExchange ex, int status, Object json) {
        sendText(ex, status, "application/json;charset=UTF-8",
                json instanceof JsonElement ? json.toString() : GSON.toJson(json));
    }

    static void sendText(HttpExchange ex, int status, String contentType, String text) {
        sendBytes(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int status, String contentType, byte[] b) {
        try (OutputStream o = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            o.write(b);
        } catch (IOException ignored) {
        }
    }

    /** BaseBean answer: success with an empty errorMsg, or failure with a string code and a message. */
    static JsonObject bean(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", code == null);
        o.addProperty("errorCode", code == null ? "0" : code);
        o.addProperty("errorMsg", code == null ? "" : msg);
        return o;
    }

    static JsonObject ok() {
        return bean(null, null);
    }

    static JsonObject err(String code, String msg) {
        return bean(code, msg);
    }
}
