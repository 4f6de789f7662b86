// Stand-in for the app's servers (own backend and vendor services): one local HTTP server on 127.0.0.1
// that serves every path the app calls, with state in memory seeded from the files in stubs/server/data.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    static final String COOKIE = "HUBSESSION";
    static final SecureRandom RND = new SecureRandom();

    /** Server-side session of the sign-in host (cookie HUBSESSION). */
    static final class Sess {
        String id, uid, preUid, grant, sms, smsPhone, phoneOk, image, otpKey;
        boolean smsOk, faceOk;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path data;
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, Sess> sessions = new ConcurrentHashMap<>();
    final Map<String, String> grants = new ConcurrentHashMap<>(), appTokens = new ConcurrentHashMap<>(),
            accessTokens = new ConcurrentHashMap<>();
    final List<String[]> accessLog = new ArrayList<>(); // {identityId, portletId, portletName}
    final JsonObject portal, todos, conferences;
    private volatile String lastSms;

    private LocalServer(int port) throws IOException {
        data = Paths.get(System.getProperty("pku.server.data", "stubs/server/data"));
        for (JsonElement u : read("users.json").getAsJsonArray()) users.put(str(u.getAsJsonObject(), "identityId"), u.getAsJsonObject());
        portal = read("portlets.json").getAsJsonObject();
        todos = read("todos.json").getAsJsonObject();
        conferences = read("conferences.json").getAsJsonObject();
        // a request not read within 2 s is dropped: the AMap SDKs call their hosts (sent here) over TLS,
        // which this plain server never reads, and would otherwise wait for their 30 s timeout
        System.setProperty("sun.net.httpserver.maxReqTime", "2");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer s = new LocalServer(port);
        HubApi.register(s);
        PortalApi.register(s);
        AssistantApi.register(s);
        RasaApi.register(s);
        MsspApi.register(s);
        AedApi.register(s);
        PayApi.register(s);
        CardApi.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Local server: " + s.url() + " (data " + s.dataDir().toAbsolutePath() + ")");
    }

    public String url() { return "http://127.0.0.1:" + port(); }
    public int port() { return http.getAddress().getPort(); }
    public Path dataDir() { return data; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String pathPrefix, HttpHandler h) {
        http.createContext(pathPrefix, ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                Http.send(ex, 500, Http.err("500", String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
    }

    JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name)));
    }

    // ---- users, tokens, sessions

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A user by login name or identityId (case-insensitive login name). */
    JsonObject user(String account) {
        if (account == null || account.isEmpty()) return null;
        JsonObject u = users.get(account);
        if (u != null) return u;
        for (JsonObject v : users.values()) if (str(v, "loginName").equalsIgnoreCase(account)) return v;
        return null;
    }

    public JsonObject userByGrant(String grantToken) { return grantToken == null ? null : users(grants.get(grantToken)); }
    public JsonObject userByAppToken(String appToken) { return appToken == null ? null : users(appTokens.get(appToken)); }
    public JsonObject userByAccessToken(String accessToken) { return accessToken == null ? null : users(accessTokens.get(accessToken)); }
    public JsonObject userBySession(HttpExchange ex) {
        Sess s = session(ex, false);
        return s == null ? null : users(s.uid);
    }
    private JsonObject users(String id) { return id == null ? null : users.get(id); }

    public JsonArray portlets() { return portal.getAsJsonArray("portlets"); }
    public String lastSmsCode() { return lastSms; }

    /** The next access-token call of this user answers errorCode 101 until an SMS or face check passes. */
    public void requireStepUp(String identityId) { users.get(identityId).addProperty("stepUp", true); }

    static String token() {
        byte[] b = new byte[18];
        RND.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String issue(Map<String, String> map, String uid) {
        String t = token();
        map.put(t, uid);
        return t;
    }

    Sess session(HttpExchange ex, boolean create) {
        String h = ex.getRequestHeaders().getFirst("Cookie");
        if (h != null) for (String c : h.split(";")) {
            String[] kv = c.trim().split("=", 2);
            Sess s = kv.length == 2 && kv[0].equals(COOKIE) ? sessions.get(kv[1].replace("\"", "")) : null;
            if (s != null) return s;
        }
        if (!create) return null;
        return newSession(ex);
    }

    Sess newSession(HttpExchange ex) {
        Sess s = new Sess();
        s.id = token();
        sessions.put(s.id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/; Max-Age=3600; HttpOnly");
        return s;
    }

    /**
     * The code is only printed to standard output and kept in lastSms, where lastSmsCode reads it;
     * no message is sent to the phone, and each call replaces the session's previous code.
     */
    String sms(Sess s, String phone) {
        s.sms = String.format("%06d", RND.nextInt(1_000_000));
        s.smsPhone = phone;
        lastSms = s.sms;
        System.out.println("SMS to " + phone + ": " + s.sms);
        return s.sms;
    }

    // ---- TOTP (RFC 6238: HMAC-SHA1, 30 s, 6 digits, Base32 key)

    static String newOtpKey() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(RND.nextInt(32)));
        return b.toString();
    }

    static String totp(String base32, long step) {
        ByteArrayOutputStream k = new ByteArrayOutputStream();
        int buf = 0, bits = 0;
        for (char c : base32.toUpperCase().toCharArray()) {
            int v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            if (v < 0) continue;
            buf = buf << 5 | v;
            if ((bits += 5) >= 8) k.write(buf >> (bits -= 8) & 0xff);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(k.toByteArray(), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[19] & 0xf, n = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | h[o + 3] & 0xff;
            return String.format("%06d", n % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean checkTotp(String key, String code) {
        if (key == null || key.isEmpty() || code == null) return false;
        long t = System.currentTimeMillis() / 30_000;
        for (long d = -1; d <= 1; d++) if (totp(key, t + d).equals(code.trim())) return true;
        return false;
    }

    // ---- images (face photos and portlet icons), drawn from a seed

    static byte[] png(String seed) {
        return image(seed, "png");
    }

    /**
     * Stands in for real face photos and icons: every seed gives a 48x48 picture, a disc where
     * dx²+dy² < 300 (radius about 17 pixels) in the inverted colour on a background from the
     * seed's hash, so the same seed always gives the same picture; OR-ing 0x404040 keeps each
     * channel at 64 or more.
     */
    static byte[] image(String seed, String format) {
        int h = seed.hashCode(), rgb = 0x404040 | h & 0xbfbfbf;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x - 24) * (x - 24) + (y - 24) * (y - 24) < 300 ? ~rgb : rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return o.toByteArray();
    }

    /**
     * The face photo is this generated picture as JPEG in standard Base64, not a captured image.
     */
    static String b64jpeg(String seed) {
        return Base64.getEncoder().encodeToString(image(seed, "jpeg"));
    }
}
