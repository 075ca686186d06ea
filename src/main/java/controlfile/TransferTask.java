package controlfile;

import com.manager.fs.CommonFileEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/**
 * Base of the Wi-Fi file transfer tasks: the wire protocol shared by sender and receiver, the
 * progress record and history writing.
 * <p>
 * Protocol over one TCP connection to the receiver's {@link #TRANSFER_PORT}: the sender writes
 * the hello (UTF {@link #MAGIC}, UTF sender name), an int file count and a long byte total, then
 * per file a UTF relative name, a long size and the bytes; the receiver answers with an int, the
 * number of files it stored. Receivers answer UDP probes ({@link #PROBE}) on
 * {@link #DISCOVERY_PORT} and announce themselves on {@link #ANNOUNCE_PORT} with
 * {@link #ANSWER} + "\n" + name.
 */
public class TransferTask extends BaseTask {
    public static final int TRANSFER_PORT = 17832;
    public static final int DISCOVERY_PORT = 17833;
    public static final int ANNOUNCE_PORT = 17834;
    public static final String MAGIC = "FT1";
    public static final String PROBE = "FTQ";
    public static final String ANSWER = "FTA";

    protected final TaskProgress.ProgressInfo transferInfo = new TaskProgress.ProgressInfo();
    protected volatile Socket socket;
    private volatile boolean listenerSet;
    private long lastTime;
    private long lastBytes;

    public void setProgressListener(TaskProgressListener l) {
        addProgressListener(l);
    }

    public void setStatusListener(TaskStatusListener l) {
        addStatusListener(l);
        synchronized (this) {
            listenerSet = true;
            notifyAll();
        }
    }

    /** The screen attaches its listeners right after starting the task; wait for them (at most 2 s). */
    protected void awaitListener() {
        long end = System.currentTimeMillis() + 2000;
        synchronized (this) {
            while (!listenerSet) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static void writeHello(DataOutputStream out, String senderName) throws IOException {
        out.writeUTF(MAGIC);
        out.writeUTF(senderName == null ? "" : senderName);
        out.flush();
    }

    /** Reads the hello and returns the sender name; IOException when it is not this protocol. */
    public static String readHello(DataInputStream in) throws IOException {
        if (!MAGIC.equals(in.readUTF())) {
            throw new IOException("not a transfer peer");
        }
        return in.readUTF();
    }

    /** Copies size bytes from in to out, counting them from done on; returns the new done. */
    protected long copy(InputStream in, OutputStream out, long size, long done, long total, byte[] buf) throws IOException {
        for (long left = size; left > 0; ) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("stream ended early");
            }
            out.write(buf, 0, n);
            left -= n;
            done += n;
            reportBytes(done, total);
        }
        return done;
    }

    /** Counts transferred bytes into the progress record and tells the listeners. */
    protected void reportBytes(long done, long total) {
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = now;
            lastBytes = done;
        } else if (now - lastTime >= 500) {
            transferInfo.speed = (int) ((done - lastBytes) * 1000 / (now - lastTime));
            lastTime = now;
            lastBytes = done;
        }
        if (transferInfo.receiving) {
            transferInfo.receiveTotal = total;
            transferInfo.receiveDone = done;
        } else {
            transferInfo.sendTotal = total;
            transferInfo.sendDone = done;
        }
        publishProgress(transferInfo);
    }

    /** The history group of this batch: peer name, "_", start time. */
    private String session;

    /** Adds a history row: transferFlag 0 sent, 1 received; one group per batch and peer. */
    protected void addHistory(File file, String displayName, String peerName, int transferFlag) {
        if (session == null) {
            session = (peerName == null ? "" : peerName) + "_" + System.currentTimeMillis();
        }
        FileTransferManager m = FileTransferManager.getInstance();
        m.addRecord(file.getAbsolutePath(), m.getFileCategory(file.getName()), System.currentTimeMillis(),
                peerName, transferFlag, session, displayName);
    }

    protected static String nameOf(CommonFileEntry e) {
        Object extra = e.getExtra("displayname");
        if (extra instanceof String && ((String) extra).length() > 0) {
            return (String) extra;
        }
        return new File(e.getPath()).getName();
    }

    protected static void collect(File f, String relName, List<File> files, List<String> names) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    collect(c, relName + "/" + c.getName(), files, names);
                }
            }
        } else if (f.isFile()) {
            files.add(f);
            names.add(relName);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }
}
