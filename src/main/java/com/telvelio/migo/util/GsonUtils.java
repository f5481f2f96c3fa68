/*
 * Parses JSON text into an instance of clazz, with a default Gson built on every call.
 */
package com.telvelio.migo.util;

public class GsonUtils {
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(jsonStr, clazz);
    }

}
