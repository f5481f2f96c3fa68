package com.telvelio.migo.server;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** SMS codes and login. */
final class AccountApis {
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
    }
}
