/*
 * Stand-in for the app's content API (the remote side of data/source/remote/InnsbruckRemoteDataSource).
 * A small HTTP server on 127.0.0.1 that answers GET sync?lang&changed&status and GET geo?lang&id
 * under <base>/ibk/api/v3/, computed from a JSON data file, and serves the image URLs of that data
 * as plain one-colour PNGs. It is not the real service; it only gives the answers the app's code
 * parses (SyncEntity, Content, ApiModelContainer, RouteListEntity).
 *
 * Data file: {"filter": {"update": [items], "delete": [{"itemid", "changed"}]}, "masks": {same},
 * "content": {"hotels": {same}, ... , "sujets": {same}}, "geo": {"<tour id>": [routes]}}.
 * Every item and every deletion carries "changed" (epoch ms); an answer holds those with
 * changed >= the request's `changed` (the app asks with its newest stored value + 1).
 * The text "{base}" in the file is replaced by http://127.0.0.1:<port> before it is read, so image
 * URLs point at this server. The file is read on every request, so a test may rewrite it between
 * syncs.
 */
package standin.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ContentServer {

    private static final String API_PATH = "/ibk/api/v3/";
    private static final String IMAGE_PATH = "/img/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataFile;

    private ContentServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static ContentServer start(int port, Path dataFile) throws IOException {
        ContentServer contentServer = new ContentServer(port, dataFile);
        contentServer.server.start();
        return contentServer;
    }

    /** http://127.0.0.1:port, what "{base}" in the data file becomes. */
    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return root() + API_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data/content.json");
        System.out.println("content stand-in: " + start(port, file).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(API_PATH + "sync")) {
                sendJson(exchange, sync(query(exchange)));
            } else if (path.equals(API_PATH + "geo")) {
                sendJson(exchange, geo(query(exchange)));
            } else if (path.startsWith(IMAGE_PATH) && path.length() > IMAGE_PATH.length()) {
                send(exchange, 200, "image/png", images.computeIfAbsent(path, ContentServer::png));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return gson.fromJson(text.replace("{base}", root()), JsonObject.class);
    }

    /** status=true: only the count; status=false: filters, masks and content changed since `changed`. */
    private JsonObject sync(Map<String, String> query) throws IOException {
        long since = query.containsKey("changed") ? Long.parseLong(query.get("changed")) : 0L;
        boolean statusOnly = Boolean.parseBoolean(query.get("status"));
        JsonObject data = data();

        JsonObject filter = container(section(data, "filter"), since);
        JsonObject masks = container(section(data, "masks"), since);
        JsonObject content = new JsonObject();
        long contentChanges = 0;
        for (Entry<String, JsonElement> entry : section(data, "content").entrySet()) {
            JsonObject container = container(entry.getValue().getAsJsonObject(), since);
            contentChanges += container.get("changes").getAsLong();
            content.add(entry.getKey(), container);
        }
        content.addProperty("changes", contentChanges);

        JsonObject answer = new JsonObject();
        answer.addProperty("changes",
                filter.get("changes").getAsLong() + masks.get("changes").getAsLong() + contentChanges);
        answer.addProperty("sync", since <= 1 ? "full" : "delta");
        if (!statusOnly) {
            answer.add("filter", filter);
            answer.add("masks", masks);
            answer.add("content", content);
        }
        return answer;
    }

    /** The routes of the tour asked for; an unknown id gets HTTP 200 with body code 404 and no routes. */
    private JsonObject geo(Map<String, String> query) throws IOException {
        String id = query.get("id");
        JsonObject geo = section(data(), "geo");
        JsonObject answer = new JsonObject();
        if (id != null && geo.has(id)) {
            answer.addProperty("code", 200);
            answer.addProperty("errormessage", "");
            answer.add("listresponse", geo.get(id));
        } else {
            answer.addProperty("code", 404);
            answer.addProperty("errormessage", "Keine Route für die Tour " + id + " gefunden");
            answer.add("listresponse", new JsonArray());
        }
        return answer;
    }

    private static JsonObject section(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonObject(key) : new JsonObject();
    }

    /** ApiModelContainer: {"changes", "update": items changed since, "delete": ids deleted since}. */
    private static JsonObject container(JsonObject source, long since) {
        JsonArray update = new JsonArray();
        JsonArray delete = new JsonArray();
        if (source.has("update")) {
            for (JsonElement item : source.getAsJsonArray("update")) {
                if (changed(item) >= since) update.add(item);
            }
        }
        if (source.has("delete")) {
            for (JsonElement deletion : source.getAsJsonArray("delete")) {
                if (changed(deletion) >= since) delete.add(deletion.getAsJsonObject().get("itemid"));
            }
        }
        JsonObject container = new JsonObject();
        container.addProperty("changes", update.size() + delete.size());
        container.add("update", update);
        container.add("delete", delete);
        return container;
    }

    private static long changed(JsonElement item) {
        JsonElement changed = item.getAsJsonObject().get("changed");
        return changed == null || changed.isJsonNull() ? 0L : changed.getAsLong();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 320x200 PNG of one colour, the colour taken from the path so different images differ. */
    private static byte[] png(String path) {
        int width = 320, height = 200;
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) deflater.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB, deflate, no filter, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
