/*
 * Stand-in for the app's REST servers (BuildConfig.NCH_END_POINT and the others the app names),
 * which can't be reached from here: a small HTTP server on loopback that keeps JSON resources in
 * memory, seeded from the data files beside it (stubs/server/data/PATH.json serves PATH), stores
 * what is posted and serves it back. The app is pointed at it by the system property
 * nationwide.api.url (see AppnetworkingdiKt). Endpoints that must answer more than the stored
 * JSON add a Route in ROUTES.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

public class StubServer {

    /** The system property that points the app at this server. */
    public static final String URL_PROPERTY = "nationwide.api.url";

    /** One request as a route sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;
        /** The body's bytes as received (an upload's file among them). */
        public final byte[] bytes;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
        }

        public JsonElement json() {
            return body == null || body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        }
    }

    /** An endpoint with its own answer; null means the route passes the request on. */
    public interface Route {
        Response handle(StubServer server, Request request);
    }

    public static final class Response {
        public final int status;
        public final String body;
        public final String contentType;
        /** What is sent: the body in UTF-8, or a file's bytes unchanged. */
        final byte[] bytes;

        public Response(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.bytes = body.getBytes(StandardCharsets.UTF_8);
        }

        /** A file's bytes, sent as they are; body is null. */
        public Response(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.body = null;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Response json(int status, JsonElement body) {
            return new Response(status, body == null ? "" : body.toString(), "application/json");
        }
    }

    /** Endpoints that answer more than the stored JSON, tried in order before the store. */
    static final Route[] ROUTES = {
            new DeviceRoutes(),
            new JournalRoutes(),
            new AccountRoutes(),
            new ContentRoutes(),
            new ChildrenRoutes(),
            new PortalRoutes(),
            new MedicineRoutes(),
    };

    private final Map<String, JsonElement> store = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = new StubServer();
        server.seedFromClasspath();
        server.start(port);
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    private static StubServer shared;

    /** The server of this JVM that the app is pointed at, started on first use. */
    public static synchronized StubServer shared() {
        if (shared == null) shared = startForApp();
        System.setProperty(URL_PROPERTY, shared.baseUrl());
        return shared;
    }

    /** Starts one server for this JVM on a free port and points the app at it. */
    public static synchronized StubServer startForApp() {
        StubServer server = new StubServer();
        server.seedFromClasspath();
        server.start(0);
        System.setProperty(URL_PROPERTY, server.baseUrl());
        return server;
    }

    public void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public JsonElement get(String path) {
        return store.get(trim(path));
    }

    public void put(String path, JsonElement value) {
        store.put(trim(path), value);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    void seedFromClasspath() {
        URL url = StubServer.class.getClassLoader().getResource("stub-server-data");
        File dir = url != null && "file".equals(url.getProtocol()) ? new File(URI.create(url.toString())) : new File("stubs/server/data");
        if (dir.isDirectory()) seed(dir.toPath());
    }

    void seed(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(p -> p.toString().endsWith(".json")).forEach(p -> {
                String rel = dir.relativize(p).toString().replace(File.separatorChar, '/');
                try {
                    put(rel.substring(0, rel.length() - ".json".length()),
                            JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            requests.add(request);
            response = route(request);
        } catch (RuntimeException e) {
            response = new Response(500, "{\"error\":\"" + e + "\"}", "application/json");
        }
        byte[] bytes = response.bytes;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        return new Request(exchange.getRequestMethod(), trim(uri.getPath()), query,
                new LinkedHashMap<>(exchange.getRequestHeaders()), body);
    }

    Response route(Request request) {
        for (Route route : ROUTES) {
            Response response = route.handle(this, request);
            if (response != null) return response;
        }
        return storeRoute(request);
    }

    /**
     * The plain store: GET serves the resource at the path, or the element with that id of the
     * array one level up; POST adds to an array (giving the element an id) or sets the resource;
     * PUT replaces the element or the resource; DELETE removes it.
     */
    Response storeRoute(Request request) {
        String path = request.path;
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? null : path.substring(0, slash);
        String id = slash < 0 ? null : path.substring(slash + 1);
        JsonElement own = store.get(path);
        JsonArray parentArray = parent != null && store.get(parent) instanceof JsonArray ? (JsonArray) store.get(parent) : null;
        switch (request.method) {
            case "GET":
                if (own != null) return Response.json(200, own);
                if (parentArray != null) {
                    JsonObject item = find(parentArray, id);
                    if (item != null) return Response.json(200, item);
                }
                return Response.json(404, error("not found"));
            case "POST":
                JsonElement body = request.json();
                if (own instanceof JsonArray) {
                    if (body.isJsonObject() && !body.getAsJsonObject().has("id")) {
                        body.getAsJsonObject().addProperty("id", newId());
                    }
                    synchronized (store) {
                        ((JsonArray) own).add(body);
                    }
                    return Response.json(201, body);
                }
                store.put(path, body);
                return Response.json(201, body);
            case "PUT": {
                JsonElement replacement = request.json();
                JsonObject existing = parentArray == null ? null : find(parentArray, id);
                if (existing != null) {
                    if (replacement.isJsonObject()) replacement.getAsJsonObject().addProperty("id", id);
                    synchronized (store) {
                        parentArray.remove(existing);
                        parentArray.add(replacement);
                    }
                    return Response.json(200, replacement);
                }
                store.put(path, replacement);
                return Response.json(200, replacement);
            }
            case "DELETE": {
                JsonObject existing = parentArray == null ? null : find(parentArray, id);
                if (existing != null) {
                    synchronized (store) {
                        parentArray.remove(existing);
                    }
                    return Response.json(200, new JsonObject());
                }
                return Response.json(store.remove(path) != null ? 200 : 404, new JsonObject());
            }
            default:
                return Response.json(405, error("method not allowed"));
        }
    }

    static JsonObject find(JsonArray array, String id) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id")
                    && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public static String newToken() {
        return UUID.randomUUID().toString();
    }
}
