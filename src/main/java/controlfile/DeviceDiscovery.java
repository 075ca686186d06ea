package controlfile;

import android.os.Handler;
import android.os.Looper;

import com.manager.dlna.core.DlnaCore;

/**
 * Finds DLNA renderers for a page: a scan reports onDiscoveryStarted, searches the network
 * (DlnaCore.search, off the main thread), reports every device DlnaCore knows, then
 * onDiscoveryFinished; between start and stop, devices that DlnaCore adds later are reported
 * too. Callbacks run on the main thread.
 */
public class DeviceDiscovery {

    /** Discovery events; every method does nothing unless overridden. */
    public static class DiscoveryCallback {
        public void onDeviceFound(DlnaDevice device) {
        }

        public void onDeviceLost(DlnaDevice device) {
        }

        public void onDiscoveryStarted() {
        }

        public void onDiscoveryFinished() {
        }
    }

    private final DiscoveryCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean scanning;

    private final DeviceChangeListener coreListener = new DeviceChangeListener() {
        @Override
        public void onDeviceAdded(final DlnaDevice device) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        callback.onDeviceFound(device);
                    }
                }
            });
        }

        @Override
        public void onDeviceUpdated(final DlnaDevice device) {
            onDeviceAdded(device);
        }
    };

    public DeviceDiscovery(DiscoveryCallback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
        DlnaCore.getInstance().addDeviceListener(coreListener);
        scan(false);
    }

    public void stop() {
        started = false;
        DlnaCore.getInstance().removeDeviceListener(coreListener);
    }

    /** A new search; a running one is restarted only when force is set. */
    public void scan(boolean force) {
        if (!started || (scanning && !force)) {
            return;
        }
        scanning = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDiscoveryStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                DlnaCore.getInstance().search();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanning = false;
                        if (!started) {
                            return;
                        }
                        for (DlnaDevice device : DlnaCore.getInstance().getDevices()) {
                            callback.onDeviceFound(device);
                        }
                        callback.onDiscoveryFinished();
                    }
                });
            }
        }, "DeviceDiscovery").start();
    }

    public void startSearch() {
        if (!started) {
            start();
        } else {
            scan(true);
        }
    }

    /** Searches again when the page comes back. */
    public void resume() {
        scan(false);
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
