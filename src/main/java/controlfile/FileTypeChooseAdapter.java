package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

/**
 * The file-type check list of the log page's type filter; reports the checked count as it changes.
 */
public class FileTypeChooseAdapter extends FileTypeItemAdapter {
    public FileTypeChooseAdapter(Context context, List<LogChooseFileTypeItem> items,
                                 OnCheckedCountChangeListener listener) {
        super(context, items, listener);
    }
}
