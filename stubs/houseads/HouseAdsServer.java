// Stand-in for the house-ads server (not reachable from here): a small HTTP server on loopback
// that serves the ads config, the app list with its images, and the video-creator package from
// the files kept beside it. "{server}" in a JSON file is replaced by the server's own address.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HouseAdsServer {
    private final HttpServer server;
    private final File folder;

    public HouseAdsServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> sendJson(exchange, "config.json"));
        server.createContext("/apps", exchange -> sendJson(exchange, "apps.json"));
        server.createContext("/video-creator", exchange -> sendJson(exchange, "video_creator.json"));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null, "image/png");
        });
    }

    public HouseAdsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void sendJson(HttpExchange exchange, String name) throws IOException {
        String json = new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
        send(exchange, json.replace("{server}", address()).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Serves until stopped: {@code HouseAdsServer [port] [folder]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/houseads");
        System.out.println("House-ads server on " + new HouseAdsServer(port, folder).start().address());
    }
}
