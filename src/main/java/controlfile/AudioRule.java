/*
 * Decides whether a scanned file is audio and, if so, sets its category to 2, the id this rule
 * registers as "audio".
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

public class AudioRule extends CategoryRule {
    public AudioRule() {
        super(2, "audio");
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
        // With no extension, the whole path is classified. With an extension but an unknown media
        // type (-1), the extension is classified. Otherwise a non-audio media type leaves the
        // value at 100, so the file doesn't match.
        if (ext == null) {
            findCategoryExact = PathClassifier.classifyPath(path);
        } else if (mediaType == -1) {
            findCategoryExact = PathClassifier.classifyExt(path, ext);
            if (findCategoryExact != 2) {
                return false;
            }
        } else if (FileTypeUtil.isAudio(mediaType)) {
            findCategoryExact = 2;
        }
        if (findCategoryExact == 2) {
            item.setCategory(2);
            return true;
        }
        return false;
    }
}
