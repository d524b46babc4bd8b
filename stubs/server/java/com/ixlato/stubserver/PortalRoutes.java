/*
 * Part of the stand-in REST server (see StubServer): the patient portal's web services
 * ("Interconnect", mychart/api_<version>/<patient index>/...). The portal SDK calls them with POST
 * and a JSON body of parameters; each answers the data file seeded at its path, and a path with no
 * data file is an unknown service (404). GetLoginToken issues a one-time jump token for the
 * signed-in caller: the address of the portal web page (its mode) that the token opens.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

class PortalRoutes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        if (!request.method.equals("POST") || !request.path.startsWith("mychart/api_")) {
            return null;
        }
        if (request.path.endsWith("/MyChartWeb/GetLoginToken")) {
            return loginToken(server, request);
        }
        // A service for one item (an education book) answers the data file of that item.
        JsonElement item = request.json().isJsonObject() ? request.json().getAsJsonObject().get("TitleID") : null;
        JsonElement answer = server.get(item == null ? request.path : request.path + "/" + item.getAsString());
        if (answer == null) {
            return StubServer.Response.json(404, StubServer.error("unknown portal service " + request.path));
        }
        return StubServer.Response.json(200, answer);
    }

    private static StubServer.Response loginToken(StubServer server, StubServer.Request request) {
        boolean signedIn = false;
        for (Map.Entry<String, List<String>> header : request.headers.entrySet()) {
            signedIn |= header.getKey().equalsIgnoreCase("Authorization") && header.getValue().get(0).startsWith("MyChart ");
        }
        if (!signedIn) {
            return StubServer.Response.json(401, StubServer.error("not signed in"));
        }
        String mode = request.json().getAsJsonObject().get("Mode").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("RedirectURL", server.baseUrl() + "mychart/web/" + mode + "?token=" + UUID.randomUUID());
        JsonArray hosts = new JsonArray();
        hosts.add("127.0.0.1");
        answer.add("AllowedHosts", hosts);
        return StubServer.Response.json(200, answer);
    }
}
