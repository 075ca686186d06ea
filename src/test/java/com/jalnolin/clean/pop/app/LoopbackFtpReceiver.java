/*
 * Runs a minimal FTP server on a loopback port so that tests can upload files and then look at
 * them in a local directory. The constructor binds the control socket and starts a daemon thread.
 * That thread accepts one connection at a time and runs session on it, and close ends the loop by
 * closing the control socket. A session answers one command per line. PASV opens a one-shot data
 * listener, and STOR consumes and then closes it, so every upload needs its own PASV first.
 */
package com.jalnolin.clean.pop.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** A device on the "LAN" for tests: a loopback FTP server that stores uploaded files (STOR, passive mode). */
class LoopbackFtpReceiver implements AutoCloseable {
    /**
     * Listening socket on a port the system picks. The accept thread, address and close all share
     * it.
     */
    private final ServerSocket control;
    private final File dir;

    LoopbackFtpReceiver(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        // Port 0 makes the system choose a free port, and the backlog is 5. Binding to the
        // loopback address keeps the server off other interfaces.
        control = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // After close() the blocked accept throws, the exception is swallowed below, and
            // isClosed then ends the loop.
            while (!control.isClosed()) {
                // Sessions run one after another on this single thread, so a second client waits
                // in the backlog until the first session returns. The socket is closed when
                // session ends, whether it returns or throws.
                try (Socket s = control.accept()) {
                    session(s);
                } catch (IOException ignored) {
                }
            }
        });
        // Daemon, so a receiver that is never closed does not keep the test JVM alive.
        t.setDaemon(true);
        t.start();
    }

    String address() {
        return "127.0.0.1:" + control.getLocalPort();
    }

    private void session(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII);
        reply(out, "220 ready");
        ServerSocket passive = null;
        String line;
        while ((line = in.readLine()) != null) {
            String cmd = line.split(" ", 2)[0].toUpperCase();
            // The argument is everything after the first space. It is empty when there is no space
            // or the line starts with one. For example, "STOR a%20b.txt" gives cmd STOR and arg
            // "a%20b.txt".
            String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
            if (cmd.equals("USER")) reply(out, "331 password please");
            else if (cmd.equals("PASS")) reply(out, "230 logged in");
            else if (cmd.startsWith("EPSV")) reply(out, "500 no");
            else if (cmd.equals("PASV")) {
                passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                int p = passive.getLocalPort();
                // The port is sent as its high and low byte. For port 50000 that is 50000>>8 = 195
                // and 50000&0xff = 80, giving "(127,0,0,1,195,80)".
                reply(out, "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 0xff) + ")");
            } else if (cmd.equals("STOR") && passive != null) {
                reply(out, "150 go");
                try (Socket data = passive.accept(); InputStream din = data.getInputStream();
                     OutputStream f = new FileOutputStream(new File(dir, URLDecoder.decode(arg, "UTF-8")))) {
                    // Copies until the client closes the data connection.
                    din.transferTo(f);
                }
                // The listener serves exactly one transfer. Clearing the field makes the next STOR
                // wait for a new PASV.
                passive.close();
                passive = null;
                reply(out, "226 stored");
            } else if (cmd.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else reply(out, "200 ok");
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        // Each reply is flushed at once, because the client waits for it before sending its next
        // command.
        out.write(text + "\r\n");
        out.flush();
    }

    @Override
    public void close() throws IOException {
        control.close();
    }
}
