package controlfile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A real Samba server (Debian's smbd) for tests: a private smb.conf in a temp folder with one
 * read-write share "data" and one user (this machine's user name, password {@link #PASSWORD}),
 * listening on 127.0.0.1 at a free port. SMB1 is allowed next to SMB2/3 so both jcifs and smbj
 * can sign in. {@link #stop()} ends smbd and removes the folder.
 */
public class SambaServer {
    public static final String PASSWORD = "secret1";
    public static final String SHARE = "data";

    public final File base;
    public final File shareDir;
    public final String user = System.getProperty("user.name");
    public final int port;
    private final Process smbd;

    public SambaServer() throws Exception {
        base = Files.createTempDirectory("samba").toFile();
        shareDir = new File(base, "share");
        for (String d : new String[]{"share", "private", "lock", "state", "cache", "pid", "ncalrpc", "log"}) {
            new File(base, d).mkdirs();
        }
        shareDir.setWritable(true, false);
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String b = base.getAbsolutePath();
        File conf = new File(base, "smb.conf");
        try (PrintWriter w = new PrintWriter(conf, "UTF-8")) {
            w.println("[global]");
            w.println("server role = standalone server");
            w.println("workgroup = WORKGROUP");
            w.println("interfaces = 127.0.0.1");
            w.println("bind interfaces only = yes");
            w.println("smb ports = " + port);
            w.println("disable netbios = yes");
            w.println("server min protocol = NT1");
            w.println("ntlm auth = yes");
            w.println("map to guest = Never");
            w.println("passdb backend = tdbsam:" + b + "/private/passdb.tdb");
            for (String d : new String[]{"private dir:private", "lock directory:lock", "state directory:state",
                    "cache directory:cache", "pid directory:pid", "ncalrpc dir:ncalrpc"}) {
                String[] kv = d.split(":");
                w.println(kv[0] + " = " + b + "/" + kv[1]);
            }
            w.println("log file = " + b + "/log/log.%m");
            w.println("load printers = no");
            w.println("printcap name = /dev/null");
            w.println("disable spoolss = yes");
            w.println("[" + SHARE + "]");
            w.println("path = " + shareDir.getAbsolutePath());
            w.println("read only = no");
            w.println("valid users = " + user);
        }
        Process p = new ProcessBuilder("pdbedit", "-s", conf.getPath(), "-a", "-t", "-u", user)
                .redirectErrorStream(true).redirectOutput(new File(base, "log/pdbedit.txt")).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("pdbedit failed: " + new String(Files.readAllBytes(new File(base, "log/pdbedit.txt").toPath())));
        }
        smbd = new ProcessBuilder("smbd", "-s", conf.getPath(), "--foreground", "--debug-stdout", "-d1")
                .redirectErrorStream(true).redirectOutput(new File(base, "log/smbd.txt")).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                break;
            } catch (IOException e) {
                if (!smbd.isAlive() || System.currentTimeMillis() > end) {
                    stop();
                    throw new IOException("smbd did not start");
                }
                Thread.sleep(100);
            }
        }
    }

    /** "smb://user:password@127.0.0.1:port/" plus the rest. */
    public String url(String password, String rest) {
        return "smb://" + user + ":" + password + "@127.0.0.1:" + port + "/" + rest;
    }

    public String shareUrl() {
        return url(PASSWORD, SHARE + "/");
    }

    public void stop() throws InterruptedException {
        smbd.destroy();
        if (!smbd.waitFor(10, TimeUnit.SECONDS)) {
            smbd.destroyForcibly();
            smbd.waitFor();
        }
        delete(base);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
