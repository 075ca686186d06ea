// Stand-in for the remote config server, which can't be reached from here: serves on loopback the
// JSON that a run or a test gives it, the module "<name>" from the file "<folder>/<name>.json" at
// "/<name>" (the address layout that controlfile.ConfigSwitch asks for). A missing file answers 404.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {

    private final HttpServer server;

    /** Starts serving the folder's JSON files on a free loopback port. */
    public ConfigServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File json = new File(folder, exchange.getRequestURI().getPath().substring(1) + ".json");
            byte[] body = json.isFile() ? Files.readAllBytes(json.toPath()) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base address to put in the config_server_url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
