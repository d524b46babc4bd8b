/*
 * Part of the stand-in REST server (see StubServer): the patient portal's web services
 * ("Interconnect", mychart/api_<version>/<patient index>/...). The portal SDK calls them with POST
 * and a JSON body of parameters. The caller's account is the one whose session token the request
 * carries (Authorization "MyChart <token>", seeded in mychart/accounts with its patients in order);
 * the patient is the account's patient at the path's index. Each service answers the data file
 * seeded at its path with the patient's id for the index, and a path with no data file is an
 * unknown service (404). The home page feed holds the sections of the account's patients only.
 * GetLoginToken issues a jump token for the signed-in caller: the address of the portal web page
 * (its mode) that the token opens, for the path's patient (the account's own without an index)
 * and with the parameters sent. The route stands for the portal's web site too: GET
 * mychart/web/MODE?token=... serves that page for a token it issued, built from the seeds: an
 * education chapter ("patienteducation", parameter iedID) is the page of the patient's books
 * with that IedID, its title and text (not found without one); a mode seeded in mychart/webpages
 * shows its title and text with the patient's name (mychart/patients), "medslist" the patient's
 * medicines too (the seed the portal's medication service answers); any other is not found.
 */
package com.ixlato.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class PortalRoutes implements StubServer.Route {

    /** The portal web site's pages, by mode; the tokens it issued are kept under WEB + "tokens/". */
    private static final String WEB = "mychart/web/";

    @Override
    public StubServer.Response handle(StubServer server, StubServer.Request request) {
        if (request.method.equals("GET") && request.path.startsWith(WEB)) {
            return webPage(server, request);
        }
        if (!request.method.equals("POST") || !request.path.startsWith("mychart/api_")) {
            return null;
        }
        JsonArray patients = patients(server, request);
        if (patients == null) {
            return StubServer.Response.json(401, StubServer.error("not signed in"));
        }
        if (request.path.endsWith("/homepage/getfeed")) {
            return feed(server, request.path, patients);
        }
        String[] parts = request.path.split("/");
        boolean indexed = parts.length > 3 && parts[2].matches("\\d+");
        if (indexed) {
            int index = Integer.parseInt(parts[2]);
            parts[2] = index < patients.size() ? patients.get(index).getAsString() : "none";
        }
        if (request.path.endsWith("/MyChartWeb/GetLoginToken")) {
            return loginToken(server, request, indexed ? parts[2] : patients.get(0).getAsString());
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

    private static StubServer.Response loginToken(StubServer server, StubServer.Request request, String patient) {
        JsonObject body = request.json().getAsJsonObject();
        String mode = body.get("Mode").getAsString();
        String token = UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("Patient", patient);
        JsonObject parameters = new JsonObject();
        if (body.get("Parameters") instanceof JsonArray) {
            for (JsonElement pair : body.getAsJsonArray("Parameters")) {
                String[] nameValue = pair.getAsString().split("=", 2);
                parameters.addProperty(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        session.add("Parameters", parameters);
        server.put(WEB + "tokens/" + token, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("RedirectURL", server.baseUrl() + WEB + mode + "?token=" + token);
        JsonArray hosts = new JsonArray();
        hosts.add("127.0.0.1");
        answer.add("AllowedHosts", hosts);
        return StubServer.Response.json(200, answer);
    }

    /** The portal web page that a token opens: its mode for its patient and parameters. */
    private static StubServer.Response webPage(StubServer server, StubServer.Request request) {
        String mode = request.path.substring(WEB.length());
        String token = request.query.get("token");
        JsonElement session = token == null ? null : server.get(WEB + "tokens/" + token);
        if (session == null) {
            return html(401, "Sign in", "<p>Your session has ended. Sign in to the portal again.</p>");
        }
        String patient = session.getAsJsonObject().get("Patient").getAsString();
        JsonObject parameters = session.getAsJsonObject().getAsJsonObject("Parameters");
        JsonElement names = server.get("mychart/patients");
        String name = names != null && names.getAsJsonObject().has(patient)
                ? names.getAsJsonObject().get(patient).getAsString() : patient;
        if (mode.equals("patienteducation")) {
            JsonObject chapter = chapter(server, patient, parameters.has("iedID") ? parameters.get("iedID").getAsString() : null);
            return chapter == null ? notFound() : html(200, chapter.get("Title").getAsString(), "<p>" + chapter.get("Text").getAsString() + "</p>");
        }
        JsonElement page = server.get("mychart/webpages") == null ? null : server.get("mychart/webpages").getAsJsonObject().get(mode);
        if (page == null) {
            return notFound();
        }
        StringBuilder body = new StringBuilder("<p>" + name + "</p>");
        if (page.getAsJsonObject().has("Text")) {
            body.append("<p>").append(page.getAsJsonObject().get("Text").getAsString()).append("</p>");
        }
        JsonElement medicines = server.get("mychart/api_2018/" + patient + "/ClinicalInfo/GetEncounterSpecificMedications");
        if (mode.equals("medslist") && medicines != null) {
            body.append("<ul>");
            for (JsonElement medicine : medicines.getAsJsonObject().getAsJsonArray("Medications")) {
                body.append("<li>").append(medicine.getAsJsonObject().get("Name").getAsString()).append(": ")
                        .append(medicine.getAsJsonObject().get("Instructions").getAsString()).append("</li>");
            }
            body.append("</ul>");
        }
        return html(200, page.getAsJsonObject().get("Title").getAsString(), body.toString());
    }

    /** The page with this IedID of the patient's education books, if the seed gives it a text; else null. */
    private static JsonObject chapter(StubServer server, String patient, String iedId) {
        String education = "mychart/api_2019/" + patient + "/Education/";
        JsonElement summaries = server.get(education + "GetBookSummaries");
        if (summaries == null || iedId == null) {
            return null;
        }
        for (JsonElement summary : summaries.getAsJsonObject().getAsJsonArray("Summaries")) {
            JsonElement book = server.get(education + "GetBook/" + summary.getAsJsonObject().get("TitleID").getAsString());
            for (JsonElement page : book == null ? new JsonArray() : book.getAsJsonObject().getAsJsonArray("Pages")) {
                if (iedId.equals(page.getAsJsonObject().get("IedID").getAsString()) && page.getAsJsonObject().has("Text")) {
                    return page.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static StubServer.Response notFound() {
        return html(404, "Page not found", "<p>The page you asked for is not on the portal.</p>");
    }

    private static StubServer.Response html(int status, String title, String body) {
        return new StubServer.Response(status, "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>", "text/html; charset=utf-8");
    }
}
