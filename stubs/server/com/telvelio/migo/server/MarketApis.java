// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Markets: find, details, comments, guide. */
final class MarketApis {
    private MarketApis() {
    }

    /** Metro lines and stations answer in one id space: a line is LINE_BASE + its id. */
    private static final int LINE_BASE = 1000;

    static void register(MigoServer s) {
        s.on("getMarket", req -> req.paged(findMarkets(s, req)));
        s.on("getMarketType", req -> {
            List<Map<String, Object>> list = idNames(s.table("market_types"));
            list.add(0, group(0, "全部", new JsonArray()));
            return list;
        });
        s.on("getAroundFilterData", req -> aroundFilter(s, req.getInt("type", 0)));
        s.on("getPopFilterData", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("feature_list", idNames(s.table("features")));
            data.put("service_list", idNames(s.table("services")));
            return data;
        });
        s.on("marketDetails", req -> details(s, market(s, req), req));
        s.on("marketComment", req -> {
            int marketId = req.getInt("market_id", 0);
            String user = req.get("user_id", "");
            String who = user.isEmpty() ? "device:" + req.get("device", "") : "user:" + user;
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : MigoServer.rows(s.table("comments"))) {
                if (c.get("type").getAsInt() == 0 && c.get("target_id").getAsInt() == marketId) {
                    list.add(0, comment(s, c, who));
                }
            }
            return req.paged(list);
        });
        s.on("sendMarketComment", req -> sendComment(s, req));
        s.on("getMarketClassData", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<JsonObject> shops = shopsOf(s, req.getInt("market_id", 0));
            for (JsonObject c : MigoServer.rows(s.table("shop_classes"))) {
                int count = 0;
                for (JsonObject shop : shops) {
                    count += shop.get("class_id").getAsInt() == c.get("id").getAsInt() ? 1 : 0;
                }
                if (count > 0) {
                    Map<String, Object> row = idName(c);
                    row.put("pic", s.img(c.get("pic").getAsString()));
                    row.put("shop_count", count);
                    list.add(row);
                }
            }
            return list;
        });
        // Row 0 (and child 0 of each class) is "all": type 0 with that id.
        s.on("getShopCategory", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(group(0, "全部", new JsonArray()));
            for (JsonObject c : MigoServer.rows(s.table("shop_classes"))) {
                list.add(group(c.get("id").getAsInt(), c.get("name").getAsString(), c.getAsJsonArray("subclasses")));
            }
            return list;
        });
        s.on("getShopFloor", req -> MigoServer.GSON.fromJson(market(s, req).get("floors"), List.class));
        s.on("getShopOfMarket", req -> req.paged(shopRows(s, guideShops(s, req))));
        s.on("searchShopsOfMarket", req -> {
            String word = req.get("search_name", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : shopsOf(s, req.getInt("market_id", 0))) {
                JsonObject brand = s.row("brands", shop.get("brand_id").getAsInt());
                String text = shop.get("name").getAsString() + " " + shop.get("tags").getAsString() + " "
                        + subclassName(s, shop) + " " + (brand == null ? "" : brand.get("name").getAsString());
                if (text.toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(shop);
                }
            }
            return req.paged(shopRows(s, found));
        });
    }

    private static JsonObject market(MigoServer s, MigoServer.Req req) {
        JsonObject market = s.row("markets", req.getInt("market_id", 0));
        if (market == null) {
            throw new MigoServer.ApiError(1, "商场不存在");
        }
        return market;
    }

    // ---- find markets ----

    private static List<Map<String, Object>> findMarkets(MigoServer s, MigoServer.Req req) {
        double lon = req.getDouble("lon", 0);
        double lat = req.getDouble("lat", 0);
        String word = req.get("search_name", "").toLowerCase(Locale.ROOT);
        int typeId = req.getInt("type_id", 0);
        int airportId = req.getInt("airport_id", 0);
        int scenicId = req.getInt("scenicspot_id", 0);
        Set<Integer> areaIds = areaIds(s, req.get("area_type", ""), req.getInt("area_id", 0));
        Set<Integer> stationIds = stationIds(s, req.getInt("metro_id", 0));
        List<Integer> features = csv(req.get("feature_ids", ""));
        List<Integer> services = csv(req.get("service_ids", ""));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject m : MigoServer.rows(s.table("markets"))) {
            if (!m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)
                    || typeId != 0 && m.get("type_id").getAsInt() != typeId
                    || airportId != 0 && m.get("airport_id").getAsInt() != airportId
                    || scenicId != 0 && m.get("scenic_id").getAsInt() != scenicId
                    || areaIds != null && !areaIds.contains(m.get("area_id").getAsInt())
                    || stationIds != null && !intersects(stationIds, ints(m.getAsJsonArray("station_ids")))
                    || !ints(m.getAsJsonArray("feature_ids")).containsAll(features)
                    || !ints(m.getAsJsonArray("service_ids")).containsAll(services)
                    || req.getInt("activity", 0) == 1 && m.get("activity").getAsInt() != 1) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.get("id").getAsInt());
            row.put("name", m.get("name").getAsString());
            row.put("pic", s.img(m.get("pic").getAsString()));
            row.put("score", m.get("score").getAsDouble());
            row.put("brand_counts", brandCount(s, m.get("id").getAsInt()));
            row.put("browse", m.get("browse").getAsInt());
            row.put("tags", m.get("tags").getAsString());
            row.put("km", distance(m, lon, lat));
            row.put("distance", String.format(Locale.ROOT, "%.2f", distance(m, lon, lat)));
            list.add(row);
        }
        // Nearest first unless the order menu names a field.
        String field = req.get("sort_name", "km").equals("distance") ? "km" : req.get("sort_name", "km");
        if (!Arrays.asList("km", "browse", "score", "brand_counts").contains(field)) {
            throw new MigoServer.ApiError(1, "排序方式有误");
        }
        Comparator<Map<String, Object>> order = Comparator.comparingDouble(r -> ((Number) r.get(field)).doubleValue());
        list.sort("DESC".equalsIgnoreCase(req.get("sort_order", "ASC")) ? order.reversed() : order);
        for (Map<String, Object> row : list) {
            row.remove("km");
        }
        return list;
    }

    /** Markets' area ids for a district (type 0) or one area (type 1); null for no filter. */
    private static Set<Integer> areaIds(MigoServer s, String type, int id) {
        if (id == 0 || type.isEmpty()) {
            return null;
        }
        if ("1".equals(type)) {
            return new HashSet<>(Arrays.asList(id));
        }
        JsonObject district = s.row("districts", id);
        return district == null ? new HashSet<>() : new HashSet<>(ints(district.getAsJsonArray("area_ids")));
    }

    /** The stations of a line or the one station; null for no filter. */
    private static Set<Integer> stationIds(MigoServer s, int metroId) {
        if (metroId == 0) {
            return null;
        }
        if (metroId < LINE_BASE) {
            return new HashSet<>(Arrays.asList(metroId));
        }
        Set<Integer> ids = new HashSet<>();
        JsonObject line = s.row("metro_lines", metroId - LINE_BASE);
        for (JsonObject station : line == null ? new ArrayList<JsonObject>() : MigoServer.rows(line.getAsJsonArray("stations"))) {
            ids.add(station.get("id").getAsInt());
        }
        return ids;
    }

    /** 0 districts and their areas, 1 metro lines and their stations, 2 airports, 3 scenic spots; each after "全部". */
    private static List<Map<String, Object>> aroundFilter(MigoServer s, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(group(0, "全部", new JsonArray()));
        if (type == 0) {
            for (JsonObject d : MigoServer.rows(s.table("districts"))) {
                JsonArray areas = new JsonArray();
                for (int areaId : ints(d.getAsJsonArray("area_ids"))) {
                    areas.add(s.row("business_areas", areaId));
                }
                list.add(group(d.get("id").getAsInt(), d.get("name").getAsString(), areas));
            }
        } else if (type == 1) {
            for (JsonObject line : MigoServer.rows(s.table("metro_lines"))) {
                list.add(group(LINE_BASE + line.get("id").getAsInt(), line.get("name").getAsString(),
                        line.getAsJsonArray("stations")));
            }
        } else {
            list.addAll(idNames(s.table(type == 2 ? "airports" : "scenic_spots")));
        }
        return list;
    }

    /** A parent with its children, child 0 being "全部" under the parent's id. */
    private static Map<String, Object> group(int id, String name, JsonArray children) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("id", id);
        all.put("name", "全部");
        list.add(all);
        list.addAll(idNames(children));
        row.put("children", list);
        return row;
    }

    // ---- details ----

    private static Map<String, Object> details(MigoServer s, JsonObject m, MigoServer.Req req) {
        int id = m.get("id").getAsInt();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("market_name", m.get("name").getAsString());
        d.put("distance", String.format(Locale.ROOT, "%.2f", distance(m, req.getDouble("lon", 0), req.getDouble("lat", 0))));
        d.put("score", String.valueOf(m.get("score").getAsDouble()));
        d.put("brand_counts", brandCount(s, id));
        d.put("browse", m.get("browse").getAsInt());
        JsonObject type = s.row("market_types", m.get("type_id").getAsInt());
        d.put("market_type", type == null ? "" : type.get("name").getAsString());
        d.put("tags", m.get("tags").getAsString());
        d.put("address", m.get("address").getAsString());
        d.put("latitude", m.get("latitude").getAsDouble());
        d.put("longitude", m.get("longitude").getAsDouble());
        d.put("opere_time", m.get("opere_time").getAsString());
        d.put("parking_price", m.get("parking_price").getAsString());
        List<String> services = new ArrayList<>();
        for (int serviceId : ints(m.getAsJsonArray("service_ids"))) {
            services.add(s.row("services", serviceId).get("name").getAsString());
        }
        d.put("service_list", String.join(" ", services));
        d.put("recommend", m.get("story").getAsString());

        List<Map<String, Object>> banners = new ArrayList<>();
        banners.add(urlRow(s.img(m.get("pic").getAsString())));
        List<Map<String, Object>> acts = new ArrayList<>();
        for (JsonObject e : MigoServer.rows(s.table("events"))) {
            if (e.get("market_id").getAsInt() == id) {
                banners.add(urlRow(s.img(e.get("pic").getAsString())));
                Map<String, Object> act = new LinkedHashMap<>();
                act.put("id", e.get("id").getAsInt());
                act.put("pic", s.img(e.get("pic").getAsString()));
                act.put("url", e.get("url").getAsString());
                act.put("act_name", e.get("title").getAsString());
                acts.add(act);
            }
        }
        d.put("banner_list", banners);
        d.put("act_list", acts);

        List<Map<String, Object>> cards = new ArrayList<>();
        for (JsonObject c : MigoServer.rows(s.table("cards"))) {
            if (ints(c.getAsJsonArray("market_ids")).contains(id)) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("id", c.get("id").getAsInt());
                card.put("pic", s.img(c.get("pic").getAsString()));
                card.put("url", c.get("url").getAsString());
                card.put("name", c.get("name").getAsString());
                JsonObject shop = s.row("shops", ints(c.getAsJsonArray("shop_ids")).get(0));
                card.put("tag", s.row("shop_classes", shop.get("class_id").getAsInt()).get("name").getAsString());
                card.put("view_number", c.get("browse").getAsInt());
                card.put("likecount", c.get("likecount").getAsInt());
                cards.add(card);
            }
        }
        d.put("hot_card_list", cards);

        // The market's brands, most visited shop first; the best rated shops as recommendations.
        List<JsonObject> shops = shopsOf(s, id);
        shops.sort(Comparator.comparingInt((JsonObject o) -> o.get("browse").getAsInt()).reversed());
        List<Map<String, Object>> brands = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject shop : shops) {
            JsonObject brand = s.row("brands", shop.get("brand_id").getAsInt());
            if (brand != null && seen.add(brand.get("id").getAsInt())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("logo", s.img(brand.get("logo").getAsString()));
                row.put("brand_name", brand.get("name").getAsString());
                row.put("floor", shop.get("floor").getAsString());
                brands.add(row);
            }
        }
        d.put("brand_list", brands);
        shops.sort(Comparator.comparingDouble((JsonObject o) -> o.get("score").getAsDouble()).reversed());
        d.put("recommend_shop_list", shopRows(s, shops.subList(0, Math.min(4, shops.size()))));
        return d;
    }

    // ---- comments ----

    private static Map<String, Object> comment(MigoServer s, JsonObject c, String who) {
        int id = c.get("id").getAsInt();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("pic", pic(s, c.get("pic").getAsString()));
        row.put("user_name", c.get("user_name").getAsString());
        row.put("create_time", c.get("create_time").getAsString());
        row.put("total_score", c.get("total_score").getAsInt());
        row.put("remark", c.get("remark").getAsString());
        row.put("is_upvote", SharedApis.isPraised(0, id, who) ? 1 : 0);
        row.put("upvote", SharedApis.praiseCount(0, id));
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (JsonElement p : c.getAsJsonArray("pics")) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("pic", pic(s, p.getAsString()));
            imgs.add(img);
        }
        row.put("img_list", imgs);
        return row;
    }

    /**
     * Grades 1 to 5, the text and up to three pictures (file0..file2), kept with the comment in the
     * store's "comments" table (type 0 market, target_id the market) that the user's pages read.
     */
    private static Object sendComment(MigoServer s, MigoServer.Req req) {
        JsonObject user = s.row("users", Integer.parseInt(req.user()));
        JsonObject m = market(s, req);
        JsonObject c = new JsonObject();
        for (String grade : new String[]{"total_score", "brand_score", "envm_score", "service_score"}) {
            int value = req.getInt(grade, 0);
            if (value < 1 || value > 5) {
                throw new MigoServer.ApiError(1, "打分不完整");
            }
            c.addProperty(grade, value);
        }
        if (req.get("remark", "").trim().isEmpty()) {
            throw new MigoServer.ApiError(1, "评论内容不能为空");
        }
        c.addProperty("user_id", req.user());
        c.addProperty("type", 0);
        c.addProperty("target_id", m.get("id").getAsInt());
        c.addProperty("user_name", user.get("user_name").getAsString());
        c.addProperty("pic", user.get("pic").getAsString());
        c.addProperty("remark", req.get("remark").trim());
        c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        JsonArray pics = new JsonArray();
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            if (pics.size() < 3) {
                pics.add(s.keep(req.fileNames.get(file.getKey()), file.getValue()));
            }
        }
        c.add("pics", pics);
        synchronized (s.data) {
            int id = 0;
            for (JsonObject old : MigoServer.rows(s.table("comments"))) {
                id = Math.max(id, old.get("id").getAsInt());
            }
            c.addProperty("id", id + 1);
            s.table("comments").add(c);
        }
        return c.get("id").getAsInt();
    }

    // ---- shops of a market ----

    private static List<JsonObject> shopsOf(MigoServer s, int marketId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
            if (shop.get("market_id").getAsInt() == marketId) {
                list.add(shop);
            }
        }
        return list;
    }

    /** Class (type 0, 0 = all) or subclass (type 1), floor ("0" or none = all), price range, order. */
    private static List<JsonObject> guideShops(MigoServer s, MigoServer.Req req) {
        String type = req.get("type", "0");
        int typeId = req.getInt("type_id", 0);
        String floor = req.get("floor", "0");
        int low = req.getInt("start_price", 0);
        int high = req.getInt("end_price", Integer.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shopsOf(s, req.getInt("market_id", 0))) {
            int price = shop.get("avg_price").getAsInt();
            if (typeId != 0 && shop.get("1".equals(type) ? "subclass_id" : "class_id").getAsInt() != typeId
                    || !"0".equals(floor) && !floor.equals(shop.get("floor").getAsString())
                    || price < low || price > high) {
                continue;
            }
            list.add(shop);
        }
        String field = req.get("sort_name", "id");
        if (!Arrays.asList("id", "browse", "score", "avg_price").contains(field)) {
            throw new MigoServer.ApiError(1, "排序方式有误");
        }
        Comparator<JsonObject> order = Comparator.comparingDouble(o -> o.get(field).getAsDouble());
        list.sort("DESC".equalsIgnoreCase(req.get("sort_order", "ASC")) ? order.reversed() : order);
        return list;
    }

    private static List<Map<String, Object>> shopRows(MigoServer s, List<JsonObject> shops) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject shop : shops) {
            int branches = 0;
            for (JsonObject other : MigoServer.rows(s.table("shops"))) {
                branches += other.get("brand_id").getAsInt() == shop.get("brand_id").getAsInt() ? 1 : 0;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", shop.get("id").getAsInt());
            row.put("pic", s.img(shop.get("pic").getAsString()));
            row.put("shop_name", shop.get("name").getAsString());
            row.put("floor", shop.get("floor").getAsString());
            row.put("avg_price", shop.get("avg_price").getAsInt());
            row.put("shop_count", branches);
            row.put("subclass_str", subclassName(s, shop));
            list.add(row);
        }
        return list;
    }

    private static String subclassName(MigoServer s, JsonObject shop) {
        for (JsonObject sub : MigoServer.rows(s.row("shop_classes", shop.get("class_id").getAsInt()).getAsJsonArray("subclasses"))) {
            if (sub.get("id").getAsInt() == shop.get("subclass_id").getAsInt()) {
                return sub.get("name").getAsString();
            }
        }
        return "";
    }

    // ---- small helpers ----

    private static int brandCount(MigoServer s, int marketId) {
        Set<Integer> brands = new HashSet<>();
        for (JsonObject shop : shopsOf(s, marketId)) {
            brands.add(shop.get("brand_id").getAsInt());
        }
        return brands.size();
    }

    private static double distance(JsonObject m, double lon, double lat) {
        return MigoServer.distanceKm(lat, lon, m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble());
    }

    private static String pic(MigoServer s, String name) {
        return name.startsWith("http") ? name : s.img(name);
    }

    private static Map<String, Object> urlRow(String url) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("url", url);
        return row;
    }

    private static Map<String, Object> idName(JsonObject o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", o.get("id").getAsInt());
        row.put("name", o.get("name").getAsString());
        return row;
    }

    private static List<Map<String, Object>> idNames(JsonArray rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : MigoServer.rows(rows)) {
            list.add(idName(o));
        }
        return list;
    }

    private static List<Integer> ints(JsonArray array) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsInt());
        }
        return list;
    }

    private static List<Integer> csv(String text) {
        List<Integer> list = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        return list;
    }

    private static boolean intersects(Set<Integer> a, List<Integer> b) {
        for (int x : b) {
            if (a.contains(x)) {
                return true;
            }
        }
        return false;
    }
}
