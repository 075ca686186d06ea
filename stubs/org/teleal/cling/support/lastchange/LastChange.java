// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.support.lastchange;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the latest evented value per instance and variable name (nulls are skipped). */
public class LastChange {
    private final Map<UnsignedIntegerFourBytes, Map<String, EventedValue>> instances = new HashMap<>();

    public synchronized void setEventedValue(UnsignedIntegerFourBytes instanceId, EventedValue... values) {
        Map<String, EventedValue> vars = instances.get(instanceId);
        if (vars == null) {
            vars = new LinkedHashMap<>();
            instances.put(instanceId, vars);
        }
        for (EventedValue v : values) {
            if (v != null) {
                vars.put(v.getName(), v);
            }
        }
    }

    public synchronized <EV extends EventedValue> EV getEventedValue(UnsignedIntegerFourBytes instanceId, Class<EV> type) {
        Map<String, EventedValue> vars = instances.get(instanceId);
        return vars == null ? null : type.cast(vars.get(type.getSimpleName()));
    }
}
