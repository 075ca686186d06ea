package controlfile;

/**
 * Holds while the size of the found file (size, set before each check; -1 = unknown) reaches
 * minSize bytes. A minimum of 0 or less always holds.
 */
public class SizeCondition implements SceneCondition {
    public long size = -1;
    public long minSize;

    public SizeCondition(long minSize) {
        this.minSize = minSize;
    }

    @Override
    public boolean check() {
        return minSize <= 0 || size >= minSize;
    }
}
