/*
 * Copying runs off the UI thread because it can be slow and may read from a remote file system;
 * copyFile owns the thread and the dialog, while copy owns the two streams. The result crosses
 * back to the UI thread as one boolean, so the follow-up and the toast never run on the worker.
 */
package com.jalnolin.clean.pop.view.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file (from any file system the app reads) to a local path in the background, then
 * runs the follow-up on the UI thread. A failed copy shows a toast and skips the follow-up.
 */
public class FileCopyUtils {

    /**
     * Passing showProgress false means no dialog is shown at all; onDone may be null, in which
     * case a successful copy has no visible effect.
     */
    public static void copyFile(final Activity activity, final String src, final String dst, final Runnable onDone,
            boolean showProgress) {
        final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null,
                activity.getString(R.string.progress_copying)) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the activity is only used here for FileSystemManager
                // and afterwards for posting back.
                final boolean ok = copy(activity, src, dst);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before either branch, so it closes on success
                        // and on failure alike.
                        if (progress != null) progress.dismiss();
                        if (ok) {
                            if (onDone != null) onDone.run();
                        } else {
                            ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }, "FileCopyUtils").start();
    }

    private static boolean copy(Activity activity, String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = new File(dst).getParentFile();
            // Missing folders above the destination are created first; a mkdirs failure is not
            // checked, and any resulting error surfaces when the output stream is opened.
            if (parent != null) parent.mkdirs();
            FileSystemManager fsm = FileSystemManager.getInstance(activity);
            in = fsm.openInputStream(src);
            if (in == null) return false;
            out = fsm.openOutputStream(dst);
            if (in == null || out == null) return false;
            byte[] buf = new byte[32 * 1024];
            int n;
            // Reads until the stream reports no more bytes; for example, a 70 KiB file takes three
            // reads of 32, 32 and 6 KiB.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Only an exception removes the destination, so a half-written file is not left behind
            // after a failed read or write.
            new File(dst).delete();
            return false;
        } finally {
            // The output is closed before the input, and both are closed quietly, so a close error
            // cannot change the returned result.
            SizeFormatter.closeQuietly(out);
            SizeFormatter.closeQuietly(in);
        }
    }
}
