// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;

public class RemoteDevice extends Device {
    public RemoteDevice(UDN udn, DeviceDetails details, ServiceType... services) {
        super(udn, details, services);
    }
}
