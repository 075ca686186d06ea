/*
 * Asks how to settle a clash between a source file and an existing destination, showing path, size
 * and modification time for each, and reports the choice through a callback when the dialog
 * closes. The constructor picks a three-button layout (overwrite, resume or rename, skip) or a
 * two-button one (overwrite, skip), then fills the file details. Each button records an action,
 * marks the choice as decided, and calls dismiss. The overridden dismiss turns an undecided close
 * into ACTION_NONE and passes the action and the apply-to-all state to the callback.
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
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;

public class OverwriteConflictDialog extends BaseDialog {
    private OverwriteChoiceListener callback = null;
    /**
     * Starts as overwrite; it only reaches the callback as-is if a button also set decided.
     */
    private int action = ACTION_OVERWRITE;
    /**
     * Tells dismiss whether a button made the choice; a close by any other route reports
     * ACTION_NONE instead.
     */
    private boolean decided = false;
    private View contentView;
    private CheckBox applyToAllCheck;

    /**
     * resumable only matters when threeButtons is true, where it swaps the middle button between
     * resume and rename.
     */
    public OverwriteConflictDialog(Context context,
                                   CommonFileEntry source,
                                   CommonFileEntry dest,
                                   OverwriteChoiceListener callback,
                                   boolean applyToAllOption,
                                   boolean threeButtons,
                                   boolean resumable) {
        super(context);
        this.callback = callback;

        contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.file_overwrite_option_2, null);
        setContentView(contentView);

        setTextIfView(contentView.findViewById(R.id.source_title),
                context.getString(R.string.source_file_title) + context.getString(R.string.colon));

        setTextIfView(contentView.findViewById(R.id.dest_title),
                context.getString(R.string.dest_file_title) + context.getString(R.string.colon));

        applyToAllCheck = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
        // A hidden checkbox is still read in dismiss, so its checked state is reported even when
        // the option is not shown.
        if (!applyToAllOption) {
            applyToAllCheck.setVisibility(View.GONE);
        }

        if (threeButtons) {
            this.setRightButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action = ACTION_OVERWRITE;
                    decided = true;
                    dismiss();
                }
            });

            if (resumable) {
                this.setMiddleButton(context.getText(R.string.overwrite_resume_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action = ACTION_RESUME;
                        decided = true;
                        dismiss();
                    }
                });
            } else {
                this.setMiddleButton(context.getText(R.string.action_rename), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action = ACTION_RENAME;
                        decided = true;
                        dismiss();
                    }
                });
            }

            this.setLeftButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action = ACTION_SKIP;
                    decided = true;
                    dismiss();
                }
            });
        } else {
            this.setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action = ACTION_OVERWRITE;
                    decided = true;
                    dismiss();
                }
            });

            this.setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action = ACTION_SKIP;
                    decided = true;
                    dismiss();
                }
            });
        }


        // Runs after the buttons are set up; it also resets action to overwrite but leaves decided
        // false.
        bindFileInfo(source, dest);


        // Blocks back-key and outside-touch cancel, so the result normally comes from one of the
        // buttons.
        this.setCancelable(false);
    }

    /**
     * Has no initializer, so it takes the int default 0; these constants are non-final and shared
     * by every instance.
     */
    public static int ACTION_NONE;
    public static int ACTION_OVERWRITE = 1;
    public static int ACTION_SKIP = 2;
    public static int ACTION_RENAME = 3;
    public static int ACTION_RESUME = 4;

    /**
     * Each call resets action to ACTION_OVERWRITE and rewrites every detail view, so it can be
     * called again for another pair.
     */
    public void bindFileInfo(CommonFileEntry source, CommonFileEntry dest) {
        this.action = ACTION_OVERWRITE;

        // The sign picks which side is tagged newer: source 2000 and dest 1000 give 1000, so the
        // source line gets the newer suffix.
        long timeDiff = source.getDateModified() - dest.getDateModified();
        DateFormat df = UserSettings.getInstance().getDateFormat();

        String sourcePath = source.getDisplayName();
        String destPath = dest.getDisplayName();

        // Virtual paths are shown by their label; all others go through the display-path
        // conversion.
        String sourceMessage = PathUtils.isVirtualPath(sourcePath)
                ? PathUtils.getVirtualPathLabel(sourcePath) : PathUtils.getDisplayPath(sourcePath);
        String destMessage = PathUtils.isVirtualPath(destPath)
                ? PathUtils.getVirtualPathLabel(destPath) : PathUtils.getDisplayPath(destPath);

        String message = mContext.getString(R.string.file_exists_overwrite_prompt_message, source.getName());
        setTextIfView(contentView.findViewById(R.id.message), message);

        setTextIfView(contentView.findViewById(R.id.source_path), sourceMessage);
        setTextIfView(contentView.findViewById(R.id.source_size), SizeFormatter.formatSize(source.getSize()));
        setTextIfView(contentView.findViewById(R.id.dest_path), destMessage);
        setTextIfView(contentView.findViewById(R.id.dest_size), SizeFormatter.formatSize(dest.getSize()));

        if (timeDiff > 0) { // source > dest
            setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getDateModified()) + "(" + mContext.getString(R.string.fileobject_newer) + ")");
            setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(dest.getDateModified()));
        } else if (timeDiff < 0) { // dest >source
            setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getDateModified()));
            setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(dest.getDateModified()) + "(" + mContext.getString(R.string.fileobject_newer) + ")");
        } else { // source == dest
            // Times are equal in this branch, so formatting the source time for both lines prints
            // the same value.
            setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getDateModified()));
            setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(source.getDateModified()));
        }
    }

    /**
     * Null views and views that are not TextViews are ignored, so layouts lacking an id do not
     * cause a crash.
     */
    public static void setTextIfView(View view, String text) {
        if (view == null) return;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Writes into this layout's message view; a null message throws on toString.
     */
    @Override
    public void setMessage(CharSequence message) {
        setTextIfView(contentView.findViewById(R.id.message), message.toString());
    }

    /**
     * The callback must be non-null; it runs before super.dismiss, so it still sees the open
     * dialog.
     */
    @Override
    public void dismiss() {
        if (!decided) {
            action = ACTION_NONE;
        }
        callback.onResult(action, applyToAllCheck.isChecked());
        super.dismiss();
    }

    /**
     * result is one of the ACTION_ constants, with ACTION_NONE meaning no button decided.
     */
    public interface OverwriteChoiceListener {
        void onResult(int result, boolean applyToAll);
    }
}
