package com.dorvano.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * STAND-IN for the app's outside servers, one small HTTP server on 127.0.0.1, seeded from
 * stubs/server/sample-data.json ("{host}" there stands for this server's address):
 * - /cloud: the cloud key-value store. GET job=getdata&amp;key=K answers {"keystr": stored value}, or
 *   {} for an unknown key (gzip when asked); a POSTed JSON {job: putdata, key, dgval} stores dgval.
 * - /images/NAME: the image host; /vi/ID/QUALITYdefault.jpg: the video thumbnails (images/ID_QUALITY.png).
 * - /youtubei/v1/player: the video host; a POSTed {videoId} answers that video's formats.
 * - /generate_204: the reachability check.
 * - /LogIt: the error log.
 * Every request's path and query is recorded.
 */
public class LocalServer {

    public static final String ENDPOINT_SETTING = "auth.QgseWWZ2DLAY7OnXoxqPxha4cKRp2i432Y2cXI0yKhhzqoxsGu+2nDPGyQF0jLjRcRsj4zUx5hCNuIDuuOTDYA==";
    public static final String PASSKEY_SETTING = "auth.rMtqeboABwBCKQe+49wwEw==";

    private final Path dir;
    private final HttpServer server;
    private final String url;
    private final Map<String, JsonElement> store = new ConcurrentHashMap<>();
    private final JsonObject videos;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LocalServer() throws IOException {
        dir = Paths.get(System.getProperty("server.dir", "stubs/server"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String sample = new String(Files.readAllBytes(dir.resolve("sample-data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(sample.replace("{host}", url)).getAsJsonObject();
        data.getAsJsonObject("store").entrySet().forEach(entry -> store.put(entry.getKey(), entry.getValue()));
        videos = data.getAsJsonObject("videos");
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Points the app's settings at this server.
     */
    public LocalServer useAsSettings() {
        System.setProperty(ENDPOINT_SETTING, url + "/cloud");
        System.setProperty(PASSKEY_SETTING, "local-passkey");
        System.setProperty("reachability.url", url + "/generate_204");
        System.setProperty("video.host", url);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public JsonElement getStored(String key) {
        return store.get(key);
    }

    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> params = parse(query);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/cloud") && exchange.getRequestMethod().equals("POST")) {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                if (!request.has("job") || !request.get("job").getAsString().equals("putdata")) {
                    respond(exchange, 400, "application/json", bytes("{\"error\":\"unknown job\"}"));
                    return;
                }
                store.put(request.get("key").getAsString(), JsonParser.parseString(request.get("dgval").getAsString()));
                respond(exchange, 200, "application/json", bytes("{\"status\":\"stored\"}"));
            } else if (path.equals("/cloud")) {
                JsonElement value = "getdata".equals(params.get("job")) ? store.get(params.get("key")) : null;
                JsonObject answer = new JsonObject();
                if (value != null) {
                    answer.add("keystr", value);
                }
                respond(exchange, 200, "application/json", bytes(answer.toString()));
            } else if (path.startsWith("/images/")) {
                file(exchange, path.substring("/images/".length()));
            } else if (path.startsWith("/vi/")) {
                String[] parts = path.split("/");
                // This serves PNG files labelled image/png for these .jpg paths, while the real
                // thumbnail host answers them with JPEG images.
                file(exchange, parts.length == 4 ? parts[2] + "_" + parts[3].replace("default.jpg", "") + ".png" : "");
            } else if (path.equals("/youtubei/v1/player")) {
                String videoId = JsonParser.parseString(body).getAsJsonObject().get("videoId").getAsString();
                JsonElement video = videos.has(videoId) ? videos.get(videoId)
                        : JsonParser.parseString("{\"playabilityStatus\":{\"status\":\"ERROR\"}}");
                respond(exchange, 200, "application/json", bytes(video.toString()));
            } else if (path.equals("/generate_204")) {
                respond(exchange, 204, null, null);
            } else if (path.equals("/LogIt")) {
                respond(exchange, 200, "text/plain", bytes("logged"));
            } else {
                respond(exchange, 404, "text/plain", bytes("not found"));
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, "text/plain", bytes(String.valueOf(e.getMessage())));
        }
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        Path file = dir.resolve("images").resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(dir.resolve("images")) || !Files.isRegularFile(file)) {
            respond(exchange, 404, "text/plain", bytes("not found"));
        } else {
            respond(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (body != null && encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
