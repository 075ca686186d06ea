/*
 * Shows the entries of an archive file as a browsable list and opens, extracts or unpacks them. A
 * fresh open probes the archive on a worker thread, asks for a password on the UI thread when
 * needed, then an ArchiveOpenThread opens and loads it, picks the starting folder and sends
 * message 0 so messageHandler calls refresh. refresh lists the children of currentFile, the folder
 * being shown, wrapped as CompressEntryFile. Clicking a file extracts it through EntryOpenDialog,
 * which reports back with message 1 (the extracted path) or 2 (an error). The fields archive,
 * currentFile, currentPath and password are written by worker threads and read on the UI thread.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.pop.ThemeCompat;
import com.jalnolin.clean.pop.app.AppIntents;
import com.jalnolin.clean.pop.app.compress.ExtractDialog;
import com.jalnolin.clean.pop.app.compress.PasswordDialog;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.CharsetNames;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.util.TypedMap;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.compress.CompressEntryFile;
import com.manager.fs.util.SizeFormatter;
import com.manager.io.archive.sevenzip.SevenZipSupport;
import com.manager.io.archive.sevenzip.impl.SevenZipArchive;
import com.manager.io.model.ArchiveEntryFile;

import controlfile.Archive;
import controlfile.ArchiveAlgorithms;
import controlfile.ArchiveFactory;
import controlfile.FileSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A category view over one archive, with the archive path as the first part of its view path and
 * an entry path inside it, joined by "*".
 */
public class ArchiveFileViewWrapper extends BaseCategoryView {
    /**
     * Null until an ArchiveOpenThread opens it; closeArchive closes it but does not set it back to
     * null.
     */
    private Archive archive = null;
    /**
     * Archive part of the view path; PathUtils.getArchiveFilePath turns it into the real file path
     * before each open.
     */
    public String archivePath = null;

    /**
     * Folder whose children are listed; a path of "/" is the archive root, where goUp and goBack
     * stop.
     */
    private File currentFile;
    /**
     * Built on the first file click and dropped when another archive is opened, so the next click
     * builds one bound to the new archive.
     */
    private com.jalnolin.clean.pop.app.compress.EntryOpenDialog extractDialog;
    private PasswordDialog passwordDialog;

    private ArchiveLoadListener loadListener;
    /**
     * Set only after Archive.checkPassword accepts it; applied to the archive before load and
     * passed to extraction and to the task in runCompress.
     */
    protected String password;
    /**
     * Copied from the dialog's askMore flag; when true, later startCompress calls reuse
     * compressMode and outputPath without asking again.
     */
    private boolean skipDialog = false;
    /**
     * Output mode from ExtractDialog: 3 uses the chosen path, 1 the archive's own folder, anything
     * else a folder named after the archive.
     */
    private int compressMode;
    private String outputPath;
    /**
     * Maps an entry path to its extracted local file, so a second click opens that file without
     * extracting again.
     */
    private Map<String, File> tempFileCache = new HashMap<String, File>(10);
    /**
     * Entry path of the last clicked file; message 1 stores the extracted file under this key, so
     * it is set before the extract dialog shows.
     */
    private String pendingPath = "";
    public String defaultCharset = CharsetNames.ALL[0];
    private com.jalnolin.clean.widget.LoadingView loadingView = null;

    /**
     * Cleared on every refresh so a selection never outlives the listing it was made in.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * True between the task's onStart and onFinish; while it is set clearTempFiles leaves the
     * archive open, and onFinish closes it if the view was destroyed meanwhile.
     */
    protected boolean compressing = false;

    /**
     * Latest open thread; cancel only sets a flag that the thread checks between steps.
     */
    private ArchiveOpenThread openTask = null;

    private Handler messageHandler;

    public ArchiveFileViewWrapper(Activity activity, FileSource fileSys, CategoryCallbacks callback) {

        super(activity, fileSys, callback, false);

        // Grid clicks go to onFileClicked with the clicked entry wrapper.
        setOnItemClickListener(new FeaturedGridViewWrapper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                onFileClicked(getItem(position), view, position);
            }
        });

        // The no-argument Handler binds to the constructing thread's looper, so messages sent from
        // worker threads run there. Codes: 0 after a load, 1 with an extracted file path, 2 with
        // an error text.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (1 == msg.what) {
                        if (null != extractDialog) {
                            extractDialog.dismiss();
                        }
                        // Keyed by pendingPath, which onFileClicked set before showing the extract
                        // dialog that sends this message.
                        tempFileCache.put(pendingPath, new File(msg.obj.toString()));
                        openWithExternalApp(msg.obj.toString());

                    } else if (2 == msg.what) {
                        ToastUtils.show(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                        showContent();

                    } else if (0 == msg.what) {
                        refresh();
                    }

                } catch (NullPointerException e) {
                }
            }
        };

        loadingView = new com.jalnolin.clean.widget.LoadingView(context) {
        };
    }

    /**
     * Runs on a worker thread. When the path passes the zip check or the SevenZipArchive support
     * probe it returns true, and any open thread is started here, directly or after the password
     * prompt; false tells the caller to start one itself.
     */
    private boolean tryOpenArchive(final String archivePath) {
        if (FileTypeUtil.isZip(archivePath) ||
                archivePath.toLowerCase().endsWith("") && new SevenZipArchive(archivePath, "AUTO", null).isSupported()) {
            try {
                // Opened only to learn whether a password is needed and to check it; the archive
                // that is shown is opened again by ArchiveOpenThread.
                final Archive opened = ArchiveFactory.open(archivePath,
                        defaultCharset, true);

                if (opened.needsPassword()) {
                    // Dialogs must be built on the UI thread, and this method runs on a worker
                    // thread.
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final PasswordDialog dialog = new PasswordDialog(context, false, true);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    String password = dialog.getPassword();
                                    // A rejected password shows a toast and starts no open thread.
                                    if (opened.checkPassword(password)) {
                                        ArchiveFileViewWrapper.this.password = password;
                                        dialog.dismiss();

                                        openTask = new ArchiveOpenThread();
                                        openTask.start();
                                    } else {
                                        ToastUtils.showRes(context, R.string.msg_wrong_password, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialog.dismiss();
                                    // Cancelling the prompt closes the whole view, since nothing
                                    // can be listed without the password.
                                    FileExplorerActivity.getInstance().closeView(ArchiveFileViewWrapper.this);
                                }
                            });

                            dialog.show();
                        }
                    });
                } else {
                    openTask = new ArchiveOpenThread();
                    openTask.start();
                }

            } catch (final IOException ex) {
                ex.printStackTrace();
            }

            return true;

        }

        return false;
    }

    @Override
    public void open(String relativePath, TypedMap configs) {
        // A different archive part, or no path yet, means a fresh open; otherwise the call only
        // moves to another folder of the loaded archive.
        if (null == currentPath || !PathUtils.getArchivePart(currentPath).equals(PathUtils.getArchivePart(relativePath))) {
            if (null != extractDialog) {
                extractDialog = null;
            }
            archivePath = PathUtils.getArchivePart(relativePath);
            currentPath = relativePath;

            if (null != pathListener) {
                pathListener.onPathChanged(getCurrentPath(), true);
            }

            showProgressMessage(getString(R.string.wait_loading_file));

            // Cancelled first so a slower earlier open cannot later overwrite currentFile or post
            // a refresh.
            if (openTask != null) {
                openTask.cancel();
            }

            // Also closes the previous archive unless a task is still running on it.
            if (archive != null) {
                clearTempFiles();
            }

            final String openPath = PathUtils.getArchiveFilePath(archivePath);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tryOpenArchive(openPath)) {
                        return;
                    } else {
                        openTask = new ArchiveOpenThread();
                        openTask.start();
                    }
                }
            }).start();
        } else {
            currentPath = relativePath;
            try {
                String filePath = "";
                // The archive root is the entry "/".
                if (PathUtils.isArchiveRoot(relativePath)) {
                    filePath = "/";
                } else {
                    filePath = PathUtils.getEntryPath(relativePath);
                }
                // While the archive is still loading only currentPath is kept; ArchiveOpenThread
                // resolves it to an entry once loading ends.
                if (null == archive) {
                    return;
                }
                ArchiveEntryFile entry = archive.getEntry(filePath);
                // An unknown entry keeps the old folder, and refresh then rewrites currentPath
                // from that folder.
                if (entry != null) {
                    currentFile = entry;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            refresh();
            if (null != pathListener) {
                pathListener.onPathChanged(getCurrentPath(), true);
            }
        }
    }

    /**
     * Moves to an entry without refreshing the list; needs a loaded archive. currentPath becomes
     * the entry's absolute path, not the "*" form refresh builds.
     */
    public void selectEntry(String entryName) {
        try {
            File opened = archive.getEntry(entryName);
            if (null != opened) {
                currentFile = opened;
                currentPath = opened.getAbsolutePath();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same open sequence as a fresh open, for the archivePath already set, and remembers a
     * listener called when loading ends, whether it succeeded or failed.
     */
    public void loadArchive(ArchiveLoadListener loadListener) {
        this.loadListener = loadListener;

        showProgressMessage(getString(R.string.wait_loading_file));

        if (openTask != null) {
            openTask.cancel();
        }

        if (archive != null) {
            clearTempFiles();
        }

        final String openPath = PathUtils.getArchiveFilePath(archivePath);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tryOpenArchive(openPath)) {
                    return;
                } else {
                    openTask = new ArchiveOpenThread();
                    openTask.start();
                }
            }
        }).start();
    }

    class ArchiveOpenThread extends Thread {

        /**
         * Checked after each slow step so a replaced thread stops before changing currentFile or
         * sending messages.
         */
        boolean cancelled = false;

        @Override
        public void run() {
            // archivePath is read when the thread runs, not when it is created.
            String archiveFile = PathUtils.getArchiveFilePath(archivePath);

            openInBackground(archiveFile, null);
        }

        /**
         * A null algorithm lets the factory choose; some failures retry this method with the 7-Zip
         * algorithm.
         */
        private void openInBackground(String archiveFile, String encryptionAlg) {
            try {
                archive = ArchiveFactory.openWithAlgorithm(archiveFile, defaultCharset, true, encryptionAlg);
                // Removes this archive's extraction cache folder, so files extracted in earlier
                // sessions are not reused.
                prepareTempDir();
                if (cancelled) {
                    return;
                }
                if (password != null) {
                    archive.setPassword(password);
                }

                archive.load();
                if (cancelled) {
                    return;
                }

                // opened at a folder of the archive ("<file>*/<folder>", its address bar's segment): that folder
                File opened = currentPath == null ? null : archive.getEntry(PathUtils.getEntryPath(currentPath));
                // Falls back to the root when there is no path or the entry is not found.
                currentFile = opened != null ? opened : archive.getRoot();
                if (cancelled) {
                    return;
                }
                // Message 0 makes the handler call refresh on its own thread.
                messageHandler.sendEmptyMessage(0);

            } catch (Throwable t) {
                Logger.error("ArchiveFileGridViewWrapper", "Failed to open the archive file: " + archiveFile, t);

                if (cancelled) {
                    return;
                }

                // The error text is matched against markers to pick a retry or a localized
                // message; for example "not a WinZip AES" with 7-Zip available retries with
                // SEVEN_ZIP, otherwise the text becomes msg_not_supported_crypto_alg.
                String errMsg = t.getMessage();
                if (null != errMsg) {
                    if (errMsg.contains("NOT_SUPPORTED_ENC_ALG")) {
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.DEFAULT_FEATURE)) {
                            // The nested call has its own finally block, so a retried open posts
                            // the load callbacks once per attempt.
                            openInBackground(archiveFile, ArchiveAlgorithms.SEVEN_ZIP);
                            return;
                        } else {
                            errMsg = errMsg.replaceAll("NOT_SUPPORTED_ENC_ALG", getString(R.string.msg_not_supported_crypto_alg));
                        }
                    } else if (errMsg.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                        errMsg = errMsg.replaceAll("NOT_SUPPORTED_ENC_ALG", getString(R.string.msg_not_supported_crypto_alg_strength));
                    } else if (errMsg.contains("not a WinZip AES")) {
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.DEFAULT_FEATURE)) {
                            openInBackground(archiveFile, ArchiveAlgorithms.SEVEN_ZIP);
                            return;
                        } else {
                            errMsg = getString(R.string.msg_not_supported_crypto_alg);
                        }
                    } else if (errMsg.contains("rarEncryptedException")) {
                        if (SevenZipSupport.isAvailable(null, SevenZipSupport.DEFAULT_FEATURE)) {
                            // For an encrypted RAR, tryOpenArchive gets the first try; when it
                            // takes its branch it starts its own open thread.
                            if (tryOpenArchive(archiveFile)) {
                                return;
                            }

                            openInBackground(archiveFile, ArchiveAlgorithms.SEVEN_ZIP);
                            return;
                        } else {
                            errMsg = getString(R.string.msg_not_supported_crypto_alg);
                        }
                    } else if (errMsg.contains("Permission denied")) {
                        // Only non-root paths get the localized permission text; root paths keep
                        // the raw message.
                        if (!PathUtils.isRootPath(archiveFile)) {
                            errMsg = getString(R.string.permission_denied_compress_decompress);
                        }
                    }
                }

                // The file path is appended so the toast names the archive.
                errMsg = errMsg + ": " + archiveFile;

                messageHandler.sendMessage(messageHandler.obtainMessage(2, errMsg));
            } finally {
                // Runs after success, failure and the cancelled early returns alike, so listeners
                // always hear that loading ended.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onArchiveLoaded(ArchiveFileViewWrapper.this);
                        }
                        if (null != loadCallback) {
                            loadCallback.onLoadFinished(ArchiveFileViewWrapper.this, true);
                        }
                    }
                });
            }
        }

        protected void cancel() {
            cancelled = true;
        }
    }

    /**
     * A local file of unknown type gets an "open as" dialog; internal types start their intent
     * directly; other types have the component cleared and go through a chooser. A missing handler
     * shows app_type_error.
     */
    private void openWithExternalApp(String filePath) {
        try {

            if (PathUtils.isLocalFile(filePath) && FileTypeUtil.getFileType(filePath) == FileTypeUtil.UNKNOWN) {
                Activity activity = getActivity();
                if (activity != null) {
                    com.jalnolin.clean.pop.view.utils.FileOpener.showOpenAsDialog(activity, filePath);
                }
                return;
            }

            Intent intent = AppIntents.getOpenIntent(context, filePath);

            if (intent == null) {
                ToastUtils.show(context, getText(R.string.app_type_error), Toast.LENGTH_SHORT);
                return;
            }

            if (FileTypeUtil.isInternalType(filePath)) {
                startActivitySafely(intent);
            } else {
                intent.setComponent(null);
                Activity activity = getActivity();
                if (activity != null) {
                    com.jalnolin.clean.pop.view.utils.FileOpener.openWithChooser(activity, intent, filePath);
                }
            }

        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show(context, getText(R.string.app_type_error), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(context, getText(R.string.msg_operation_exception) + "" + e.getMessage(), Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Returns null at the root or before loading; otherwise it moves up exactly like goUp.
     */
    @Override
    public CommonFileEntry goBack() {
        CommonFileEntry parent = null;
        if (null != currentFile && !"/".equals(currentFile.getPath())) {
            parent = goUp();
        }

        return parent;
    }

    @Override
    public CommonFileEntry goUp() {
        CommonFileEntry parent = null;
        if (null != currentFile && !"/".equals(currentFile.getPath())) {
            // Archive entries report their parent inside the archive, so this stays within the
            // archive.
            currentFile = currentFile.getParentFile();
            refresh();

            if (null != pathListener) {
                pathListener.onPathChanged(getCurrentPath(), true);
            }
            parent = new CompressEntryFile(currentFile);
        }

        return parent;
    }

    @Override
    public void refresh() {
        refresh(false);
    }

    @Override
    public void refresh(boolean animation) {
        if (null == currentFile) {
            return;
        }

        if (currentFile != null && !"/".equals(currentFile.getPath())) {
            currentPath = archivePath + "*" + currentFile.getPath();
        } else {
            currentPath = archivePath;
        }
        selectedItems.clear();
        items.clear();

        // Children come from the archive's entry tree, not from the disk.
        File[] files = currentFile.listFiles();

        List<CommonFileEntry> entries = new ArrayList<CommonFileEntry>();
        for (File file : files) {
            entries.add(new CompressEntryFile(file));
        }

        showFiles(entries);
        showContent();
    }


    @Override
    public boolean isLoading() {
        // Loading means the progress view is visible, as set by showProgressMessage during an
        // open.
        return progressView.getVisibility() == View.VISIBLE;
    }


    protected void showFiles(List<CommonFileEntry> files) {
        showContent();

        loadItems(files);

        // The empty message depends on the path: virtual paths (Bluetooth or other), unmounted
        // external storage, or a plain empty folder.
        if (items.size() == 0) {
            if (PathUtils.isVirtualPath(getCurrentPath())) {
                if (PathUtils.isBluetoothPath(getCurrentPath())) {
                    showEmptyMessageResId(R.string.list_empty_bt);
                } else {
                    showEmptyMessageResId(R.string.list_empty);
                }
            } else if (!"mounted".equals(Environment.getExternalStorageState())) {
                // 如果sdcard没有加载上
                showEmptyMessageResId(R.string.sdcard_unmounted);
            } else {
                showEmptyMessageResId(R.string.folder_empty);
            }
        } else {
            setData(items);
        }
    }

    @Override
    public String getCurrentPath() {
        return currentPath;
    }

    protected void onFileClicked(CommonFileEntry artifact, View view, int position) {
        // Items come from refresh, so each one wraps an archive File.
        File file = ((CompressEntryFile) artifact).getFile();
        String entryPath = file.getPath();

        // Folders are browsed in place; archives inside the archive are refused.
        if (file.isDirectory()) {
            currentFile = file;
            refresh();
            if (pathListener != null) {
                pathListener.onPathChanged(getCurrentPath(), true);
            }
            return;
        } else if (FileTypeUtil.isArchive(file.getName())) {
            ToastUtils.show(context, getText(R.string.msg_can_not_open_nested_zip), Toast.LENGTH_SHORT);
            return;
        }

        File extracted = tempFileCache.get(entryPath);
        if (null == extracted) {
            pendingPath = entryPath;
            if (null == extractDialog) {
                extractDialog = new com.jalnolin.clean.pop.app.compress.EntryOpenDialog(this, context, messageHandler, archive);
            }

            // Entries listed from the archive are ArchiveEntryFile, which carries the encryption
            // flag checked below.
            ArchiveEntryFile entryFile = (ArchiveEntryFile) file;

            extractDialog.setEntryPath(pendingPath);
            extractDialog.setEntry(entryFile);
            // A known password skips the prompt and goes straight to extraction.
            if (null != password) {
                extractDialog.setPassword(password);
                if (StringUtils.isActivityAlive(context)) extractDialog.show();
            } else {
                // Built once and reused; its OK button passes the typed password to the extract
                // dialog before showing it.
                if (null == passwordDialog) {
                    passwordDialog = new PasswordDialog(context, false, true);
                    passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    extractDialog.setPassword(passwordDialog.getPassword());
                                    if (StringUtils.isActivityAlive(context)) extractDialog.show();
                                    passwordDialog.dismiss();
                                }
                            });
                    passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    passwordDialog.dismiss();
                                }
                            });
                }

                // Asks again only for an encrypted entry when the last extraction reported a wrong
                // password or the password was not remembered; otherwise it extracts at once.
                if (entryFile.isEncrypted() && (extractDialog.isPasswordError() || !passwordDialog.isRemembered())) {
                    passwordDialog.show();
                } else {
                    if (StringUtils.isActivityAlive(context)) extractDialog.show();
                }
            }

        } else {
            openWithExternalApp(extracted.getAbsolutePath());
        }
    }

    /**
     * The cache folder is named by hashing the normalized archive path, so each archive has its
     * own folder under CACHE_DIR.
     */
    private void prepareTempDir() {
        if (null != archive) {
            SizeFormatter.delete(SizeFormatter.getFile(ThemeCompat.CACHE_DIR + "/" + PathUtils.hashName(PathUtils.normalize(archive.getPath()))));
        }
    }

    /**
     * Leaves selection mode, then asks where to write unless an earlier answer asked not to be
     * asked again.
     */
    public void startCompress(final List<CommonFileEntry> files, final boolean compressAfterExit) {
        exitSelection();

        final String path = PathUtils.getArchiveFilePath(archivePath);

        if (skipDialog) {
            runCompress(files, compressAfterExit);
            return;
        }

        ExtractDialog compressDialog = new ExtractDialog(context, true, path, defaultCharset, null, new ExtractDialog.ResultCallback() {
            @Override
            public void onResult(ExtractDialog dialog, ExtractDialog.ExtractResult result) {
                // A null result means the dialog closed without a choice, and nothing runs.
                if (null == result) {
                    return;
                } else {
                    File file = new File(path);
                    skipDialog = result.askMore;
                    compressMode = result.pathType;
                    // For the path "/sdcard/a.zip", mode 1 writes to "/sdcard"; any mode other
                    // than 1 or 3 writes to "/sdcard/" followed by SizeFormatter.getBaseName of
                    // the path.
                    if (3 == compressMode) {
                        outputPath = result.path;
                    } else if (1 == compressMode) {
                        outputPath = file.getParent();

                    } else {
                        outputPath = file.getParent() + "/" + SizeFormatter.getBaseName(path);
                    }

                    runCompress(files, compressAfterExit);
                }
            }
        });

        compressDialog.show();
    }

    /**
     * Hands the entry display names, the archive path, the password and the saved mode and output
     * path to an ExtractTask.
     */
    private void runCompress(final List<CommonFileEntry> files, final boolean compressAfterExit) {
        String path = PathUtils.getArchiveFilePath(archivePath);

        String outputPath = this.outputPath;

        List<String> namesOfFilesToZip = new ArrayList<String>();
        for (int i = 0; i < files.size(); i++) {
            namesOfFilesToZip.add(files.get(i).getDisplayName());
        }

        String password = this.password;

        com.jalnolin.clean.pop.app.compress.ExtractTask runner = new com.jalnolin.clean.pop.app.compress.ExtractTask(this, context,
                path, defaultCharset, outputPath, password, namesOfFilesToZip, compressAfterExit, true,
                compressMode, null);

        runner.setListener(new com.jalnolin.clean.pop.app.compress.ExtractListener() {
            @Override
            public void onStart() {
                compressing = true;

            }

            @Override
            public void onFinish() {
                compressing = false;
                // If the view was destroyed while the task ran, clearTempFiles skipped closing the
                // archive, so it is closed here.
                if (isDestroyed()) {
                    closeArchive();
                }
            }

        });

        runner.start();
    }

    @Override
    public void onDestroy() {
        clearTempFiles();
        super.onDestroy();
    }

    /**
     * Deletes extracted files and the cache folder, then the archive file itself when the activity
     * was started with isTmpFile. Closes the archive unless a task is still running.
     */
    private void clearTempFiles() {
        for (File file : tempFileCache.values()) {
            if (file.exists()) file.delete();
        }

        tempFileCache.clear();
        prepareTempDir();

        boolean isTmpFile = false;
        Activity activity = getActivity();
        if (null != activity) {
            isTmpFile = activity.getIntent().getBooleanExtra("isTmpFile", false);
        }

        if (isTmpFile) {
            String path = PathUtils.getArchiveFilePath(archivePath);
            if (path == null) {
                return;
            }

            File archiveFile = new File(path);
            archiveFile.delete();
            // File.delete removes a folder only when it is empty, so the parent goes only if
            // nothing else is in it.
            archiveFile.getParentFile().delete();
        }

        if (!compressing) {
            closeArchive();
        }
    }

    protected void closeArchive() {
        // cancel and clear run before close, and a close failure is only printed.
        if (null != archive) {
            archive.cancel();
            archive.clear();
            try {
                archive.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface ArchiveLoadListener {
        void onArchiveLoaded(ArchiveFileViewWrapper archiver);
    }

    /**
     * Returns a new wrapper on each call, or null before loading.
     */
    public CommonFileEntry getCurrentFile() {
        return currentFile == null ? null : new CompressEntryFile(currentFile);
    }

    public Archive getArchive() {
        return archive;
    }
}
