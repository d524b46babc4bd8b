/*
 * Part of the stand-in REST server (see StubServer): the child journals (journals, journals/ID)
 * and the per-child profile settings (profile_settings, profile_settings/TYPE) that the journals,
 * the diabetes settings and the epilepsy checklists read and write. Each entry keeps the child's
 * profile_id, so a child sees only its own entries; journal lists come back oldest first.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class JournalRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String[] parts = request.path.split("/");
        if (parts[0].equals("journals") && parts.length <= 2) {
            return journals(server, request, parts.length == 2 ? parts[1] : null);
        }
        if (parts[0].equals("profile_settings") && parts.length <= 2) {
            return settings(server, request, parts.length == 2 ? parts[1] : null);
        }
        return null;
    }

    private static StubServer.Response journals(StubServer server, StubServer.Request request, String id) {
        String profileId = request.query.get("profile_id");
        if (profileId == null || profileId.isEmpty()) {
            return StubServer.Response.json(400, StubServer.error("profile_id missing"));
        }
        JsonArray all = array(server, "journals");
        synchronized (all) {
            if (id == null) {
                switch (request.method) {
                    case "GET": {
                        String type = request.query.get("type");
                        List<JsonObject> found = new ArrayList<>();
                        for (JsonElement e : all) {
                            JsonObject entry = e.getAsJsonObject();
                            if (profileId.equals(string(entry, "profile_id"))
                                    && (type == null || type.equals(string(entry, "type")))) {
                                found.add(entry);
                            }
                        }
                        found.sort(Comparator.comparingLong(e -> number(string(e, "timestamp"))));
                        JsonArray list = new JsonArray();
                        found.forEach(list::add);
                        JsonObject answer = new JsonObject();
                        answer.add("journals", list);
                        return StubServer.Response.json(200, answer);
                    }
                    case "POST": {
                        JsonObject entry = request.json().getAsJsonObject();
                        entry.addProperty("id", server.newId());
                        entry.addProperty("profile_id", profileId);
                        stamp(entry);
                        all.add(entry);
                        return wrap(entry);
                    }
                    default:
                        return StubServer.Response.json(405, StubServer.error("method not allowed"));
                }
            }
            JsonObject entry = StubServer.find(all, id);
            if (entry == null || !profileId.equals(string(entry, "profile_id"))) {
                return StubServer.Response.json(404, StubServer.error("journal not found"));
            }
            switch (request.method) {
                case "GET":
                    return wrap(entry);
                case "PUT": {
                    JsonObject replacement = request.json().getAsJsonObject();
                    replacement.addProperty("id", id);
                    replacement.addProperty("profile_id", profileId);
                    stamp(replacement);
                    all.remove(entry);
                    all.add(replacement);
                    return wrap(replacement);
                }
                case "DELETE":
                    all.remove(entry);
                    return StubServer.Response.json(200, new JsonObject());
                default:
                    return StubServer.Response.json(405, StubServer.error("method not allowed"));
            }
        }
    }

    private static StubServer.Response settings(StubServer server, StubServer.Request request, String type) {
        String profileId = request.query.get("profile_id");
        if (profileId == null || profileId.isEmpty()) {
            return StubServer.Response.json(400, StubServer.error("profile_id missing"));
        }
        JsonArray all = array(server, "profile_settings");
        synchronized (all) {
            if (type == null && request.method.equals("POST")) {
                JsonObject body = request.json().getAsJsonObject();
                String postedType = string(body, "type");
                if (postedType == null) {
                    return StubServer.Response.json(400, StubServer.error("type missing"));
                }
                JsonObject setting = findSetting(all, profileId, postedType);
                if (setting != null) all.remove(setting);
                setting = new JsonObject();
                setting.addProperty("type", postedType);
                setting.addProperty("profile_id", profileId);
                if (body.has("data")) setting.add("data", body.get("data"));
                all.add(setting);
                return settingAnswer(setting);
            }
            if (type != null && request.method.equals("GET")) {
                JsonObject setting = findSetting(all, profileId, type);
                if (setting == null) {
                    // Nothing saved yet: the setting with null data.
                    setting = new JsonObject();
                    setting.addProperty("type", type);
                    setting.addProperty("profile_id", profileId);
                    setting.add("data", JsonNull.INSTANCE);
                }
                return settingAnswer(setting);
            }
            if (type != null && request.method.equals("DELETE")) {
                JsonObject setting = findSetting(all, profileId, type);
                if (setting != null) all.remove(setting);
                return StubServer.Response.json(200, new JsonObject());
            }
            return StubServer.Response.json(405, StubServer.error("method not allowed"));
        }
    }

    private static JsonObject findSetting(JsonArray all, String profileId, String type) {
        for (JsonElement e : all) {
            JsonObject setting = e.getAsJsonObject();
            if (profileId.equals(string(setting, "profile_id")) && type.equals(string(setting, "type"))) {
                return setting;
            }
        }
        return null;
    }

    private static StubServer.Response settingAnswer(JsonObject setting) {
        JsonObject answer = new JsonObject();
        answer.add("profile_setting", setting);
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response wrap(JsonObject entry) {
        JsonObject answer = new JsonObject();
        answer.add("journal", entry);
        return StubServer.Response.json(200, answer);
    }

    /** Sets last_updated to now (seconds) and timestamp to now when the entry has none. */
    private static void stamp(JsonObject entry) {
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        if (string(entry, "timestamp") == null) entry.addProperty("timestamp", now);
        entry.addProperty("last_updated", now);
    }

    private static JsonArray array(StubServer server, String path) {
        synchronized (StubServer.class) {
            if (!(server.get(path) instanceof JsonArray)) server.put(path, new JsonArray());
            return (JsonArray) server.get(path);
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
