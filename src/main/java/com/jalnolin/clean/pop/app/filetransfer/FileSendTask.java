/*
 * Sends files to one receiver over TCP. send first flattens the chosen entries, through collect,
 * into parallel lists of files and the relative names sent for them, then sums their sizes for
 * progress. It connects to remoteIp on TRANSFER_PORT, writes the hello, the count and the total,
 * then each name, size and content. It then blocks for the receiver's stored count. History is
 * recorded only when that count equals the number sent.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Context;

import com.manager.fs.CommonFileEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import controlfile.TransferTask;

/**
 * Sends files to a receiver over one TCP connection (protocol in {@link TransferTask}); status 4
 * when the receiver confirmed every file, 5 when the connection failed or closed.
 */
public class FileSendTask extends TransferTask {
    private final List<CommonFileEntry> files;
    private final String remoteIp;
    private final String localName;
    private final String remoteName;

    private FileSendTask(List<CommonFileEntry> files, String remoteIp, String localName, String remoteName) {
        // The caller's list is copied, so later changes to it do not affect this transfer.
        this.files = new ArrayList<CommonFileEntry>(files);
        this.remoteIp = remoteIp;
        this.localName = localName;
        this.remoteName = remoteName;
    }

    /** Makes the task and starts it at once. */
    public static FileSendTask create(Context context, List<CommonFileEntry> files, String remoteIp, String localName,
                                      String remoteName) {
        FileSendTask task = new FileSendTask(files, remoteIp, localName, remoteName);
        // Unlike FileReceiveTask.create, this create starts the task immediately.
        task.start();
        return task;
    }

    @Override
    public boolean execute() {
        if (getCurrent() != this) {
            start();
            return true;
        }
        awaitListener();
        return send();
    }

    private boolean send() {
        List<File> list = new ArrayList<File>();
        List<String> names = new ArrayList<String>();
        for (CommonFileEntry e : files) {
            collect(new File(e.getPath()), nameOf(e), list, names);
        }
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        transferInfo.receiving = false;
        Socket s = new Socket();
        socket = s;
        try {
            // A task that is cancelled, or has no receiver address, returns false without
            // connecting. The finally block still closes the socket.
            if (isCancelled() || remoteIp == null) {
                return false;
            }
            // The connect attempt gives up after 10 seconds.
            s.connect(new InetSocketAddress(remoteIp, TRANSFER_PORT), 10000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            DataInputStream in = new DataInputStream(s.getInputStream());
            writeHello(out, localName);
            out.writeInt(list.size());
            out.writeLong(total);
            long done = 0;
            reportBytes(0, total);
            byte[] buf = new byte[32768];
            for (int i = 0; i < list.size(); i++) {
                File f = list.get(i);
                long size = f.length();
                out.writeUTF(names.get(i));
                out.writeLong(size);
                InputStream fin = new BufferedInputStream(new FileInputStream(f));
                try {
                    done = copy(fin, out, size, done, total, buf);
                } finally {
                    fin.close();
                }
            }
            // The stream is buffered, so it must be flushed before waiting for the reply.
            // Otherwise the tail of the data can sit in the buffer while both sides wait.
            out.flush();
            int stored = in.readInt();
            // A count other than the number sent counts as failure, and no history is written.
            if (stored != list.size()) {
                return false;
            }
            for (int i = 0; i < list.size(); i++) {
                addHistory(list.get(i), names.get(i), remoteName, 0);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The socket is closed on every path, including the early return above.
                s.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }
}
