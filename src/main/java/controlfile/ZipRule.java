/*
 * Marks files as archives, category 5, using only the media type.
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

public class ZipRule extends CategoryRule {
    public ZipRule() {
        super(5, "zip");
    }
    @Override
    protected boolean matches(ScannedFile item) {
        if (item == null) {
            return false;
        }
        int mediaType = item.getMediaType();
        // An unknown media type (-1) never matches, because unlike the image and audio rules there
        // is no extension fallback here.
        if (mediaType == -1) {
            return false;
        }
        if (!FileTypeUtil.isArchive(mediaType)) {
            return false;
        }
        item.setCategory(5);
        return true;
    }
}
