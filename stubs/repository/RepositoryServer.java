/*
 * Stand-in for the translation repository that publish.UploadKt uploads to, which these machines
 * don't have. It listens on 127.0.0.1 only: PUT stores the body in a folder under the request
 * path's last name, GET answers the stored bytes or 404; without the right Basic credentials it
 * answers 401 with a Basic challenge. Run it as it is:
 *   java stubs/repository/RepositoryServer.java <port> <folder> <user> <password>
 */
package repository;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import com.sun.net.httpserver.HttpServer;

public final class RepositoryServer {

    public static HttpServer start(int port, Path folder, String user, String password) throws IOException {
        String credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"repository\"");
                    exchange.sendResponseHeaders(401, -1);
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
                if (exchange.getRequestMethod().equals("PUT")) {
                    Files.write(file, exchange.getRequestBody().readAllBytes());
                    exchange.sendResponseHeaders(200, -1);
                } else if (Files.isRegularFile(file)) {
                    byte[] body = Files.readAllBytes(file);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path folder = Files.createDirectories(Path.of(args[1]));
        HttpServer server = start(Integer.parseInt(args[0]), folder, args[2], args[3]);
        System.out.println("Repository stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ storing in " + folder);
    }
}
