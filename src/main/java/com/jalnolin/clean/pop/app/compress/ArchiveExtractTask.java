/*
 * Extracts an archive into a folder on a separate thread. start calls the listener's onStart, runs
 * the static run method, turns any exception into a user message, then shows a toast and calls
 * onFinish on the UI thread. run opens the archive through ArchiveFactory and needs it to be a
 * TreeArchive. It applies the password, loads the archive and makes sure the output folder exists.
 * It then walks either the root's children or the named entries through the recursive extract.
 */
package com.jalnolin.clean.pop.app.compress;

import android.content.Context;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.StringUtils;
import com.manager.io.archive.TreeArchive;

import controlfile.Archive;
import controlfile.ArchiveFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Extracts an archive, or only the named entries (paths inside it; folders with their content),
 * into an output folder on a background thread, then tells the user the result.
 */
public class ArchiveExtractTask {
    private final Context context;
    private final String archivePath;
    private final String charset;
    private final String outputPath;
    private final String password;
    private final List<String> entries;
    private ExtractListener listener;

    public ArchiveExtractTask(Context context, String archivePath, String charset, String outputPath, String password,
                              List<String> entries, boolean keepRunning, boolean notifyResult, int pathType, Object extra) {
        this.context = context;
        this.archivePath = archivePath;
        this.charset = charset;
        this.outputPath = outputPath;
        this.password = password;
        this.entries = entries;
    }

    public void setListener(ExtractListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    ArchiveExtractTask.run(archivePath, charset, outputPath, password, entries);
                } catch (Exception e) {
                    // A message containing "WRONG PASSWORD" maps to the wrong-password text. Any
                    // other failure, including a missing entry or a folder that cannot be made,
                    // gives the generic text.
                    error = e.getMessage() != null && e.getMessage().contains("WRONG PASSWORD")
                            ? context.getString(R.string.msg_wrong_password)
                            : context.getString(R.string.msg_operation_exception);
                }
                final String message = error;
                // The result goes to the UI thread. onFinish runs there after the toast, whether
                // the extraction succeeded or not.
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            ToastUtils.show(context, message, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(context, context.getString(R.string.msg_extract_done, outputPath), Toast.LENGTH_SHORT);
                        }
                        if (listener != null) listener.onFinish();
                    }
                });
            }
        }, "archive-extract").start();
    }

    /** Extracts now, on the calling thread. */
    public static void run(String archivePath, String charset, String outputPath, String password, List<String> names) throws IOException {
        Archive archive = ArchiveFactory.open(archivePath, charset, true);
        if (!(archive instanceof TreeArchive)) {
            throw new IOException("Unsupported archive " + archivePath);
        }
        TreeArchive tree = (TreeArchive) archive;
        // The password is applied before load and before any entry is opened. With null,
        // setPassword is not called at all.
        if (password != null) tree.setPassword(password);
        tree.load();
        File out = new File(outputPath);
        // An existing folder is used as it is. Otherwise mkdirs must succeed, or the run stops
        // with an IOException before anything is extracted.
        if (!out.isDirectory() && !out.mkdirs()) {
            throw new IOException("Cannot create " + outputPath);
        }
        // The try begins only after load and the folder check; from there on, the finally closes
        // the archive whether extraction succeeds or fails.
        try {
            // A null or empty name list means the whole archive: each top-level entry is extracted
            // with all its content.
            if (names == null || names.isEmpty()) {
                for (File child : tree.getRoot().listFiles()) {
                    extract(tree, child, out);
                }
            } else {
                for (String name : names) {
                    File entry = tree.getEntry(name);
                    // A name not found in the archive stops the run. Entries written before it
                    // stay on disk.
                    if (entry == null) throw new IOException("No entry " + name);
                    extract(tree, entry, out);
                }
            }
        } finally {
            tree.close();
        }
    }

    private static void extract(TreeArchive archive, File entry, File outDir) throws IOException {
        // A ".." entry name would put the entry outside the output folder.
        if ("..".equals(entry.getName())) throw new IOException("Invalid entry path " + entry.getPath());
        // Each entry is written under outDir by its last name, and the recursion rebuilds the
        // folder tree. A folder entry "a" holding "b.txt" becomes outDir/a/b.txt.
        File target = new File(outDir, entry.getName());
        if (entry.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) throw new IOException("Cannot create " + target);
            for (File child : entry.listFiles()) {
                extract(archive, child, target);
            }
            return;
        }
        // try-with-resources closes both streams. The copy stops when read returns zero or less.
        try (InputStream in = archive.openEntry(entry.getPath()); OutputStream os = new FileOutputStream(target)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (IOException e) {
            // On a failed copy, the partly written file is deleted before the exception is
            // rethrown. Folders made earlier stay.
            target.delete();
            throw e;
        }
    }
}
