// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's own pages. Comments of the market and shop areas are read from the store's top-level
 * "comments" table {id, user_id, type (0 market, 1 shop), target_id, remark, total_score, pics,
 * create_time}; tours from "tours" {id, user_id, market_id, shop_ids}.
 */
final class MineApis {
    private MineApis() {
    }

    /** user id -> ids of the notices the user has been shown. */
    static final Map<String, Set<Integer>> READ_NOTICES = new ConcurrentHashMap<>();

    static void register(MigoServer s) {
        synchronized (s.data) {
            for (String table : new String[]{"comments", "tours"}) {
                if (!s.data.has(table)) {
                    s.data.add(table, new JsonArray());
                }
            }
        }
        // The download the store names is kept and served by the server.
        JsonObject version = s.data.getAsJsonObject("app_version");
        String apkName = version.get("url").getAsString().replaceAll(".*/", "");
        String apkUrl = s.keep(apkName, ("Migo " + version.get("version").getAsString())
                .getBytes(StandardCharsets.UTF_8));

        s.on("userinfo", req -> profile(user(s, req.get("user_id", ""))));
        s.on("update.uerinfo", req -> {
            JsonObject user = user(s, req.user());
            synchronized (s.data) {
                if (!req.get("user_name", "").trim().isEmpty()) {
                    user.addProperty("user_name", req.get("user_name").trim());
                }
                user.addProperty("gender", req.getInt("gender", user.get("gender").getAsInt()));
                user.addProperty("birthday", req.get("birthday", ""));
                if (req.files.containsKey("pic")) {
                    user.addProperty("pic", s.keep(req.fileNames.get("pic"), req.files.get("pic")));
                }
            }
            return profile(user);
        });

        s.on("collection", req -> {
            String user = req.user();
            int type = req.getInt("type", 0);
            Set<String> set = SharedApis.COLLECTIONS.getOrDefault(user, new LinkedHashSet<>());
            List<String> keys;
            synchronized (set) {
                keys = new ArrayList<>(set);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = keys.size() - 1; i >= 0; i--) {
                String[] key = keys.get(i).split(":");
                if (Integer.parseInt(key[0]) == type) {
                    Map<String, Object> row = collected(s, req, type, Integer.parseInt(key[1]));
                    if (row != null) {
                        list.add(row);
                    }
                }
            }
            return req.paged(list);
        });

        s.on("myComments", req -> {
            List<JsonObject> mine = ownRows(s, "comments", req.user());
            mine.sort(Comparator.comparing((JsonObject c) -> c.get("create_time").getAsString())
                    .thenComparing(c -> c.get("id").getAsInt()).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : mine) {
                int type = c.get("type").getAsInt();
                JsonObject target = s.row(type == 0 ? "markets" : "shops", c.get("target_id").getAsInt());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", c.get("id").getAsInt());
                row.put("type", type);
                row.put("comm_name", target == null ? "" : target.get("name").getAsString());
                row.put("total_score", c.get("total_score").getAsFloat());
                row.put("remark", c.get("remark").getAsString());
                row.put("clike_counts", SharedApis.praiseCount(type, c.get("id").getAsInt()));
                List<Map<String, String>> imgs = new ArrayList<>();
                for (String pic : strings(c.get("pics"))) {
                    Map<String, String> img = new LinkedHashMap<>();
                    img.put("pic", pic.startsWith("http") ? pic : s.img(pic));
                    imgs.add(img);
                }
                row.put("imglist", imgs);
                row.put("create_time", c.get("create_time").getAsString());
                list.add(row);
            }
            return req.paged(list);
        });
        s.on("deleteMyComments", req -> removeOwn(s, "comments", req.user(),
                c -> c.get("id").getAsInt() == req.getInt("comment_id", -1)
                        && c.get("type").getAsInt() == req.getInt("type", -1), "评论不存在"));

        s.on("mytours", req -> {
            double lon = req.getDouble("lon", 0);
            double lat = req.getDouble("lat", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject tour : ownRows(s, "tours", req.user())) {
                JsonObject market = s.row("markets", tour.get("market_id").getAsInt());
                if (market == null) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", tripId(tour));
                row.put("market_id", market.get("id").getAsInt());
                row.put("market_name", market.get("name").getAsString());
                row.put("pic", s.img(market.get("pic").getAsString()));
                row.put("score", market.get("score").getAsDouble());
                row.put("brand_counts", brandCount(s, market.get("id").getAsInt()));
                row.put("browse", market.get("browse").getAsInt());
                row.put("address", market.get("address").getAsString());
                row.put("distance", distance(market, lon, lat));
                List<Map<String, Object>> shops = new ArrayList<>();
                for (String id : strings(tour.get("shop_ids"))) {
                    JsonObject shop = s.row("shops", Integer.parseInt(id.trim()));
                    if (shop != null) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", shop.get("id").getAsInt());
                        item.put("pic", s.img(shop.get("pic").getAsString()));
                        item.put("shop_name", shop.get("name").getAsString());
                        shops.add(item);
                    }
                }
                row.put("shoplist", shops);
                list.add(row);
            }
            list.sort(Comparator.comparingDouble(r -> Double.parseDouble((String) r.get("distance"))));
            return req.paged(list);
        });
        s.on("deleteMyTours", req -> removeOwn(s, "tours", req.user(),
                t -> tripId(t) == req.getInt("trip_id", -1), "行程不存在"));

        // Newest first; a user has read the notices a page has shown them.
        s.on("systemnotice", req -> {
            Set<Integer> read = READ_NOTICES.computeIfAbsent(req.user(), k -> ConcurrentHashMap.newKeySet());
            List<JsonObject> notices = MigoServer.rows(s.table("notices"));
            notices.sort(Comparator.comparing((JsonObject n) -> n.get("push_time").getAsString()).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject n : notices) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", n.get("id").getAsInt());
                row.put("push_time", n.get("push_time").getAsString());
                row.put("descrition", n.get("title").getAsString() + "：" + n.get("content").getAsString());
                list.add(row);
            }
            Map<String, Object> page = req.paged(list);
            for (Object row : (List<?>) page.get("list")) {
                read.add((Integer) ((Map<?, ?>) row).get("id"));
            }
            return page;
        });
        s.on("booleanHasUnreadMsg", req -> {
            Set<Integer> read = READ_NOTICES.getOrDefault(req.user(), new LinkedHashSet<>());
            for (JsonObject n : MigoServer.rows(s.table("notices"))) {
                if (!read.contains(n.get("id").getAsInt())) {
                    return true;
                }
            }
            return false;
        });

        s.on("checkupdate", req -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("name", apkName);
            info.put("version", version.get("version").getAsString());
            info.put("url", apkUrl);
            info.put("min_version", version.get("min_version").getAsString());
            info.put("remark", version.get("desc").getAsString());
            return info;
        });

        // Kept with the URLs of its pictures.
        s.on("feedback", req -> {
            if (req.get("content", "").isEmpty()) {
                throw new MigoServer.ApiError(1, "反馈内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.get("user_id", ""));
            row.addProperty("type", req.get("type", ""));
            row.addProperty("content", req.get("content"));
            row.addProperty("phone", req.get("phone", ""));
            JsonArray pics = new JsonArray();
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                pics.add(s.keep(req.fileNames.get(file.getKey()), file.getValue()));
            }
            row.add("pics", pics);
            synchronized (s.data) {
                s.table("feedback").add(row);
            }
            return row;
        });
    }

    private static JsonObject user(MigoServer s, String id) {
        synchronized (s.data) {
            for (JsonObject user : MigoServer.rows(s.table("users"))) {
                if (user.get("id").getAsString().equals(id)) {
                    return user;
                }
            }
        }
        throw new MigoServer.ApiError(1, "用户不存在");
    }

    private static Map<String, Object> profile(JsonObject user) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pic", user.get("pic").getAsString());
        p.put("user_name", user.get("user_name").getAsString());
        p.put("gender", user.get("gender").getAsInt());
        p.put("birthday", user.has("birthday") ? user.get("birthday").getAsString() : "");
        return p;
    }

    /** A collected market, shop or card as its list shows it; null once it is gone from the store. */
    private static Map<String, Object> collected(MigoServer s, MigoServer.Req req, int type, int id) {
        double lon = req.getDouble("lon", 0);
        double lat = req.getDouble("lat", 0);
        Map<String, Object> row = new LinkedHashMap<>();
        if (type == 0) {
            JsonObject m = s.row("markets", id);
            if (m == null) {
                return null;
            }
            row.put("market_id", id);
            row.put("market_name", m.get("name").getAsString());
            row.put("pic", s.img(m.get("pic").getAsString()));
            row.put("score", m.get("score").getAsDouble());
            row.put("brand_counts", brandCount(s, id));
            row.put("browse", m.get("browse").getAsInt());
            row.put("tags", m.get("tags").getAsString());
            row.put("distance", distance(m, lon, lat));
        } else if (type == 1) {
            JsonObject shop = s.row("shops", id);
            if (shop == null) {
                return null;
            }
            JsonObject m = s.row("markets", shop.get("market_id").getAsInt());
            row.put("shop_id", id);
            row.put("shop_name", shop.get("name").getAsString());
            row.put("pic", s.img(shop.get("pic").getAsString()));
            row.put("market_name", m.get("name").getAsString());
            row.put("floor", shop.get("floor").getAsString());
            row.put("avg_price", shop.get("avg_price").getAsInt());
            row.put("tags", shop.get("tags").getAsString());
            row.put("distance", distance(m, lon, lat));
        } else {
            JsonObject card = s.row("cards", id);
            if (card == null) {
                return null;
            }
            Set<String> tags = new LinkedHashSet<>();
            for (String shopId : strings(card.get("shop_ids"))) {
                JsonObject shop = s.row("shops", Integer.parseInt(shopId));
                if (shop != null) {
                    tags.add(shop.get("tags").getAsString());
                }
            }
            row.put("card_id", id);
            row.put("pic", s.img(card.get("pic").getAsString()));
            row.put("title", card.get("name").getAsString());
            row.put("tag", String.join(" ", tags));
            row.put("view_number", card.get("browse").getAsInt());
            row.put("url", card.get("url").getAsString());
        }
        return row;
    }

    private static int brandCount(MigoServer s, int marketId) {
        Set<Integer> brands = new LinkedHashSet<>();
        for (JsonObject shop : MigoServer.rows(s.table("shops"))) {
            if (shop.get("market_id").getAsInt() == marketId) {
                brands.add(shop.get("brand_id").getAsInt());
            }
        }
        return brands.size();
    }

    /** Km from the caller, one decimal, as the lists show it. */
    private static String distance(JsonObject market, double lon, double lat) {
        return String.format(Locale.ROOT, "%.1f", MigoServer.distanceKm(lat, lon,
                market.get("latitude").getAsDouble(), market.get("longitude").getAsDouble()));
    }

    private static int tripId(JsonObject tour) {
        return tour.has("id") ? tour.get("id").getAsInt() : tour.get("market_id").getAsInt();
    }

    /** An array of values or a comma-separated string, as strings. */
    private static List<String> strings(JsonElement value) {
        List<String> list = new ArrayList<>();
        if (value == null || value.isJsonNull()) {
            return list;
        }
        if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        } else {
            for (String part : value.getAsString().split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static List<JsonObject> ownRows(MigoServer s, String table, String user) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s.data) {
            for (JsonObject row : MigoServer.rows(s.table(table))) {
                if (row.get("user_id").getAsString().equals(user)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static Object removeOwn(MigoServer s, String table, String user,
                                    java.util.function.Predicate<JsonObject> match, String missing) {
        synchronized (s.data) {
            for (Iterator<JsonElement> it = s.table(table).iterator(); it.hasNext(); ) {
                JsonObject row = it.next().getAsJsonObject();
                if (row.get("user_id").getAsString().equals(user) && match.test(row)) {
                    it.remove();
                    return null;
                }
            }
        }
        throw new MigoServer.ApiError(1, missing);
    }
}
