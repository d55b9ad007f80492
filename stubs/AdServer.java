/*
 * A plain stand-in for the ad server that the ad library (com.renriza.customads) talks to; it is
 * not that service. It serves the inventory stubs/ads.json (one ad a line) and stubs/images/:
 * GET /ads/interstitial, /ads/daily and /ads/banner each answer the next ad in turn,
 * /ads/offerwall answers all of them, image URLs are made absolute from the request's Host, and
 * other paths answer 404. Run it from the project's root: java stubs/AdServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    private final List<String> ads = new ArrayList<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final HttpServer server;

    /** Starts serving on the loopback port given, or on a free one for 0. */
    public AdServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/ads.json"))) {
            if (line.startsWith("{"))
                ads.add(line.replaceAll(",\\s*$", ""));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String json = null;
        byte[] body;
        if (path.equals("/ads/offerwall")) {
            json = "[" + String.join(",", ads) + "]";
        } else if (path.matches("/ads/(interstitial|daily|banner)")) {
            int next = served.merge(path, 1, Integer::sum) - 1;
            json = ads.get(next % ads.size());
        }
        Path image = Paths.get("stubs", path);
        if (json != null) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body = json.replace("\"imageUrl\": \"/", "\"imageUrl\": \"" + host + "/").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (path.matches("/images/\\w+\\.png") && Files.exists(image)) {
            body = Files.readAllBytes(image);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Ad server stand-in at " + new AdServer(Integer.parseInt(args[0])).getUrl());
    }
}
