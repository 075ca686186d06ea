// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;

import java.util.Arrays;
import java.util.List;

public abstract class Device {
    private final UDN udn;
    private final DeviceDetails details;
    private final List<ServiceType> services;

    protected Device(UDN udn, DeviceDetails details, ServiceType... services) {
        this.udn = udn;
        this.details = details;
        this.services = Arrays.asList(services);
    }

    public UDN getUdn() {
        return udn;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The service type if the device offers it, else null. */
    public ServiceType findService(ServiceType type) {
        for (ServiceType s : services) {
            if (s.equals(type)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && udn.equals(((Device) o).udn);
    }

    @Override
    public int hashCode() {
        return udn.hashCode();
    }
}
