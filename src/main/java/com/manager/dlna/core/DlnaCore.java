package com.manager.dlna.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import controlfile.DeviceChangeListener;
import controlfile.DlnaDevice;

/**
 * Registry of the DLNA renderers known on the network and of the listeners told about them.
 * Devices come in through addDevice (from the UPnP control point) and state changes through
 * updateDevice.
 */
public class DlnaCore {
    private static DlnaCore instance;

    private final List<DlnaDevice> devices = new CopyOnWriteArrayList<>();
    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();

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
        for (DeviceChangeListener l : listeners) {
            l.onDeviceAdded(device);
        }
    }

    public void updateDevice(DlnaDevice device) {
        for (DeviceChangeListener l : listeners) {
            l.onDeviceUpdated(device);
        }
    }
}
