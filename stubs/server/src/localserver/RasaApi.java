// Stand-in for the Rasa chatbot (the "AI" host): no language model; it answers with the portlets
// whose name or description share words with the message. Also holds the small text helpers
// (word split, match score, data loading) that the other stand-ins of this package use.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class RasaApi {
    static void register(LocalServer s) {
        s.route("/webhooks/rest/webhook", ex -> {
            JsonObject in = Http.json(ex);
            JsonElement meta = in.get("metadata");
            JsonArray out = new JsonArray();
            if (s.userByGrant(meta != null && meta.isJsonObject() ? str(meta.getAsJsonObject(), "grant_token") : "") == null) {
                out.add(reply(in, "登录已失效，请重新登录", "", ""));
            } else {
                Set<String> w = words(str(in, "message"));
                List<JsonObject> hits = new ArrayList<>();
                for (JsonElement e : s.portlets()) {
                    if (score(w, text(e.getAsJsonObject())) > 0) hits.add(e.getAsJsonObject());
                }
                hits.sort(Comparator.comparingInt(p -> -score(w, text(p))));
                for (JsonObject p : hits.subList(0, Math.min(3, hits.size()))) {
                    out.add(reply(in, "为您找到服务：" + str(p, "moduleName"), str(p, "moduleName"), str(p, "description").replaceAll("tp_\\w+,", "")));
                }
            }
            Http.send(ex, 200, out);
        });
    }

    private static String text(JsonObject p) {
        return str(p, "moduleName") + " " + str(p, "description");
    }

    /** moduleUrl stays empty so that the app opens the service of the same name from its own list. */
    private static JsonObject reply(JsonObject in, String text, String name, String desc) {
        JsonObject r = new JsonObject(), c = new JsonObject();
        r.addProperty("recipient_id", str(in, "sender"));
        r.addProperty("text", text);
        c.addProperty("moduleName", name);
        c.addProperty("moduleDesc", desc);
        c.addProperty("moduleUrl", "");
        r.add("custom", c);
        return r;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    static JsonElement load(LocalServer s, String file) {
        try {
            return JsonParser.parseString(Files.readString(s.dataDir().resolve(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final String STOP = "怎么如何什么哪里我想我要请问可以一下在哪哪个是否有没没有需要一个我们你们";

    /** Latin words of two or more letters (lower case), and every pair of neighbouring Chinese characters. */
    static Set<String> words(String t) {
        Set<String> w = new LinkedHashSet<>();
        for (String run : t.toLowerCase().split("[^\\p{IsHan}]+")) {
            if (run.length() == 1) w.add(run);
            for (int i = 0; i + 2 <= run.length(); i++) {
                String b = run.substring(i, i + 2);
                if (!STOP.contains(b)) w.add(b);
            }
        }
        for (String run : t.toLowerCase().split("[^a-z0-9]+")) {
            if (run.length() > 1) w.add(run);
        }
        return w;
    }

    static int score(Set<String> words, String text) {
        String t = text.toLowerCase();
        int n = 0;
        for (String w : words) {
            if (t.contains(w)) n++;
        }
        return n;
    }
}
