// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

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

/** Home tab, its lists and card pages. */
final class HomeApis {
    private HomeApis() {
    }

    /** The praise type of cards in SharedApis' praises. */
    static final int PRAISE_TYPE = 30;
    /** The collection type of cards. */
    private static final int COLLECT_CARD = 2;

    static void register(MigoServer s) {
        s.on("home", req -> home(s, req));
        // Type 3 counts a banner tap, type 4 a card (or article) view.
        s.on("statistics", req -> {
            int type = req.getInt("type", 0);
            if (type != 3 && type != 4) {
                throw new MigoServer.ApiError(1, "不支持的统计类型");
            }
            return count(s, type == 3 ? "banners" : "cards", req.getInt("id", 0), type == 3 ? "clicks" : "browse");
        });
        s.on("statisticsShoppingGuide", req -> count(s, "cards", req.getInt("id", 0), "guide_count"));
        s.on("getMarketEventList", req -> req.paged(events(s, req)));
        s.on("getRecommendMarketList", req -> req.paged(recommended(s, req)));
        s.on("getAllBusinessArea", req -> {
            List<Map<String, Object>> areas = new ArrayList<>();
            for (JsonObject area : nearest(MigoServer.rows(s.table("business_areas")), req)) {
                Map<String, Object> row = area(s, area);
                List<Map<String, Object>> markets = new ArrayList<>();
                for (JsonObject m : marketsOf(s, area, req)) {
                    Map<String, Object> market = market(s, m, req);
                    market.put("is_activity", event(s, m) == null ? 0 : 1);
                    markets.add(market);
                }
                row.put("market_list", markets);
                areas.add(row);
            }
            return areas;
        });
        s.on("getMarketsOfBusinessArea", req -> {
            JsonObject area = s.row("business_areas", req.getInt("area_id", 0));
            if (area == null) {
                throw new MigoServer.ApiError(1, "商圈不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pic", s.img(area.get("pic").getAsString()));
            data.put("desc", area.get("desc").getAsString());
            List<Map<String, Object>> markets = new ArrayList<>();
            for (JsonObject m : marketsOf(s, area, req)) {
                markets.add(fullMarket(s, m, req));
            }
            data.put("market_list", markets);
            return data;
        });
        s.on("cardDetails", req -> cardDetails(s, req));
        s.on("getCardPraiseState", req -> SharedApis.isPraised(PRAISE_TYPE, req.getInt("type_id", 0), "user:" + req.user()));
        s.on("changeCardPraiseState", req -> {
            int card = card(s, req.getInt("target_id", 0)).get("id").getAsInt();
            return SharedApis.setPraised(PRAISE_TYPE, card, "user:" + req.user(), req.getInt("state", 0) == 1);
        });
    }

    private static Object home(MigoServer s, MigoServer.Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        for (JsonObject b : MigoServer.rows(s.table("banners"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.get("id").getAsInt());
            row.put("pic", s.img(b.get("pic").getAsString()));
            row.put("name", b.get("title").getAsString());
            row.put("url", b.get("url").getAsString());
            row.put("target_type", b.get("target_type").getAsInt());
            row.put("target_id", b.get("target_id").getAsInt());
            banners.add(row);
        }
        data.put("banner_list", banners);
        List<Map<String, Object>> themes = new ArrayList<>();
        for (JsonObject t : MigoServer.rows(s.table("themes"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", t.get("id").getAsInt());
            row.put("pic", s.img(t.get("pic").getAsString()));
            row.put("name", t.get("name").getAsString());
            themes.add(row);
        }
        data.put("theme_list", themes);
        List<JsonObject> markets = nearest(MigoServer.rows(s.table("markets")), req);
        if (!markets.isEmpty()) {
            data.put("near_market", market(s, markets.get(0), req));
        }
        // The nearest markets' events, the best rated markets, the two nearest areas, every card.
        List<Map<String, Object>> discounts = new ArrayList<>();
        List<Map<String, Object>> events = events(s, req);
        for (Map<String, Object> e : events.subList(0, Math.min(4, events.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", e.get("id"));
            row.put("pic", e.get("pic"));
            row.put("name", e.get("act_name"));
            row.put("url", e.get("url"));
            discounts.add(row);
        }
        data.put("discount_list", discounts);
        List<Map<String, Object>> recommends = recommended(s, req);
        data.put("recommend_list", recommends.subList(0, Math.min(3, recommends.size())));
        List<Map<String, Object>> areas = new ArrayList<>();
        for (JsonObject area : nearest(MigoServer.rows(s.table("business_areas")), req)) {
            if (areas.size() < 2) {
                areas.add(area(s, area));
            }
        }
        data.put("shopping_area_list", areas);
        List<Map<String, Object>> cards = new ArrayList<>();
        for (JsonObject c : MigoServer.rows(s.table("cards"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", c.get("id").getAsInt());
            row.put("pic", s.img(c.get("pic").getAsString()));
            row.put("name", c.get("name").getAsString());
            row.put("see_count", c.get("browse").getAsInt());
            row.put("tags", cardTags(s, c));
            row.put("url", c.get("url").getAsString());
            cards.add(row);
        }
        data.put("card_list", cards);
        return data;
    }

    /** Adds one to a counter field of the row and answers the new count. */
    private static int count(MigoServer s, String table, int id, String field) {
        JsonObject row = s.row(table, id);
        if (row == null) {
            throw new MigoServer.ApiError(1, "统计对象不存在");
        }
        synchronized (s.data) {
            int n = (row.has(field) ? row.get(field).getAsInt() : 0) + 1;
            row.addProperty(field, n);
            return n;
        }
    }

    /** Events of the markets, nearest market first. */
    private static List<Map<String, Object>> events(MigoServer s, MigoServer.Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject m : nearest(MigoServer.rows(s.table("markets")), req)) {
            for (JsonObject e : MigoServer.rows(s.table("events"))) {
                if (e.get("market_id").getAsInt() == m.get("id").getAsInt()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", e.get("id").getAsInt());
                    row.put("pic", s.img(e.get("pic").getAsString()));
                    row.put("address", m.get("name").getAsString() + " " + m.get("address").getAsString());
                    row.put("act_name", e.get("title").getAsString());
                    row.put("url", e.get("url").getAsString());
                    list.add(row);
                }
            }
        }
        return list;
    }

    /** Best rated first, then most visited. */
    private static List<Map<String, Object>> recommended(MigoServer s, MigoServer.Req req) {
        List<JsonObject> markets = MigoServer.rows(s.table("markets"));
        markets.sort(Comparator.comparingDouble((JsonObject m) -> -m.get("score").getAsDouble())
                .thenComparingInt(m -> -m.get("browse").getAsInt()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject m : markets) {
            list.add(fullMarket(s, m, req));
        }
        return list;
    }

    private static Map<String, Object> area(MigoServer s, JsonObject area) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", area.get("id").getAsInt());
        row.put("name", area.get("name").getAsString());
        row.put("pic", s.img(area.get("pic").getAsString()));
        row.put("market_counts", marketsOf(s, area, null).size());
        return row;
    }

    /** The area's markets, nearest first when req has a location. */
    private static List<JsonObject> marketsOf(MigoServer s, JsonObject area, MigoServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : MigoServer.rows(s.table("markets"))) {
            if (m.get("area_id").getAsInt() == area.get("id").getAsInt()) {
                list.add(m);
            }
        }
        return req == null ? list : nearest(list, req);
    }

    /** id, name, pic, shop_count, tags, distance. */
    private static Map<String, Object> market(MigoServer s, JsonObject m, MigoServer.Req req) {
        int id = m.get("id").getAsInt();
        int shops = 0;
        for (JsonElement shop : s.table("shops")) {
            if (shop.getAsJsonObject().get("market_id").getAsInt() == id) {
                shops++;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", m.get("name").getAsString());
        row.put("pic", s.img(m.get("pic").getAsString()));
        row.put("shop_count", shops);
        row.put("tags", m.get("tags").getAsString());
        row.put("distance", String.format(Locale.US, "%.2f", km(m, req)));
        return row;
    }

    /** market() with score, browse and the title of the market's event, if it has one. */
    private static Map<String, Object> fullMarket(MigoServer s, JsonObject m, MigoServer.Req req) {
        Map<String, Object> row = market(s, m, req);
        row.put("score", m.get("score").getAsDouble());
        row.put("browse", m.get("browse").getAsInt());
        JsonObject event = event(s, m);
        row.put("activity", event == null ? null : event.get("title").getAsString());
        return row;
    }

    private static JsonObject event(MigoServer s, JsonObject market) {
        for (JsonObject e : MigoServer.rows(s.table("events"))) {
            if (e.get("market_id").getAsInt() == market.get("id").getAsInt()) {
                return e;
            }
        }
        return null;
    }

    private static double km(JsonObject row, MigoServer.Req req) {
        return MigoServer.distanceKm(req.getDouble("lat", 0), req.getDouble("lon", 0),
                row.get("latitude").getAsDouble(), row.get("longitude").getAsDouble());
    }

    private static List<JsonObject> nearest(List<JsonObject> rows, MigoServer.Req req) {
        rows.sort(Comparator.comparingDouble(row -> km(row, req)));
        return rows;
    }

    private static JsonObject card(MigoServer s, int id) {
        JsonObject card = s.row("cards", id);
        if (card == null) {
            throw new MigoServer.ApiError(1, "帖子不存在");
        }
        return card;
    }

    /** The kinds of its shops, e.g. "餐饮 美妆". */
    private static String cardTags(MigoServer s, JsonObject card) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement id : card.getAsJsonArray("shop_ids")) {
            JsonObject shop = s.row("shops", id.getAsInt());
            if (shop != null) {
                tags.add(shop.get("tags").getAsString());
            }
        }
        return String.join(" ", tags);
    }

    /** Likes and collections, and the shops and markets the card names (the call names no user). */
    private static Object cardDetails(MigoServer s, MigoServer.Req req) {
        JsonObject card = card(s, req.getInt("id", 0));
        int id = card.get("id").getAsInt();
        int collections = 0;
        for (Set<String> set : SharedApis.COLLECTIONS.values()) {
            if (set.contains(COLLECT_CARD + ":" + id)) {
                collections++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("like_count", card.get("likecount").getAsInt() + SharedApis.praiseCount(PRAISE_TYPE, id));
        data.put("collection_count", collections);
        List<Map<String, Object>> shops = new ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("shop_ids")) {
            JsonObject shop = s.row("shops", e.getAsInt());
            if (shop == null) {
                continue;
            }
            JsonObject market = s.row("markets", shop.get("market_id").getAsInt());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", shop.get("id").getAsInt());
            row.put("pic", s.img(shop.get("pic").getAsString()));
            row.put("name", shop.get("name").getAsString());
            row.put("avg_price", shop.get("avg_price").getAsString());
            row.put("typename", subclassName(s, shop));
            row.put("market_name", market.get("name").getAsString());
            row.put("floor", shop.get("floor").getAsString());
            row.put("distance", String.format(Locale.US, "%.2f", km(market, req)));
            row.put("is_collection", 0);
            shops.add(row);
        }
        data.put("go_shop", shops);
        List<Map<String, Object>> markets = new ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("market_ids")) {
            JsonObject m = s.row("markets", e.getAsInt());
            if (m == null) {
                continue;
            }
            Map<String, Object> row = market(s, m, req);
            row.remove("tags");
            row.put("score", m.get("score").getAsDouble());
            row.put("browse", m.get("browse").getAsInt());
            row.put("typename", s.row("market_types", m.get("type_id").getAsInt()).get("name").getAsString());
            row.put("is_collection", 0);
            markets.add(row);
        }
        data.put("go_market", markets);
        return data;
    }

    private static String subclassName(MigoServer s, JsonObject shop) {
        for (JsonElement sub : s.row("shop_classes", shop.get("class_id").getAsInt()).getAsJsonArray("subclasses")) {
            if (sub.getAsJsonObject().get("id").getAsInt() == shop.get("subclass_id").getAsInt()) {
                return sub.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }
}
