// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Hot words and search. */
final class SearchApis {
    private SearchApis() {
    }

    static void register(MigoServer s) {
        // The most visited markets by name, and the brands of the most visited shops (words that find shops in any search).
        s.on("getHotSearchData", req -> {
            Map<String, Object> data = new HashMap<>();
            data.put("hot_market", topNames(s, "markets"));
            data.put("hot_shop", topNames(s, "shops"));
            return data;
        });
        // The markets and shops whose name (for a market, its address too) holds the word, nearest first.
        s.on("getSearchResult", req -> {
            Map<String, Object> data = new HashMap<>();
            data.put("market_list", markets(s, req));
            data.put("shop_list", shops(s, req));
            return data;
        });
        // One page of markets (type 1) or shops (type 0) for the word.
        s.on("getMoreSearchResult", req -> {
            int type = req.getInt("type", -1);
            if (type != 0 && type != 1) {
                throw new MigoServer.ApiError(1, "搜索类型有误");
            }
            return req.paged(type == 1 ? markets(s, req) : shops(s, req));
        });
    }

    private static boolean holds(JsonObject row, String field, String word) {
        return row.has(field) && row.get(field).getAsString().toLowerCase(Locale.ROOT).contains(word);
    }

    private static String word(MigoServer.Req req) {
        String word = req.get("search_name", "").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) {
            throw new MigoServer.ApiError(1, "搜索内容不能为空");
        }
        return word;
    }

    private static double km(MigoServer.Req req, JsonObject market) {
        return MigoServer.distanceKm(req.getDouble("lat", 0), req.getDouble("lon", 0),
                market.get("latitude").getAsDouble(), market.get("longitude").getAsDouble());
    }

    private static List<Map<String, Object>> markets(MigoServer s, MigoServer.Req req) {
        String word = word(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject m : MigoServer.rows(s.table("markets"))) {
            if (!holds(m, "name", word) && !holds(m, "address", word)) {
                continue;
            }
            int shops = 0;
            for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
                if (shop.get("market_id").getAsInt() == m.get("id").getAsInt()) {
                    shops++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.get("id").getAsInt());
            row.put("name", m.get("name").getAsString());
            row.put("pic", s.img(m.get("pic").getAsString()));
            row.put("score", m.get("score").getAsDouble());
            row.put("shop_count", shops);
            row.put("browse", m.get("browse").getAsInt());
            row.put("typename", s.row("market_types", m.get("type_id").getAsInt()).get("name").getAsString());
            row.put("km", km(req, m));
            list.add(row);
        }
        return nearestFirst(list);
    }

    private static List<Map<String, Object>> shops(MigoServer s, MigoServer.Req req) {
        String word = word(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
            if (!holds(shop, "name", word)) {
                continue;
            }
            JsonObject market = s.row("markets", shop.get("market_id").getAsInt());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", shop.get("id").getAsInt());
            row.put("shop_name", shop.get("name").getAsString());
            row.put("pic", s.img(shop.get("pic").getAsString()));
            row.put("avg_price", shop.get("avg_price").getAsString());
            row.put("typename", subclassName(s, shop.get("class_id").getAsInt(), shop.get("subclass_id").getAsInt()));
            row.put("market_name", market.get("name").getAsString());
            row.put("floor", shop.get("floor").getAsString());
            row.put("km", km(req, market));
            list.add(row);
        }
        return nearestFirst(list);
    }

    private static String subclassName(MigoServer s, int classId, int subclassId) {
        for (JsonElement sub : s.row("shop_classes", classId).getAsJsonArray("subclasses")) {
            if (sub.getAsJsonObject().get("id").getAsInt() == subclassId) {
                return sub.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** Sorts by the "km" the rows carry and replaces it with the distance as shown, e.g. "1.25". */
    private static List<Map<String, Object>> nearestFirst(List<Map<String, Object>> list) {
        list.sort(Comparator.comparingDouble(row -> (Double) row.get("km")));
        for (Map<String, Object> row : list) {
            row.put("distance", String.format(Locale.ROOT, "%.2f", (Double) row.remove("km")));
        }
        return list;
    }

    private static List<String> topNames(MigoServer s, String table) {
        List<JsonObject> rows = MigoServer.rows(s.table(table));
        rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("browse").getAsInt()).reversed());
        List<String> names = new ArrayList<>();
        for (JsonObject row : rows) {
            String name = (table.equals("shops") ? s.row("brands", row.get("brand_id").getAsInt()) : row).get("name").getAsString();
            if (names.size() < 6 && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
