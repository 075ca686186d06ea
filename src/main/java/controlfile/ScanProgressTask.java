/*
 * Progress task for a LAN scan: execute shows an indeterminate state (progressTotal -1) with a
 * running label and starts the scan through LanScanManager. handleEvent adds file counts (event 1)
 * or byte counts (event 2), records the current name and republishes.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;

public class ScanProgressTask extends BaseTask {

    @Override
    public void handleEvent(int eventType, Object... values) {
        switch (eventType) {
            case 1:
                // values[0] must be a boxed Long and values[1] a String, or the casts throw
                // ClassCastException.
                progress.fileCount += (long) values[0];
                progress.currentName = (String) values[1];
                publish(progress);
                break;

            case 2:
                progress.byteCount += (long) values[0];
                progress.currentName = (String) values[1];
                publish(progress);
                break;

            default:
                super.handleEvent(eventType, values);
                break;
        }
    }

    @Override
    public boolean execute() {
        progress.progressTotal = -1;
        progress.currentName = FileExplorerApplication.getInstance().getString(R.string.lan_scan_running);
        publish(progress);

        LanScanManager.getInstance().startScan();
        return true;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
