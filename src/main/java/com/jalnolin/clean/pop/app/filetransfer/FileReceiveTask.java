/*
 * Receives one batch of files over TCP into the transfer folder taken from settings. A connection
 * arrives in one of two ways. If offerConnection ran first, create claims that connection with its
 * hello already read. Otherwise create binds a listener on TRANSFER_PORT, and execute accepts the
 * first sender that passes the IP filter and sends a valid hello. receive then reads a count, a
 * total, and each file's name, size and bytes, and writes back how many were stored as
 * confirmation. Only after that does it record history and expose the files through
 * getReceivedFiles.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Context;

import com.jalnolin.clean.pop.UserSettings;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import controlfile.TransferTask;

/**
 * Receives one batch of files (protocol in {@link TransferTask}) into the transfer folder. It
 * takes the connection the receive screen accepted, or else listens on the transfer port for the
 * next sender. Status 4 when the batch is stored, 5 when the connection closed.
 */
public class FileReceiveTask extends TransferTask {
    /**
     * This is a static hand-off slot guarded by the class lock. It holds one connection at most,
     * and a second offer before create replaces the first.
     */
    private static Socket pendingSocket;
    private static DataInputStream pendingIn;
    private static String pendingSender;

    private final File folder;
    private final List<CommonFileEntry> received = new ArrayList<CommonFileEntry>();
    private Socket accepted;
    private DataInputStream acceptedIn;
    private String senderName;
    /**
     * senderIp is volatile because it may be set from another thread. When it is non-null, accept
     * keeps only connections from that address.
     */
    private volatile String senderIp;
    /**
     * serverSocket is volatile so that cancel, running on another thread, sees the listener and
     * can close it, which unblocks accept.
     */
    private volatile ServerSocket serverSocket;

    private FileReceiveTask(File folder) {
        this.folder = folder;
    }

    /** Hands a connection whose hello was read to the next receive task. */
    public static synchronized void offerConnection(Socket socket, DataInputStream in, String sender) {
        pendingSocket = socket;
        pendingIn = in;
        pendingSender = sender;
    }

    public static FileReceiveTask create(Context context) {
        FileReceiveTask task = new FileReceiveTask(new File(UserSettings.getInstance().getTransferStoragePath()));
        synchronized (FileReceiveTask.class) {
            // The connection is claimed and cleared under the same lock offerConnection uses, so
            // only one task ever takes a given connection.
            if (pendingSocket != null) {
                task.accepted = pendingSocket;
                task.acceptedIn = pendingIn;
                task.senderName = pendingSender;
                pendingSocket = null;
                pendingIn = null;
                pendingSender = null;
            }
        }
        // With no offered connection the port is bound now, so isReady can report it. If bind
        // fails, serverSocket stays null, isReady is false and execute returns false.
        if (task.accepted == null) {
            try {
                ServerSocket ss = new ServerSocket();
                // Reuse lets the port be bound again soon after an earlier listener on it closed.
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(TRANSFER_PORT));
                task.serverSocket = ss;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return task;
    }

    /** True when there is a connection or a listening socket to receive from. */
    @Override
    public boolean isReady() {
        return accepted != null || serverSocket != null;
    }

    public void setSenderIp(String ip) {
        this.senderIp = ip;
    }

    public List<CommonFileEntry> getReceivedFiles() {
        synchronized (received) {
            return new ArrayList<CommonFileEntry>(received);
        }
    }

    @Override
    public boolean execute() {
        // When this task is not the current one, execute only calls start and returns true.
        if (getCurrent() != this) {
            start();
            return true;
        }
        awaitListener();
        try {
            if (accepted == null) {
                ServerSocket ss = serverSocket;
                if (ss == null) {
                    return false;
                }
                try {
                    while (!isCancelled()) {
                        Socket s = ss.accept();
                        String ip = senderIp;
                        // A connection from any address other than the expected sender is closed,
                        // and accept goes on waiting.
                        if (ip != null && !ip.equals(s.getInetAddress().getHostAddress())) {
                            s.close();
                            continue;
                        }
                        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                        try {
                            // A connection whose hello cannot be read is dropped, and accept goes
                            // on waiting.
                            senderName = readHello(in);
                        } catch (IOException e) {
                            s.close();
                            continue;
                        }
                        accepted = s;
                        acceptedIn = in;
                        break;
                    }
                } finally {
                    // The listener closes after the first good connection or when the loop ends,
                    // so one task receives from one sender only.
                    ss.close();
                    serverSocket = null;
                }
                // accepted is still null here only when the loop ended because the task was
                // cancelled. A close from cancel during accept throws instead and lands in the
                // catch below.
                if (accepted == null) {
                    return false;
                }
            }
            return receive();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is closed on every outcome: success, failure or cancellation.
            if (accepted != null) {
                try {
                    accepted.close();
                } catch (IOException e) {
                }
            }
            socket = null;
        }
    }

    private boolean receive() throws IOException {
        socket = accepted;
        if (isCancelled()) {
            return false;
        }
        DataInputStream in = acceptedIn;
        DataOutputStream out = new DataOutputStream(accepted.getOutputStream());
        transferInfo.receiving = true;
        // The wire format is an int count, a long total of bytes, then for each file a UTF name, a
        // long size and that many raw bytes. The reply is an int count of stored files, which
        // matches FileSendTask.
        int count = in.readInt();
        long total = in.readLong();
        long done = 0;
        reportBytes(0, total);
        byte[] buf = new byte[32768];
        List<File> stored = new ArrayList<File>();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF();
            long size = in.readLong();
            File target = targetFor(name);
            File parent = target.getParentFile();
            // A missing parent folder is created. If that fails, the whole batch aborts with
            // IOException.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            OutputStream fout = new BufferedOutputStream(new FileOutputStream(target));
            try {
                // copy returns the running byte total, which carries progress across files.
                done = copy(in, fout, size, done, total, buf);
            } finally {
                fout.close();
            }
            stored.add(target);
        }
        // Sending back the stored count is the confirmation that FileSendTask compares against the
        // count it sent.
        out.writeInt(stored.size());
        out.flush();
        // History and the received list are only filled after every file is stored and the reply
        // has gone out. A failure mid-batch leaves earlier files on disk but unlisted.
        for (File f : stored) {
            addHistory(f, f.getName(), senderName, 1);
            synchronized (received) {
                received.add(new LocalFileEntry(f));
            }
        }
        return true;
    }

    /** The file for a sent relative name inside the folder; ".." parts are dropped, an existing name gets "(n)". */
    private File targetFor(String name) {
        // For example, "a\..\b/./c.txt" keeps a, b and c.txt and maps to folder/a/b/c.txt. If that
        // file exists, c(1).txt, c(2).txt and so on are tried. An empty name becomes "file".
        // ".bashrc" has its dot at index 0, so it becomes ".bashrc(1)".
        List<String> kept = new ArrayList<String>();
        for (String p : name.replace('\\', '/').split("/")) {
            if (p.length() > 0 && !p.equals(".") && !p.equals("..")) {
                kept.add(p);
            }
        }
        String last = kept.isEmpty() ? "file" : kept.remove(kept.size() - 1);
        File dir = folder;
        for (String d : kept) {
            dir = new File(dir, d);
        }
        File f = new File(dir, last);
        int dot = last.lastIndexOf('.');
        String base = dot > 0 ? last.substring(0, dot) : last;
        String ext = dot > 0 ? last.substring(dot) : "";
        for (int n = 1; f.exists(); n++) {
            f = new File(dir, base + "(" + n + ")" + ext);
        }
        return f;
    }

    @Override
    public void cancel() {
        // Closing the listener makes a blocked accept throw, so execute returns false instead of
        // waiting.
        super.cancel();
        ServerSocket ss = serverSocket;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
            }
        }
    }
}
