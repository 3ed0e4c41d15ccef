/*
 * Stand-in for the transit API server that JsonClient asks (http://transit-api.example/). The real
 * server gathers live train data from the operator, which these machines cannot reach; this one
 * serves the made-up sample data set under stubs/transit-api/ and answers 404 for anything else.
 *
 * The app reaches it through the JVM's standard proxy settings (http.proxyHost / http.proxyPort),
 * as a phone would through its proxy setting. Run on its own: java stubs/TransitApiServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executor;

public class TransitApiServer {

    private static final Path DATA = Paths.get("stubs", "transit-api");

    /** Starts serving on 127.0.0.1 at the port, or at a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port), answering on the executor (null: the server's own thread). */
    public static HttpServer start(int port, Executor executor) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TransitApiServer::serve);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    /** Points the JVM's HTTP proxy, and so the app's requests, at the server. */
    public static void useAsProxy(HttpServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // Through a proxy the request line is absolute; its path is /json/v1/...
        Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (file.startsWith(DATA) && Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Transit API stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
