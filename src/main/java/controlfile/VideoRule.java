/*
 * Marks files as video, category 3, from their media type, or from path and extension when the
 * media type is unknown.
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

public class VideoRule extends CategoryRule {
    public VideoRule() {
        super(3, "video");
    }
    
    @Override
    protected boolean matches(ScannedFile item) {
        if (item == null) {
            return false;
        }
        String ext = item.getExtension();
        if (ext == null) {
            return false;
        }
        boolean matched = false;
        String path = item.getPath();
        int mediaType = item.getMediaType();
        if (mediaType == -1) {
            // With an unknown media type (-1), the file needs a RecordIndex entry before its path
            // and extension are classified. Without one, it never matches.
            if (RecordIndex.getInstance().findRecord(path) == null) {
                return false;
            }
            int cat = PathClassifier.classifyPathAndExt(path, ext);
            if (cat == 3) {
                matched = true;
            }
        } else if (FileTypeUtil.isVideo(mediaType)) {
            matched = true;
        }
        
        if (matched) {
            item.setCategory(3);
        }
        return matched;
    }
}
