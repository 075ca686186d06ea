package com.jalnolin.clean.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import controlfile.DlnaUtils;

/**
 * The app's own HTTP server that streams local files to cast devices. A file is served only after
 * {@link #urlFor(String)} gave it out; GET and HEAD on "/<n>/<name>" return it.
 */
public class MediaStreamServer {
    private static MediaStreamServer instance;

    private final Map<String, File> files = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    public static synchronized MediaStreamServer getInstance() {
        if (instance == null) {
            instance = new MediaStreamServer();
        }
        return instance;
    }

    /** The http URL under which the local file is streamed; starts the server on first use. */
    public synchronized String urlFor(String path) throws IOException {
        start();
        File file = new File(path);
        String key = Integer.toHexString(file.getAbsolutePath().hashCode());
        files.put(key, file);
        String ip = DlnaUtils.getLocalIp();
        String host = ip == null || "0.0.0.0".equals(ip) ? "127.0.0.1" : ip;
        return "http://" + host + ":" + serverSocket.getLocalPort() + "/" + key + "/" + PathUtils.urlEncode(file.getName());
    }

    private void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(0));
        serverSocket = ss;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    final Socket s;
                    try {
                        s = ss.accept();
                    } catch (IOException e) {
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(s);
                        }
                    }, "MediaStream").start();
                }
            }
        }, "MediaStreamServer");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        InputStream in = null;
        try {
            InputStream req = s.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = req.read()) >= 0 && !(c == '\n' && head.toString().endsWith("\r\n\r"))) {
                head.append((char) c);
            }
            String[] requestLine = head.toString().split("\r\n", 2)[0].split(" ");
            String method = requestLine[0];
            String[] parts = requestLine.length > 1 ? requestLine[1].split("/") : new String[0];
            File file = parts.length > 1 ? files.get(parts[1]) : null;
            OutputStream out = s.getOutputStream();
            if (file == null || !file.isFile() || !("GET".equals(method) || "HEAD".equals(method))) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            String type = FileTypeUtil.getMimeType(file.getName());
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                    + "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            if ("GET".equals(method)) {
                in = new FileInputStream(file);
                byte[] buf = new byte[32 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            out.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                if (in != null) in.close();
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
