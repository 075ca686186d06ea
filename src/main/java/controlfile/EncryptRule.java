/*
 * Matches files whose extension equals FileDecryptor.SUFFIX and tags them with category 7 and a
 * fixed flag word.
 */
package controlfile;

import com.manager.fs.util.FileDecryptor;

import java.util.HashSet;

public class EncryptRule extends CategoryRule {
    private final HashSet<String> extensions = new HashSet<>();
    public EncryptRule() {
        super(7, "encrypt");
        extensions.add(FileDecryptor.SUFFIX);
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
        // This is an exact, case-sensitive set lookup, so an extension that differs only in letter
        // case doesn't match.
        if (!extensions.contains(ext)) {
            return false;
        }
        item.setFlags(0x00090010);
        item.setCategory(7);
        return true;
    }
}
