package com.manager.dlna.core;

import org.teleal.cling.model.meta.Device;

import controlfile.DlnaDevice;

/** Looks up a known device by its UDN. */
public class DeviceManager {
    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** The device whose UDN identifier (with or without the "uuid:" prefix) is udn, or null. */
    public Device findDevice(String udn) {
        if (udn == null) {
            return null;
        }
        String id = udn.startsWith("uuid:") ? udn.substring(5) : udn;
        for (DlnaDevice d : DlnaCore.getInstance().getDevices()) {
            Device device = d.getDevice();
            if (device != null && device.getUdn() != null && id.equals(device.getUdn().getIdentifierString())) {
                return device;
            }
        }
        return null;
    }
}
