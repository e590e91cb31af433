// Stand-in for the country-lookup service (stubs/): a small server of its own, not part of the
// app, that answers every GET with the country code it was started with, as plain UTF-8 text.
// Start it with: java stubs/country-server/countryserver/CountryServer.java DE [port]
package countryserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class CountryServer {
    /** The port of the app's country_lookup_url setting. */
    public static final int PORT = 18734;

    public static HttpServer start(int port, String countryCode) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        byte[] body = countryCode.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(port, args[0]);
        System.out.println("Answering " + args[0] + " on http://localhost:" + port + "/");
    }
}
