/*
 * Decides whether a scanned file is an image and, if so, sets its category to 1, the id this rule
 * registers as "image".
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

public class ImageRule extends CategoryRule {
    public ImageRule() {
        super(1, "image");
    }
    @Override
    protected boolean matches(ScannedFile item) {
        if (item == null) {
            return false;
        }
        String path = item.getPath();
        String ext = item.getExtension();
        int findCategoryExact = 100;
        int mediaType = item.getMediaType();
        // With no extension, the path is classified. With an unknown media type (-1), the
        // extension is classified. Otherwise a non-image media type leaves the value at 100 and
        // the file doesn't match.
        if (ext == null) {
            findCategoryExact = PathClassifier.classifyPath(path);
        } else if (mediaType == -1) {
            findCategoryExact = PathClassifier.classifyExt(path, ext);
            if (findCategoryExact != 1) {
                return false;
            }
        } else if (FileTypeUtil.isImage(mediaType)) {
            findCategoryExact = 1;
        }
        if (findCategoryExact == 1) {
            item.setCategory(1);
            return true;
        }
        return false;
    }
}
