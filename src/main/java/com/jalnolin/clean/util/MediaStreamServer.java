package com.jalnolin.clean.util;

import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import controlfile.DlnaUtils;

/**
 * The app's own HTTP server that streams local files to cast devices. A file is served only after
 * {@link #urlFor(String)} gave it out; GET and HEAD on "/<n>/<name>" return it.
 */
public class MediaStreamServer extends FileTransferServer {
    private static MediaStreamServer instance;

    private final Map<String, File> files = new ConcurrentHashMap<>();
    private boolean started;

    private MediaStreamServer() {
        super(null, 0);
    }

    public static synchronized MediaStreamServer getInstance() {
        if (instance == null) {
            instance = new MediaStreamServer();
        }
        return instance;
    }

    /** The http URL under which the local file is streamed; starts the server on first use. */
    public synchronized String urlFor(String path) throws IOException {
        if (!started) {
            start();
            started = true;
        }
        File file = new File(path);
        String key = Integer.toHexString(file.getAbsolutePath().hashCode());
        files.put(key, file);
        String ip = DlnaUtils.getLocalIp();
        String host = ip == null || "0.0.0.0".equals(ip) ? "127.0.0.1" : ip;
        return "http://" + host + ":" + getLocalPort() + "/" + key + "/" + PathUtils.urlEncode(file.getName());
    }

    @Override
    protected File fileFor(String requestLine) {
        String[] request = requestLine.split(" ");
        String[] parts = request.length > 1 ? request[1].split("/") : new String[0];
        return parts.length > 1 ? files.get(parts[1]) : null;
    }

    @Override
    protected String fileHeaders(File f) {
        return "Content-Type: " + FileTypeUtil.getMimeType(f.getName()) + "\r\n";
    }
}
