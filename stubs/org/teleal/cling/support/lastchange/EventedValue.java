// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.lastchange;

public abstract class EventedValue<V> {
    private final V value;

    public EventedValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
