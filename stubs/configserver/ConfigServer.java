// Stand-in for the remote config server, which can't be reached from here: serves on loopback the
// JSON that a run or a test gives it, the module "<name>" from the file "<folder>/<name>.json" at
// "/<name>" (the address layout that controlfile.ConfigSwitch asks for). A missing file answers 404.
package configserver;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import controlfile.ConfigSwitch;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

    /** Serves one module's JSON from a new temporary folder. */
    public static ConfigServer serving(String module, String json) throws IOException {
        File folder = Files.createTempDirectory("config").toFile();
        Files.write(new File(folder, module + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return new ConfigServer(folder);
    }

    /** Points the app's config_server_url setting at this server. */
    public ConfigServer useFor(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ConfigSwitch.SERVER_URL_KEY, getUrl()).commit();
        return this;
    }

    /** The base address to put in the config_server_url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
