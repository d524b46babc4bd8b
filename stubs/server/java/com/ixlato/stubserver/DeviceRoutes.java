/*
 * Part of the stand-in REST server (see StubServer): device registration and the analytics
 * upload that the app's start and its analytics queue send.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DeviceRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        if (request.path.equals("devices") && request.method.equals("POST")) {
            // Registers the device and answers the token the app keeps for its later calls.
            JsonElement body = request.json();
            JsonObject device = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            String token = StubServer.newToken();
            device.addProperty("token", token);
            devices(server).add(device);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return StubServer.Response.json(200, answer);
        }
        if (request.path.equals("devices") && request.method.equals("PUT")) {
            // Updates the device known by the token in the Authorization header (its push token, ...).
            JsonObject device = device(server, request);
            if (device == null) return StubServer.Response.json(401, StubServer.error("unknown device"));
            JsonElement body = request.json();
            if (body.isJsonObject()) {
                for (String key : body.getAsJsonObject().keySet()) device.add(key, body.getAsJsonObject().get(key));
            }
            return StubServer.Response.json(200, device);
        }
        if (request.path.equals("analytics") && request.method.equals("POST")) {
            // Keeps each event of the batch sent by a registered device.
            if (device(server, request) == null) return StubServer.Response.json(401, StubServer.error("unknown device"));
            JsonElement batch = request.json().getAsJsonObject().get("batch_analytics");
            if (batch == null || !batch.isJsonArray()) {
                return StubServer.Response.json(400, StubServer.error("batch_analytics missing"));
            }
            JsonArray events = server.get("analytics") instanceof JsonArray ? (JsonArray) server.get("analytics") : new JsonArray();
            events.addAll(batch.getAsJsonArray());
            server.put("analytics", events);
            return StubServer.Response.json(200, new JsonObject());
        }
        return null;
    }

    /** The registered device whose token is in the Authorization header, or null. */
    private static JsonObject device(StubServer server, StubServer.Request request) {
        String token = header(request, "Authorization");
        for (JsonElement e : devices(server)) {
            JsonElement t = e.getAsJsonObject().get("token");
            if (t != null && t.getAsString().equals(token)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray devices(StubServer server) {
        if (!(server.get("devices") instanceof JsonArray)) server.put("devices", new JsonArray());
        return (JsonArray) server.get("devices");
    }

    static String header(StubServer.Request request, String name) {
        for (String key : request.headers.keySet()) {
            if (key.equalsIgnoreCase(name) && !request.headers.get(key).isEmpty()) return request.headers.get(key).get(0);
        }
        return null;
    }
}
