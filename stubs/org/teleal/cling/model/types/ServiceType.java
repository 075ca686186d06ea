// Stand-in for the Cling 1.x UPnP library (org.teleal.cling), which is not served: only the members the app calls.
package org.teleal.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;

    public ServiceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && namespace.equals(((ServiceType) o).namespace)
                && type.equals(((ServiceType) o).type);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type;
    }
}
