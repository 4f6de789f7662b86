// Stand-in for the e-signature vendor (MSSP): keeps its registered persons (seeded from
// mssp_users.json) and issues msspIds and short-lived auth codes; the signet SDK's certificate
// download takes an auth code once and names its msspId. It makes no certificates.
package localserver;

import static localserver.RasaApi.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class MsspApi {
    private static final Map<String, JsonObject> byPerson = new HashMap<>();

    static void register(LocalServer s) {
        for (JsonElement e : RasaApi.load(s, "mssp_users.json").getAsJsonArray()) byPerson.put(str(e.getAsJsonObject(), "personId"), e.getAsJsonObject());
        s.route("/MSSPServer/", ex -> {
            String p = ex.getRequestURI().getPath();
            JsonObject in = Http.json(ex), u = null, r = new JsonObject();
            int status = 200;
            String msg = "success";
            synchronized (byPerson) {
                if (p.endsWith("/queryMsspIdOrPersonId")) {
                    u = byPerson.get(str(in, "personId"));
                    if (u == null) {
                        status = 81990404;
                        msg = "用户未注册";
                    }
                } else if (p.endsWith("/addTrustedUser")) {
                    String person = "";
                    try {
                        person = str(JsonParser.parseString(str(in, "extMap")).getAsJsonObject(), "2.16.840.1.113732.2");
                    } catch (RuntimeException ignored) {
                    }
                    if (person.isEmpty() || str(in, "name").isEmpty() || str(in, "idType").isEmpty() || str(in, "idNum").isEmpty() || !str(in, "mobile").matches("1\\d{10}")) {
                        status = 400;
                        msg = "参数错误";
                    } else {
                        u = byPerson.get(person);
                        if (u == null) {
                            byPerson.put(person, u = new JsonObject());
                            u.addProperty("msspId", "MSSP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
                            u.addProperty("personId", person);
                            u.addProperty("createTime", now(0));
                        }
                        for (String k : new String[] {"name", "idType", "idNum", "mobile"}) u.add(k, in.get(k));
                        authCode(u);
                    }
                } else if (p.endsWith("/updateAuthCode")) {
                    for (JsonObject x : byPerson.values()) if (str(x, "msspId").equals(str(in, "msspId"))) u = x;
                    if (str(in, "appId").isEmpty() || str(in, "transId").isEmpty()) {
                        status = 400;
                        msg = "参数错误";
                    } else if (u == null) {
                        status = 81990404;
                        msg = "用户未注册";
                    } else {
                        authCode(u);
                    }
                } else if (p.endsWith("/downloadCert")) {
                    for (JsonObject x : byPerson.values()) if (!str(in, "authCode").isEmpty() && str(x, "authCode").equals(str(in, "authCode"))) u = x;
                    if (u == null || str(u, "expirationTime").compareTo(now(0)) < 0) {
                        status = 81990401;
                        msg = "授权码无效";
                    } else {
                        u.addProperty("authCode", "");
                    }
                } else {
                    status = 404;
                    msg = "接口不存在";
                }
                r.addProperty("status", status);
                r.addProperty("message", msg);
                if (status == 200) {
                    JsonObject d = new JsonObject();
                    String[] keys = p.endsWith("/queryMsspIdOrPersonId") ? new String[] {"msspId", "personId", "createTime", "updateTime"}
                            : p.endsWith("/downloadCert") ? new String[] {"msspId"} : new String[] {"msspId", "authCode", "qrCode", "expirationTime"};
                    for (String k : keys) d.addProperty(k, str(u, k));
                    r.add("data", d);
                }
            }
            Http.send(ex, 200, r);
        });
    }

    private static void authCode(JsonObject u) {
        String code = String.format("%08d", LocalServer.RND.nextInt(100_000_000));
        u.addProperty("authCode", code);
        u.addProperty("qrCode", "mssp://auth?msspId=" + str(u, "msspId") + "&authCode=" + code);
        u.addProperty("expirationTime", now(10 * 60_000));
        u.addProperty("updateTime", now(0));
    }

    private static String now(long plusMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusMs));
    }
}
