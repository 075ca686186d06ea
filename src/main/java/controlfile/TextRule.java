/*
 * Marks a file as text, category 4, when its extension has a detected encoding, is a known text
 * extension, or has a text media type.
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;

public class TextRule extends CategoryRule  {
    public TextRule() {
        super(4, "text");
    }
    
    @Override
    public boolean matches(ScannedFile item) {
        if (item == null) {
            return false;
        }
        String ext = item.getExtension();
        if (ext == null) {
            return false;
        }
        int cat = 100;
        int mediaType = item.getMediaType();
        int encoding = TextSniffer.detectEncoding(ext);
        if (encoding != 0) {
            cat = 4;
        }
        else if (TextSniffer.isText(ext)) {
            cat = 4;
        }
        else if (mediaType != -1 && FileTypeUtil.isText(mediaType)) {
            cat = 4;
        }
        
        if (cat == 4) {
            // The encoding is saved even when it is 0, which is the case when the match came from
            // the extension list or the media type.
            item.setEncoding(encoding);
            item.setCategory(4);
            return true;
        }
        return false;
    }
}
