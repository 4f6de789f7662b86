// Stand-in for the pay-code SDK's native library JniQrCodeSign (not served): keeps its state in a JSON file and makes offline QR payloads.
// Every method answers {"message":{"retcode":N,"retmsg":"..."}}; OqrGetQrcode adds "qrcode_data".
// retcode: 0 ok; 999 code made but fewer than 3 remain; 25 not authorised (no package-name list); 1 bad input or another user; 2 not initialised; 3 offline codes used up.
// State file: <storagePath>/oqr.json when storagePath is a directory, else storagePath itself.
// qrcode_data = upper-case hex of the UTF-8 text "VERSION|ACCOUNT|PID|index|unixSeconds|OFFLINEUSERDATA|sig",
// sig = first 16 hex digits of SHA-1(USERHASHKEY + "|" + the text before it); index counts from 0 up to OFFLINENUMBER - 1.
package brameza.commerce.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JniQrCodeSign {
    private static final JniQrCodeSign INSTANCE = new JniQrCodeSign();

    public static JniQrCodeSign getInstance() {
        return INSTANCE;
    }

    public synchronized String OqrSetPackageName(String schoolCode, String sdkNameList, String storagePath) {
        if (TextUtils.isEmpty(schoolCode) || TextUtils.isEmpty(sdkNameList) || storagePath == null) return result(25, "not authorised", null);
        JSONObject state = load(storagePath);
        put(state, "school", schoolCode);
        put(state, "names", sdkNameList);
        return save(storagePath, state) ? result(0, "ok", null) : result(1, "storage not writable", null);
    }

    /** resp is the server's answer, {"retcode":"0","obj":{PID, USERHASHKEY, OFFLINEUSERDATA, OFFLINENUMBER, ACCOUNT, VERSION, ...}}. */
    public synchronized String QqrInitParam(String resp, String voucher, int use, String storagePath) {
        if (storagePath == null) return result(1, "no storage", null);
        JSONObject state = load(storagePath);
        if (!state.has("school")) return result(25, "not authorised", null);
        JSONObject obj;
        try {
            obj = new JSONObject(resp).getJSONObject("obj");
        } catch (Exception e) {
            return result(1, "bad parameters", null);
        }
        if (TextUtils.isEmpty(voucher) || TextUtils.isEmpty(obj.optString("USERHASHKEY")) || TextUtils.isEmpty(obj.optString("OFFLINEUSERDATA"))
                || obj.optInt("OFFLINENUMBER", -1) < 0) return result(1, "bad parameters", null);
        put(state, "params", obj);
        return save(storagePath, state) ? result(0, "ok", null) : result(1, "storage not writable", null);
    }

    public synchronized String OqrGetQrcode(int account, int index, String userPid, String storagePath) {
        if (storagePath == null) return result(1, "no storage", null);
        JSONObject state = load(storagePath);
        if (!state.has("school")) return result(25, "not authorised", null);
        JSONObject p = state.optJSONObject("params");
        if (p == null) return result(2, "not initialised", null);
        if (!String.valueOf(account).equals(p.optString("ACCOUNT").trim()) || !p.optString("PID").equals(userPid)) return result(1, "another user", null);
        int total = p.optInt("OFFLINENUMBER");
        if (index < 0 || index >= total) return result(3, "offline codes used up", null);
        String text = p.optString("VERSION") + "|" + account + "|" + userPid + "|" + index + "|" + System.currentTimeMillis() / 1000 + "|" + p.optString("OFFLINEUSERDATA");
        text += "|" + hex(sha1(p.optString("USERHASHKEY") + "|" + text)).substring(0, 16);
        return result(total - index - 1 < 3 ? 999 : 0, "ok", hex(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String result(int retcode, String retmsg, String qrcode) {
        JSONObject m = new JSONObject(), r = new JSONObject();
        put(m, "retcode", retcode);
        put(m, "retmsg", retmsg);
        if (qrcode != null) put(m, "qrcode_data", qrcode);
        put(r, "message", m);
        return r.toString();
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException ignored) {
        }
    }

    private static File file(String path) {
        File f = new File(path);
        return f.isDirectory() ? new File(f, "oqr.json") : f;
    }

    private static JSONObject load(String path) {
        File f = file(path);
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            new DataInputStream(in).readFully(b);
            return new JSONObject(new String(b, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean save(String path, JSONObject state) {
        try (FileOutputStream out = new FileOutputStream(file(path))) {
            out.write(state.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] sha1(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
