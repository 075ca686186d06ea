package com.manager.dlna.core;

import android.os.Handler;
import android.os.Looper;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.support.model.TransportState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import controlfile.ContextHolder;
import controlfile.DeviceChangeListener;
import controlfile.DlnaDevice;
import controlfile.DlnaUtils;

/**
 * Registry of the DLNA renderers known on the network and of the listeners told about them.
 * Devices come in through search (the UPnP control point) or addDevice, and state changes through
 * updateDevice.
 */
public class DlnaCore {
    private static DlnaCore instance;

    private final List<DlnaDevice> devices = new CopyOnWriteArrayList<>();
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DlnaCore getInstance() {
        if (instance == null) {
            instance = new DlnaCore();
        }
        return instance;
    }

    public void addDeviceListener(DeviceChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    public List<DlnaDevice> getDevices() {
        return new ArrayList<>(devices);
    }

    /** Adds a new device (or refreshes a known one) and tells the listeners. */
    public void addDevice(DlnaDevice device) {
        if (devices.contains(device)) {
            updateDevice(device);
            return;
        }
        devices.add(device);
        tell(device, true);
    }

    /**
     * Searches the network through the control point: every renderer found is added (or refreshed)
     * with the transport state and URI read from it. Blocks on the network: call off the main thread.
     */
    public void search() {
        // This device's Wi-Fi name and address (shown on the device page, used in stream URLs).
        DlnaUtils.refreshNetworkInfo(ContextHolder.get(), true);
        for (RemoteDevice remote : ControlPoint.getInstance().search()) {
            DlnaDevice device = new DlnaDevice(remote);
            int i = devices.indexOf(device);
            if (i >= 0) {
                device = devices.get(i);
            }
            readState(device);
            addDevice(device);
        }
    }

    /** Reads the device's transport state and current URI back from it (STOPPED if unreachable). */
    public void readState(DlnaDevice device) {
        try {
            ControlPoint cp = ControlPoint.getInstance();
            device.setTransportState(cp.getTransportInfo(device.getDevice()).getCurrentTransportState());
            device.setCurrentUri(cp.getMediaInfo(device.getDevice()).getCurrentURI());
        } catch (IOException e) {
            device.setTransportState(TransportState.STOPPED);
        }
    }

    public void updateDevice(DlnaDevice device) {
        tell(device, false);
    }

    /** Listeners are told on the main thread (they update views). */
    private void tell(final DlnaDevice device, final boolean added) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (DeviceChangeListener l : listeners) {
                    if (added) {
                        l.onDeviceAdded(device);
                    } else {
                        l.onDeviceUpdated(device);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
