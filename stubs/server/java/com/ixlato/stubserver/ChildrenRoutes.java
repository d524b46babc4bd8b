/*
 * Part of the stand-in REST server (see StubServer): child profiles and their shares (profiles,
 * profiles/ID, profiles/share/ID, profiles/share/ID/USER), the timeline (timelines/TL/CHILD,
 * events/ID, saved_events), the nutrition library (nutrition, nutrition/ID) and the inbox
 * (messaging, messaging/ID, messaging/count_unread). Seeded from data/profiles.json,
 * timelines.json, saved_events.json, nutrition.json and messaging.json; what is posted is kept in
 * those lists. The glossaries are plain files (data/glossaries/MODULE.json) served by the store;
 * glossaries with no module (an app link's) answers with every tool kit's terms (data/modules.json).
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

class ChildrenRoutes implements StubServer.Route {

    /** A child profile cannot be stored without these. */
    private static final String[] REQUIRED = {"first_name", "last_name", "birthday", "zip_code", "gender"};

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String[] p = request.path.split("/");
        switch (p[0]) {
            case "profiles":
                return p.length >= 2 && p[1].equals("share") ? share(server, request, p) : profiles(server, request, p);
            case "timelines":
                return p.length == 3 && request.method.equals("GET") ? timeline(server, p[2]) : null;
            case "events":
                return p.length == 2 && request.method.equals("GET") ? event(server, p[1]) : null;
            case "saved_events":
                return p.length == 3 ? savedEvents(server, request, p[1], p[2]) : null;
            case "nutrition":
                return request.method.equals("GET") ? nutrition(server, request, p) : null;
            case "messaging":
                return messaging(server, request, p);
            case "glossaries":
                return p.length == 1 && request.method.equals("GET") ? allGlossaries(server) : null;
            default:
                return null;
        }
    }

    // region profiles

    private static StubServer.Response profiles(StubServer server, StubServer.Request request, String[] p) {
        JsonArray all = array(server, "profiles");
        synchronized (all) {
            if (p.length == 1) {
                switch (request.method) {
                    case "GET":
                        return wrap("profiles", all.deepCopy());
                    case "POST": {
                        JsonObject child = request.json().getAsJsonObject();
                        String missing = missing(child);
                        if (missing != null) return StubServer.Response.json(422, StubServer.error(missing + " is required"));
                        child.addProperty("id", server.newId());
                        child.addProperty("owner", true);
                        child.add("shared_with", new JsonArray());
                        all.add(child);
                        return wrap("profiles", one(child));
                    }
                    default:
                        return null;
                }
            }
            JsonObject child = StubServer.find(all, p[1]);
            if (child == null) return StubServer.Response.json(404, StubServer.error("profile not found"));
            switch (request.method) {
                case "GET":
                    return wrap("profiles", one(child));
                case "PUT": {
                    JsonObject update = request.json().getAsJsonObject();
                    String missing = missing(update);
                    if (missing != null) return StubServer.Response.json(422, StubServer.error(missing + " is required"));
                    for (String key : update.keySet()) {
                        if (!key.equals("id") && !key.equals("owner") && !key.equals("shared_with")) child.add(key, update.get(key));
                    }
                    return wrap("profiles", one(child));
                }
                case "DELETE":
                    all.remove(child);
                    return wrap("profiles", new JsonArray());
                default:
                    return null;
            }
        }
    }

    /** POST profiles/share/ID adds a person; DELETE profiles/share/ID/USER removes one. */
    private static StubServer.Response share(StubServer server, StubServer.Request request, String[] p) {
        if (p.length < 3) return null;
        JsonArray all = array(server, "profiles");
        synchronized (all) {
            JsonObject child = StubServer.find(all, p[2]);
            if (child == null) return StubServer.Response.json(404, StubServer.error("profile not found"));
            if (!(child.get("shared_with") instanceof JsonArray)) child.add("shared_with", new JsonArray());
            JsonArray shares = child.getAsJsonArray("shared_with");
            if (request.method.equals("POST") && p.length == 3) {
                JsonObject person = request.json().getAsJsonObject();
                String email = string(person, "email");
                if (email == null || !email.contains("@")) return success(false, 422);
                JsonObject share = new JsonObject();
                share.addProperty("id", Integer.parseInt(server.newId()));
                share.add("first_name", person.get("first_name"));
                share.add("last_name", person.get("last_name"));
                share.addProperty("email", email);
                shares.add(share);
                return success(true, 200);
            }
            if (request.method.equals("DELETE") && p.length == 4) {
                JsonObject share = StubServer.find(shares, p[3]);
                if (share == null) return success(false, 404);
                shares.remove(share);
                return success(true, 200);
            }
            return null;
        }
    }

    private static String missing(JsonObject child) {
        for (String key : REQUIRED) {
            String value = string(child, key);
            if (value == null || value.trim().isEmpty()) return key;
        }
        return null;
    }

    // endregion

    // region timeline

    /** Every timeline with the ids of the events the child has ticked. */
    private static StubServer.Response timeline(StubServer server, String childId) {
        JsonArray completed = new JsonArray();
        JsonArray saved = array(server, "saved_events");
        synchronized (saved) {
            for (JsonElement e : saved) {
                if (childId.equals(string(e.getAsJsonObject(), "child_id"))) completed.add(string(e.getAsJsonObject(), "event_id"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("timelines", array(server, "timelines").deepCopy());
        answer.add("completed_events", completed);
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response event(StubServer server, String id) {
        JsonObject event = findEvent(server, id);
        if (event == null) return StubServer.Response.json(404, StubServer.error("event not found"));
        return wrap("events", one(event));
    }

    /**
     * GET saved_events/TIMELINE/CHILD lists the child's ticked events, each with the date it was
     * done; POST saved_events/EVENT/CHILD {"date":SECONDS} ticks one, DELETE unticks it.
     */
    private static StubServer.Response savedEvents(StubServer server, StubServer.Request request, String first, String childId) {
        JsonArray saved = array(server, "saved_events");
        synchronized (saved) {
            switch (request.method) {
                case "GET": {
                    JsonArray events = new JsonArray();
                    for (JsonElement e : saved) {
                        JsonObject s = e.getAsJsonObject();
                        if (!childId.equals(string(s, "child_id"))) continue;
                        JsonObject event = findEvent(server, string(s, "event_id"));
                        if (event == null) continue;
                        event.add("date", s.get("date"));
                        event.addProperty("completed", true);
                        events.add(event);
                    }
                    return wrap("events", events);
                }
                case "POST": {
                    if (findEvent(server, first) == null) return StubServer.Response.json(404, StubServer.error("event not found"));
                    JsonObject s = savedEvent(saved, first, childId);
                    if (s == null) {
                        s = new JsonObject();
                        s.addProperty("id", server.newId());
                        s.addProperty("event_id", first);
                        s.addProperty("child_id", childId);
                        saved.add(s);
                    }
                    JsonElement body = request.json();
                    s.add("date", body.isJsonObject() && body.getAsJsonObject().has("date")
                            ? body.getAsJsonObject().get("date") : new JsonPrimitive(System.currentTimeMillis() / 1000));
                    return StubServer.Response.json(200, new JsonObject());
                }
                case "DELETE": {
                    JsonObject s = savedEvent(saved, first, childId);
                    if (s != null) saved.remove(s);
                    return StubServer.Response.json(s != null ? 200 : 404, new JsonObject());
                }
                default:
                    return null;
            }
        }
    }

    private static JsonObject savedEvent(JsonArray saved, String eventId, String childId) {
        for (JsonElement e : saved) {
            JsonObject s = e.getAsJsonObject();
            if (eventId.equals(string(s, "event_id")) && childId.equals(string(s, "child_id"))) return s;
        }
        return null;
    }

    /** A copy of the event with that id, from any group of any timeline. */
    private static JsonObject findEvent(StubServer server, String id) {
        for (JsonElement t : array(server, "timelines")) {
            for (JsonElement g : t.getAsJsonObject().getAsJsonArray("eventgroups")) {
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("events")) {
                    JsonObject event = StubServer.find(o.getAsJsonObject().getAsJsonArray("data"), id);
                    if (event != null) return event.deepCopy();
                }
            }
        }
        return null;
    }

    // endregion

    // region nutrition

    /**
     * nutrition?search=TEXT lists the foods whose name holds the text; nutrition/ID?load=1 gives
     * the food's facts, load=2 only the rest of its additional facts.
     */
    private static StubServer.Response nutrition(StubServer server, StubServer.Request request, String[] p) {
        JsonArray foods = array(server, "nutrition");
        if (p.length == 1) {
            String search = request.query.getOrDefault("search", "").trim().toLowerCase(Locale.US);
            JsonArray found = new JsonArray();
            for (JsonElement e : foods) {
                JsonObject food = e.getAsJsonObject();
                if (!search.isEmpty() && string(food, "name").toLowerCase(Locale.US).contains(search)) {
                    JsonObject item = new JsonObject();
                    item.add("id", food.get("id"));
                    item.add("name", food.get("name"));
                    found.add(item);
                }
            }
            return wrap("foods", found);
        }
        JsonObject food = StubServer.find(foods, p[1]);
        if (food == null) return StubServer.Response.json(404, StubServer.error("food not found"));
        JsonObject answer = food.deepCopy();
        answer.remove("additional_more");
        if ("2".equals(request.query.get("load"))) {
            answer.add("nutrition", new JsonArray());
            answer.add("ingredients", new JsonArray());
            answer.add("additional", food.has("additional_more") ? food.get("additional_more") : new JsonArray());
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("food", answer);
        return StubServer.Response.json(200, wrapped);
    }

    // endregion

    // region glossary

    /** The terms of every tool kit's glossary, for a glossary opened with no tool kit. */
    private static StubServer.Response allGlossaries(StubServer server) {
        JsonArray terms = new JsonArray();
        JsonElement modules = server.get("modules");
        if (modules instanceof JsonObject && modules.getAsJsonObject().get("module") instanceof JsonArray) {
            for (JsonElement m : modules.getAsJsonObject().getAsJsonArray("module")) {
                JsonElement glossary = server.get("glossaries/" + string(m.getAsJsonObject(), "id"));
                if (glossary instanceof JsonObject && glossary.getAsJsonObject().get("glossaries") instanceof JsonArray) {
                    terms.addAll(glossary.getAsJsonObject().getAsJsonArray("glossaries").deepCopy());
                }
            }
        }
        return wrap("glossaries", terms);
    }

    // endregion

    // region inbox

    /** Reading one message marks it read; count_unread counts the others. */
    private static StubServer.Response messaging(StubServer server, StubServer.Request request, String[] p) {
        JsonArray all = array(server, "messaging");
        synchronized (all) {
            if (p.length == 1) return request.method.equals("GET") ? wrap("messages", all.deepCopy()) : null;
            if (p[1].equals("count_unread")) {
                int unread = 0;
                for (JsonElement e : all) if (e.getAsJsonObject().get("read").getAsInt() == 0) unread++;
                JsonObject answer = new JsonObject();
                answer.addProperty("count", unread);
                return StubServer.Response.json(200, answer);
            }
            JsonObject message = StubServer.find(all, p[1]);
            if (message == null) return StubServer.Response.json(404, StubServer.error("message not found"));
            switch (request.method) {
                case "GET":
                    if (message.get("read").getAsInt() == 0) {
                        message.addProperty("read", 1);
                        message.addProperty("readon", System.currentTimeMillis() / 1000);
                    }
                    return wrap("messages", one(message));
                case "DELETE":
                    all.remove(message);
                    return StubServer.Response.json(200, new JsonObject());
                default:
                    return null;
            }
        }
    }

    // endregion

    private static JsonArray array(StubServer server, String key) {
        JsonElement e = server.get(key);
        if (e instanceof JsonArray) return (JsonArray) e;
        JsonArray created = new JsonArray();
        server.put(key, created);
        return created;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o.deepCopy());
        return a;
    }

    private static StubServer.Response wrap(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response success(boolean success, int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return StubServer.Response.json(status, answer);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
