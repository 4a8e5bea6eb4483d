/*
 * Stand-in for the academy's backend, which can't be had here: a small HTTP server that answers
 * GET {base}course/{id} and {base}holiday/{id} with the courses (each with its students) and the
 * holidays that its data file holds for that owner id, as JSON; an unknown id gets a 404. It logs
 * each request that it answers.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;

public class BackendStub {

    private final HttpServer server;

    private BackendStub(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the data file's owners on the host, port and path of baseUrl, such as
     * http://127.0.0.1:18080/api/mobile/.
     */
    public static BackendStub start(String baseUrl, Path dataFile) throws IOException {
        URI base = URI.create(baseUrl);
        JsonNode owners = new ObjectMapper().readTree(dataFile.toFile());
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "course/", exchange -> answer(exchange, owners, "courses"));
        server.createContext(base.getPath() + "holiday/", exchange -> answer(exchange, owners, "holidays"));
        server.start();
        return new BackendStub(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, JsonNode owners, String list) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonNode owner = owners.get(path.substring(path.lastIndexOf('/') + 1));
        int status = owner == null ? 404 : 200;
        byte[] body = status == 200 ? owner.path(list).toString().getBytes("UTF-8") : new byte[0];
        System.out.println("backend stand-in: " + exchange.getRequestMethod() + " " + path + " -> " + status
                + (status == 200 ? " " + owner.path(list).size() + " " + list : ""));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
