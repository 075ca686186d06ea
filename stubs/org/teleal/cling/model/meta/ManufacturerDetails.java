// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.model.meta;

public class ManufacturerDetails {
    private final String manufacturer;

    public ManufacturerDetails(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
