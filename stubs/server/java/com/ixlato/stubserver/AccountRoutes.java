/*
 * Part of the stand-in REST server (see StubServer): the app's own endpoints that answer more
 * than the stored JSON. Accounts (POST users, PUT users, POST auth, GET auth/logout,
 * POST auth/forgot_password) are checked against the "accounts" list (seeded from
 * data/accounts.json); a sign-in is kept per device token (the Authorization header). The
 * "view" endpoints find one element of the seeded lists by its id.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes implements StubServer.Route {

    /** Device token -> e-mail of the account signed in on that device. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        String path = request.path;
        String method = request.method;
        if (method.equals("GET") && path.startsWith("external/view/")) {
            JsonObject location = findLocation(server, path.substring("external/view/".length()));
            return location == null ? notFound("location") : wrap("location", location);
        }
        if (method.equals("GET") && path.startsWith("doctors/view/")) {
            JsonObject doctor = find(server.get("doctors"), "doctors", "id", path.substring("doctors/view/".length()));
            return doctor == null ? notFound("doctor") : wrap("doctor", doctor);
        }
        if (method.equals("GET") && path.startsWith("groups/view/")) {
            JsonObject group = find(server.get("groups"), "groups", "groupitemid", path.substring("groups/view/".length()));
            return group == null ? notFound("group") : wrap("groups", group);
        }
        if (method.equals("GET") && path.startsWith("locations/view/")) {
            JsonObject location = find(server.get("locations"), "locations", "id", path.substring("locations/view/".length()));
            if (location == null) return notFound("location");
            JsonArray list = new JsonArray();
            list.add(location);
            return wrap("locations", list);
        }
        if (path.equals("users") && method.equals("POST")) return createUser(server, request);
        if (path.equals("users") && method.equals("PUT")) return updateUser(server, request);
        if (path.equals("auth") && method.equals("POST")) return logIn(server, request);
        if (path.equals("auth/logout") && method.equals("GET")) {
            sessions.remove(String.valueOf(DeviceRoutes.header(request, "Authorization")));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return StubServer.Response.json(200, answer);
        }
        if (path.equals("auth/forgot_password") && method.equals("POST")) {
            // Answers the same whether or not the e-mail has an account; requests are kept.
            JsonArray resets = list(server, "password_resets");
            resets.add(request.json());
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            return StubServer.Response.json(200, answer);
        }
        return null;
    }

    private StubServer.Response createUser(StubServer server, StubServer.Request request) {
        String email = field(request, "email");
        String password = field(request, "password");
        if (email.isEmpty() || password.isEmpty()) return error(422, "Email and password are required.");
        if (account(server, email) != null) return error(422, "An account with this email already exists.");
        JsonObject account = new JsonObject();
        account.addProperty("id", server.newId());
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("first_name", "");
        account.addProperty("last_name", "");
        account.addProperty("must_change_password", "0");
        list(server, "accounts").add(account);
        sessions.put(String.valueOf(DeviceRoutes.header(request, "Authorization")), email);
        return wrap("user", publicUser(account, true));
    }

    private StubServer.Response logIn(StubServer server, StubServer.Request request) {
        JsonObject account = account(server, field(request, "email"));
        if (account == null || !account.get("password").getAsString().equals(field(request, "password"))) {
            return error(401, "The email or password is incorrect.");
        }
        sessions.put(String.valueOf(DeviceRoutes.header(request, "Authorization")), account.get("email").getAsString());
        return wrap("user", publicUser(account, false));
    }

    private StubServer.Response updateUser(StubServer server, StubServer.Request request) {
        String signedIn = sessions.get(String.valueOf(DeviceRoutes.header(request, "Authorization")));
        String email = field(request, "email");
        if (signedIn == null || !signedIn.equalsIgnoreCase(email)) return error(401, "Please log in again.");
        JsonObject account = account(server, email);
        if (account == null) return error(404, "No account has this email.");
        if (field(request, "password").isEmpty()) return error(422, "Enter a password.");
        account.addProperty("password", field(request, "password"));
        account.addProperty("must_change_password", "0");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "Your password has been changed.");
        return StubServer.Response.json(200, answer);
    }

    private static JsonObject publicUser(JsonObject account, boolean withEmail) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Integer.parseInt(account.get("id").getAsString()));
        if (withEmail) user.addProperty("email", account.get("email").getAsString());
        user.add("first_name", account.get("first_name"));
        user.add("last_name", account.get("last_name"));
        user.add("must_change_password", account.get("must_change_password"));
        return user;
    }

    private static JsonObject account(StubServer server, String email) {
        for (JsonElement e : list(server, "accounts")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findLocation(StubServer server, String id) {
        JsonElement all = server.get("external/locations");
        if (all == null || !all.isJsonObject()) return null;
        for (JsonElement group : all.getAsJsonObject().getAsJsonArray("groups")) {
            JsonObject found = find(group, "locations", "id", id);
            if (found != null) return found;
        }
        return null;
    }

    /** The element of root[key] (or of root itself, when it is an array) whose idKey is id. */
    private static JsonObject find(JsonElement root, String key, String idKey, String id) {
        if (root == null) return null;
        JsonElement items = root.isJsonObject() ? root.getAsJsonObject().get(key) : root;
        if (items == null || !items.isJsonArray()) return null;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonElement value = e.isJsonObject() ? e.getAsJsonObject().get(idKey) : null;
            if (value != null && value.getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(StubServer server, String path) {
        if (!(server.get(path) instanceof JsonArray)) server.put(path, new JsonArray());
        return (JsonArray) server.get(path);
    }

    private static String field(StubServer.Request request, String name) {
        JsonElement body = request.json();
        JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static StubServer.Response wrap(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response notFound(String what) {
        return error(404, "No such " + what + ".");
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return StubServer.Response.json(status, answer);
    }
}
