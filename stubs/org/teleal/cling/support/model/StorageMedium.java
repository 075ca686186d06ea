// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.model;

public enum StorageMedium {
    UNKNOWN, NETWORK, NONE
}
