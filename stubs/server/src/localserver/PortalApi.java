// Stand-in for the portal (/portal2017), the static app host (version file, docs), the sign-in page (/iaaa)
// and the meeting check-in service: portlets, favorites and access log per user, search, todos, SSO pages.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import static localserver.LocalServer.str;

final class PortalApi {
    static final String HTML = "text/html;charset=UTF-8";

    static void register(LocalServer s) {
        s.route("/portal2017/", ex -> {
            synchronized (s) {
                portal(s, ex);
            }
        });
        s.route("/pku_gateway_apps/ver_pkuandroid.txt", ex -> Http.sendText(ex, 200, "text/plain;charset=UTF-8",
                Files.readString(s.dataDir().resolve("ver_pkuandroid.txt"))));
        s.route("/gateway_apps/docs/", ex -> {
            String n = ex.getRequestURI().getPath().substring(19);
            Path p = s.dataDir().resolve("docs").resolve(n);
            if (n.matches("[\\w.-]+\\.html") && Files.exists(p)) Http.sendText(ex, 200, HTML, Files.readString(p));
            else Http.sendText(ex, 404, HTML, page("未找到", "页面不存在"));
        });
        s.route("/iaaa/", ex -> Http.sendText(ex, 200, HTML, page("统一身份认证", "登录已失效，请返回应用重新登录")));
        s.route("/checkIn/svc/pub/appQrCheckIn.do", ex -> {
            synchronized (s) {
                Http.send(ex, 200, checkIn(s, ex));
            }
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    static JsonObject portlet(LocalServer s, String id) {
        for (JsonElement e : s.portlets()) if (str(e.getAsJsonObject(), "moduleID").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static boolean allowed(JsonObject p, JsonObject u) {
        return !p.has("roles") || p.getAsJsonArray("roles").toString().contains("\"" + str(u, "identityType") + "\"");
    }

    static JsonObject item(LocalServer s, String host, String id, String name) {
        JsonObject p = portlet(s, id), o = new JsonObject();
        o.addProperty("portletId", id);
        o.addProperty("portletName", p == null ? name : str(p, "moduleName"));
        o.addProperty("imageUrl", p == null ? "" : host + "/portal2017/icon/" + id + ".png");
        o.addProperty("portletHref", p == null ? id : str(p, "moduleUrl"));
        return o;
    }

    private static void portal(LocalServer s, HttpExchange ex) {
        String op = ex.getRequestURI().getPath().substring(12), host = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> q = Http.query(ex);
        if (op.startsWith("icon/")) {
            Http.sendBytes(ex, 200, "image/png", LocalServer.png(op));
            return;
        }
        if (op.isEmpty()) {
            Http.sendText(ex, 200, HTML, page("服务门户", "<p>请从应用内打开具体服务</p>"));
            return;
        }
        JsonObject u = s.userByAccessToken(q.get("accessToken"));
        if (op.startsWith("appSSOLogin2")) {
            if (u == null || op.contains("ByOtpCode") && !LocalServer.checkTotp(str(u, "otpKey"), q.get("otpCode"))) {
                ex.getResponseHeaders().set("Location", "/iaaa/oauth.jsp?appID=portal2017&redirectUrl=" + op);
                Http.sendText(ex, 302, HTML, page("统一身份认证", "请重新登录"));
                return;
            }
            String id = q.getOrDefault("moduleID", ""), who = "<p>" + str(u, "name") + "（" + str(u, "identityId") + "）</p>";
            Map<String, String> tabs = Map.of("process", "办理", "announcement", "通知", "life", "生活服务");
            JsonObject p = portlet(s, id);
            if (id.equals("todo")) {
                StringBuilder b = new StringBuilder(who + "<ul>");
                for (JsonElement t : todos(s, u)) b.append("<li>").append(str(t.getAsJsonObject(), "title")).append("</li>");
                Http.sendText(ex, 200, HTML, page("待办", b + "</ul>"));
            } else if (tabs.containsKey(id)) Http.sendText(ex, 200, HTML, page(tabs.get(id), who));
            else if (p == null) Http.sendText(ex, 404, HTML, page("未找到", "服务不存在：" + id));
            else if (!allowed(p, u)) Http.sendText(ex, 403, HTML, page(str(p, "moduleName"), "您无权访问该服务"));
            else Http.sendText(ex, 200, HTML, page(str(p, "moduleName"), who + "<p>" + str(p, "moduleUrl") + "</p>"));
            return;
        }
        if (u == null) {
            Http.send(ex, 200, Http.err("100", "accessToken无效，请重新登录"));
            return;
        }
        String uid = str(u, "identityId");
        JsonObject o = Http.ok();
        JsonArray rows = new JsonArray();
        switch (op) {
            case "retrMyPortlets.do": {
                JsonArray recent = new JsonArray(), hot = new JsonArray(), fav = new JsonArray();
                Map<String, Integer> hits = new LinkedHashMap<>();
                for (JsonElement e : s.portlets()) if (allowed(e.getAsJsonObject(), u)) hits.put(str(e.getAsJsonObject(), "moduleID"), e.getAsJsonObject().get("hits").getAsInt());
                Map<String, String> seen = new LinkedHashMap<>();
                for (int i = s.accessLog.size() - 1; i >= 0; i--) {
                    String[] l = s.accessLog.get(i);
                    if (l[0].equals(uid)) seen.putIfAbsent(l[1], l[2]);
                    hits.computeIfPresent(l[1], (k, v) -> v + 1);
                }
                seen.entrySet().stream().limit(12).forEach(e -> recent.add(item(s, host, e.getKey(), e.getValue())));
                hits.entrySet().stream().filter(e -> e.getValue() > 0).sorted((a, b) -> b.getValue() - a.getValue()).limit(8)
                        .forEach(e -> hot.add(item(s, host, e.getKey(), "")));
                for (JsonElement e : u.getAsJsonArray("favorites")) fav.add(item(s, host, e.getAsString(), e.getAsString()));
                o.add("recent", recent);
                o.add("hot", hot);
                o.add("favorite", fav);
                break;
            }
            case "retrToDos.do":
                o.addProperty("num", String.valueOf(todos(s, u).size()));
                o.addProperty("moduleUrl", "/portal2017/appSSOLogin2.do?moduleID=todo");
                for (String k : new String[]{"procErrMsg", "fspErrMsg", "oaErrMsg", "eventReportErrMsg"}) o.addProperty(k, "");
                break;
            case "getUserPerm.do":
                for (JsonElement e : s.portlets()) {
                    JsonObject p = e.getAsJsonObject(), r = new JsonObject();
                    if (!allowed(p, u)) continue;
                    for (String k : new String[]{"moduleID", "moduleName", "description", "moduleUrl", "isMenu", "dispOrder"}) r.addProperty(k, str(p, k));
                    r.addProperty("imageUrl", host + "/portal2017/icon/" + str(p, "moduleID") + ".png");
                    rows.add(r);
                }
                o.addProperty("count", String.valueOf(rows.size()));
                o.add("rows", rows);
                o.add("topics", s.portal.get("topics"));
                break;
            case "saveMyFavorites.do": {
                JsonArray ids = new JsonArray();
                try {
                    for (JsonElement e : JsonParser.parseString(q.getOrDefault("myFavorites", "")).getAsJsonArray()) {
                        String id = str(e.getAsJsonObject(), "portletId");
                        if (!id.isEmpty() && !ids.contains(e.getAsJsonObject().get("portletId"))) ids.add(id);
                    }
                } catch (RuntimeException e) {
                    o = Http.err("1", "收藏数据格式错误");
                    break;
                }
                u.add("favorites", ids);
                break;
            }
            case "saveMyAccessLog.do":
                if (q.getOrDefault("portletId", "").isEmpty()) o = Http.err("1", "缺少portletId");
                else s.accessLog.add(new String[]{uid, q.get("portletId"), q.getOrDefault("portletName", "")});
                break;
            case "searchBiz.do": {
                String k = q.getOrDefault("keyword", "").trim().toLowerCase();
                for (JsonElement e : s.portlets()) {
                    JsonObject p = e.getAsJsonObject();
                    if (k.isEmpty() || !allowed(p, u) || !(str(p, "moduleName") + " " + str(p, "description")).toLowerCase().contains(k)) continue;
                    JsonObject r = item(s, host, str(p, "moduleID"), "");
                    r.addProperty("description", str(p, "description"));
                    r.addProperty("portletClass", "biz-item");
                    rows.add(r);
                }
                o.add("rows", rows);
                break;
            }
            default:
                Http.send(ex, 404, Http.err("404", "无此接口: " + op));
                return;
        }
        Http.send(ex, 200, o);
    }

    private static JsonArray todos(LocalServer s, JsonObject u) {
        JsonElement t = s.todos.get(str(u, "identityId"));
        return t == null ? new JsonArray() : t.getAsJsonArray();
    }

    private static JsonObject checkIn(LocalServer s, HttpExchange ex) {
        Map<String, String> f = new LinkedHashMap<>(Http.form(ex));
        if (Http.body(ex).trim().startsWith("{")) Http.json(ex).entrySet().forEach(e -> f.put(e.getKey(), e.getValue().getAsString()));
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"conferenceId", "dept", "expiresTime", "timestamp", "personId", "personName", "userCode"})
            b.append(k).append('=').append(f.getOrDefault(k, ""));
        byte[] d;
        try {
            d = MessageDigest.getInstance("MD5").digest((b + "YOUR_SIGN_SECRET").getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException x) {
            throw new IllegalStateException(x);
        }
        JsonObject conf = s.conferences.getAsJsonObject(f.getOrDefault("conferenceId", "")), u = s.user(f.get("personId"));
        String e = f.getOrDefault("expiresTime", "").trim();
        long exp = e.matches("\\d+") ? Long.parseLong(e) * (e.length() <= 10 ? 1000 : 1)
                : e.isEmpty() ? 0 : LocalDateTime.parse(e, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        String err = !String.format("%032x", new BigInteger(1, d)).equalsIgnoreCase(f.getOrDefault("msgAbs", "")) ? "签名校验失败"
                : exp < System.currentTimeMillis() ? "签到二维码已过期"
                : conf == null ? "会议不存在"
                : u == null || !str(u, "name").equals(f.get("personName")) ? "人员信息不符"
                : !LocalServer.checkTotp(str(u, "otpKey"), f.get("userCode")) ? "动态口令错误，请先绑定手机令牌" : null;
        if (err != null) return Http.err("1", err);
        JsonObject o = Http.ok(), c = new JsonObject();
        c.addProperty("conferenceName", str(conf, "conferenceName"));
        c.addProperty("personName", str(u, "name"));
        String seat = str(conf.getAsJsonObject("seats"), str(u, "identityId"));
        c.addProperty("seats", seat.isEmpty() ? "自由入座" : seat);
        c.addProperty("notes", str(conf, "notes"));
        o.add("conferenceInfo", c);
        System.out.println("Checked in " + str(u, "identityId") + " to " + f.get("conferenceId"));
        return o;
    }
}
