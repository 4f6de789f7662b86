// Stand-in for the assistant service and its chat stream (an AI vendor). Sessions, titles, chat
// history and feedback are real and kept in memory per user; the "AI" answer is built from the
// question and the entries of assistant_data.json that share words with it; speech recognition
// only reports the length of the WAV it got.
package localserver;

import static localserver.RasaApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToDoubleFunction;

final class AssistantApi {
    private static final Map<String, JsonObject> sessions = new HashMap<>();
    /** unique_id -> {title, unique_id, special_type, owner, history}; insertion order = creation order. */
    private static final Map<String, JsonObject> titles = new LinkedHashMap<>();
    private static JsonObject data;

    static void register(LocalServer s) {
        data = RasaApi.load(s, "assistant_data.json").getAsJsonObject();
        s.route("/api/", ex -> handle(s, ex));
        // Each web knowledge link with a path is served there (the first link per path), as a page
        // made from its entry; another app's link ("http://thirdAppJump?…") has no path.
        Set<String> served = new HashSet<>();
        for (JsonElement e : data.getAsJsonObject("knowledge").getAsJsonArray("urls")) {
            JsonObject u = e.getAsJsonObject();
            String path = str(u, "url").replaceFirst("^https?://[^/?#]+([^?#]*).*$", "$1");
            if (!path.startsWith("/") || !served.add(path)) continue;
            s.route(path, ex -> Http.sendText(ex, 200, PortalApi.HTML,
                    PortalApi.page(esc(str(u, "pagename")), "<p>发布：" + esc(str(u, "owner")) + "</p>")));
        }
    }

    private static JsonObject result(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, String.valueOf(value));
        if (!o.has("error")) o.addProperty("error", "");
        return o;
    }

    private static void handle(LocalServer s, HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath().substring(5);
        Map<String, String> q = Http.query(ex);
        switch (p) {
            case "app_validate": {
                JsonObject u = s.userByAppToken(str(Http.json(ex), "token"));
                JsonObject r = new JsonObject();
                r.addProperty("name", u == null ? "" : str(u, "name"));
                r.addProperty("campus_id", u == null ? "" : str(u, "identityId"));
                r.addProperty("role", u == null ? "" : str(u, "identityType"));
                r.addProperty("hash", u == null ? "" : Integer.toHexString(str(u, "identityId").hashCode()));
                r.addProperty("error", u == null ? "身份验证失败，请重新登录" : "");
                if (u != null) {
                    String sid = UUID.randomUUID().toString();
                    synchronized (sessions) {
                        sessions.put(sid, u);
                    }
                    ex.getResponseHeaders().add("Set-Cookie", "xbsid=" + sid + "; Path=/; Max-Age=86400");
                }
                Http.send(ex, 200, r);
                return;
            }
            case "api_get_helper_list":
                Http.send(ex, 200, result("agent_list", data.get("agents")));
                return;
            case "api_get_example_problem":
                Http.send(ex, 200, result("problem", data.get("problems")));
                return;
            case "api_activity": {
                JsonArray list = new JsonArray();
                int offset = num(q.get("offset"), 0), limit = num(q.get("limit"), 10), n = 0;
                for (JsonElement e : activities()) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("event_type").getAsString().equals(q.get("event_type")) && n++ >= offset && list.size() < limit) list.add(a);
                }
                Http.send(ex, 200, result("activity", list));
                return;
            }
            case "get_content": {
                int i = num(q.get("id"), -1);
                if (i < 0 || i >= activities().size()) {
                    Http.sendText(ex, 404, "text/html; charset=utf-8", "<html><body>活动不存在</body></html>");
                    return;
                }
                JsonObject a = activities().get(i).getAsJsonObject();
                Http.sendText(ex, 200, "text/html; charset=utf-8", "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + esc(str(a, "event_name")) + "</title></head><body><h3>" + esc(str(a, "event_name")) + "</h3><p>时间：" + esc(str(a, "start_time"))
                        + "</p><p>地点：" + esc(str(a, "event_location")) + "</p><p>主办：" + esc(str(a, "event_organizer")) + "</p><p>"
                        + esc(str(a, "event_introduction")) + "</p></body></html>");
                return;
            }
            case "api_audio_recognize":
                Http.send(ex, 200, recognize(ex));
                return;
            case "api_chat_playground":
                chat(ex);
                return;
            default:
        }
        JsonObject u;
        synchronized (sessions) {
            u = sessions.get(cookie(ex));
        }
        if (u == null) {
            Http.send(ex, 200, result("error", "请先登录"));
            return;
        }
        String uid = str(u, "identityId"), type;
        synchronized (titles) {
            JsonObject t = titles.get(q.getOrDefault("unique_id", ""));
            if (t != null && !uid.equals(str(t, "owner"))) t = null;
            if (t == null && p.matches("api_(rename_title|delete_title|history|feedback_(good|bad|restore))")) {
                Http.send(ex, 200, result("error", "对话不存在"));
                return;
            }
            switch (p) {
                case "api_get_titles":
                    type = q.getOrDefault("special_type", "default");
                    break;
                case "api_add_title":
                    t = new JsonObject();
                    t.addProperty("unique_id", UUID.randomUUID().toString().replace("-", ""));
                    t.addProperty("title", q.getOrDefault("title_name", "").isEmpty() ? "新对话" : q.get("title_name"));
                    t.addProperty("special_type", type = q.getOrDefault("special_type", "default"));
                    t.addProperty("owner", uid);
                    t.add("history", new JsonArray());
                    titles.put(str(t, "unique_id"), t);
                    break;
                case "api_rename_title":
                    if (q.getOrDefault("title_name", "").isEmpty()) {
                        Http.send(ex, 200, result("error", "标题不能为空"));
                        return;
                    }
                    t.addProperty("title", q.get("title_name"));
                    type = str(t, "special_type");
                    break;
                case "api_delete_title":
                    titles.remove(str(t, "unique_id"));
                    type = str(t, "special_type");
                    break;
                case "api_history":
                    Http.send(ex, 200, result("chat_history", t.get("history")));
                    return;
                case "api_feedback_good":
                case "api_feedback_bad":
                case "api_feedback_restore":
                    for (JsonElement e : t.getAsJsonArray("history")) {
                        JsonObject m = e.getAsJsonObject();
                        if ("assistant".equals(str(m, "role")) && str(m, "timestamp").equals(q.get("timestamp"))) {
                            m.addProperty("feedback", p.endsWith("good") ? "2" : p.endsWith("bad") ? "1" : "0");
                            Http.send(ex, 200, result("error", ""));
                            return;
                        }
                    }
                    Http.send(ex, 200, result("error", "未找到该回答"));
                    return;
                default:
                    Http.send(ex, 404, result("error", "未知接口"));
                    return;
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : titles.values()) {
                if (uid.equals(str(x, "owner")) && type.equals(str(x, "special_type"))) {
                    JsonObject o = new JsonObject();
                    o.add("title", x.get("title"));
                    o.add("unique_id", x.get("unique_id"));
                    mine.add(0, o);
                }
            }
            JsonArray arr = new JsonArray();
            mine.forEach(arr::add);
            Http.send(ex, 200, result("titles", arr));
        }
    }

    /** Streams the answer to the last user question, then the matching sources, then the end mark. */
    private static void chat(HttpExchange ex) throws IOException {
        JsonObject in = Http.json(ex);
        String question = "", asked = str(in, "timestamp");
        if (in.get("messages") instanceof JsonArray) {
            for (JsonElement e : in.getAsJsonArray("messages")) {
                if ("user".equals(str(e.getAsJsonObject(), "role"))) {
                    question = str(e.getAsJsonObject(), "content").trim();
                    if (!str(e.getAsJsonObject(), "timestamp").isEmpty()) asked = str(e.getAsJsonObject(), "timestamp");
                }
            }
        }
        List<JsonObject> events = new ArrayList<>();
        String answer;
        if (question.isEmpty()) {
            answer = "问题不能为空，请输入您想了解的内容。";
        } else {
            Map<String, JsonArray> m = match(RasaApi.words(question));
            JsonArray docs = m.get("docs"), urls = m.get("urls"), locs = m.get("locations");
            StringBuilder b = new StringBuilder();
            for (JsonElement d : docs) b.append("@#· ").append(str(d.getAsJsonObject(), "content"));
            for (JsonElement d : m.get("markdowns")) b.append("@#· 参考文档：").append(str(d.getAsJsonObject(), "filename"));
            for (JsonElement l : locs) b.append("@#· 地点：").append(str(l.getAsJsonObject(), "name"));
            for (JsonElement u : urls) b.append("@#· 相关页面：").append(str(u.getAsJsonObject(), "pagename"));
            answer = b.length() == 0 ? "抱歉，小北暂时没有找到与“" + question + "”相关的信息，您可以换个说法再问我。"
                    : "关于“" + question + "”，小北为您找到以下信息：" + b;
            m.forEach((k, v) -> {
                if (v.size() > 0) events.add(result(k, v.toString()));
            });
        }
        JsonObject t;
        synchronized (titles) {
            t = titles.get(str(in, "unique_id"));
            if (t != null && !question.isEmpty()) {
                JsonArray h = t.getAsJsonArray("history");
                h.add(entry("user", question, asked));
                h.add(entry("assistant", answer, str(in, "timestamp")));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            String[] lines = answer.split("@#");
            for (int i = 0; i < lines.length; i++) {
                // The ready-made answer is sent in fixed pieces of at most 12 characters rather
                // than produced by a model. The first piece of each segment after the first gets
                // back the @# that the split removed, so the client still sees the breaks. Because
                // of the j == 0 case, an empty segment still sends one event.
                for (int j = 0; j < lines[i].length() || j == 0; j += 12) {
                    String part = lines[i].substring(j, Math.min(lines[i].length(), j + 12));
                    event(os, result("answer", (i > 0 && j == 0 ? "@#" : "") + part));
                }
            }
            for (JsonObject e : events) event(os, e);
            event(os, result("end", "end"));
        }
    }

    private static void event(OutputStream os, JsonObject e) throws IOException {
        e.remove("error");
        os.write(("data: " + e + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
        try {
            // The 60 ms pause after each event only paces the stream. A 40-character
            // single-segment answer gives four answer events (j = 0, 12, 24, 36). One event
            // follows for each non-empty source kind, then the end event.
            Thread.sleep(60);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private static JsonObject entry(String role, String content, String ts) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.addProperty("content", content);
        m.addProperty("timestamp", ts);
        m.addProperty("feedback", "0");
        return m;
    }

    /**
     * Per kind (docs, urls, markdowns, locations; activities count as urls), the at most three
     * entries that best match the words. A word counts 1/(number of entries holding it), and an
     * entry is kept when it reaches half the best score.
     */
    private static Map<String, JsonArray> match(Set<String> w) {
        Map<String, List<JsonObject>> cand = new LinkedHashMap<>();
        for (String k : new String[] {"docs", "urls", "markdowns", "locations"}) {
            cand.put(k, new ArrayList<>());
            data.getAsJsonObject("knowledge").getAsJsonArray(k).forEach(e -> cand.get(k).add(e.getAsJsonObject()));
        }
        JsonArray acts = activities();
        for (int i = 0; i < acts.size(); i++) {
            JsonObject a = acts.get(i).getAsJsonObject(), u = new JsonObject();
            u.addProperty("url", "/api/get_content?id=" + i);
            u.addProperty("owner", str(a, "event_organizer"));
            u.addProperty("pagename", str(a, "event_name"));
            cand.get("urls").add(u);
        }
        Map<String, Integer> df = new HashMap<>();
        cand.values().forEach(l -> l.forEach(o -> w.stream().filter(text(o)::contains).forEach(x -> df.merge(x, 1, Integer::sum))));
        ToDoubleFunction<JsonObject> sc = o -> w.stream().filter(text(o)::contains).mapToDouble(x -> 1.0 / df.get(x)).sum();
        // Entries are kept only when their score is at least half the best score across all kinds.
        // For example, if the best score is 1.5, an entry needs at least 0.75. A word found in two
        // entries adds 0.5 to each of them.
        double top = cand.values().stream().flatMap(List::stream).mapToDouble(sc).max().orElse(0);
        Map<String, JsonArray> out = new LinkedHashMap<>();
        cand.forEach((k, l) -> {
            out.put(k, new JsonArray());
            l.stream().filter(o -> sc.applyAsDouble(o) > 0 && sc.applyAsDouble(o) * 2 >= top)
                    .sorted((a, b) -> Double.compare(sc.applyAsDouble(b), sc.applyAsDouble(a))).limit(3).forEach(out.get(k)::add);
        });
        return out;
    }

    private static String text(JsonObject o) {
        StringBuilder b = new StringBuilder();
        o.entrySet().forEach(x -> b.append(x.getKey().matches("url|latitude|longitude") ? "" : x.getValue().getAsString() + " "));
        return b.toString().toLowerCase();
    }

    /** The activities of the data file, each given the url of its own get_content page. */
    private static JsonArray activities() {
        JsonArray a = data.getAsJsonArray("activities");
        for (int i = 0; i < a.size(); i++) a.get(i).getAsJsonObject().addProperty("url", "/api/get_content?id=" + i);
        return a;
    }

    /** Finds the "audio" part of the multipart body and reports the length of the WAV in it. */
    private static JsonObject recognize(HttpExchange ex) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), wav = null;
        int bi = ct.indexOf("boundary=");
        if (bi >= 0) {
            for (String part : body.split("--" + ct.substring(bi + 9).replace("\"", ""))) {
                int h = part.indexOf("\r\n\r\n");
                if (h > 0 && part.substring(0, h).matches("(?s).*name=\"audio\".*")) wav = part.substring(h + 4, part.length() - 2);
            }
        }
        JsonObject r = new JsonObject();
        JsonArray res = new JsonArray();
        r.add("result", res);
        if (wav == null || wav.isEmpty()) {
            r.addProperty("errMsg", "未收到音频");
            return r;
        }
        ByteBuffer b = ByteBuffer.wrap(wav.getBytes(StandardCharsets.ISO_8859_1)).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = 0, dataLen = -1;
        if (b.limit() >= 12 && wav.startsWith("RIFF") && wav.startsWith("WAVE", 8)) {
            for (int i = 12; i + 8 <= b.limit(); i += 8 + Math.max(0, b.getInt(i + 4)) + (b.getInt(i + 4) & 1)) {
                String id = wav.substring(i, i + 4);
                if (id.equals("fmt ") && i + 20 <= b.limit()) byteRate = b.getInt(i + 16);
                if (id.equals("data")) {
                    dataLen = Math.min(b.getInt(i + 4), b.limit() - i - 8);
                    break;
                }
            }
        }
        if (byteRate <= 0 || dataLen < 0) {
            r.addProperty("errMsg", "无法识别的音频格式，请上传WAV");
            return r;
        }
        // Unlike a recognizer, which would return the spoken text in result, this stub returns
        // only the duration. The duration is the data bytes divided by the byte rate from the fmt
        // chunk, so 32000 bytes at 16000 bytes per second give 语音 2.0 秒.
        res.add(new JsonPrimitive(String.format("语音 %.1f 秒", dataLen / (double) byteRate)));
        r.addProperty("errMsg", "");
        return r;
    }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : h.split(";")) {
                if (c.trim().startsWith("xbsid=")) return c.trim().substring(6);
            }
        }
        return "";
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
