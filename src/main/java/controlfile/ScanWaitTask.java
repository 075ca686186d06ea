/*
 * Runs ScanHelper.scan synchronously on the application context while showing a wait message with
 * an unknown total. During the scan, progress code 1 adds a Long delta to the done count and code
 * 2 adds one to the done size, each with a new message. The task cannot be cancelled.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;

public class ScanWaitTask extends BaseTask {
    @Override
    public void onProgressUpdate(int what, Object... args) {
        // args[0] must be a Long and args[1] a String, otherwise the casts throw.
        switch (what) {
            case 1:
                progress.doneCount += (Long) args[0];
                progress.message = (String) args[1];
                this.publishProgress(progress);
                break;
            case 2:
                progress.doneSize += (Long) args[0];
                progress.message = (String) args[1];
                this.publishProgress(progress);
                break;
            default:
                super.onProgressUpdate(what, args);
                break;
        }

    }

    @Override
    public boolean execute() {
        // A total size of -1 marks the total as unknown.
        progress.totalSize = -1L;
        progress.message = FileExplorerApplication.getInstance().getString(R.string.wait_toast_bt_scan);
        this.publishProgress(progress);
        ScanHelper.scan(FileExplorerApplication.getInstance());
        // true is returned whatever the scan did, since the scan's outcome is not checked.
        return true;
    }

    @Override
    public boolean canCancel() {
        return false;
    }
}
