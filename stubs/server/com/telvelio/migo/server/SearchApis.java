package com.telvelio.migo.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hot words and search. */
final class SearchApis {
    private SearchApis() {
    }

    static void register(MigoServer s) {
        // The most visited markets and shops, by name.
        s.on("getHotSearchData", req -> {
            Map<String, Object> data = new HashMap<>();
            data.put("hot_market", topNames(s, "markets"));
            data.put("hot_shop", topNames(s, "shops"));
            return data;
        });
    }

    private static List<String> topNames(MigoServer s, String table) {
        List<JsonObject> rows = MigoServer.rows(s.table(table));
        rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("browse").getAsInt()).reversed());
        List<String> names = new ArrayList<>();
        for (JsonObject row : rows.subList(0, Math.min(6, rows.size()))) {
            names.add(row.get("name").getAsString());
        }
        return names;
    }
}
