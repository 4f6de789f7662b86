// Stand-in for the AED map vendor's open API: pages the AED places of aed_places.json.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Map;

final class AedApi {
    static void register(LocalServer s) {
        JsonArray places = RasaApi.load(s, "aed_places.json").getAsJsonArray();
        s.route("/openplatform/openapi/place/info", ex -> {
            Map<String, String> q = Http.query(ex);
            JsonObject r = new JsonObject(), d = new JsonObject();
            int page, size;
            try {
                page = Math.max(1, Integer.parseInt(q.getOrDefault("Page", "1")));
                size = Integer.parseInt(q.getOrDefault("PageSize", "20"));
            } catch (NumberFormatException e) {
                page = size = 0;
            }
            // Only the presence of OrgCode, NonceStr and Sign is checked here, never whether Sign
            // matches, unlike the vendor's signed API.
            if (size <= 0 || q.getOrDefault("OrgCode", "").isEmpty() || q.getOrDefault("NonceStr", "").isEmpty() || q.getOrDefault("Sign", "").isEmpty()) {
                r.addProperty("Code", "01");
                r.addProperty("Msg", "参数错误");
            } else {
                JsonArray list = new JsonArray();
                for (long i = (page - 1L) * size; i < Math.min(places.size(), (long) page * size); i++) list.add(places.get((int) i));
                d.addProperty("Total", places.size());
                d.add("List", list);
                r.addProperty("Code", "00");
                r.addProperty("Msg", "成功");
                r.add("Data", d);
            }
            Http.send(ex, 200, r);
        });
    }
}
