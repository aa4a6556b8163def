// Stand-in for the push webservice that the push library (com.melvitra.push.MelvitraPushWebservice)
// calls under /push/api/v1/. It keeps device registrations and their tokens (by the
// melvitra-Unique-Device-Id header), each device's setting states, the instant promotions a device
// has marked read and the notification opens it tracked; settings and promotions come from a data
// file (stubs/server/data/push.json). Replies use the envelope of com.melvitra.support.webservices:
// {"code":..,"errormessage":..} plus "listresponse" or "detailresponse"; items carry "itemid" and
// "type" (1001 setting, 1006 promotion).
package standin.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PushServer {

    private static final String BASE = "/push/api/v1/";
    private static final String DEVICE = "melvitra-Unique-Device-Id";
    private static final String CLIENT = "melvitra-Client-Id";

    /** One registration, as the device sent it with POST or PUT pushtoken. */
    public static final class Registration {
        public final String token;
        public final String platformId;
        public final String clientId;
        public final String appVersion;
        public final String language;

        Registration(String token, String platformId, String clientId, String appVersion, String language) {
            this.token = token;
            this.platformId = platformId;
            this.clientId = clientId;
            this.appVersion = appVersion;
            this.language = language;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<JsonObject> settings = new ArrayList<>();
    private final List<JsonObject> promotions = new ArrayList<>();
    private final Map<String, Registration> registrations = new LinkedHashMap<>();
    private final Map<String, Set<String>> enabledSettings = new HashMap<>();
    private final Map<String, Set<String>> readBanners = new HashMap<>();
    private final Map<String, List<String>> trackedOpens = new HashMap<>();

    private PushServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            final JsonObject data = gson.fromJson(reader, JsonObject.class);
            items(data.getAsJsonArray("settings"), 1001, settings);
            items(data.getAsJsonArray("promotions"), 1006, promotions);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public static PushServer start(int port, Path dataFile) throws IOException {
        return new PushServer(port, dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, Registration> registrations() {
        return new LinkedHashMap<>(registrations);
    }

    public synchronized List<String> trackedOpens(String deviceId) {
        return new ArrayList<>(trackedOpens.getOrDefault(deviceId, new ArrayList<>()));
    }

    private static void items(JsonArray array, int type, List<JsonObject> into) {
        for (JsonElement element : array) {
            final JsonObject item = element.getAsJsonObject();
            item.addProperty("type", type);
            into.add(item);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring(BASE.length());
        final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        try {
            synchronized (this) {
                reply = route(exchange.getRequestMethod() + " " + path, path, query, exchange, body);
            }
        } catch (RuntimeException e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        final byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.get("code").getAsInt(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String route, String path, Map<String, String> query, HttpExchange exchange, String body) {
        final String device = exchange.getRequestHeaders().getFirst(DEVICE);
        final String client = exchange.getRequestHeaders().getFirst(CLIENT);
        switch (route) {
            case "POST pushtoken":
            case "PUT pushtoken":
                return register(route.startsWith("PUT"), device, exchange, body);
            case "DELETE pushtoken":
                if (registrations.remove(required(device, DEVICE)) == null) {
                    return error(404, "device not registered");
                }
                enabledSettings.remove(device);
                return ok();
            case "GET settings": {
                if (!registrations.containsKey(required(device, DEVICE))) {
                    return error(404, "device not registered");
                }
                final JsonArray list = new JsonArray();
                for (JsonObject setting : settings) {
                    final JsonObject item = setting.deepCopy();
                    item.addProperty("enabled", enabledSettings.get(device).contains(id(setting)));
                    list.add(item);
                }
                return list(list);
            }
            case "PUT settings/enable":
            case "DELETE settings/disable": {
                if (!registrations.containsKey(required(device, DEVICE))) {
                    return error(404, "device not registered");
                }
                final String id = required(query.get("id"), "id");
                if (find(settings, id) == null) {
                    return error(404, "no setting " + id);
                }
                if (route.startsWith("PUT")) {
                    enabledSettings.get(device).add(id);
                } else {
                    enabledSettings.get(device).remove(id);
                }
                return ok();
            }
            case "GET promotion": {
                final JsonArray list = new JsonArray();
                for (JsonObject promotion : promotions) {
                    if (offered(promotion, required(client, CLIENT))) {
                        list.add(promotion);
                    }
                }
                return list(list);
            }
            case "GET promotion/adhoc":
                required(device, DEVICE);
                for (JsonObject promotion : promotions) {
                    if (offered(promotion, required(client, CLIENT)) && promotion.has("adhoc")
                            && promotion.get("adhoc").getAsBoolean()
                            && !readBanners.getOrDefault(device, new LinkedHashSet<>()).contains(id(promotion))) {
                        return detail(promotion);
                    }
                }
                return error(404, "no instant promotion");
            case "POST promotion/adhoc-banner": {
                final String id = required(query.get("promotionId"), "promotionId");
                if (find(promotions, id) == null) {
                    return error(404, "no promotion " + id);
                }
                readBanners.computeIfAbsent(required(device, DEVICE), d -> new LinkedHashSet<>()).add(id);
                return ok();
            }
            case "POST notifications/track":
                trackedOpens.computeIfAbsent(required(device, DEVICE), d -> new ArrayList<>())
                        .add(required(query.get("id"), "id"));
                return ok();
            default:
                if (route.startsWith("GET promotion/")) {
                    final JsonObject promotion = find(promotions, path.substring("promotion/".length()));
                    return promotion != null && offered(promotion, required(client, CLIENT))
                            ? detail(promotion) : error(404, "no such promotion");
                }
                return error(404, "unknown call " + route);
        }
    }

    /** POST makes or replaces the device's registration, PUT renews the token of an existing one. */
    private JsonObject register(boolean update, String device, HttpExchange exchange, String body) {
        required(device, DEVICE);
        if (update && !registrations.containsKey(device)) {
            return error(404, "device not registered");
        }
        final JsonObject model = gson.fromJson(body, JsonObject.class);
        final JsonElement token = model == null ? null : model.get("push_token");
        if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
            return error(400, "push_token missing");
        }
        registrations.put(device, new Registration(token.getAsString(),
                exchange.getRequestHeaders().getFirst("melvitra-Platform-Id"),
                exchange.getRequestHeaders().getFirst(CLIENT),
                exchange.getRequestHeaders().getFirst("melvitra-App-Version"),
                exchange.getRequestHeaders().getFirst("Content-Language")));
        if (!enabledSettings.containsKey(device)) {
            final Set<String> enabled = new LinkedHashSet<>();
            for (JsonObject setting : settings) {
                if (setting.get("enabled").getAsBoolean()) {
                    enabled.add(id(setting));
                }
            }
            enabledSettings.put(device, enabled);
        }
        return ok();
    }

    private static boolean offered(JsonObject promotion, String client) {
        return promotion.get("active").getAsBoolean() && client.equals(promotion.get("client_id").getAsString());
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (id(item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static String id(JsonObject item) {
        return item.get("itemid").getAsString();
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " missing");
        }
        return value;
    }

    private static Map<String, String> query(String rawQuery) {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject ok() {
        final JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        return reply;
    }

    private static JsonObject list(JsonArray items) {
        final JsonObject reply = ok();
        reply.add("listresponse", items);
        return reply;
    }

    private static JsonObject detail(JsonObject item) {
        final JsonObject reply = ok();
        reply.add("detailresponse", item);
        return reply;
    }

    private static JsonObject error(int code, String message) {
        final JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("errormessage", message);
        return reply;
    }

    /** Arguments: port (0 = any free port) and data file; defaults 0 and stubs/server/data/push.json. */
    public static void main(String[] args) throws IOException {
        final PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/data/push.json"));
        System.out.println("push stand-in at " + server.baseUrl());
    }
}
