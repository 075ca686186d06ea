/*
 * Describes one header row of the home list by a view type and an optional payload. Equality and
 * hashing use both fields: two items match when their types are equal and their payloads are both
 * null or equal.
 */
package controlfile;

public class HomeItem {
    public int type;
    public Object payload;

    public HomeItem(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            HomeItem other = (HomeItem) obj;
            boolean typeMatch = this.type == other.type;
            if (typeMatch) {
                if (this.payload == null && other.payload == null) {
                    return true;
                } else if (this.payload != null && other.payload != null) {
                    return this.payload.equals(other.payload);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: type 5 with no payload hashes to 31 * 5 + 0 = 155.
        return 31 * type + (payload == null ? 0 : payload.hashCode());
    }
}
