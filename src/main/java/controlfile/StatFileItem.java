package controlfile;

import java.io.File;

/**
 * The file-system item for a StatFileEntry of a scan.
 */
public class StatFileItem extends StatFile {
    public StatFileItem(File file) {
        super(file);
    }
}
