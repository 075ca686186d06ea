/*
 * Runs a tiny HTTP/1.1 server on one port. start binds a ServerSocket and hands it to a daemon
 * accept thread, which starts a new thread per connection to run serve. serve reads the request
 * line, skips the headers, asks fileFor which file to send and fileHeaders what to add, then
 * writes a 404 or a 200 with Content-Length and the body (none for HEAD) and closes the
 * connection. The volatile serverSocket is the shared stop flag: stop nulls it and closes it,
 * which ends the accept loop. getLocalPort reports the bound port only between start and stop.
 */
package com.jalnolin.clean.pop.app.filetransfer.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server that serves one file (e.g. this app's APK) to any GET or HEAD on its port;
 * subclasses may pick the file by request and send other headers.
 */
public class FileTransferServer {
    private final String filePath;
    private final int port;
    /**
     * Volatile so the accept thread sees stop's null at once; null before start and after stop.
     */
    private volatile ServerSocket serverSocket;

    public FileTransferServer(String filePath, int port) {
        this.filePath = filePath;
        this.port = port;
    }

    public void start() throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        // Binding port 0 lets the system pick a free port, which getLocalPort then reports.
        ss.bind(new InetSocketAddress(port));
        serverSocket = ss;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "FileTransferServer-" + port);
        // Daemon, so the accept thread alone does not keep the JVM running.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The port it listens on (the one bound when 0 was asked for). */
    public int getLocalPort() {
        ServerSocket ss = serverSocket;
        // Before start or after stop this falls back to the configured port, which is 0 if 0 was
        // asked for.
        return ss != null ? ss.getLocalPort() : port;
    }

    public void stop() {
        ServerSocket ss = serverSocket;
        // Cleared before the close, so the accept loop, woken by the close or rechecking after
        // accept, sees that it is stopped.
        serverSocket = null;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
            }
        }
    }

    private void acceptLoop() {
        ServerSocket ss;
        // Takes the field once per round into ss, so a concurrent stop shows up as the field no
        // longer matching ss.
        while ((ss = serverSocket) != null) {
            final Socket s;
            try {
                s = ss.accept();
            } catch (IOException e) {
                // The close in stop makes accept throw, which ends the loop; any other accept
                // failure ends it too.
                break;
            }
            if (serverSocket != ss) {
                // stopped while this connection came in: it is not served
                try {
                    s.close();
                } catch (IOException e) {
                }
                break;
            }
            // Each connection gets its own thread, so a slow download does not hold up the next
            // accept.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(s);
                }
            }).start();
        }
    }

    /** The file a request gets (null: 404); here every request gets the one file. */
    protected File fileFor(String requestLine) {
        return new File(filePath);
    }

    /** The Content-Type and other header lines (each ending in CRLF) sent with the file. */
    protected String fileHeaders(File f) {
        String name = f.getName().replace("\"", "");
        // Quotes are stripped so the name cannot end the quoted filename parameter early; only
        // names ending in ".apk" get the Android package type, e.g. "app.apk" gives
        // application/vnd.android.package-archive.
        return "Content-Type: " + (name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream") + "\r\n"
                + "Content-Disposition: attachment; filename=\"" + name + "\"\r\n";
    }

    private void serve(Socket s) {
        try {
            // ISO-8859-1 maps every byte to one char, so request bytes are read unchanged whatever
            // they hold.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            String line;
            // Reads up to the blank line that ends the headers, or to end of stream; a request
            // body is never read.
            while ((line = in.readLine()) != null && line.length() > 0) {
                // skip headers
            }
            OutputStream out = s.getOutputStream();
            boolean head = requestLine != null && requestLine.startsWith("HEAD ");
            File f = requestLine == null ? null : fileFor(requestLine);
            // 404 when there is no request line, fileFor gives null, the method is neither GET nor
            // HEAD, or the path is not a regular file; f is non-null only when requestLine is, so
            // the startsWith calls are reached safely.
            if (f == null || !(requestLine.startsWith("GET ") || head) || !f.isFile()) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
            // Content-Length is the file size for HEAD as well, so a HEAD reply describes the body
            // a GET would get.
            String header = "HTTP/1.1 200 OK\r\n"
                    + "Content-Length: " + f.length() + "\r\n"
                    + fileHeaders(f)
                    + "Connection: close\r\n\r\n";
            out.write(header.getBytes("ISO-8859-1"));
            if (!head) {
                InputStream fin = new FileInputStream(f);
                try {
                    byte[] buf = new byte[16384];
                    int n;
                    // Copies in 16 KiB chunks until read returns -1 at end of file.
                    while ((n = fin.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    fin.close();
                }
            }
            out.flush();
        } catch (IOException e) {
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }
}
