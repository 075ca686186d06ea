/*
 * Shows a non-cancelable progress dialog while one entry of the open archive is copied, on a
 * separate thread, into a cache folder named by hashing the archive's normalised path.
 * setEntryPath must be called before show, and setPassword too when one is needed. The handler
 * receives message 1 with the file's path, or message 2 with an error text. After a failure the
 * dialog is dismissed through the handler; after success it stays until dismiss is called.
 * isPasswordError tells the caller whether a failure was a wrong password.
 */
package com.jalnolin.clean.pop.app.compress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.ThemeCompat;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.ArchiveFileViewWrapper;
import com.manager.io.archive.TreeArchive;
import com.manager.io.model.ArchiveEntryFile;

import controlfile.Archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts one entry of the open archive to a temporary file so it can be opened, showing progress.
 * Posts what=1 with the extracted path, or what=2 with an error text, to the page's handler.
 */
public class EntryOpenDialog {
    private final Context context;
    private final Handler handler;
    private final Archive archive;
    private String entryPath;
    private ArchiveEntryFile entry;
    private String password;
    /**
     * Written by the worker thread and read from the caller's thread, hence volatile.
     */
    private volatile boolean passwordError;
    private ProgressDialog progress;

    public EntryOpenDialog(ArchiveFileViewWrapper page, Context context, Handler handler, Archive archive) {
        this.context = context;
        this.handler = handler;
        this.archive = archive;
    }

    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    public void setEntry(ArchiveEntryFile entry) {
        this.entry = entry;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordError() {
        return passwordError;
    }

    public void show() {
        progress = new ProgressDialog(context);
        progress.setMessage(context.getString(R.string.wait_loading_file));
        progress.setCancelable(false);
        progress.show();
        // The entry path is read once here, so a setEntryPath call after show does not change the
        // running copy.
        final String path = entryPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(ThemeCompat.CACHE_DIR + "/" + PathUtils.hashName(PathUtils.normalize(archive.getPath())));
                // A leading slash is stripped, so "/docs/a.txt" maps to dir/docs/a.txt. The entry
                // itself is still opened by the unchanged path.
                File target = new File(dir, path.startsWith("/") ? path.substring(1) : path);
                // This check runs before anything is written. An entry path whose canonical form
                // leaves the cache folder, for example through "..", fails with the generic error.
                final boolean inside = isInside(dir, target);
                try {
                    if (!inside) throw new IOException("Invalid entry path");
                    if (password != null) archive.setPassword(password);
                    // Creates the entry's parent folders inside the cache folder. The copy then
                    // overwrites any file already there.
                    target.getParentFile().mkdirs();
                    try (InputStream in = ((TreeArchive) archive).openEntry(path);
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[16384];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                    passwordError = false;
                    // Messages are handled on the handler's thread, so the receiver can touch
                    // views there.
                    handler.obtainMessage(1, target.getAbsolutePath()).sendToTarget();
                } catch (Exception e) {
                    // The target is deleted only if it lies inside the cache folder, so a rejected
                    // path never leads to a delete elsewhere.
                    if (inside) target.delete();
                    passwordError = e.getMessage() != null && e.getMessage().contains("WRONG PASSWORD");
                    handler.obtainMessage(2, context.getString(passwordError
                            ? R.string.msg_wrong_password : R.string.msg_operation_exception)).sendToTarget();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }, "archive-entry-open").start();
    }

    private static boolean isInside(File dir, File target) {
        try {
            // The appended separator stops a sibling such as "abc2" from passing as inside "abc";
            // the folder itself does not count as inside. Failing to resolve a canonical path also
            // counts as outside.
            return target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void dismiss() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
