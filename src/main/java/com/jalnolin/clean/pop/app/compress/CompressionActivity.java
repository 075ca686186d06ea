/*
 * Receives an archive to open, either as a path extra or as a data URI from another app, and turns
 * it into a local file path. It checks that the file type is supported and then hands the path to
 * the file explorer screen. All the work runs on a background thread started in onCreate, so every
 * toast and progress change is posted back to the UI thread through the helper methods. Content
 * URIs are first copied into a temporary cache file, named after the provider's display name or
 * generated from the MIME type. Every exit path, on success or failure, finishes this activity.
 */
package com.jalnolin.clean.pop.app.compress;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.google.firebase.database.R;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * 解压缩，外部打开界面
 */
public class CompressionActivity extends com.jalnolin.clean.pop.esclasses.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.filemanager.explorer.exmanager.exfile.R.layout.compression_progress);
        
		// openArchive queries providers and copies streams, so it runs off the UI thread and must
		// not touch views directly.
		AsyncUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				openArchive();
			}
		});
    }

    private void openArchive() {
        Intent intent = getIntent();

        // The usage event is reported unless the caller set islocalopen to true; a missing extra
        // counts as false.
        if (intent.getBooleanExtra("islocalopen", false) == false) {
            StatisticsManager.getInstance().reportEvent("act3", "zip_viewer");
        }

        // A path extra takes priority, and the intent's data URI is used only when that extra is
        // absent.
        String filePath = intent.getStringExtra("archive_file_name");
        if (filePath == null) {
            Uri uri = intent.getData();
            if (uri == null) {
                showToast(com.filemanager.explorer.exmanager.exfile.R.string.msg_donnt_get_filename);
                finish();
                return;
            }
            // The URI string is decoded before the scheme checks, so percent-escaped characters in
            // plain file paths become real characters.
            filePath = Uri.decode(uri.toString());
            if (filePath.startsWith("content://")) {
                setProgressVisible(true);
                try {
                    String fileName = null;

                    String type = intent.getType();
                    if ("application/x-gzip".equalsIgnoreCase(type)) {
                        // gzip keeps the inner archive type only in its name, so use the provider's display name
                        fileName = queryDisplayName(uri);
                        if (fileName != null) {
                            // the display name comes from another app; keep only the last path segment
                            fileName = new File(fileName).getName();
                        }
                    }
                    // Without a usable display name, a generated name plus the extension mapped
                    // from the MIME type is used, so the archive type can still be judged from the
                    // cached file's name.
                    if (fileName == null) {
                        String tail = FileTypeUtil.getExtensionFromMimeType(type);
                        fileName = com.manager.fs.util.SizeFormatter.generateFileName() + tail;
                    }

                    // The stream is copied into the cache under tmp/ so that later steps work with
                    // an ordinary absolute path; any exception while opening or copying ends in
                    // the catch block below.
                    InputStream data = getContentResolver().openInputStream(uri);
                    File file = com.manager.fs.util.SizeFormatter.getCacheFile("tmp/" + fileName);
                    com.manager.fs.util.SizeFormatter.copyToFile(data, file);
                    filePath = file.getAbsolutePath();
                } catch (Exception e) {
                    setProgressVisible(false);
                    showToast(com.filemanager.explorer.exmanager.exfile.R.string.msg_file_should_be_in_sdcard);
                    finish();
                    return;
                }
                setProgressVisible(false);
            } else if (filePath.startsWith("file:///") || filePath.startsWith("FILE:///")) {
                filePath = filePath.substring(7);
            }
        }
        // The support check applies to every source, including paths passed directly in the extra.
        if (!FileTypeUtil.isSupportedArchive(filePath)) {
            showToast(MessageFormat.format(getString(com.filemanager.explorer.exmanager.exfile.R.string.msg_file_not_supported), PathUtils.getFileName(filePath)));
            finish();
            return;
        }

        Intent i = new Intent(this, FileExplorerActivity.class);
        // With these flags an existing explorer instance in the task is reused and receives the
        // new path, and screens above it are cleared, instead of a new copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("archive_file_name", filePath);
        this.startActivity(i);
        finish();
    }

    /**
     * Posts to the UI thread because callers run on the background thread started in onCreate.
     */
    private void showToast(final int rid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(CompressionActivity.this, rid, Toast.LENGTH_SHORT);
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(CompressionActivity.this, msg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shows or hides the progress view on the UI thread; openArchive shows it only while a content
     * URI is being copied.
     */
    private void setProgressVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(com.filemanager.explorer.exmanager.exfile.R.id.progressView).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns the provider's display name, or null when the query gives no cursor, has no rows or
     * throws; the cursor is closed in every case.
     */
    @SuppressWarnings("resource")
    private String queryDisplayName(Uri uri) {
        Cursor cursor = null;
        String fileName = null;
        try {
            String[] PROJECTION = {
                OpenableColumns.DISPLAY_NAME
            };
            cursor = getContentResolver().query(uri, PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SizeFormatter.closeQuietly(cursor);
        }
        return fileName;
    }

}
