/*
 * Stand-in endpoints for the medicines: the drug catalogue search (drugs?search=, read from
 * data/drugs.json), a child's medications (drugs/medications, seeded from
 * data/drugs/medications.json and kept per profile_id), the image upload and the MedlinePlus link.
 * Answers are wrapped the way MmApiService's response classes read them.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class MedicineRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String[] parts = request.path.split("/");
        if (!parts[0].equals("drugs")) return null;
        if (parts.length == 1 && request.method.equals("GET")) {
            return search(server, request.query.getOrDefault("search", ""));
        }
        if (parts.length == 2 && parts[1].equals("upload_image") && request.method.equals("POST")) {
            String name = "medication-" + server.newId() + ".jpg";
            JsonObject o = new JsonObject();
            o.addProperty("image", name);
            o.addProperty("image_url", server.baseUrl() + "images/" + name);
            return StubServer.Response.json(200, o);
        }
        if (parts.length == 3 && parts[1].equals("getMedlineData")) {
            JsonObject o = new JsonObject();
            o.addProperty("url", server.baseUrl() + "medline/" + parts[2] + ".html");
            return StubServer.Response.json(200, o);
        }
        if (parts[1].equals("medications") && parts.length <= 3) {
            return medications(server, request, parts.length == 3 ? parts[2] : null);
        }
        return null;
    }

    private static StubServer.Response search(StubServer server, String query) {
        JsonArray found = new JsonArray();
        String q = query.trim().toLowerCase(Locale.US);
        JsonElement all = server.get("drugs");
        if (all instanceof JsonArray) {
            for (JsonElement e : (JsonArray) all) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (!q.isEmpty() && name.toLowerCase(Locale.US).contains(q)) found.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add("drugs", found);
        return StubServer.Response.json(200, o);
    }

    private static StubServer.Response medications(StubServer server, StubServer.Request request, String id) {
        String profileId = request.query.get("profile_id");
        if (profileId == null || profileId.isEmpty()) {
            return StubServer.Response.json(400, StubServer.error("profile_id missing"));
        }
        JsonArray all;
        synchronized (StubServer.class) {
            if (!(server.get("drugs/medications") instanceof JsonArray)) server.put("drugs/medications", new JsonArray());
            all = (JsonArray) server.get("drugs/medications");
        }
        synchronized (all) {
            if (id == null) {
                if (request.method.equals("GET")) {
                    JsonArray mine = new JsonArray();
                    for (JsonElement e : all) {
                        if (profileId.equals(e.getAsJsonObject().get("profile_id").getAsString())) mine.add(e);
                    }
                    JsonObject o = new JsonObject();
                    o.add("medications", mine);
                    return StubServer.Response.json(200, o);
                }
                if (request.method.equals("POST")) {
                    JsonObject med = request.json().getAsJsonObject();
                    med.addProperty("id", server.newId());
                    med.addProperty("profile_id", profileId);
                    all.add(med);
                    return one(med);
                }
                return null;
            }
            JsonObject med = StubServer.find(all, id);
            if (med == null || !profileId.equals(med.get("profile_id").getAsString())) {
                return StubServer.Response.json(404, StubServer.error("medication not found"));
            }
            switch (request.method) {
                case "GET":
                    return one(med);
                case "PUT": {
                    JsonObject changed = request.json().getAsJsonObject();
                    for (String key : changed.keySet()) med.add(key, changed.get(key));
                    med.addProperty("id", id);
                    med.addProperty("profile_id", profileId);
                    return one(med);
                }
                case "DELETE":
                    all.remove(med);
                    return StubServer.Response.json(200, new JsonObject());
                default:
                    return null;
            }
        }
    }

    private static StubServer.Response one(JsonObject med) {
        JsonObject o = new JsonObject();
        o.add("medication", med);
        return StubServer.Response.json(200, o);
    }
}
