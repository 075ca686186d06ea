/*
 * Decrypts the chosen entries in two steps: prepare() runs an EncryptedFileScanner over the
 * sources, and decrypt() then runs a FileDecryptor with one requested password on each scanned
 * path that ends in ".eslock". A background thread republishes progressInfo every second until the
 * finally block sets finished. Decrypted target paths are handed to FileOperator. Sources under a
 * media path fill lists that refreshMediaStore applies when onFinished runs.
 */
package controlfile;

import android.app.Activity;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.utils.MediaScanUtil;
import com.jalnolin.clean.statistics.StatsReporter;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.media.MediaStoreHelper;
import com.manager.fs.impl.media.MediaStoreInsertException;
import com.manager.fs.util.EncryptException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptTask extends BaseTask{

    /**
     * These lists are filled only by MediaScanUtil.collectPaths, for decrypted files whose source
     * was under a media path. Of them, only mediaPaths is read again here, by refreshMediaStore.
     */
    private List<String> dirsToScan = new ArrayList<>();
    private List<String> filesToScan = new ArrayList<>();
    private List<String> foldersToScan = new ArrayList<>();
    /**
     * Source paths under a media path, removed from the media store after the task finishes.
     */
    private List<String> encryptedPaths = new ArrayList<>();
    private List<String> mediaPaths = new ArrayList<>();

    private List<String> decryptedPaths = new ArrayList<>();
    /**
     * Starts at 1, and each collectPaths result is ORed into it.
     */
    private int resultFlags = 1;

    private Activity activity;
    private List<CommonFileEntry> sourceFiles;
    private String outputPath = null;
    /**
     * The progress thread reads this while decrypt() writes it, so it is volatile.
     */
    private volatile boolean finished = false;

    public DecryptTask(Activity activity, List<CommonFileEntry> files) {
        this.activity = activity;
        sourceFiles = files;
        int count = sourceFiles.size();
        // title lists at most five names, then "..."
        StringBuilder sb = new StringBuilder();
        // With seven files the title is "a , b , c , d , e , ..." because after the fifth name the
        // loop adds the separator and "..." and stops. With exactly five files no "..." is added,
        // since i + 1 equals count.
        for (int i = 0; i < count; i++) {
            sb.append(sourceFiles.get(i).getName());
            if ((i + 1) != count) {
                sb.append(" , ");
                if (i >= 4) {
                    sb.append("...");
                    break;
                }
            }
        }
        progressInfo.title = sb.toString();
        progressInfo.showSize = false;
        progressInfo.showSpeed = false;
    }

    @Override
    public boolean decrypt() {
        List<String> wrongPsFileName = new ArrayList<>();
        boolean sue = false;
        try {
            if (!prepare()) {
                return false;
            }
            finished = false;
            publishProgress(progressInfo);
            // The password is asked for only after the scan has found encrypted files. A null
            // password reports code 1 and stops the task.
            TaskRequest.PasswordInput oPassword = requestInput(TaskRequest.PasswordInput.class, new Object[0]);
            if (oPassword.password == null) {
                onProgress(1, (Object) null);
                return false;
            }
            int count = scanner.encryptedFiles.size();
            // publish progress every second until the task is finished
            Thread thread = new Thread(){
                int duringTime = 1000;
                @Override
                public void run() {
                    while (!finished) {
                        try {
                            Thread.sleep(duringTime);
                        }catch (Exception e) {

                        }
                        publishProgress(progressInfo);
                    }
                }
            };
            thread.start();

            for (int i = 0; i < count; i++) {
                // Returning here still runs the finally block, so paths decrypted so far are
                // registered.
                if (isCancelled()) {
                    return false;
                }
                CommonFileEntry encryptedFile = scanner.encryptedFiles.get(i);
                progressInfo.currentName = encryptedFile.getName();
                publishProgress(progressInfo);
                com.manager.fs.util.FileDecryptor decryptTask = new com.manager.fs.util.FileDecryptor(encryptedFile, oPassword.password, oPassword.option);
                try {
                    sue = decryptTask.execute();
                } catch (EncryptException e) {
                    // On a wrong password the name is recorded and 0 is reported; any other
                    // message reports 1. In both cases the file is skipped, and sue keeps its
                    // value from the last file that did not throw.
                    JSONObject jsonObject = new JSONObject();
                    if ("Password is incorrect".equals(e.getMessage())) {
                        wrongPsFileName.add(encryptedFile.getName());
                        try {
                            jsonObject.put("sd_decrypt_fail", 0);
                            StatsReporter.instance().report("encrypt_lb", jsonObject);
                        } catch (JSONException exp) {
                            exp.printStackTrace();
                        }
                    } else {
                        try {
                            jsonObject.put("sd_decrypt_fail", 1);
                            StatsReporter.instance().report("encrypt_lb", jsonObject);
                        } catch (JSONException exp) {
                            exp.printStackTrace();
                        }
                    }
                    continue;
                }

                // A false result from execute stops the remaining files, not just this one.
                if (!sue) {
                    // operation failed
                    return false;
                }

                // Keeps the target of the first file decrypted without an exception.
                if (null == outputPath)
                    outputPath = decryptTask.getTargetPath();

                // accumulate result.
                if (PathUtils.isMediaPath(encryptedFile.getPath())) {
                    encryptedPaths.add(encryptedFile.getPath());
                    resultFlags |= MediaScanUtil.collectPaths(new File(decryptTask.getTargetPath()), dirsToScan, filesToScan, foldersToScan, mediaPaths);
                }
                decryptedPaths.add(decryptTask.getTargetPath());
                // Uses the loop index, so skipped files still move the completed count forward.
                progressInfo.completed = (i + 1);
            }
            // Stays null if every file threw an EncryptException.
            putParam("target", outputPath); // the row opens the first restored file
            // a wrong password on any file fails the whole task
            if (wrongPsFileName.size() > 0) {
                Exception exception = new Exception(FileExplorerApplication.getApp().getResources().getString(R.string.msg_wrong_password));
                onProgress(10000, new TaskError.ErrorDetail(exception.getMessage(), exception));
                return false;
            }
            onProgress(0, (Object) null);
        } catch (Exception e) {
            e.printStackTrace();
            sue = false;
            onProgress(10000, new TaskError.ErrorDetail(e.getMessage(), e));
        } finally {
            finished = true;
            // Runs on success, failure and cancellation alike, with whatever paths were decrypted.
            FileOperator.getInstance().onFilesAdded(decryptedPaths);
        }

        // After a caught exception this is false.
        return sue;
    }

    /**
     * Created by prepare(), then read by decrypt() and cancel().
     */
    EncryptedFileScanner scanner = null;

    private boolean prepare() {
        scanner = new EncryptedFileScanner(sourceFiles, FileSystemManager.from(activity));
        // The scanner shares this task's listener but hides its own progress. On failure, its
        // error code and data are forwarded unchanged.
        scanner.setListener(getListener());
        scanner.setShowProgress(false);

        // any state but 4 means the scan did not succeed
        if (scanner.runTask() != 4) {
            TaskError error = scanner.getError();
            onProgress(error.code, error.data);
            return false;
        }

        // A successful scan that finds no ".eslock" file is reported as error 10000.
        if (scanner.encryptedFiles.size() == 0) {
            Exception exception = new Exception(FileExplorerApplication.getApp().getResources().getString(R.string.no_encrypted_files));
            onProgress(10000,
                    new TaskError.ErrorDetail(exception.getMessage(), exception));
            return false;
        }
        progressInfo.count = scanner.encryptedFiles.size();
        progressInfo.total = scanner.encryptedFiles.size();
        return true;
    }

    @Override
    public void onProgress(int progress, Object... info) {
        // Code 9 carries the current item's size and its bytes processed as two Longs. Code 2 adds
        // a Long to processed and sets the current name. All other codes go to the base class.
        switch (progress) {
            case 9:
                progressInfo.itemSize = (Long) info[0];
                progressInfo.itemProcessed = (Long) info[1];
                break;
            case 2:
                progressInfo.processed += ((Long) info[0]);
                progressInfo.currentName = (String) info[1];
                break;

            default:
                super.onProgress(progress, info);
                break;
        }
    }

    @Override
    public void cancel() {
        // Null until prepare() has run.
        if (scanner != null)
            scanner.cancel();
        super.cancel();
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        refreshMediaStore();
    }

    /**
     * Old encrypted entries are removed before the new media paths are inserted. If the insert
     * throws MediaStoreInsertException, a full media scan is requested instead.
     */
    protected void refreshMediaStore() {
        try {
            MediaStoreHelper.removePaths(encryptedPaths);
            MediaStoreHelper.insertPaths(mediaPaths, null);
        } catch (MediaStoreInsertException e) {
            e.printStackTrace();
            MediaScanUtil.scanAll();
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public List<CommonFileEntry> getSourceFiles() {
        return sourceFiles;
    }

    public List<String> getDecryptedPaths() {
        return decryptedPaths;
    }

    /**
     * shouldScan returns true for every file, so the whole tree is walked. Only paths ending in
     * ".eslock" are collected.
     */
    static class EncryptedFileScanner extends FileScanTask {
        List<CommonFileEntry> encryptedFiles = new ArrayList<>();

        public EncryptedFileScanner(List<CommonFileEntry> files, FileSystemManager manager) {
            super(files, manager, false);
        }

        @Override
        protected boolean shouldScan(CommonFileEntry file) {
            if (file.getPath().endsWith(".eslock")) {
                encryptedFiles.add(file);
            }
            return true;
        }
    }

    @Override
    public boolean isCancellable() {
        return false;
    }
}
