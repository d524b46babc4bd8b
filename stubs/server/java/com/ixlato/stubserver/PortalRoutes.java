/*
 * Part of the stand-in REST server (see StubServer): the patient portal's web services
 * ("Interconnect", mychart/api_<version>/<patient index>/...). The portal SDK calls them with POST
 * and a JSON body of parameters. The caller's account is the one whose session token the request
 * carries (Authorization "MyChart <token>", seeded in mychart/accounts with its patients in order);
 * the patient is the account's patient at the path's index. Each service answers the data file
 * seeded at its path with the patient's id for the index, and a path with no data file is an
 * unknown service (404). The home page feed holds the sections of the account's patients only.
 * GetLoginToken issues a one-time jump token for the signed-in caller: the address of the portal
 * web page (its mode) that the token opens.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class PortalRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        if (!request.method.equals("POST") || !request.path.startsWith("mychart/api_")) {
            return null;
        }
        JsonArray patients = patients(server, request);
        if (patients == null) {
            return StubServer.Response.json(401, StubServer.error("not signed in"));
        }
        if (request.path.endsWith("/MyChartWeb/GetLoginToken")) {
            return loginToken(server, request);
        }
        if (request.path.endsWith("/homepage/getfeed")) {
            return feed(server, request.path, patients);
        }
        String[] parts = request.path.split("/");
        if (parts.length > 3 && parts[2].matches("\\d+")) {
            int index = Integer.parseInt(parts[2]);
            parts[2] = index < patients.size() ? patients.get(index).getAsString() : "none";
        }
        String path = String.join("/", parts);
        // A service for one item (an education book) answers the data file of that item.
        JsonElement item = request.json().isJsonObject() ? request.json().getAsJsonObject().get("TitleID") : null;
        JsonElement answer = server.get(item == null ? path : path + "/" + item.getAsString());
        if (answer == null) {
            return StubServer.Response.json(404, StubServer.error("unknown portal service " + request.path));
        }
        return StubServer.Response.json(200, answer);
    }

    /** The patients of the account whose session token the request carries; null for none. */
    private static JsonArray patients(StubServer server, StubServer.Request request) {
        String authorization = DeviceRoutes.header(request, "Authorization");
        JsonElement accounts = server.get("mychart/accounts");
        if (authorization == null || accounts == null) {
            return null;
        }
        for (JsonElement account : accounts.getAsJsonArray()) {
            if (authorization.equals("MyChart " + account.getAsJsonObject().get("Token").getAsString())) {
                return account.getAsJsonObject().getAsJsonArray("Patients");
            }
        }
        return null;
    }

    /** The seeded feed with the sections of the account's patients only. */
    private static StubServer.Response feed(StubServer server, String path, JsonArray patients) {
        JsonObject feed = server.get(path).getAsJsonObject().deepCopy();
        JsonArray sections = new JsonArray();
        for (JsonElement section : feed.getAsJsonArray("Sections")) {
            if (patients.contains(section.getAsJsonObject().get("PersonId"))) {
                sections.add(section);
            }
        }
        feed.add("Sections", sections);
        return StubServer.Response.json(200, feed);
    }

    private static StubServer.Response loginToken(StubServer server, StubServer.Request request) {
        String mode = request.json().getAsJsonObject().get("Mode").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("RedirectURL", server.baseUrl() + "mychart/web/" + mode + "?token=" + UUID.randomUUID());
        JsonArray hosts = new JsonArray();
        hosts.add("127.0.0.1");
        answer.add("AllowedHosts", hosts);
        return StubServer.Response.json(200, answer);
    }
}
