// Part of the stand-in for the app's backend (see MigoServer).
package com.telvelio.migo.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls several areas share: search history (per user or per device, kept per type), collections
 * (type 0 market, 1 shop, 2 card) and comment praises.
 */
final class SharedApis {
    private SharedApis() {
    }

    /** "user:ID:type" or "device:ID:type" -> words, oldest first, as the search screens show them. */
    static final Map<String, List<String>> HISTORY = new ConcurrentHashMap<>();
    /** user id -> "type:target" collected, oldest first. */
    static final Map<String, Set<String>> COLLECTIONS = new ConcurrentHashMap<>();
    /** "type:comment" -> who praised it ("user:ID" or "device:ID"). */
    static final Map<String, Set<String>> PRAISES = new ConcurrentHashMap<>();

    static void register(MigoServer s) {
        s.on("getLoginStateSearchHistory", req -> history(req, "user:" + req.user()));
        s.on("getNoLoginStateSearchHistory", req -> history(req, "device:" + req.get("device", "")));
        s.on("addLoginStateSearchHistory", req -> addHistory(req, "user:" + req.user()));
        s.on("addNoLoginStateSearchHistory", req -> addHistory(req, "device:" + req.get("device", "")));
        s.on("deleteLoginStateSearchHistory", req -> HISTORY.remove(historyKey(req, "user:" + req.user())) != null);
        s.on("deleteNoLoginStateSearchHistory", req -> HISTORY.remove(historyKey(req, "device:" + req.get("device", ""))) != null);

        s.on("checkCollect", req -> isCollected(req.user(), req.getInt("type", 0), req.getInt("type_id", 0)));
        s.on("getBooleanCollectShop", req -> isCollected(req.user(), req.getInt("type", 1), req.getInt("type_id", 0)));
        MigoServer.Handler change = req -> setCollected(req.user(), req.getInt("type", 0), req.getInt("target_id", 0),
                req.getInt("state", 0) == 1);
        s.on("changeShopCollectState", change);
        s.on("chengeCollectionState", change);
        s.on("deletecollection", change);

        s.on("clickPraise", req -> praise(req, "user:" + req.user()));
        s.on("clickPraiseNoLogin", req -> praise(req, "device:" + req.get("device", "")));
    }

    private static String historyKey(MigoServer.Req req, String who) {
        return who + ":" + req.getInt("type", 0);
    }

    private static List<String> history(MigoServer.Req req, String who) {
        return new ArrayList<>(HISTORY.getOrDefault(historyKey(req, who), new ArrayList<>()));
    }

    private static Object addHistory(MigoServer.Req req, String who) {
        String name = req.get("name", "").trim();
        if (name.isEmpty()) {
            throw new MigoServer.ApiError(1, "搜索词不能为空");
        }
        List<String> words = HISTORY.computeIfAbsent(historyKey(req, who), k -> new ArrayList<>());
        synchronized (words) {
            words.remove(name);
            words.add(name);
        }
        return null;
    }

    static boolean isCollected(String user, int type, int target) {
        return COLLECTIONS.getOrDefault(user, new LinkedHashSet<>()).contains(type + ":" + target);
    }

    static boolean setCollected(String user, int type, int target, boolean collected) {
        Set<String> set = COLLECTIONS.computeIfAbsent(user, k -> new LinkedHashSet<>());
        synchronized (set) {
            if (collected) {
                set.add(type + ":" + target);
            } else {
                set.remove(type + ":" + target);
            }
        }
        return collected;
    }

    /** state 1 praises, 0 takes the praise back; answers the comment's count. */
    private static Object praise(MigoServer.Req req, String who) {
        return setPraised(req.getInt("type", 0), req.getInt("comment_id", 0), who, req.getInt("state", 1) == 1);
    }

    static int setPraised(int type, int comment, String who, boolean praised) {
        Set<String> set = PRAISES.computeIfAbsent(type + ":" + comment, k -> ConcurrentHashMap.newKeySet());
        if (praised) {
            set.add(who);
        } else {
            set.remove(who);
        }
        return set.size();
    }

    static int praiseCount(int type, int comment) {
        return PRAISES.getOrDefault(type + ":" + comment, ConcurrentHashMap.newKeySet()).size();
    }

    static boolean isPraised(int type, int comment, String who) {
        return PRAISES.getOrDefault(type + ":" + comment, ConcurrentHashMap.newKeySet()).contains(who);
    }
}
