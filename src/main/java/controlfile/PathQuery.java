package controlfile;

/**
 * A request about a folder path; type 11 marks it .nomedia, type 12 clears that.
 */
public class PathQuery {
    private final String path;
    private final int type;

    public PathQuery(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
