// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** SMS codes, login by phone or by a platform account, and the bindings of a user. */
public final class AccountApis {
    private AccountApis() {
    }

    /** The user field of each platform, by the app's type number: 0 QQ, 1 WeChat, 2 Weibo (3 is the phone). */
    private static final String[] OPEN_IDS = {"qq_open_id", "wx_open_id", "wb_open_id"};
    private static final int PHONE = 3;

    /** phone -> the last code sent to it (what the SMS would tell its owner). */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register(MigoServer s) {
        // The SMS gateway's stand-in: the code goes to the server's log.
        s.on("sendcode", req -> {
            String phone = req.get("phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw new MigoServer.ApiError(1, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone, code);
            System.out.println("[sms] code " + code + " for " + phone);
            return null;
        });
        // Logs in with the last code sent to the phone; a new number is registered first.
        s.on("login", req -> {
            String phone = req.get("phone", "");
            checkCode(phone, req.get("code", ""));
            CODES.remove(phone);
            return signIn(s, phone);
        });
        s.on("thirdPlatformLogin", req -> signInByPlatform(s, platform(req.getInt("type", -1)),
                openId(req), req.get("user_name", ""), req.get("pic", s.img("placeholder.png")),
                req.getInt("gender", 0)));
        s.on("bind", req -> {
            JsonObject user = s.row("users", Integer.parseInt(req.user()));
            String field = OPEN_IDS[platform(req.getInt("bind_type", -1))];
            String openId = openId(req);
            synchronized (s.data) {
                JsonObject owner = find(s, field, openId);
                if (owner != null && owner != user) {
                    throw new MigoServer.ApiError(1, "该账号已绑定其他用户");
                }
                user.addProperty(field, openId);
            }
            return null;
        });
        s.on("unbind", req -> {
            JsonObject user = s.row("users", Integer.parseInt(req.user()));
            String field = OPEN_IDS[platform(req.getInt("unbind_type", -1))];
            synchronized (s.data) {
                if (!user.has(field)) {
                    throw new MigoServer.ApiError(1, "尚未绑定该账号");
                }
                user.remove(field);
            }
            return null;
        });
        s.on("bindPhone", req -> {
            JsonObject user = s.row("users", Integer.parseInt(req.user()));
            String phone = req.get("phone", "");
            checkCode(phone, req.get("code", ""));
            synchronized (s.data) {
                JsonObject owner = find(s, "phone", phone);
                if (owner != null && owner != user) {
                    throw new MigoServer.ApiError(1, "此手机号已注册，请直接登录");
                }
                CODES.remove(phone);
                user.addProperty("phone", phone);
            }
            return null;
        });
    }

    private static void checkCode(String phone, String code) {
        if (phone.isEmpty() || !code.equals(CODES.get(phone))) {
            throw new MigoServer.ApiError(2, "验证码错误");
        }
    }

    private static int platform(int type) {
        if (type < 0 || type >= OPEN_IDS.length) {
            throw new MigoServer.ApiError(1, "不支持的账号类型");
        }
        return type;
    }

    private static String openId(MigoServer.Req req) {
        String openId = req.get("open_id", "");
        if (openId.isEmpty()) {
            throw new MigoServer.ApiError(1, "缺少账号授权信息");
        }
        return openId;
    }

    /** The user of this phone (created on first use) with a new token, as the login reply. */
    public static JsonObject signIn(MigoServer s, String phone) {
        synchronized (s.data) {
            JsonObject user = find(s, "phone", phone);
            boolean first = user == null;
            if (first) {
                user = newUser(s, "觅友" + phone.substring(phone.length() - 4), s.img("placeholder.png"), 0);
                user.addProperty("phone", phone);
            }
            return session(s, user, first, PHONE);
        }
    }

    /** The user bound to this platform account (created on first use from its profile), as the login reply. */
    public static JsonObject signInByPlatform(MigoServer s, int type, String openId, String name, String pic,
                                              int gender) {
        synchronized (s.data) {
            JsonObject user = find(s, OPEN_IDS[type], openId);
            boolean first = user == null;
            if (first) {
                user = newUser(s, name, pic, gender);
                user.addProperty(OPEN_IDS[type], openId);
            }
            return session(s, user, first, type);
        }
    }

    private static JsonObject find(MigoServer s, String field, String value) {
        for (JsonElement e : s.table("users")) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newUser(MigoServer s, String name, String pic, int gender) {
        JsonObject user = new JsonObject();
        user.addProperty("id", s.table("users").size() + 1);
        user.addProperty("user_name", name);
        user.addProperty("pic", pic);
        user.addProperty("gender", gender);
        s.table("users").add(user);
        return user;
    }

    private static JsonObject session(MigoServer s, JsonObject user, boolean first, int loginType) {
        JsonObject reply = user.deepCopy();
        reply.addProperty("login_type", loginType);
        reply.addProperty("is_first_login", first ? 1 : 0);
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, user.get("id").getAsString());
        reply.addProperty("token", token);
        return reply;
    }
}
