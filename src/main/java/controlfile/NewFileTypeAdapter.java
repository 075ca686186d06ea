package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

/**
 * The file-type check list of the new-file reminder dialog.
 */
public class NewFileTypeAdapter extends FileTypeItemAdapter {
    public NewFileTypeAdapter(Context context, List<LogChooseFileTypeItem> items) {
        super(context, items, null);
    }
}
