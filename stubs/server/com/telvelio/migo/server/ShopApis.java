// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shops: find, search, details, comments, branches. */
final class ShopApis {
    private ShopApis() {
    }

    /** Praise type of shop comments (the details screen sends 1). */
    static final int PRAISE_TYPE = 1;
    /** Metro lines go out with this added to their id, so that metro_id tells a line from a station. */
    static final int LINE = 1000;

    static void register(MigoServer s) {
        // The sub-classes of a class and its most visited shops.
        s.on("getCommonTypeAndHotShops", req -> {
            int classId = req.getInt("class_id", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("subclass_list", subclasses(s, classId, false));
            List<JsonObject> hot = sorted(s, req, filter(s, req), "browse", "DESC");
            data.put("hot_list", rows(s, req, hot.subList(0, Math.min(6, hot.size()))));
            return data;
        });
        s.on("getAroundShopFilterData", req -> aroundFilter(s, req.getInt("type", -1)));
        s.on("getCategoryByClassId", req -> subclasses(s, req.getInt("class_id", 0), true));
        s.on("getShop", req -> req.paged(rows(s, req, sorted(s, req, filter(s, req),
                req.get("sort_name", ""), req.get("sort_order", "ASC")))));
        // Shops of the class whose name, category or tags hold the words, nearest first.
        s.on("searchShop", req -> {
            String words = req.get("search_name", "").trim();
            if (words.isEmpty()) {
                throw new MigoServer.ApiError(1, "搜索内容不能为空");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject shop : filter(s, req)) {
                String text = shop.get("name").getAsString() + " " + subclassName(s, shop) + " " + shop.get("tags").getAsString();
                if (text.toLowerCase().contains(words.toLowerCase())) {
                    found.add(shop);
                }
            }
            return req.paged(rows(s, req, sorted(s, req, found, "distance", "ASC")));
        });
        s.on("getShopDetails", req -> details(s, req, shop(s, req.getInt("shop_id", 0))));
        // Comments of a shop, newest first, with whether the caller (user, else device) praised each.
        s.on("getShopComment", req -> {
            int shopId = shop(s, req.getInt("shop_id", 0)).get("id").getAsInt();
            String who = req.get("user_id", "").isEmpty() ? "device:" + req.get("device", "") : "user:" + req.get("user_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : MigoServer.rows(s.table("comments"))) {
                if (c.get("type").getAsInt() == 1 && c.get("target_id").getAsInt() == shopId) {
                    list.add(0, comment(s, c, who));
                }
            }
            return req.paged(list);
        });
        s.on("sendShopComment", req -> {
            JsonObject user = s.row("users", Integer.parseInt(req.user()));
            int shopId = shop(s, req.getInt("shop_id", 0)).get("id").getAsInt();
            String remark = req.get("remark", "").trim();
            if (remark.isEmpty()) {
                throw new MigoServer.ApiError(1, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("type", 1);
            c.addProperty("target_id", shopId);
            c.addProperty("user_id", user.get("id").getAsInt());
            c.addProperty("user_name", user.get("user_name").getAsString());
            c.addProperty("pic", user.get("pic").getAsString());
            for (String score : new String[]{"total_score", "good_score", "envm_score", "service_score"}) {
                int value = req.getInt(score, 0);
                if (value < 1 || value > 5) {
                    throw new MigoServer.ApiError(1, "打分不完整");
                }
                c.addProperty(score, value);
            }
            c.addProperty("remark", remark);
            c.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            JsonArray pics = new JsonArray();
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                pics.add(s.keep(req.fileNames.get(file.getKey()), file.getValue()));
            }
            c.add("pics", pics);
            synchronized (s.data) {
                int id = 0;
                for (JsonObject other : MigoServer.rows(s.table("comments"))) {
                    id = Math.max(id, other.get("id").getAsInt());
                }
                c.addProperty("id", id + 1);
                s.table("comments").add(c);
            }
            return comment(s, c, "user:" + user.get("id").getAsString());
        });
        // The shops of one brand, nearest first.
        s.on("getSameNameShops", req -> {
            int brandId = req.getInt("brand_id", 0);
            List<JsonObject> branches = new ArrayList<>();
            for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
                if (shop.get("brand_id").getAsInt() == brandId) {
                    branches.add(shop);
                }
            }
            return req.paged(rows(s, req, sorted(s, req, branches, "distance", "ASC")));
        });
    }

    private static JsonObject shop(MigoServer s, int id) {
        JsonObject shop = s.row("shops", id);
        if (shop == null) {
            throw new MigoServer.ApiError(1, "店铺不存在");
        }
        return shop;
    }

    private static JsonObject market(MigoServer s, JsonObject shop) {
        return s.row("markets", shop.get("market_id").getAsInt());
    }

    private static JsonObject shopClass(MigoServer s, int classId) {
        JsonObject c = s.row("shop_classes", classId);
        return c == null ? new JsonObject() : c;
    }

    private static String subclassName(MigoServer s, JsonObject shop) {
        JsonObject c = shopClass(s, shop.get("class_id").getAsInt());
        for (JsonElement sub : c.getAsJsonArray("subclasses")) {
            if (sub.getAsJsonObject().get("id").getAsInt() == shop.get("subclass_id").getAsInt()) {
                return sub.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The sub-classes of a class; as categories they start with "全部" (id 0, no filter). */
    private static List<Map<String, Object>> subclasses(MigoServer s, int classId, boolean withAll) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject c = shopClass(s, classId);
        if (!c.has("subclasses")) {
            return list;
        }
        if (withAll) {
            list.add(idName(0, "全部"));
        }
        for (JsonElement e : c.getAsJsonArray("subclasses")) {
            Map<String, Object> row = idName(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
            if (!withAll) {
                row.put("pic", s.img(c.get("pic").getAsString()));
            }
            list.add(row);
        }
        return list;
    }

    private static Map<String, Object> idName(int id, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        return row;
    }

    /** Type 0 business areas (row 0 the whole area, then its markets), 1 metro lines (row 0 the whole line, then its stations), 2 airports, 3 scenic spots. */
    private static List<Map<String, Object>> aroundFilter(MigoServer s, int type) {
        String[] tables = {"business_areas", "metro_lines", "airports", "scenic_spots"};
        if (type < 0 || type > 3) {
            throw new MigoServer.ApiError(1, "筛选类型有误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject row : MigoServer.rows(s.table(tables[type]))) {
            int id = row.get("id").getAsInt() + (type == 1 ? LINE : 0);
            Map<String, Object> item = idName(id, row.get("name").getAsString());
            if (type < 2) {
                List<Map<String, Object>> children = new ArrayList<>();
                children.add(idName(id, "全部"));
                if (type == 0) {
                    for (JsonObject m : MigoServer.rows(s.table("markets"))) {
                        if (m.get("area_id").getAsInt() == id) {
                            children.add(idName(m.get("id").getAsInt(), m.get("name").getAsString()));
                        }
                    }
                } else {
                    for (JsonElement st : row.getAsJsonArray("stations")) {
                        children.add(idName(st.getAsJsonObject().get("id").getAsInt(), st.getAsJsonObject().get("name").getAsString()));
                    }
                }
                item.put("children", children);
            }
            list.add(item);
        }
        return list;
    }

    /** The shops of class_id that pass the area, metro, airport, scenic spot, category and price filters sent. */
    private static List<JsonObject> filter(MigoServer s, MigoServer.Req req) {
        int classId = req.getInt("class_id", 0);
        String areaType = req.get("area_type", "");
        int areaId = req.getInt("area_id", 0);
        int metroId = req.getInt("metro_id", 0);
        int airportId = req.getInt("airport_id", 0);
        int scenicId = req.getInt("scenicspot_id", 0);
        int typeId = req.getInt("type_id", 0);
        int low = req.getInt("start_price", 0);
        int high = req.getInt("end_price", Integer.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
            JsonObject m = market(s, shop);
            int price = shop.get("avg_price").getAsInt();
            if (shop.get("class_id").getAsInt() != classId
                    || "0".equals(areaType) && m.get("area_id").getAsInt() != areaId
                    || "1".equals(areaType) && shop.get("market_id").getAsInt() != areaId
                    || metroId != 0 && !nearStation(s, m, metroId)
                    || airportId != 0 && m.get("airport_id").getAsInt() != airportId
                    || scenicId != 0 && m.get("scenic_id").getAsInt() != scenicId
                    || typeId != 0 && shop.get("subclass_id").getAsInt() != typeId
                    || price < low || price > high) {
                continue;
            }
            list.add(shop);
        }
        return list;
    }

    /** Whether a market is at the station, or at any station of the line (LINE + line id). */
    private static boolean nearStation(MigoServer s, JsonObject market, int metroId) {
        List<Integer> stations = new ArrayList<>();
        JsonObject line = metroId > LINE ? s.row("metro_lines", metroId - LINE) : null;
        if (line == null) {
            stations.add(metroId);
        } else {
            for (JsonElement st : line.getAsJsonArray("stations")) {
                stations.add(st.getAsJsonObject().get("id").getAsInt());
            }
        }
        for (JsonElement st : market.getAsJsonArray("station_ids")) {
            if (stations.contains(st.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    private static double km(MigoServer s, MigoServer.Req req, JsonObject shop) {
        JsonObject m = market(s, shop);
        return MigoServer.distanceKm(req.getDouble("lat", 0), req.getDouble("lon", 0),
                m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble());
    }

    /** Sorted by browse, score, avg_price or distance (ASC or DESC); any other field keeps the store's order. */
    private static List<JsonObject> sorted(MigoServer s, MigoServer.Req req, List<JsonObject> shops, String field, String order) {
        List<JsonObject> list = new ArrayList<>(shops);
        Comparator<JsonObject> by;
        if ("distance".equals(field)) {
            by = Comparator.comparingDouble(shop -> km(s, req, shop));
        } else if ("browse".equals(field) || "score".equals(field) || "avg_price".equals(field)) {
            by = Comparator.comparingDouble(shop -> shop.get(field).getAsDouble());
        } else {
            return list;
        }
        list.sort("DESC".equalsIgnoreCase(order) ? by.reversed() : by);
        return list;
    }

    /** Shop rows as the lists (shops, hot shops, branches, similar shops) read them. */
    private static List<Map<String, Object>> rows(MigoServer s, MigoServer.Req req, List<JsonObject> shops) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject shop : shops) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", shop.get("id").getAsInt());
            row.put("pic", s.img(shop.get("pic").getAsString()));
            row.put("shop_name", shop.get("name").getAsString());
            row.put("market_name", market(s, shop).get("name").getAsString());
            row.put("floor", shop.get("floor").getAsString());
            row.put("typename", subclassName(s, shop));
            row.put("subclass_str", subclassName(s, shop));
            row.put("tags", shop.get("tags").getAsString());
            row.put("recommend", shop.get("recommend").getAsString());
            row.put("shop_count", branches(s, shop));
            row.put("avg_price", shop.get("avg_price").getAsInt());
            row.put("distance", String.format("%.2f", km(s, req, shop)));
            list.add(row);
        }
        return list;
    }

    private static int branches(MigoServer s, JsonObject shop) {
        int n = 0;
        for (JsonObject other : MigoServer.rows(s.table("shops"))) {
            if (other.get("brand_id").getAsInt() == shop.get("brand_id").getAsInt()) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> details(MigoServer s, MigoServer.Req req, JsonObject shop) {
        int id = shop.get("id").getAsInt();
        JsonObject m = market(s, shop);
        Map<String, Object> d = rows(s, req, Collections.singletonList(shop)).get(0);
        d.put("brand_id", shop.get("brand_id").getAsInt());
        d.put("market_id", m.get("id").getAsInt());
        d.put("opere_time", shop.get("opere_time").getAsString());
        d.put("phone", shop.get("phone").getAsString());
        d.put("latitude", m.get("latitude").getAsDouble());
        d.put("longitude", m.get("longitude").getAsDouble());
        d.put("story", shop.get("story").getAsString());
        List<Map<String, Object>> banners = new ArrayList<>();
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("url", s.img(shop.get("pic").getAsString()));
        banners.add(banner);
        d.put("banner_list", banners);
        // The market's events, with their state from today's date: 1 on, 2 coming, 3 over.
        List<Map<String, Object>> activities = new ArrayList<>();
        for (JsonObject e : MigoServer.rows(s.table("events"))) {
            if (e.get("market_id").getAsInt() == m.get("id").getAsInt()) {
                String[] span = e.get("act_time").getAsString().split("至");
                LocalDate today = LocalDate.now();
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("act_name", e.get("title").getAsString());
                a.put("act_time", e.get("act_time").getAsString());
                a.put("actstate", today.isBefore(LocalDate.parse(span[0])) ? 2 : today.isAfter(LocalDate.parse(span[1])) ? 3 : 1);
                activities.add(a);
            }
        }
        d.put("activity_list", activities);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : MigoServer.rows(s.table("shop_new_items"))) {
            if (item.get("shop_id").getAsInt() == id) {
                JsonObject row = item.deepCopy();
                row.addProperty("pic", s.img(item.get("pic").getAsString()));
                items.add(row);
            }
        }
        d.put("image_list", items);
        // Cards about this shop; their tag is the tags of the shops they name.
        List<Map<String, Object>> cards = new ArrayList<>();
        for (JsonObject card : MigoServer.rows(s.table("cards"))) {
            List<String> tags = new ArrayList<>();
            boolean about = false;
            for (JsonElement shopId : card.getAsJsonArray("shop_ids")) {
                JsonObject named = s.row("shops", shopId.getAsInt());
                about |= shopId.getAsInt() == id;
                if (named != null && !tags.contains(named.get("tags").getAsString())) {
                    tags.add(named.get("tags").getAsString());
                }
            }
            if (about) {
                Map<String, Object> row = idName(card.get("id").getAsInt(), card.get("name").getAsString());
                row.put("pic", s.img(card.get("pic").getAsString()));
                row.put("tag", String.join(" ", tags));
                row.put("view_number", card.get("browse").getAsInt());
                row.put("likecount", card.get("likecount").getAsInt());
                row.put("url", card.get("url").getAsString());
                cards.add(row);
            }
        }
        d.put("hot_card_list", cards);
        // Up to four other shops of the same category, most visited first.
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject other : MigoServer.rows(s.table("shops"))) {
            if (other.get("subclass_id").getAsInt() == shop.get("subclass_id").getAsInt() && other.get("id").getAsInt() != id) {
                same.add(other);
            }
        }
        same.sort(Comparator.comparingInt((JsonObject o) -> o.get("browse").getAsInt()).reversed());
        d.put("youlike_list", rows(s, req, same.subList(0, Math.min(4, same.size()))));
        return d;
    }

    /** A comment as the details screen reads it; pictures are names in the store or URLs of uploads. */
    private static Map<String, Object> comment(MigoServer s, JsonObject c, String who) {
        int id = c.get("id").getAsInt();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("pic", url(s, c.get("pic").getAsString()));
        row.put("user_name", c.get("user_name").getAsString());
        row.put("create_time", c.get("create_time").getAsString());
        row.put("total_score", c.get("total_score").getAsInt());
        row.put("remark", c.get("remark").getAsString());
        row.put("is_upvote", SharedApis.isPraised(PRAISE_TYPE, id, who) ? 1 : 0);
        row.put("upvote", SharedApis.praiseCount(PRAISE_TYPE, id));
        List<Map<String, Object>> pics = new ArrayList<>();
        for (JsonElement pic : c.getAsJsonArray("pics")) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("pic", url(s, pic.getAsString()));
            pics.add(p);
        }
        row.put("img_list", pics);
        return row;
    }

    private static String url(MigoServer s, String pic) {
        return pic.startsWith("http") ? pic : s.img(pic);
    }
}
