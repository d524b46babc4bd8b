/*
 * Part of the stand-in REST server (see StubServer): the patient portal's web services
 * ("Interconnect", mychart/api_<version>/<patient index>/...). The portal SDK calls them with POST
 * and a JSON body of parameters; each answers the data file seeded at its path, and a path with no
 * data file is an unknown service (404).
 */
package com.ixlato.stubserver;

import com.google.gson.JsonElement;

class P7Routes implements StubServer.Route {

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        if (!request.method.equals("POST") || !request.path.startsWith("mychart/api_")) {
            return null;
        }
        JsonElement answer = server.get(request.path);
        if (answer == null) {
            return StubServer.Response.json(404, StubServer.error("unknown portal service " + request.path));
        }
        return StubServer.Response.json(200, answer);
    }
}
