// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The market map: markets around a point, and places found by name. */
final class MapApis {
    private MapApis() {
    }

    static void register(MigoServer s) {
        // Markets nearest to the map's centre first.
        s.on("getMarketMapList", req -> {
            double lon = req.getDouble("lon", 0);
            double lat = req.getDouble("lat", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject m : MigoServer.rows(s.table("markets"))) {
                double km = MigoServer.distanceKm(lat, lon, m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble());
                Map<String, Object> row = new HashMap<>();
                row.put("id", m.get("id").getAsInt());
                row.put("name", m.get("name").getAsString());
                row.put("pic", s.img(m.get("pic").getAsString()));
                row.put("score", m.get("score").getAsDouble());
                row.put("browse", m.get("browse").getAsInt());
                row.put("shop_count", shopCount(s, m.get("id").getAsInt()));
                row.put("typename", s.row("market_types", m.get("type_id").getAsInt()).get("name").getAsString());
                row.put("km", km);
                row.put("distance", String.format("%.1f", km));
                row.put("latitude", m.get("latitude").getAsDouble());
                row.put("longitude", m.get("longitude").getAsDouble());
                list.add(row);
            }
            list.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
            Map<String, Object> data = new HashMap<>();
            data.put("list", req.page(list));
            return data;
        });
        // The place nearest to lon/lat whose name holds the words: a market, shopping area, station, airport or
        // scenic spot; none found answers an empty address.
        s.on("searchMapMarket", req -> {
            String word = req.get("search_name", "").trim();
            double lon = req.getDouble("lon", 0);
            double lat = req.getDouble("lat", 0);
            List<JsonObject> places = new ArrayList<>();
            for (String table : new String[]{"markets", "business_areas", "airports", "scenic_spots"}) {
                places.addAll(MigoServer.rows(s.table(table)));
            }
            for (JsonElement line : s.table("metro_lines")) {
                places.addAll(MigoServer.rows(line.getAsJsonObject().getAsJsonArray("stations")));
            }
            JsonObject best = null;
            double bestKm = Double.MAX_VALUE;
            for (JsonObject p : places) {
                double km = MigoServer.distanceKm(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
                if (!word.isEmpty() && p.get("name").getAsString().contains(word) && km < bestKm) {
                    best = p;
                    bestKm = km;
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("address", best == null ? "" : best.has("address") ? best.get("address").getAsString() : best.get("name").getAsString());
            data.put("latitude", best == null ? 0 : best.get("latitude").getAsDouble());
            data.put("longitude", best == null ? 0 : best.get("longitude").getAsDouble());
            return data;
        });
    }

    static int shopCount(MigoServer s, int marketId) {
        int n = 0;
        for (JsonElement shop : s.table("shops")) {
            if (shop.getAsJsonObject().get("market_id").getAsInt() == marketId) {
                n++;
            }
        }
        return n;
    }
}
