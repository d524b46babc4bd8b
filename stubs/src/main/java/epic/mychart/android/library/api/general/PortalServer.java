/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * its web-service calls go to the stand-in server on loopback named by nationwide.api.url.
 */
package epic.mychart.android.library.api.general;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PortalServer {

    private PortalServer() {
    }

    /** The portal's base address; the app's own servers and the portal share the stand-in server. */
    public static String baseUrl() {
        String base = System.getProperty("nationwide.api.url", "https://api.example/api_merged7/");
        return base.endsWith("/") ? base : base + "/";
    }

    public static String get(String path) throws IOException {
        return call("GET", path, null, null);
    }

    /** One request to the portal; a non-2xx answer throws. */
    public static String call(String method, String path, String body, String authorization) throws IOException {
        String address = path.startsWith("http") ? path : baseUrl() + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        String text = bytes.toString("UTF-8");
        if (status >= 300) {
            throw new IOException("HTTP " + status + " for " + address + ": " + text);
        }
        return text;
    }
}
