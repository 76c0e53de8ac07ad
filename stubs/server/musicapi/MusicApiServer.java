/*
 * Stand-in for the music API server that the app's URLs name (api.example, music-api.example):
 * a small HTTP server on this machine that answers those paths from a catalogue JSON file. The
 * app reaches it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort), so no URL
 * in the app changes. Replies are {"success": "1", "message": "", "songs"|"albums": [...]}.
 */
package musicapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MusicApiServer {

    static final int PAGE_SIZE = 10;
    private static final String API = "/public/api/v1/";

    /** The path and query of every API request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JSONObject catalogue;
    private final HttpServer server;

    private MusicApiServer(Path catalogueFile) throws Exception {
        catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points this JVM's HTTP proxy at it. */
    public static MusicApiServer start(Path catalogueFile) throws Exception {
        MusicApiServer server = new MusicApiServer(catalogueFile);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            reply(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private void reply(HttpExchange exchange) throws Exception {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(API) ? path.substring(API.length()) : "";
        if (!name.isEmpty()) {
            requests.add(exchange.getRequestURI().getRawQuery() == null ? path : path + "?" + exchange.getRequestURI().getRawQuery());
        }
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        JSONObject reply = new JSONObject().put("success", "1").put("message", "");
        switch (name) {
            case "song_by_category":
                reply.put("songs", page(match("songs", "category", form.get("cat_id")), page));
                break;
            case "trending_songs":
                List<JSONObject> songs = match("songs", null, null);
                songs.sort((a, b) -> Integer.compare(b.optInt("plays"), a.optInt("plays")));
                reply.put("songs", new JSONArray(songs));
                break;
            case "song_search":
                reply.put("songs", new JSONArray(search("songs", form.get("search_text"))));
                break;
            case "song_by_album":
                reply.put("songs", new JSONArray(match("songs", "album", form.get("album_id"))));
                break;
            case "home_banner":
                reply.put("songs", new JSONArray(match("banners", null, null)));
                break;
            case "song_by_banner":
                reply.put("songs", new JSONArray(match("songs", "banner", form.get("banner_id"))));
                break;
            case "album":
                reply.put("albums", page(match("albums", null, null), page));
                break;
            case "home_collections":
                reply.put("albums", new JSONArray(match("albums", "category", form.get("cat_id"))));
                break;
            case "album_search":
                reply.put("albums", new JSONArray(search("albums", form.get("search_text"))));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The entries of a catalogue list, all of them or those whose field equals value. */
    private List<JSONObject> match(String list, String field, String value) throws Exception {
        JSONArray entries = catalogue.getJSONArray(list);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            if (field == null || entries.getJSONObject(i).optString(field).equals(value)) {
                found.add(entries.getJSONObject(i));
            }
        }
        return found;
    }

    private List<JSONObject> search(String list, String text) throws Exception {
        String query = text == null ? "" : text.toLowerCase(Locale.ROOT);
        List<JSONObject> found = match(list, null, null);
        found.removeIf(entry -> !entry.optString("name").toLowerCase(Locale.ROOT).contains(query));
        return found;
    }

    private static JSONArray page(List<JSONObject> entries, int page) {
        int from = Math.min(entries.size(), (page - 1) * PAGE_SIZE);
        return new JSONArray(entries.subList(from, Math.min(entries.size(), from + PAGE_SIZE)));
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
