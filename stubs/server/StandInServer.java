/*
 * Stand-in for the maker's licence and update server, which can't be had here. It refuses every
 * licence request (app/extra_service.php answers status 403) and answers the new-version request
 * (app.php) with the rows of the data file it is given (a JSON array, one row a line) whose VERSION
 * is newer than the appver asked. Point the app at it with the system property printerplus.server,
 * e.g. -Dprinterplus.server=http://localhost:8765.
 *
 *     java stubs/server/StandInServer.java 8765 stubs/server/versions.json
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern VERSION = Pattern.compile("\"VERSION\"\\s*:\\s*\"([^\"]*)\"");

    public static HttpServer start(int port, String versionFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/extra_service.php", exchange -> answer(exchange, "{\"MESSAGE\":{\"STATUS\":\"403\",\"RESPONSE\":\"0\"}}"));
        server.createContext("/app.php", exchange -> answer(exchange, newerRows(versionFile, param(exchange, "appver"))));
        server.start();
        return server;
    }

    /** The data file's rows whose VERSION is newer than the given one, as the app reads them. */
    private static String newerRows(String versionFile, String appVersion) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(versionFile), StandardCharsets.UTF_8)) {
            Matcher version = VERSION.matcher(line);
            if (version.find() && newer(version.group(1), appVersion)) rows.add(line.trim().replaceAll(",$", ""));
        }
        return "{\"ROWS_COUNT\": " + rows.size() + ", \"ROWS_ITEMS\": [" + String.join(",", rows) + "]}";
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.isEmpty() ? new String[0] : than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /** A value of the form-encoded request body, or "" when it is not there. */
    private static String param(HttpExchange exchange, String name) throws IOException {
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Stand-in server on http://localhost:" + server.getAddress().getPort());
    }
}
