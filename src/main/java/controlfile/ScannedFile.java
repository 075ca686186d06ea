package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

import java.io.File;

/**
 * A file found or changed by the scanner: its path, size, category (1 image, 2 audio, 3 video,
 * 4 text, 5 archive, 7 encrypted), notify type (1 image, 2 audio, 3 video, 4 text, 5 archive,
 * 6 apk), the group/source folder it belongs to and the package that owns that folder.
 */
public class ScannedFile extends Job {
    private final String path;
    private final String name;
    private long size;
    private int category;
    private int encoding;
    private int flags;
    private final int mediaType;
    private int type;
    private String groupName;
    private String source;
    private String packageName;
    private boolean logPath;

    public ScannedFile(String path) {
        this.path = path;
        this.name = new File(path).getName();
        this.mediaType = FileTypeUtil.getFileType(path);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** The key under which times are recorded for this file: its path in lower case. */
    public String getKey() {
        return path.toLowerCase();
    }

    /** The extension with its dot, in lower case (".mp3"), or null when the name has none. */
    public String getExtension() {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot).toLowerCase();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The file type of the name (FileTypeUtil), -1 when unknown. */
    public int getMediaType() {
        return mediaType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isLogPath() {
        return logPath;
    }

    public void setLogPath(boolean logPath) {
        this.logPath = logPath;
    }
}
