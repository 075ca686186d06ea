/*
 * Mutable holder for a single int position that code can share and update in place.
 */
package controlfile;

public class IndexHolder {
    public int position;

    public IndexHolder(int position) {
        this.position = position;
    }
}
