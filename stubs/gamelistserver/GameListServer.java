// Stand-in for the game-list server (http://api.example/v1/partidos), run in-process by tests and
// the start: serves the JSON array in a data file, such as partidos.json beside this class.
package gamelistserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GameListServer {

    private final Path dataFile;
    private HttpServer server;

    public GameListServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Listens on 127.0.0.1 on a free port and returns the list's URL.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/v1/partidos")) {
                // Read at each request, so a run can change the list between two syncs.
                byte[] body = Files.readAllBytes(dataFile);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/partidos";
    }

    public void stop() {
        server.stop(0);
    }
}
