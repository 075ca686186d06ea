package com.jalnolin.clean.pop.app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import controlfile.BaseTask;
import controlfile.FileTransferManager;
import controlfile.TaskStatusListener;
import controlfile.TransferRecord;

@RunWith(RobolectricTestRunner.class)
public class FileTransferLoopbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts down once, when status 4 or 5 arrives, and records which one. The tests expect 4
     * after a delivered transfer and 5 when nobody receives.
     */
    private static CountDownLatch finished(BaseTask task, final int[] status) {
        final CountDownLatch latch = new CountDownLatch(1);
        ((controlfile.TransferTask) task).setStatusListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask t, int oldStatus, int newStatus) {
                if (newStatus == 4 || newStatus == 5) {
                    status[0] = newStatus;
                    latch.countDown();
                }
            }
        });
        return latch;
    }

    @Test
    public void sendTaskDeliversFilesToReceiveTaskAndBothRecordHistory() throws Exception {
        File inbox = tmp.newFolder("inbox");
        // The receiver writes into this folder, so the received file is read back from
        // inbox/photo.jpg.
        UserSettings.getInstance().setTransferStoragePath(inbox.getPath());
        File src = tmp.newFile("photo.jpg");
        byte[] data = new byte[100000];
        // Byte i is i*31 cut to a byte, so the 100000-byte payload is not uniform and misplaced
        // data would fail the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        FileOutputStream out = new FileOutputStream(src);
        out.write(data);
        out.close();

        FileReceiveTask receive = FileReceiveTask.create(RuntimeEnvironment.getApplication());
        assertTrue(receive.isReady());
        // The receiver is started before the send task is created.
        receive.start();
        int[] rs = new int[1];
        CountDownLatch received = finished(receive, rs);

        List<CommonFileEntry> files = Collections.<CommonFileEntry>singletonList(new LocalFileEntry(src));
        // Sender "Alice" sends to receiver "Bob" at the loopback address.
        FileSendTask send = FileSendTask.create(RuntimeEnvironment.getApplication(), files, "127.0.0.1", "Alice", "Bob");
        int[] ss = new int[1];
        CountDownLatch sent = finished(send, ss);

        // Each latch is awaited for up to 20 s.
        assertTrue(received.await(20, TimeUnit.SECONDS));
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        assertEquals(4, rs[0]);
        assertEquals(4, ss[0]);
        assertEquals(1, receive.getReceivedFiles().size());
        assertArrayEquals(data, Files.readAllBytes(new File(inbox, "photo.jpg").toPath()));

        Map<String, List<TransferRecord>> history = FileTransferManager.getInstance().getRecords();
        int sentRows = 0, receivedRows = 0;
        for (Map.Entry<String, List<TransferRecord>> e : history.entrySet()) {
            for (TransferRecord r : e.getValue()) {
                // transferFlag 0 marks a sent row, keyed by the receiver Bob; any other flag is a
                // received row, keyed by the sender Alice.
                if (r.transferFlag == 0) { sentRows++; assertTrue(e.getKey().startsWith("Bob_")); }
                else { receivedRows++; assertTrue(e.getKey().startsWith("Alice_")); }
            }
        }
        assertEquals(1, sentRows);
        assertEquals(1, receivedRows);
    }

    @Test
    public void sendToNobodyEndsClosedAndApkServerServesItsFile() throws Exception {
        // No receive task is started here, so the send must end with status 5 rather than 4.
        FileSendTask send = FileSendTask.create(RuntimeEnvironment.getApplication(),
                Collections.<CommonFileEntry>singletonList(new LocalFileEntry(tmp.newFile("a.txt"))), "127.0.0.1", "A", "B");
        int[] ss = new int[1];
        assertTrue(finished(send, ss).await(20, TimeUnit.SECONDS));
        assertEquals(5, ss[0]);

        File apk = tmp.newFile("app.apk");
        Files.write(apk.toPath(), "package-bytes".getBytes("UTF-8"));
        // Serves the apk file on port 18080; stopped in finally so the server does not outlive a
        // failed assertion.
        FileTransferServer server = new FileTransferServer(apk.getPath(), 18080);
        server.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/").openConnection();
            assertEquals(200, c.getResponseCode());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
            assertEquals("package-bytes", body.toString("UTF-8"));
        } finally {
            server.stop();
        }
    }
}
