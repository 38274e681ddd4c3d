/*
 * Stand-in for the app's two servers, the ad-config server and the effects server, run on this
 * machine. Plain Java, no dependencies:
 *
 *   java stubs/server/stubserver/StubServer.java [port] [data folder]
 *
 * port is 8089 and the data folder stubs/server unless given. It answers
 *   GET /api/ad_units?app_id=N  {"ad_units":[...]}: ads.properties' ad_units.N, empty for an unknown N
 *   GET /api/ad_status          {"ad_status":[...]}: ads.properties' ad_status, the seven slots in order
 *   GET /effects/               {"effects":[...]}: the names of the files in effects/
 *   GET /effects/NAME           that file of effects/; 404 when it holds none of that name
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, data);
        System.out.println("stub server listening on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port, File data) throws IOException {
        Properties ads = new Properties();
        try (Reader reader = new FileReader(new File(data, "ads.properties"))) {
            ads.load(reader);
        }
        File effects = new File(data, "effects");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/ad_units", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String appId = query != null && query.startsWith("app_id=") ? query.substring(7) : "";
            send(exchange, 200, "application/json", json("ad_units", "[" + ads.getProperty("ad_units." + appId, "") + "]"));
        });
        server.createContext("/api/ad_status", exchange ->
                send(exchange, 200, "application/json", json("ad_status", ads.getProperty("ad_status"))));
        server.createContext("/effects/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/effects/".length());
            File file = new File(effects, name);
            if (name.isEmpty()) {
                String[] names = effects.list();
                Arrays.sort(names);
                send(exchange, 200, "application/json", json("effects", "[\"" + String.join("\",\"", names) + "\"]"));
            } else if (name.contains("/") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static byte[] json(String key, String value) {
        return ("{\"" + key + "\":" + value + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
