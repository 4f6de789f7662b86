// Stand-in for the pay-code vendor (pay server and its push socket). Accounts come from
// pay_data.json and are kept in memory: vouchers, SMS codes, passwords, limits and barcodes are
// real; offline-code parameters are made-up values for the native library's stand-in.
// The "request" field is 3DES: DESede/ECB/PKCS5Padding, Base64, key = the UTF-8 bytes of the key
// string that JsonEncryptor passes (zero-padded to 24 bytes); plain JSON is taken too. The sign is
// the SDK's SignUtils: MD5 (upper-case hex) of the URL-encoded fields but sign as "name=value&" sorted
// by name, then "key=" + SIGN_KEY (the same constant as HttpConfig.SIGN_KEY).
// The push is a minimal WebSocket (RFC 6455, text frames) on port()+1; /PhonePay/consume stands in
// for a merchant's scanner: it charges a barcode and pushes the result to that barcode's socket.
package localserver;

import static localserver.RasaApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class PayApi {
    static final String KEY = "YOUR_3DES_KEY", SIGN_KEY = "YOUR_SIGN_KEY";
    private static JsonObject data;
    private static final Map<String, JsonObject> vouchers = new HashMap<>(), barcodes = new HashMap<>();
    private static final Map<String, OutputStream> sockets = new HashMap<>();

    static void register(LocalServer s) {
        data = RasaApi.load(s, "pay_data.json").getAsJsonObject();
        s.route("/PhonePay/", PayApi::handle);
        s.route("/PhoneOperation/", PayApi::handle);
        Thread t = new Thread(() -> {
            try (ServerSocket ss = new ServerSocket(s.port() + 1, 50, InetAddress.getByName("127.0.0.1"))) {
                while (true) {
                    Socket c = ss.accept();
                    new Thread(() -> client(c)).start();
                }
            } catch (IOException e) {
                System.out.println("pay push socket not started: " + e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    private static void handle(HttpExchange ex) {
        Map<String, String> f = new HashMap<>(Http.form(ex));
        f.putAll(Http.query(ex));
        f.replaceAll((k, v) -> v.contains("%") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        String method = f.getOrDefault("method", "");
        JsonObject r;
        synchronized (vouchers) {
            if (ex.getRequestURI().getPath().endsWith("/consume")) {
                r = consume(f);
            } else if (!f.getOrDefault("sign", "").equals(sign(f))) {
                r = fail("9", "签名错误");
            } else if (ex.getRequestURI().getPath().startsWith("/PhoneOperation/") != method.equals("brameza.mobile.getsdkpaylist")) {
                r = fail("7", "接口地址错误");
            } else {
                JsonObject a;
                try {
                    String req = f.getOrDefault("request", "").trim();
                    if (!req.startsWith("{") && !req.startsWith("[")) {
                        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
                        req = new String(c.doFinal(Base64.getDecoder().decode(req)), StandardCharsets.UTF_8);
                    }
                    JsonElement e = JsonParser.parseString(req);
                    a = (e.isJsonArray() ? e.getAsJsonArray().get(0) : e).getAsJsonObject().getAsJsonObject(method);
                } catch (Exception e) {
                    a = null;
                }
                r = a == null ? fail("8", "请求解析失败") : action(method.substring(method.lastIndexOf('.') + 1), a);
            }
        }
        Http.send(ex, 200, r);
    }

    private static JsonObject account(String account) {
        for (JsonElement e : data.getAsJsonArray("accounts")) if (str(e.getAsJsonObject(), "account").equals(account)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject action(String act, JsonObject a) {
        JsonObject acc = a.has("voucher") ? vouchers.get(str(a, "voucher")) : account(str(a, "account"));
        JsonObject obj = new JsonObject();
        switch (act) {
            case "getsdknamelist":
                obj.add("SCHOOLCODE", data.get("SCHOOLCODE"));
                obj.add("SDKNAMELIST", data.get("SDKNAMELIST"));
                return ok(obj);
            case "getaccountbysno": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("accounts")) if (str(e.getAsJsonObject(), "sno").equals(str(a, "sno"))) list.add(e.getAsJsonObject().get("account"));
                return list.size() == 0 ? fail("1", "未找到账户") : ok(list.toString());
            }
            case "checkpwd":
                for (JsonElement e : data.getAsJsonArray("accounts")) {
                    JsonObject x = e.getAsJsonObject();
                    if ((str(x, "account").equals(str(a, "id")) || str(x, "sno").equals(str(a, "id"))) && str(x, "pwd").equals(str(a, "pwd"))) return ok("");
                }
                return fail("2", "密码错误");
            default:
        }
        if (acc == null) return a.has("voucher") ? fail("3", "凭证无效，请重新授权") : fail("1", "账户不存在");
        switch (act) {
            case "getvoucher": {
                if (!str(acc, "pwd").equals(str(a, "pwd"))) return fail("2", "账户密码错误");
                String v = LocalServer.token();
                vouchers.put(v, acc);
                obj.add("ACCOUNT", acc.get("account"));
                obj.addProperty("VOUCHER", v);
                obj.addProperty("SDKNAME", str(a, "sdkname"));
                obj.addProperty("FIRSTUSE", str(acc, "firstuse"));
                return ok(obj);
            }
            case "getofflinebyvoucher":
                return ok(offline(acc, str(a, "voucher")));
            case "getbarcodesdk":
            case "getbarcodebyvoucher": {
                JsonObject o = offline(acc, str(a, "voucher"));
                String code = String.format("%018d", Math.abs(LocalServer.RND.nextLong()) % 1_000_000_000_000_000_000L);
                barcodes.put(code, acc);
                o.addProperty("BARCODE", code);
                o.addProperty("EXPIRES", "60");
                o.add("ACCTYPE", acc.get("acctype"));
                o.addProperty("PAYACC", str(a, "payacc"));
                o.addProperty("PAYTYPE", str(a, "payacc"));
                return ok(o);
            }
            case "getsdkpaylist": {
                JsonArray list = data.getAsJsonArray("paylist").deepCopy();
                for (JsonElement e : list) e.getAsJsonObject().addProperty("ACCOUNT", Integer.parseInt(str(acc, "account")));
                obj.add("ACCOUNT", acc.get("account"));
                obj.add("ACCTYPE", acc.get("acctype"));
                obj.add("LIST", list);
                return ok(obj);
            }
            case "getfirstuse":
                obj.addProperty("FIRSTUSE", Integer.parseInt(str(acc, "firstuse")));
                return ok(obj);
            case "sendmessage": {
                if (!str(acc, "phone").equals(str(a, "phone"))) return fail("4", "手机号与账户不符");
                String code = String.format("%06d", LocalServer.RND.nextInt(1_000_000));
                acc.addProperty("smscode", code);
                System.out.println("SMS to " + str(acc, "phone") + ": " + code);
                return ok("");
            }
            case "modifypwd":
                if (str(acc, "smscode").isEmpty() || !str(acc, "smscode").equals(str(a, "authcode"))) return fail("5", "验证码错误");
                if (!str(a, "newpwd").matches("\\d{6}")) return fail("6", "密码须为6位数字");
                acc.addProperty("pwd", str(a, "newpwd"));
                acc.addProperty("firstuse", "1");
                acc.remove("smscode");
                return ok("");
            case "queryaccinfo": {
                String[] k = {"balance", "type", "name", "singlelimit", "daycostlimit", "nonpwdlimit", "daycostamt", "autotrans_flag", "autotrans_limite", "autotrans_amt"};
                for (String key : k) obj.addProperty(key, key.equals("type") ? str(acc, "acctype") : str(acc, key));
                return ok("[" + obj + "]");
            }
            case "paylimitemodify":
                for (String key : new String[] {"singlelimit", "daycostlimit", "nonpwdlimit"}) {
                    if (!str(a, key).matches("\\d+(\\.\\d{1,2})?")) return fail("6", "限额格式错误");
                }
                for (String key : new String[] {"singlelimit", "daycostlimit", "nonpwdlimit"}) acc.add(key, a.get(key));
                return ok("");
            default:
                return fail("10", "不支持的操作：" + act);
        }
    }

    private static JsonObject ok(Object obj) {
        JsonObject r = fail("0", "");
        if (obj instanceof JsonElement) r.add("obj", (JsonElement) obj);
        else r.addProperty("obj", (String) obj);
        return r;
    }

    /** Offline-code parameters; VERSION, OFFLINENUMBER, OFFLINEEFFECTIVETIME and ACCOUNT are decimal numbers (the SDK parses them). */
    private static JsonObject offline(JsonObject acc, String voucher) {
        JsonObject o = new JsonObject();
        String[][] kv = {{"ACCOUNT", str(acc, "account")}, {"PID", "9" + str(acc, "account")}, {"KEYID", "1"}, {"OFFLINESWITCH", "1"},
                {"OFFLINEUSERDATA", Base64.getEncoder().encodeToString((str(acc, "account") + "|" + str(acc, "name")).getBytes(StandardCharsets.UTF_8))},
                {"IDNO", str(acc, "sno")}, {"USERHASHKEY", sha1(str(acc, "account") + voucher)}, {"FREEZEFLAG", "0"}, {"CARDLOSTTRANSFLAG", "0"},
                {"ALGORITHMFLAG", "1"}, {"OFFLINE_AUTHCODEFLAG", "0"}, {"VERSION", "1"}, {"SYSTEMTIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())},
                {"LOSTFLAG", "0"}, {"OFFLINENUMBER", "20"}, {"OFFLINEINVALIDDAYS", "7"}, {"OFFLINEEFFECTIVETIME", "7"}, {"OFFLINEPROHIBITPID", ""}};
        for (String[] p : kv) o.addProperty(p[0], p[1]);
        return o;
    }

    private static String sign(Map<String, String> f) {
        StringBuilder t = new StringBuilder(), b = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(f).entrySet()) {
            if (!e.getKey().equals("sign")) t.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        try {
            for (byte x : MessageDigest.getInstance("MD5").digest((t + "key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    private static String sha1(String t) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(t.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Merchant scanner stand-in: barcode, amount (yuan), merchant → charges the account and pushes the trade. */
    private static JsonObject consume(Map<String, String> f) {
        JsonObject acc = barcodes.get(f.getOrDefault("barcode", ""));
        if (!f.getOrDefault("amount", "").matches("\\d+(\\.\\d{1,2})?")) return fail("6", "金额格式错误");
        BigDecimal amt = new BigDecimal(f.get("amount"));
        if (acc == null) return fail("3", "付款码无效");
        BigDecimal bal = new BigDecimal(str(acc, "balance")), day = new BigDecimal(str(acc, "daycostamt")).add(amt);
        if (amt.signum() <= 0 || amt.compareTo(bal) > 0 || amt.compareTo(new BigDecimal(str(acc, "singlelimit"))) > 0
                || day.compareTo(new BigDecimal(str(acc, "daycostlimit"))) > 0) return fail("6", "余额不足或超出限额");
        acc.addProperty("balance", bal.subtract(amt).setScale(2).toPlainString());
        acc.addProperty("daycostamt", day.toPlainString());
        barcodes.remove(f.get("barcode"));
        JsonObject push = new JsonObject(), m = new JsonObject();
        String[][] kv = {{"tranAmt", amt.setScale(2).toPlainString()}, {"mercName", f.getOrDefault("merchant", "")}, {"payPrdName", "校园卡"}, {"tranName", "消费"},
                {"tranDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())}, {"outTradeNo", LocalServer.token()}, {"toAcctId", str(acc, "account")}};
        for (String[] p : kv) m.addProperty(p[0], p[1]);
        push.addProperty("content_tag", "trade");
        push.addProperty("content_type", "TRADE_RESULT");
        push.add("msg_content", m);
        OutputStream out = sockets.get(f.get("barcode"));
        boolean pushed = false;
        if (out != null) {
            try {
                frame(out, 1, push.toString().getBytes(StandardCharsets.UTF_8));
                pushed = true;
            } catch (IOException ignored) {
            }
        }
        push.addProperty("pushed", pushed);
        return ok(push);
    }

    /** One WebSocket client: handshake, then text frames; "(<barcode>)" subscribes it to that barcode, other texts (heartbeats) are ignored. */
    private static void client(Socket c) {
        String barcode = null;
        try (Socket s = c) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            StringBuilder h = new StringBuilder();
            while (!h.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                h.append((char) b);
            }
            // The handshake answers with 101 without checking the Upgrade, Connection or
            // Sec-WebSocket-Version headers, and if no Sec-WebSocket-Key header is present the
            // regex leaves the whole request text as the key. RFC 6455 has the server reject such
            // a handshake instead.
            String key = h.toString().replaceAll("(?is).*\r\nSec-WebSocket-Key:\\s*(\\S+).*", "$1");
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) return;
                long len = b1 & 127;
                if (len >= 126) {
                    len = 0;
                    for (int i = (b1 & 127) == 126 ? 2 : 8; i > 0; i--) len = len << 8 | in.read();
                }
                // Frames from the client that carry no mask are read with their payload bytes as
                // they are, whereas RFC 6455 requires a server to close the connection when a
                // client frame is unmasked. Continuation frames are not joined either, so each
                // fragment is handled as a frame of its own.
                byte[] mask = (b1 & 128) != 0 ? in.readNBytes(4) : new byte[4], p = in.readNBytes((int) len);
                for (int i = 0; i < p.length; i++) p[i] ^= mask[i % 4];
                int op = b0 & 15;
                if (op == 8) {
                    frame(out, 8, p);
                    return;
                }
                if (op == 9) frame(out, 10, p);
                String text = new String(p, StandardCharsets.UTF_8);
                if (op == 1 && text.startsWith("(") && text.endsWith(")")) {
                    synchronized (vouchers) {
                        sockets.put(barcode = text.substring(1, text.length() - 1), out);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            synchronized (vouchers) {
                if (barcode != null) sockets.remove(barcode);
            }
        }
    }

    private static void frame(OutputStream out, int op, byte[] p) throws IOException {
        java.io.ByteArrayOutputStream f = new java.io.ByteArrayOutputStream();
        f.write(0x80 | op);
        // This writer emits only the 7-bit and 16-bit length forms, which cover payloads of up to
        // 65535 bytes. RFC 6455 uses the 8-byte extended length for anything larger, and this code
        // never writes that form.
        if (p.length < 126) {
            f.write(p.length);
        } else {
            f.write(126);
            f.write(p.length >> 8);
            f.write(p.length & 255);
        }
        f.write(p);
        synchronized (out) {
            f.writeTo(out);
            out.flush();
        }
    }
}
