// Stands in for the maker's cross-promotion (app-list) service that the splash and exit screens read; serves stubs/applist.json on loopback.
package stubs.applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helper.AppDataHelper;

/**
 * A loopback HTTP server. At each list path of AppDataHelper (normalAppsUrl, promoAppsUrl,
 * appListRefreshUrl) it answers GET with the JSON of stubs/applist.json (read per request, relative
 * to the working directory, lines starting with "//" dropped, "${base}" replaced by this server's
 * base address). At AppDataHelper.firstLaunchUrl it records the request body in {@link #reports}
 * and answers {"status": true}. Other paths answer 404.
 */
public final class AppListServer {
    public static final String DATA_FILE = "stubs/applist.json";
    // Bodies of the first-launch reports received, in order.
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static String base;

    private AppListServer() {
    }

    /** Starts the server on 127.0.0.1 at the given port (0: any free one); returns its base address "http://127.0.0.1:<port>". */
    public static synchronized String start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpHandler list = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder json = new StringBuilder();
                for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                    if (!line.trim().startsWith("//")) {
                        json.append(line).append('\n');
                    }
                }
                send(exchange, 200, json.toString().replace("${base}", base));
            }
        };
        server.createContext(AppDataHelper.normalAppsUrl, list);
        server.createContext(AppDataHelper.promoAppsUrl, list);
        server.createContext(AppDataHelper.appListRefreshUrl, list);
        server.createContext(AppDataHelper.firstLaunchUrl, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = exchange.getRequestBody()) {
                    reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                send(exchange, 200, "{\"status\": true}");
            }
        });
        server.start();
        return base;
    }

    /** Stops the server if it is running; later requests fail to connect. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
