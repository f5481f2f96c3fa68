// Stand-in for the app's backend: a small working server on the JDK's HTTP server, answering from data.json.
package com.telvelio.migo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Every call is /api/v2/NAME; a handler registered under NAME computes the reply's data from the
 * store and the request, and the server wraps it as {"code":0,"msg":"ok","data":...}.
 */
public class MigoServer implements AutoCloseable {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer with another code, e.g. 103 for a token that is no longer valid. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new Gson();

    /** The store: data.json, changed in memory by the calls. */
    public final JsonObject data;
    /** token -> user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;

    public MigoServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        files.put("placeholder.png", placeholderPng());
        Apis.registerAll(this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        MigoServer server = new MigoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Migo server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Keeps an uploaded file and gives the URL it is served back under. */
    public String keep(String name, byte[] content) {
        String key = files.size() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, content);
        return baseUrl() + "/files/" + key;
    }

    /** The URL of a picture named in the store (e.g. "placeholder.png"). */
    public String img(String name) {
        return baseUrl() + "/files/" + name;
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The row of a table with this id, or null. */
    public JsonObject row(String table, int id) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring(7));
                if (body == null) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", body);
                }
                return;
            }
            Handler handler = path.startsWith("/api/v2/") ? handlers.get(path.substring(8)) : null;
            if (handler == null) {
                reply(ex, 404, "text/plain", ("no such call " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(this, ex);
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object result = handler.handle(req);
                envelope.put("code", 0);
                envelope.put("msg", "ok");
                envelope.put("data", result);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
            reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, new Color(0xCC, 0xD6, 0xE0).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One request: query, form and multipart values together, and the uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        private final MigoServer server;

        Req(MigoServer server, HttpExchange ex) throws IOException {
            this.server = server;
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? def : value;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double getDouble(String name, double def) {
            try {
                return Double.parseDouble(get(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller's user id from its token; a missing or unknown token answers 103. */
        public String user() {
            String user = server.tokens.get(get("token", ""));
            if (user == null) {
                throw new ApiError(103, "登录已失效，请重新登录");
            }
            return user;
        }

        /** The page of list that page (from 1) and pageSize ask for. */
        public <T> List<T> page(List<T> list) {
            int size = Math.max(1, getInt("pageSize", 10));
            int from = Math.min(list.size(), (Math.max(1, getInt("page", 1)) - 1) * size);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }

        public boolean isLastPage(List<?> list) {
            return getInt("page", 1) * Math.max(1, getInt("pageSize", 10)) >= list.size();
        }

        /** The page of list as the beans read it: list, firstPage, lastPage, totalRow. */
        public Map<String, Object> paged(List<?> list) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", page(list));
            page.put("firstPage", getInt("page", 1) <= 1);
            page.put("lastPage", isLastPage(list));
            page.put("totalRow", list.size());
            return page;
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String attr) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Rows of a store table as plain objects, for replies. */
    public static List<JsonObject> rows(JsonArray table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
