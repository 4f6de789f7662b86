// Stand-in for the campus-card payment vendor's sign-in page (/berserker-auth/cas/login/...): finds the user the
// card access token was issued for and shows a page with that user's payment code (appId 16) or identity code
// (appId 7), made for that user and the current minute; an unknown or missing token is refused.
package localserver;

import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.LocalServer.str;

final class CardApi {
    private static final Pattern APP_ID = Pattern.compile("[?&]appId=(\\d+)");
    private static final byte[] KEY = new byte[32];

    static void register(LocalServer s) {
        LocalServer.RND.nextBytes(KEY);
        s.route("/berserker-auth/cas/login/", ex -> {
            Map<String, String> q = Http.query(ex);
            JsonObject u = s.userByAccessToken(q.get("token"));
            Matcher m = APP_ID.matcher(q.getOrDefault("targetUrl", ""));
            String appId = m.find() ? m.group(1) : "";
            if (u == null) {
                Http.sendText(ex, 401, PortalApi.HTML, PortalApi.page("校园卡", "<p>登录已失效，请返回应用重新登录</p>"));
            } else if (!appId.equals("16") && !appId.equals("7")) {
                Http.sendText(ex, 404, PortalApi.HTML, PortalApi.page("校园卡", "<p>应用不存在</p>"));
            } else {
                LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Shanghai"));
                String title = appId.equals("16") ? "付款码" : "身份码", minute = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
                Http.sendText(ex, 200, PortalApi.HTML, PortalApi.page(title, "<p>" + str(u, "name") + "</p><p id=\"code\">"
                        + code(str(u, "identityId") + "|" + appId + "|" + minute) + "</p><p>有效至 "
                        + now.plusMinutes(1).format(DateTimeFormatter.ofPattern("HH:mm")) + "</p>"));
            }
        });
    }

    /** 18 digits from an HMAC of the user, the app and the minute, under a key made at start. */
    private static String code(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            String n = new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).toString();
            return n.substring(n.length() - 18);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
