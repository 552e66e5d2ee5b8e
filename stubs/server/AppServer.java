/*
 * Stands in for the app's own server, which can't be had here; compiled with the tests, not
 * shipped in the app. It answers the splash's POST package=<package> to /Main/Avts_List from a
 * JSON data file keyed by package name: a known package gets flag "true" and that app's data, any
 * other flag "false". "{host}" in the data becomes the address the request was sent to, so the
 * pictures that the data names are fetched by GET from /img/, the data file's img folder.
 * Standalone: java server.AppServer <data file> [port]; a free port when none is given.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {

    private final HttpServer http;

    public AppServer(Path data, int port) throws IOException {
        JsonObject apps = JsonParser.parseString(new String(Files.readAllBytes(data), UTF_8)).getAsJsonObject();
        Path pictures = data.toAbsolutePath().resolveSibling("img");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/Main/Avts_List", exchange -> {
            String pkg = null;
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && URLDecoder.decode(field[0], UTF_8).equals("package"))
                    pkg = URLDecoder.decode(field[1], UTF_8);
            }
            JsonObject answer = new JsonObject();
            if (pkg != null && apps.has(pkg)) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer.addProperty("flag", "true");
                answer.addProperty("message", "App found");
                answer.add("data", JsonParser.parseString(apps.get(pkg).toString().replace("{host}", host)));
            } else {
                answer.addProperty("flag", "false");
                answer.addProperty("message", "No app for package " + pkg);
            }
            send(exchange, HttpURLConnection.HTTP_OK, answer.toString().getBytes(UTF_8));
        });
        http.createContext("/img/", exchange -> {
            Path file = pictures.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file))
                send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file));
            else
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
        });
        http.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("http://127.0.0.1:" + server.port() + "/");
    }
}
