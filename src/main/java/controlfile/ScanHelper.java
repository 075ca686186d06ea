/*
 * Blocks the caller. It sets a ScanManager callback that raises a flag, starts the scan, and waits
 * until the flag is set or a minute passes.
 */
package controlfile;

import android.content.Context;

/** Runs a LAN scan and waits (up to a minute) until its results are in. */
public class ScanHelper {
    public static void scan(Context context) {
        final Object done = new Object();
        final boolean[] finished = {false};
        ScanManager.getInstance().setCallback((error, results) -> {
            synchronized (done) {
                finished[0] = true;
                done.notifyAll();
            }
        });
        if (!LanScanManager.getInstance().startScan()) {
            return;
        }
        long end = System.currentTimeMillis() + 60000;
        synchronized (done) {
            // The flag is set under this same lock, so a result that came early is not missed, and
            // early wakeups loop back.
            while (!finished[0] && System.currentTimeMillis() < end) {
                try {
                    // wait(0) would wait forever, so at least 1 ms is passed.
                    done.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
