/*
 * Stand-in endpoints for the medicines: the drug catalogue search (drugs?search=, read from
 * data/drugs.json), a child's medications (drugs/medications, seeded from
 * data/drugs/medications.json and kept per profile_id), the image upload (its file kept in memory
 * and served at images/NAME, the address the answer gives) and the MedlinePlus link.
 * Answers are wrapped the way MmApiService's response classes read them.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MedicineRoutes implements StubServer.Route {

    /** The uploaded images' bytes, by the name they are served under. */
    private final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<>());

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String[] parts = request.path.split("/");
        if (parts[0].equals("images") && parts.length == 2 && request.method.equals("GET")) {
            byte[] image = images.get(parts[1]);
            return image == null ? StubServer.Response.json(404, StubServer.error("no such image"))
                    : new StubServer.Response(200, image, ContentRoutes.contentType(parts[1]));
        }
        if (!parts[0].equals("drugs")) return null;
        if (parts.length == 1 && request.method.equals("GET")) {
            return search(server, request.query.getOrDefault("search", ""));
        }
        if (parts.length == 2 && parts[1].equals("upload_image") && request.method.equals("POST")) {
            String[] file = uploadedFile(request);
            if (file == null) return StubServer.Response.json(400, StubServer.error("no file in the upload"));
            int dot = file[0].lastIndexOf('.');
            String name = "medication-" + server.newId() + (dot < 0 ? ".jpg" : file[0].substring(dot).toLowerCase(Locale.US));
            images.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
            // The app shows "image" as the picture's address.
            JsonObject o = new JsonObject();
            o.addProperty("image", server.baseUrl() + "images/" + name);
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

    /**
     * The first file part of a multipart/form-data body: its file name and its bytes (each byte
     * one ISO-8859-1 char), or null when there is none.
     */
    private static String[] uploadedFile(StubServer.Request request) {
        String type = "";
        for (Map.Entry<String, List<String>> h : request.headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase("Content-Type") && !h.getValue().isEmpty()) type = h.getValue().get(0);
        }
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("filename=\"");
        if (name < 0) return null;
        int start = body.indexOf("\r\n\r\n", name) + 4;
        int end = body.indexOf("\r\n--" + boundary, start);
        if (start < 4 || end < 0) return null;
        name += "filename=\"".length();
        return new String[]{body.substring(name, body.indexOf('"', name)), body.substring(start, end)};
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
