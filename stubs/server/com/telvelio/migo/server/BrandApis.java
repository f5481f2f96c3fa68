// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Brands: types, search, results, tours. Tours live in the store's top-level "tours" table, one row
 * per user and market: {id, user_id, market_id, shop_ids: [..], brand_ids: [..]}.
 */
final class BrandApis {
    private BrandApis() {
    }

    static void register(MigoServer s) {
        synchronized (s.data) {
            if (!s.data.has("tours")) {
                s.data.add("tours", new JsonArray());
            }
        }
        s.on("typedata", req -> types(s));
        s.on("getBrandByType", req -> req.paged(brandsOfType(s, req.getInt("type_id", 0),
                req.getInt("start_price", 0), req.getInt("end_price", Integer.MAX_VALUE))));
        s.on("searchBrandByName", req -> {
            String name = req.get("brand_name", "").trim().toLowerCase(Locale.ROOT);
            if (name.isEmpty()) {
                throw new MigoServer.ApiError(1, "请输入品牌名称");
            }
            List<Object> found = new ArrayList<>();
            for (JsonObject brand : MigoServer.rows(s.table("brands"))) {
                if (brand.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(brand(s, brand));
                }
            }
            return req.paged(found);
        });
        s.on("getResultBySelectedBrands", req -> req.paged(markets(s, req)));
        s.on("addToTour", req -> addToTour(s, req));
    }

    /** Group 0 holds the hot brands; then one group per brand type, whose sub-classes are those its brands' shops are in. */
    private static List<Object> types(MigoServer s) {
        List<Object> groups = new ArrayList<>();
        Map<String, Object> hot = new LinkedHashMap<>();
        hot.put("id", 0);
        hot.put("name", "热门品牌");
        hot.put("subclass", new ArrayList<>());
        hot.put("children", brandsOfType(s, 0, 0, Integer.MAX_VALUE));
        groups.add(hot);
        for (JsonObject type : MigoServer.rows(s.table("brand_types"))) {
            Set<Integer> subclassIds = new LinkedHashSet<>();
            for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
                JsonObject brand = s.row("brands", shop.get("brand_id").getAsInt());
                if (brand != null && brand.get("type_id").getAsInt() == type.get("id").getAsInt()) {
                    subclassIds.add(shop.get("subclass_id").getAsInt());
                }
            }
            List<Object> subclass = new ArrayList<>();
            for (JsonObject shopClass : MigoServer.rows(s.table("shop_classes"))) {
                for (JsonElement e : shopClass.getAsJsonArray("subclasses")) {
                    if (subclassIds.contains(e.getAsJsonObject().get("id").getAsInt())) {
                        subclass.add(e);
                    }
                }
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", type.get("id").getAsInt());
            group.put("name", type.get("name").getAsString());
            group.put("subclass", subclass);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Hot brands (type 0) or the brands with a shop in that sub-class, keeping those with a shop
     * (of the sub-class) whose average price lies within [low, high].
     */
    private static List<Object> brandsOfType(MigoServer s, int subclassId, int low, int high) {
        List<Object> list = new ArrayList<>();
        for (JsonObject brand : MigoServer.rows(s.table("brands"))) {
            if (subclassId == 0 && !brand.get("hot").getAsBoolean()) {
                continue;
            }
            for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
                int price = shop.get("avg_price").getAsInt();
                if (shop.get("brand_id").getAsInt() == brand.get("id").getAsInt()
                        && (subclassId == 0 || shop.get("subclass_id").getAsInt() == subclassId)
                        && price >= low && price <= high) {
                    list.add(brand(s, brand));
                    break;
                }
            }
        }
        return list;
    }

    private static Map<String, Object> brand(MigoServer s, JsonObject brand) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", brand.get("id").getAsInt());
        row.put("brand_name", brand.get("name").getAsString());
        row.put("logo", s.img(brand.get("logo").getAsString()));
        return row;
    }

    /** Markets with shops of the chosen brands, sorted by sort_name (distance, browse, score, shop_counts) and sort_order. */
    private static List<Map<String, Object>> markets(MigoServer s, MigoServer.Req req) {
        Set<Integer> brandIds = ids(req.get("brand_ids", ""));
        double lon = req.getDouble("lon", 0);
        double lat = req.getDouble("lat", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject market : MigoServer.rows(s.table("markets"))) {
            int marketId = market.get("id").getAsInt();
            List<Object> shops = new ArrayList<>();
            Set<Integer> shopIds = new LinkedHashSet<>();
            for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
                if (shop.get("market_id").getAsInt() == marketId && brandIds.contains(shop.get("brand_id").getAsInt())) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", shop.get("id").getAsInt());
                    shops.add(item);
                    shopIds.add(shop.get("id").getAsInt());
                }
            }
            if (shops.isEmpty()) {
                continue;
            }
            JsonObject tour = tour(s, req.get("user_id", ""), marketId);
            double km = MigoServer.distanceKm(lat, lon, market.get("latitude").getAsDouble(),
                    market.get("longitude").getAsDouble());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", marketId);
            row.put("market_name", market.get("name").getAsString());
            row.put("pic", s.img(market.get("pic").getAsString()));
            row.put("score", market.get("score").getAsDouble());
            row.put("shop_counts", shops.size());
            row.put("browse", market.get("browse").getAsInt());
            row.put("address", market.get("address").getAsString());
            row.put("distance", String.format(Locale.US, "%.2f", km));
            row.put("km", km);
            row.put("is_add_trip", tour != null && ids(tour.get("shop_ids")).containsAll(shopIds) ? 1 : 0);
            row.put("shop_list", shops);
            list.add(row);
        }
        String field = req.get("sort_name", "distance");
        String key = "distance".equals(field) ? "km" : field;
        if (!key.equals("km") && !key.equals("browse") && !key.equals("score") && !key.equals("shop_counts")) {
            throw new MigoServer.ApiError(1, "不支持的排序: " + field);
        }
        Comparator<Map<String, Object>> order = Comparator.comparingDouble(row -> ((Number) row.get(key)).doubleValue());
        list.sort("DESC".equalsIgnoreCase(req.get("sort_order", "ASC")) ? order.reversed() : order);
        for (Map<String, Object> row : list) {
            row.remove("km");
        }
        return list;
    }

    /** Adds the market's chosen shops (and the brands searched) to the user's tour of that market. */
    private static Object addToTour(MigoServer s, MigoServer.Req req) {
        String user = req.user();
        int marketId = req.getInt("market_id", 0);
        if (s.row("markets", marketId) == null) {
            throw new MigoServer.ApiError(1, "商场不存在");
        }
        Set<Integer> shopIds = ids(req.get("shop_ids", ""));
        for (int shopId : shopIds) {
            JsonObject shop = s.row("shops", shopId);
            if (shop == null || shop.get("market_id").getAsInt() != marketId) {
                throw new MigoServer.ApiError(1, "店铺不在该商场");
            }
        }
        if (shopIds.isEmpty()) {
            throw new MigoServer.ApiError(1, "请选择店铺");
        }
        synchronized (s.data) {
            JsonObject tour = tour(s, user, marketId);
            if (tour == null) {
                int id = 0;
                for (JsonObject row : MigoServer.rows(s.table("tours"))) {
                    id = Math.max(id, row.get("id").getAsInt());
                }
                tour = new JsonObject();
                tour.addProperty("id", id + 1);
                tour.addProperty("user_id", user);
                tour.addProperty("market_id", marketId);
                tour.add("shop_ids", new JsonArray());
                tour.add("brand_ids", new JsonArray());
                s.table("tours").add(tour);
            }
            merge(tour.getAsJsonArray("shop_ids"), shopIds);
            merge(tour.getAsJsonArray("brand_ids"), ids(req.get("brand_ids", "")));
            return tour.deepCopy();
        }
    }

    private static JsonObject tour(MigoServer s, String user, int marketId) {
        synchronized (s.data) {
            for (JsonObject row : MigoServer.rows(s.table("tours"))) {
                if (row.get("user_id").getAsString().equals(user) && row.get("market_id").getAsInt() == marketId) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void merge(JsonArray into, Set<Integer> ids) {
        Set<Integer> have = ids(into);
        for (int id : ids) {
            if (have.add(id)) {
                into.add(id);
            }
        }
    }

    /** Ids from "3,8,15" or from a JSON array. */
    private static Set<Integer> ids(Object from) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (from instanceof JsonArray) {
            for (JsonElement e : (JsonArray) from) {
                ids.add(e.getAsInt());
            }
        } else {
            for (String part : String.valueOf(from).split(",")) {
                if (part.trim().matches("\\d+")) {
                    ids.add(Integer.parseInt(part.trim()));
                }
            }
        }
        return ids;
    }
}
