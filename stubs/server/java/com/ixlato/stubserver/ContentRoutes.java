/*
 * Part of the stand-in REST server (see StubServer): the content api's search, the care modules
 * (tool kits) that are assigned to a child profile, and the bookmarks of a profile and tool kit.
 * Content categories (categories/ID) and content items (content/ID) are plain data files served
 * by the store.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

class ContentRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String[] seg = request.path.split("/");
        // categories/ID/search?q= and modules/ID/search?q=: the categories below ID whose name or
        // description holds the query.
        if (seg.length == 3 && seg[2].equals("search") && request.method.equals("GET")
                && (seg[0].equals("categories") || seg[0].equals("modules"))) {
            return StubServer.Response.json(200, search(server, seg[1], request.query.get("q")));
        }
        // content/ID: the stored item, with its media links pointing at this server.
        if (seg[0].equals("content") && seg.length == 2 && request.method.equals("GET") && server.get(request.path) != null) {
            String body = server.get(request.path).toString().replace(SERVER_TOKEN, server.baseUrl());
            return new StubServer.Response(200, body, "application/json");
        }
        // media/NAME: a media file kept beside the data files, its bytes unchanged.
        if (seg[0].equals("media") && seg.length == 2 && request.method.equals("GET")) {
            byte[] file = media(seg[1]);
            return file == null ? StubServer.Response.json(404, StubServer.error("no such media"))
                    : new StubServer.Response(200, file, contentType(seg[1]));
        }
        if (seg[0].equals("modules") && seg.length == 2) {
            return module(server, request, seg[1]);
        }
        if (seg[0].equals("bookmarks") && !request.method.equals("GET") && seg.length == 3) {
            return bookmark(server, request, "bookmarks", seg[1], seg[2]);
        }
        if (seg[0].equals("bookmarks") && seg.length == 1 && request.method.equals("GET")) {
            return list(server, request, "bookmarks", "bookmarks");
        }
        if (seg[0].equals("ndb_bookmarks") && !request.method.equals("GET") && seg.length == 2) {
            return bookmark(server, request, "ndb_bookmarks", "nutrition", seg[1]);
        }
        if (seg[0].equals("ndb_bookmarks") && seg.length == 1 && request.method.equals("GET")) {
            return list(server, request, "ndb_bookmarks", "foods");
        }
        return null;
    }

    /** Written in the data files where a media link names this server. */
    static final String SERVER_TOKEN = "{{server}}/";

    private static byte[] media(String name) {
        if (name.contains("..")) return null;
        try (java.io.InputStream in = ContentRoutes.class.getClassLoader().getResourceAsStream("stub-server-data/media/" + name)) {
            if (in != null) return in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
        java.io.File file = new java.io.File("stubs/server/data/media/" + name);
        try {
            return file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The content type that a file's name tells (image/png for NAME.png and so on). */
    static String contentType(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    // ---- content search ----

    private static JsonObject search(StubServer server, String rootId, String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        Set<String> seen = new HashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        todo.add(rootId);
        while (!todo.isEmpty()) {
            String id = todo.poll();
            if (!seen.add(id)) continue;
            JsonElement level = server.get("categories/" + id);
            if (level == null || !level.isJsonObject() || !level.getAsJsonObject().has("categories")) continue;
            for (JsonElement e : level.getAsJsonObject().getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                String cid = string(c, "id");
                if (cid != null) todo.add(cid);
                String text = (string(c, "name") + " " + string(c, "description")).toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && text.contains(q) && cid != null && !containsId(results, cid)) {
                    results.add(c);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    // ---- care modules ----

    private static StubServer.Response module(StubServer server, StubServer.Request request, String id) {
        JsonObject module = findModule(server, id);
        if (module == null) return StubServer.Response.json(404, StubServer.error("no such module"));
        switch (request.method) {
            case "GET": {
                JsonObject answer = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(module);
                answer.add("module", list);
                return StubServer.Response.json(200, answer);
            }
            case "POST":
            case "DELETE": {
                String profileId = request.query.get("profile_id");
                if (profileId == null || profileId.isEmpty()) {
                    return StubServer.Response.json(400, StubServer.error("profile_id missing"));
                }
                boolean add = request.method.equals("POST");
                for (JsonObject profile : profiles(server, profileId)) {
                    setSubscribed(profile, module, add);
                }
                // The assignments are kept on their own too, whether or not a profile is stored.
                String key = "module_assignments/" + profileId;
                JsonObject holder = server.get(key) instanceof JsonObject ? (JsonObject) server.get(key) : new JsonObject();
                if (!holder.has("subscribed_categories")) holder.add("subscribed_categories", new JsonArray());
                setSubscribed(holder, module, add);
                server.put(key, holder);
                return StubServer.Response.json(200, new JsonObject());
            }
            default:
                return null;
        }
    }

    private static JsonObject findModule(StubServer server, String id) {
        JsonElement all = server.get("modules");
        if (all == null || !all.isJsonObject() || !all.getAsJsonObject().has("module")) return null;
        return StubServer.find(all.getAsJsonObject().getAsJsonArray("module"), id);
    }

    private static void setSubscribed(JsonObject profile, JsonObject module, boolean add) {
        JsonArray list = profile.has("subscribed_categories") && profile.get("subscribed_categories").isJsonArray()
                ? profile.getAsJsonArray("subscribed_categories") : new JsonArray();
        JsonObject present = StubServer.find(list, string(module, "id"));
        if (add && present == null) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", string(module, "id"));
            entry.addProperty("name", string(module, "name"));
            list.add(entry);
        } else if (!add && present != null) {
            list.remove(present);
        }
        profile.add("subscribed_categories", list);
    }

    /** The stored child profiles with that id, under profiles (an array or {"profiles":[...]}) or profiles/ID. */
    private static Set<JsonObject> profiles(StubServer server, String profileId) {
        Set<JsonObject> found = new HashSet<>();
        for (String key : new String[]{"profiles", "profiles/" + profileId}) {
            JsonElement e = server.get(key);
            JsonArray array = e instanceof JsonArray ? (JsonArray) e
                    : e != null && e.isJsonObject() && e.getAsJsonObject().get("profiles") instanceof JsonArray
                    ? e.getAsJsonObject().getAsJsonArray("profiles") : null;
            JsonObject p = array == null ? null : StubServer.find(array, profileId);
            if (p != null) found.add(p);
        }
        return found;
    }

    // ---- bookmarks ----

    /**
     * All bookmarks are kept in one array per store key, each with the profile and module it
     * belongs to; a GET answers those of the asked profile and module under the answer's key.
     */
    private static StubServer.Response list(StubServer server, StubServer.Request request, String key, String answerKey) {
        String profileId = request.query.get("profile_id");
        String moduleId = request.query.get("module_id");
        JsonArray result = new JsonArray();
        for (JsonElement e : all(server, key, answerKey)) {
            JsonObject b = e.getAsJsonObject();
            if (equal(string(b, "profile_id"), profileId) && equal(string(b, "module_id"), moduleId)) {
                JsonObject copy = new JsonObject();
                for (String k : b.keySet()) {
                    if (!k.equals("profile_id") && !k.equals("module_id")) copy.add(k, b.get(k));
                }
                result.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(answerKey, result);
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response bookmark(StubServer server, StubServer.Request request, String key,
                                                String type, String id) {
        String profileId = request.query.get("profile_id");
        String moduleId = request.query.get("module_id");
        if (profileId == null || moduleId == null) {
            return StubServer.Response.json(400, StubServer.error("profile_id and module_id are required"));
        }
        String answerKey = key.equals("ndb_bookmarks") ? "foods" : "bookmarks";
        JsonArray all = all(server, key, answerKey);
        JsonObject existing = null;
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (equal(string(b, "id"), id) && equal(string(b, "profile_id"), profileId)
                    && equal(string(b, "module_id"), moduleId)
                    && (key.equals("ndb_bookmarks") || equal(string(b, "type"), type))) {
                existing = b;
            }
        }
        if (request.method.equals("DELETE")) {
            if (existing == null) return StubServer.Response.json(404, StubServer.error("not bookmarked"));
            all.remove(existing);
            return StubServer.Response.json(200, new JsonObject());
        }
        if (!request.method.equals("POST")) return null;
        if (existing == null) {
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            String title = titleOf(server, type, id, moduleId);
            if (key.equals("ndb_bookmarks")) {
                b.addProperty("name", title);
            } else {
                b.addProperty("type", type);
                b.addProperty("title", title);
            }
            b.addProperty("profile_id", profileId);
            b.addProperty("module_id", moduleId);
            all.add(b);
        }
        return StubServer.Response.json(201, new JsonObject());
    }

    private static JsonArray all(StubServer server, String key, String answerKey) {
        JsonElement stored = server.get(key);
        if (stored != null && stored.isJsonObject() && stored.getAsJsonObject().get(answerKey) instanceof JsonArray) {
            return stored.getAsJsonObject().getAsJsonArray(answerKey);
        }
        JsonObject holder = new JsonObject();
        holder.add(answerKey, new JsonArray());
        server.put(key, holder);
        return holder.getAsJsonArray(answerKey);
    }

    /**
     * The bookmarked item's title: a content item's own title, a glossary term's word (from its tool
     * kit's glossary), else the name of a stored item with that id.
     */
    private static String titleOf(StubServer server, String type, String id, String moduleId) {
        JsonElement content = server.get("content/" + id);
        if (type.equals("content") && content != null && content.isJsonObject()
                && content.getAsJsonObject().get("content") instanceof JsonObject) {
            String title = string(content.getAsJsonObject().getAsJsonObject("content"), "title");
            if (title != null) return title;
        }
        JsonElement own = server.get(type.equals("glossary") ? "glossaries/" + moduleId : type + "/" + id);
        String found = own != null && own.isJsonObject() ? nameIn(own.getAsJsonObject(), id) : null;
        return found != null ? found : id;
    }

    private static String nameIn(JsonObject o, String id) {
        if (equal(string(o, "id"), id)) {
            if (string(o, "name") != null) return string(o, "name");
            if (string(o, "title") != null) return string(o, "title");
            if (string(o, "word") != null) return string(o, "word");
        }
        for (String k : o.keySet()) {
            JsonElement v = o.get(k);
            if (v.isJsonObject()) {
                String n = nameIn(v.getAsJsonObject(), id);
                if (n != null) return n;
            } else if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        String n = nameIn(e.getAsJsonObject(), id);
                        if (n != null) return n;
                    }
                }
            }
        }
        return null;
    }

    private static boolean containsId(JsonArray array, String id) {
        return StubServer.find(array, id) != null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
