package com.telvelio.migo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** SMS codes and login. */
public final class AccountApis {
    private AccountApis() {
    }

    /** phone -> the last code sent to it. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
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
            String code = CODES.get(phone);
            if (code == null || !code.equals(req.get("code", ""))) {
                throw new MigoServer.ApiError(2, "验证码错误");
            }
            CODES.remove(phone);
            return signIn(s, phone);
        });
    }

    /** The user of this phone (created on first use) with a new token, as the login reply. */
    public static JsonObject signIn(MigoServer s, String phone) {
        synchronized (s.data) {
            JsonObject user = null;
            for (JsonElement e : s.table("users")) {
                if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                    user = e.getAsJsonObject();
                }
            }
            JsonObject reply;
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", s.table("users").size() + 1);
                user.addProperty("phone", phone);
                user.addProperty("user_name", "觅友" + phone.substring(phone.length() - 4));
                user.addProperty("pic", s.img("placeholder.png"));
                user.addProperty("gender", 0);
                user.addProperty("login_type", 0);
                s.table("users").add(user);
                reply = user.deepCopy();
                reply.addProperty("is_first_login", 1);
            } else {
                reply = user.deepCopy();
                reply.addProperty("is_first_login", 0);
            }
            String token = UUID.randomUUID().toString();
            s.tokens.put(token, user.get("id").getAsString());
            reply.addProperty("token", token);
            return reply;
        }
    }
}
