package controlfile;

/** A host the LAN scan looks at: its address and the name it is shown under. */
public class ScanEntry {
    public final String address;
    public final String name;

    public ScanEntry(String address, String name) {
        this.address = address;
        this.name = name;
    }
}
