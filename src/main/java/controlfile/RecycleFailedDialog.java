/*
 * Shows the recycle-failure message for one file, along with that file's path, size and
 * modification time, and lets the user pick between two buttons. Stop records decision 3 and the
 * resume-titled button records decision 2. Both then call the overridden dismiss, which passes the
 * decision and the apply-to-all state to the callback. Back key and outside touches cannot close
 * the dialog.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;

public class RecycleFailedDialog extends BaseDialog {
    CommonFileEntry sourceFile;
    /**
     * Stays 0 unless a button sets it, so a close by any other route reports 0.
     */
    int decision = 0;
    CheckBox applyToAllCheck;

    RecycleDecisionListener callback;

    public RecycleFailedDialog(Context context,
                                   CommonFileEntry sourceFile,
                                   RecycleDecisionListener callback) {
        super(context);
        this.sourceFile = sourceFile;
        this.callback = callback;

        final View contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.recycle_file_failed_decision_dialog, null);
        setContentView(contentView);

        setTextIfView(contentView.findViewById(R.id.source_title),
                context.getString(R.string.source_file_title) + context.getString(R.string.colon));

        // The destination title is filled even though only source details are bound below.
        setTextIfView(contentView.findViewById(R.id.dest_title),
                context.getString(R.string.dest_file_title) + context.getString(R.string.colon));

        applyToAllCheck = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);

        this.setCancelButton(context.getText(R.string.action_stop), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 3 is the code the callback receives for Stop; the other button sends 2.
                decision = 3;
                dismiss();
            }
        });

        this.setConfirmButton(context.getText(R.string.overwrite_resume_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                decision = 2;
                dismiss();
            }
        });

        setTitle(context.getString(R.string.recycle_title));
        setTextIfView(contentView.findViewById(R.id.message), context.getString(R.string.recycle_file_failed_message));
        bindSourceInfo(contentView, sourceFile);

        // Together these block back-key and outside-touch dismissal, so one of the two buttons
        // decides.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Ignores null views and views that are not TextViews, so missing ids in the layout do no
     * harm.
     */
    public static void setTextIfView(View view, String text) {
        if (view == null) return;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * The display name is shown as-is, with no virtual-path labeling.
     */
    public void bindSourceInfo(View contentView,
                               CommonFileEntry source) {

        DateFormat df = UserSettings.getInstance().getDateFormat();

        String sourcePath = source.getDisplayName();

        setTextIfView(contentView.findViewById(R.id.source_path), sourcePath);
        setTextIfView(contentView.findViewById(R.id.source_size), SizeFormatter.formatSize(source.getSize()));
        setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getDateModified()));
    }

    /**
     * Reports before closing; callback and applyToAllCheck must be non-null here.
     */
    @Override
    public void dismiss() {
        callback.onResult(decision, applyToAllCheck.isChecked());
        super.dismiss();
    }

    public interface RecycleDecisionListener {
        void onResult(int decision, boolean applyToAll);
    }
}
