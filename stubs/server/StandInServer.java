/*
 * Stand-in for the maker's licence and update server, which can't be had here. It refuses every
 * licence request (app/extra_service.php answers status 403) and answers the new-version request
 * (app.php) with the JSON of the data file it is given. Point the app at it with the system
 * property printerplus.server, e.g. -Dprinterplus.server=http://localhost:8765.
 *
 *     java stubs/server/StandInServer.java 8765 stubs/server/versions.json
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {

    public static HttpServer start(int port, String versionFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/extra_service.php", exchange -> answer(exchange, "{\"MESSAGE\":{\"STATUS\":\"403\",\"RESPONSE\":\"0\"}}"));
        server.createContext("/app.php", exchange -> answer(exchange, new String(Files.readAllBytes(Paths.get(versionFile)), StandardCharsets.UTF_8)));
        server.start();
        return server;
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
