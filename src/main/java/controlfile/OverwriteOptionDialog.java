/*
 * Asks a plain overwrite-or-skip question and reports the answer and the apply-to-all state
 * through a callback when the dialog closes. Overwrite sets the flag to true and Skip to false,
 * and both then call the overridden dismiss. It closes the dialog first and then calls the
 * callback, the reverse of the conflict dialog.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;

public class OverwriteOptionDialog extends BaseDialog {

    public interface OverwriteListener {
        void onResult(boolean overwrite, boolean applyToAll);
    }

    private OverwriteListener callback = null;
    /**
     * Defaults to false, so any close that bypasses the Overwrite button reports a skip.
     */
    private boolean overwriteConfirmed = false;
    private CheckBox applyToAllCheck;
    private View contentView;

    public OverwriteOptionDialog(Context context,
                                 OverwriteListener callback,
                                 boolean multiOption) {
        super(context);
        this.callback = callback;
        this.contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.file_overwrite_option, null);

        setContentView(this.contentView);

        applyToAllCheck = (CheckBox) contentView.findViewById(R.id.cbxApplyToAll);
        // Hidden or not, the checkbox state is still read and reported in dismiss.
        if (!multiOption) {
            applyToAllCheck.setVisibility(View.GONE);
        }

        this.setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                overwriteConfirmed = true;
                dismiss();
            }
        });

        this.setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                overwriteConfirmed = false;
                dismiss();
            }
        });

        this.setCancelable(false);
    }

    /**
     * The callback must be non-null; it is called after super.dismiss, so the dialog is already
     * closed when it runs.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        callback.onResult(overwriteConfirmed, applyToAllCheck.isChecked());
    }
}
