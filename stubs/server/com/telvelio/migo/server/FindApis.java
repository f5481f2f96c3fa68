// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The find tab and videos: the feed of cards and videos, a video's details, its comments and their praises. */
final class FindApis {
    private FindApis() {
    }

    /** The praise type of video comments in SharedApis' praises. */
    static final int PRAISE_TYPE = 20;
    /** The visit-count type the video screen sends. */
    private static final int VISIT_VIDEO = 2;

    static void register(MigoServer s) {
        s.on("findData", req -> req.paged(feed(s)));
        s.on("videoDetail", req -> detail(s, req));
        s.on("videoComment", req -> comments(s, req));
        s.on("sendVideocomment", req -> sendComment(s, req));
        s.on("praiseComment", req -> praise(s, req, "user:" + req.user()));
        s.on("savePrasieState", req -> praise(s, req, "device:" + req.get("device", "")));
        s.on("addVisitCount", req -> {
            if (req.getInt("type", 0) != VISIT_VIDEO) {
                throw new MigoServer.ApiError(1, "不支持的类型");
            }
            JsonObject video = video(s, req.getInt("id", 0));
            synchronized (s.data) {
                video.addProperty("browse", video.get("browse").getAsInt() + 1);
            }
            return video.get("browse").getAsInt();
        });
    }

    /** Cards (find_type 0; card type 1 shows big, pic_type 0, type 2 small) and videos (find_type 1), most viewed first. */
    private static List<Map<String, Object>> feed(MigoServer s) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject card : MigoServer.rows(s.table("cards"))) {
            Set<String> tags = new LinkedHashSet<>();
            for (JsonElement shop : card.getAsJsonArray("shop_ids")) {
                JsonObject row = s.row("shops", shop.getAsInt());
                if (row != null) {
                    tags.add(row.get("tags").getAsString());
                }
            }
            items.add(item(s, card, 0, card.get("type").getAsInt() - 1, String.join(" ", tags)));
        }
        for (JsonObject video : MigoServer.rows(s.table("videos"))) {
            items.add(item(s, video, 1, 0, s.row("markets", video.get("market_id").getAsInt()).get("name").getAsString()));
        }
        items.sort(Comparator.comparingInt((Map<String, Object> o) -> -(Integer) o.get("view_number"))
                .thenComparingInt(o -> (Integer) o.get("find_type")).thenComparingInt(o -> (Integer) o.get("id")));
        return items;
    }

    private static Map<String, Object> item(MigoServer s, JsonObject row, int findType, int picType, String tag) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", row.get("id").getAsInt());
        item.put("name", row.get("name").getAsString());
        item.put("pic", s.img(row.get("pic").getAsString()));
        item.put("url", row.get("url").getAsString());
        item.put("tag", tag);
        item.put("view_number", row.get("browse").getAsInt());
        item.put("find_type", findType);
        item.put("pic_type", picType);
        return item;
    }

    private static JsonObject video(MigoServer s, int id) {
        JsonObject video = s.row("videos", id);
        if (video == null) {
            throw new MigoServer.ApiError(1, "视频不存在");
        }
        return video;
    }

    /** The market the video shows; the distance only when the request has lon and lat. */
    private static Object detail(MigoServer s, MigoServer.Req req) {
        JsonObject video = video(s, req.getInt("video_id", 0));
        JsonObject market = s.row("markets", video.get("market_id").getAsInt());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("logo", s.img(market.get("pic").getAsString()));
        data.put("descrition", video.get("descrition").getAsString());
        data.put("video_target_name", market.get("name").getAsString());
        data.put("address", market.get("address").getAsString());
        double lon = req.getDouble("lon", 0);
        double lat = req.getDouble("lat", 0);
        data.put("distance", lon == 0 && lat == 0 ? "" : String.format("%.1fkm", MigoServer.distanceKm(lat, lon,
                market.get("latitude").getAsDouble(), market.get("longitude").getAsDouble())));
        return data;
    }

    /** Newest first; is_like for the user when user_id is sent, else for the device. */
    private static Object comments(MigoServer s, MigoServer.Req req) {
        int videoId = video(s, req.getInt("video_id", 0)).get("id").getAsInt();
        String who = req.get("user_id", "").isEmpty() ? "device:" + req.get("device", "") : "user:" + req.get("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (s.data) {
            for (JsonObject c : MigoServer.rows(s.table("video_comments"))) {
                if (c.get("video_id").getAsInt() != videoId) {
                    continue;
                }
                int id = c.get("id").getAsInt();
                String avatar = c.get("avatar").getAsString();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("user_name", c.get("user_name").getAsString());
                item.put("avatar", avatar.startsWith("http") ? avatar : s.img(avatar));
                item.put("remark", c.get("remark").getAsString());
                item.put("create_time", c.get("create_time").getAsString());
                item.put("is_like", SharedApis.isPraised(PRAISE_TYPE, id, who) ? 1 : 0);
                item.put("like_counts", SharedApis.praiseCount(PRAISE_TYPE, id));
                list.add(0, item);
            }
        }
        Map<String, Object> data = req.paged(list);
        data.put("total", list.size());
        return data;
    }

    /** The comment keeps the author's name and picture of the time it was written. */
    private static Object sendComment(MigoServer s, MigoServer.Req req) {
        JsonObject user = s.row("users", Integer.parseInt(req.user()));
        int videoId = video(s, req.getInt("video_id", 0)).get("id").getAsInt();
        String remark = req.get("remark", "").trim();
        if (remark.isEmpty()) {
            throw new MigoServer.ApiError(1, "评论内容不能为空");
        }
        synchronized (s.data) {
            JsonArray table = s.table("video_comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", table.size() == 0 ? 1 : table.get(table.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            comment.addProperty("video_id", videoId);
            comment.addProperty("user_id", user.get("id").getAsInt());
            comment.addProperty("user_name", user.get("user_name").getAsString());
            comment.addProperty("avatar", user.get("pic").getAsString());
            comment.addProperty("remark", remark);
            comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            table.add(comment);
            return comment;
        }
    }

    /** state 1 praises, 0 takes the praise back; answers the comment's count. */
    private static Object praise(MigoServer s, MigoServer.Req req, String who) {
        int id = req.getInt("comment_id", 0);
        if (s.row("video_comments", id) == null) {
            throw new MigoServer.ApiError(1, "评论不存在");
        }
        return SharedApis.setPraised(PRAISE_TYPE, id, who, req.getInt("state", 1) == 1);
    }
}
