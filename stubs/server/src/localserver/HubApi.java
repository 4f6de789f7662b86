// Stand-in for the sign-in/identity host (/Hub): grants, access tokens, sessions, SMS codes (printed to the
// console instead of sent), TOTP binding, phone, password, face checks (the liveness blob is accepted as is,
// uid/name/id are checked) and mailbox services. The password cipher text is taken as it comes: no private key.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.LocalServer.str;

final class HubApi {
    private static final Set<String> LOGGED_IN = Set.of("getphone", "getphoto", "getUserTitle", "verify_authencode",
            "getotpkey", "bindotp", "bindotp_face", "getotpinfo", "syncotpkey", "unbindotp", "unbindotp_face",
            "reset_passwd", "registerphone_post_login", "verify_face_post_login", "verify_face_post_login_with_image",
            "update_photo", "queryEmailActionCodes", "mail_blockinfo", "mail_blockinfo_face", "mail_unblock",
            "mail_unblock_face", "queryStuEmailAlias", "modifyStuEmailAlias", "extendStuEmail");
    private static final String[] USER_INFO = {"name", "status", "identityId", "deptId", "dept", "identityType",
            "detailType", "identityStatus", "campus"};

    static void register(LocalServer s) {
        s.route("/Hub/", ex -> {
            String op = ex.getRequestURI().getPath().substring(5);
            JsonObject o;
            synchronized (s) {
                o = handle(s, op, ex);
            }
            if (o == null) Http.send(ex, 404, Http.err("404", "无此接口: " + op));
            else Http.send(ex, 200, o);
        });
    }

    private static JsonObject need(boolean ok) {
        return ok ? null : Http.err("3", "请先完成短信或人脸验证");
    }

    private static String pwdRule(String p) {
        return p == null || p.length() < 8 || !p.matches(".*[A-Za-z].*") || !p.matches(".*\\d.*")
                ? "密码至少8位且须包含字母和数字" : null;
    }

    private static JsonObject with(JsonObject o, String k, Object v) {
        if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, v == null ? "" : v.toString());
        return o;
    }

    private static List<String> aliasChoices(LocalServer s, JsonObject u) {
        List<String> l = new ArrayList<>();
        String id = str(u, "identityId"), n = str(u, "loginName");
        for (String a : new String[]{n + id.substring(id.length() - 2), n + "." + id.substring(0, 2), n + "_" + str(u, "deptId")}) {
            boolean taken = false;
            for (JsonObject v : s.users.values()) taken |= a.equals(str(v.getAsJsonObject("mail"), "alias"));
            if (!taken) l.add(a);
        }
        return l;
    }

    private static JsonObject handle(LocalServer s, String op, HttpExchange ex) {
        LocalServer.Sess ss = s.session(ex, false);
        JsonObject u = ss == null || ss.uid == null ? null : s.users.get(ss.uid);
        JsonObject pre = ss == null || ss.preUid == null ? null : s.users.get(ss.preUid);
        if (u == null && LOGGED_IN.contains(op)) return Http.err("100", "登录已失效，请重新登录");
        JsonObject mail = u == null ? null : u.getAsJsonObject("mail");
        Map<String, String> f = Http.form(ex);
        JsonObject j, o;
        switch (op) {
            case "grantv3":
            case "grant_apps": {
                String[] p = f.getOrDefault("d", "").split(" ");
                for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
                JsonObject a = s.user(p[0]);
                String flag = p.length > 2 ? p[2] : "";
                // Any non-empty password passes this check, unlike a real sign-in host, which
                // checks the password against the account; only the user name, the block flag and
                // the flag field can fail the grant here.
                if (a == null || p.length < 2 || p[1].isEmpty()) o = Http.err("1", "用户名或密码错误");
                else if (a.get("blocked").getAsBoolean()) o = Http.err("6", "账号已被封禁，请通过人脸识别解除封禁");
                else if (!flag.matches("[0-3]")) o = Http.err("3", "参数错误");
                else o = null;
                if (op.equals("grant_apps")) return o != null ? with(o, "token", "") : with(Http.ok(), "token", s.issue(s.appTokens, str(a, "identityId")));
                if (o != null) return with(o, "grantToken", "");
                String uid = str(a, "identityId"), phone = p.length > 4 ? p[4] : str(a, "phone");
                if (ss == null || !uid.equals(ss.uid) || flag.equals("3")) {
                    if (ss != null) s.sessions.remove(ss.id);
                    ss = s.newSession(ex);
                    ss.uid = uid;
                }
                if (flag.equals("1") || flag.equals("2")) {
                    if (!phone.matches("1\\d{10}")) return with(Http.err("3", "未绑定手机号"), "grantToken", "");
                    s.sms(ss, phone);
                }
                o = with(Http.ok(), "grantToken", ss.grant = s.issue(s.grants, uid));
                JsonObject info = new JsonObject();
                for (String k : USER_INFO) info.addProperty(k, str(a, k));
                o.add("userInfo", info);
                return o;
            }
            case "accessv1":
            case "accessqrcodev1":
            case "accessCardv1":
            case "accessOtherv1": {
                JsonObject a = s.userByGrant(f.get("g"));
                if (a == null) return with(Http.err("100", "登录已失效，请重新登录"), "accessToken", "");
                if (a.has("stepUp")) return with(Http.err("101", "请进行短信认证！"), "accessToken", "");
                // an access answer carries no error code on success: the app reads any code as a bad token
                return with(with(Http.ok(), "errorCode", ""), "accessToken", s.issue(s.accessTokens, str(a, "identityId")));
            }
            case "logout":
                if (ss != null) {
                    s.sessions.remove(ss.id);
                    if (ss.grant != null) s.grants.remove(ss.grant);
                }
                ex.getResponseHeaders().add("Set-Cookie", LocalServer.COOKIE + "=; Path=/; Max-Age=0");
                return Http.ok();
            case "getphone":
                return with(Http.ok(), "phone", str(u, "phone"));
            case "getphoto":
                // A user with no stored photo gets a 48×48 picture drawn from their identityId,
                // not a portrait.
                o = with(Http.ok(), "image", u.has("photo") ? str(u, "photo") : LocalServer.b64jpeg(str(u, "identityId")));
                return with(o, "type", "image/jpeg;charset=UTF-8");
            case "getUserTitle":
                return with(Http.ok(), "title", str(u, "title"));
            case "verify_authencode":
                if (ss.sms == null || !ss.sms.equals(f.get("c"))) return Http.err("1", "验证码错误");
                ss.smsOk = true;
                u.remove("stepUp");
                return Http.ok();
            case "verifyphone":
                if (ss == null || ss.sms == null || !ss.sms.equals(f.get("c"))) return Http.err("1", "验证码错误");
                ss.phoneOk = ss.smsPhone;
                return Http.ok();
            case "getotpkey":
                return (o = need(ss.smsOk || ss.faceOk)) != null ? o : with(Http.ok(), "secKey", ss.otpKey = LocalServer.newOtpKey());
            case "bindotp":
            case "bindotp_face":
                if ((o = need(op.endsWith("face") ? ss.faceOk : ss.smsOk)) != null) return o;
                if (ss.otpKey == null) return Http.err("1", "请先获取密钥");
                if (!LocalServer.checkTotp(ss.otpKey, f.get("o"))) return Http.err("1", "动态口令错误");
                u.addProperty("otpKey", ss.otpKey);
                u.addProperty("otpTime", System.currentTimeMillis() / 1000);
                ss.otpKey = null;
                return Http.ok();
            case "getotpinfo":
                o = with(Http.ok(), "isOTPBound", u.has("otpKey"));
                with(o, "OTPTime", u.has("otpTime") ? u.get("otpTime").getAsLong() : 0L);
                return with(o, "isOTPOn", u.has("otpKey"));
            case "syncotpkey":
                if ((o = need(ss.smsOk || ss.faceOk)) != null) return o;
                if (!u.has("otpKey")) return Http.err("1", "未绑定手机令牌");
                return with(with(Http.ok(), "secKey", str(u, "otpKey")), "OTPTime", u.get("otpTime").getAsLong());
            case "unbindotp":
            case "unbindotp_face":
                if ((o = need(op.endsWith("face") ? ss.faceOk : ss.smsOk)) != null) return o;
                if (u.remove("otpKey") == null) return Http.err("1", "未绑定手机令牌");
                u.remove("otpTime");
                return Http.ok();
            case "checkOtpJumpBind": {
                Map<String, String> q = Http.query(ex);
                JsonObject a = s.user(q.get("userName"));
                if (!"PKUApp".equals(q.get("appId")) || q.getOrDefault("validCode", "").isEmpty() || a == null)
                    return Http.err("1", "二维码无效");
                if (!a.has("otpKey")) return Http.err("1", "未绑定手机令牌");
                if (!LocalServer.checkTotp(str(a, "otpKey"), q.get("userCode"))) return Http.err("1", "动态口令错误");
                System.out.println("QR login approved: " + str(a, "identityId") + " for " + q.get("issuerAppId") + " " + q.get("validCode"));
                return Http.ok();
            }
            case "reset_passwd":
            case "reset_passwd_v1": {
                String err, pwd;
                if (op.equals("reset_passwd")) {
                    String[] p = f.getOrDefault("d", "").split(" ", 2);
                    pwd = p.length > 1 ? p[1] : "";
                    err = ss.sms != null && ss.sms.equals(p[0]) ? pwdRule(pwd) : "验证码错误";
                } else {
                    pwd = str(j = Http.json(ex), "password");
                    JsonObject who = u != null ? u : pre;
                    err = who == null ? "登录已失效" : !(u != null ? ss.smsOk || ss.faceOk : ss.faceOk) ? "请先完成短信或人脸验证" : pwdRule(pwd);
                }
                o = new JsonObject();
                o.addProperty("success", err == null);
                if (err != null) o.addProperty("error_msg", err);
                else System.out.println("Password changed for " + (u != null ? str(u, "identityId") : ss.preUid));
                return o;
            }
            case "registerphone_post_login":
                if ((o = need(ss.faceOk)) != null) return o;
                if (ss.phoneOk == null || !ss.phoneOk.equals(ss.smsPhone) || !str(Http.json(ex), "code").equals(ss.sms))
                    return Http.err("1", "验证码错误");
                u.addProperty("phone", ss.phoneOk);
                return Http.ok();
            case "sendphone_before_login": {
                String phone = str(Http.json(ex), "phone");
                if (pre == null || !ss.faceOk) return Http.err("3", "请先完成人脸识别");
                if (!phone.matches("1\\d{10}")) return Http.err("1", "手机号格式错误");
                s.sms(ss, phone);
                return Http.ok();
            }
            case "registerphone_before_login":
                if (pre == null || !ss.faceOk) return Http.err("3", "请先完成人脸识别");
                if (ss.phoneOk == null) return Http.err("1", "请先验证手机号");
                pre.addProperty("phone", ss.phoneOk);
                return Http.ok();
            case "verify_face_idcard":
            case "verify_face_no_idcard": {
                j = Http.json(ex);
                JsonObject a = s.user(str(j, "uid"));
                if (a == null) return Http.err("1", "用户不存在");
                if (op.equals("verify_face_idcard") && (!str(a, "name").equals(str(j, "name"))
                        || !str(a, "idCard").equalsIgnoreCase(str(j, "id_card_number"))))
                    return Http.err("2", "身份信息不匹配");
                if (ss == null) ss = s.newSession(ex);
                ss.preUid = str(a, "identityId");
                ss.faceOk = true;
                return with(Http.ok(), "validate", true);
            }
            case "verify_face_post_login":
            case "verify_face_post_login_with_image":
                ss.faceOk = true;
                u.remove("stepUp");
                if (op.endsWith("image")) return with(Http.ok(), "dec_image", ss.image = LocalServer.b64jpeg(Http.body(ex) + System.nanoTime()));
                return Http.ok();
            case "update_photo":
                if (!ss.faceOk || ss.image == null) return Http.err("3", "请先完成人脸采集");
                u.addProperty("photo", ss.image);
                return Http.ok();
            case "blockinfo": {
                JsonObject a = pre != null ? pre : u;
                if (a == null) return Http.err("3", "请先完成人脸识别");
                JsonArray rows = new JsonArray();
                if (a.get("blocked").getAsBoolean()) rows.add(with(new JsonObject(), "blockType", "普通封禁"));
                (o = Http.ok()).add("rows", rows);
                return o;
            }
            case "unblock": {
                if (pre == null || !ss.faceOk) return Http.err("3", "请先完成人脸识别");
                if (!pre.get("blocked").getAsBoolean()) return Http.err("1", "账号未被封禁");
                String err = pwdRule(str(Http.json(ex), "newPwd"));
                if (err != null) return Http.err("1", err);
                pre.addProperty("blocked", false);
                return Http.ok();
            }
            case "queryEmailActionCodes": {
                if ((o = need(ss.smsOk || ss.faceOk)) != null) return o;
                List<String> c = new ArrayList<>();
                if (mail.get("blockCode").getAsInt() != 0 && mail.get("canUnblock").getAsBoolean()) c.add("1");
                if (mail.has("alias")) c.add("2");
                if (mail.has("expire")) c.add("3");
                return c.isEmpty() ? Http.err("1", "暂无可办理的邮箱业务") : with(Http.ok(), "actionCode", String.join(",", c));
            }
            case "mail_blockinfo":
            case "mail_blockinfo_face":
                if ((o = need(op.endsWith("face") ? ss.faceOk : ss.smsOk)) != null) return o;
                o = with(Http.ok(), "canUnblock", mail.get("canUnblock").getAsBoolean());
                return with(with(o, "block_code", mail.get("blockCode").getAsInt()), "block_info", str(mail, "blockInfo"));
            case "mail_unblock":
            case "mail_unblock_face": {
                if ((o = need(op.endsWith("face") ? ss.faceOk : ss.smsOk)) != null) return o;
                if (mail.get("blockCode").getAsInt() == 0) return Http.err("1", "邮箱未被锁定");
                if (!mail.get("canUnblock").getAsBoolean()) return Http.err("1", "该锁定不能自助解除");
                j = Http.json(ex);
                String err = j.has("password") ? pwdRule(str(j, "password")) : null;
                if (err != null) return Http.err("1", err);
                mail.addProperty("blockCode", 0);
                mail.addProperty("blockInfo", "");
                return Http.ok();
            }
            case "queryStuEmailAlias":
                if ((o = need(ss.smsOk || ss.faceOk)) != null) return o;
                if (!mail.has("alias")) return Http.err("1", "仅学生邮箱可设置别名");
                o = with(Http.ok(), "oldAlias", str(mail, "alias"));
                List<String> c = aliasChoices(s, u);
                return with(with(o, "newAlias", String.join(",", c)), "tips", c.isEmpty() ? "暂无可用别名" : "请选择一个新别名");
            case "modifyStuEmailAlias":
                if ((o = need(ss.smsOk || ss.faceOk)) != null) return o;
                j = Http.json(ex);
                if (!mail.has("alias") || !str(mail, "alias").equals(str(j, "oldAlias"))) return Http.err("1", "原别名不正确");
                if (!aliasChoices(s, u).contains(str(j, "newAlias"))) return Http.err("1", "新别名不可用");
                mail.addProperty("alias", str(j, "newAlias"));
                return Http.ok();
            case "extendStuEmail":
                if ((o = need(ss.smsOk || ss.faceOk)) != null) return o;
                if (!mail.has("expire")) return Http.err("1", "该邮箱无需延期");
                mail.addProperty("expire", LocalDate.parse(str(mail, "expire")).plusYears(1).toString());
                return with(Http.ok(), "expire", str(mail, "expire"));
            default:
                return null;
        }
    }
}
