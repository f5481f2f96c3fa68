package com.telvelio.migo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** The user's own pages. */
final class MineApis {
    private MineApis() {
    }

    static void register(MigoServer s) {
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
}
