/*
 * A one-screen hint dialog about the auto-backup steps that closes only through its "got it"
 * button.
 */
package controlfile;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

public class AutoBackupStepDialog extends AlertDialog implements View.OnClickListener {

    public AutoBackupStepDialog(Context context) {
        super(context, R.style.common_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does not close the dialog, so the user has to press the button. The
        // back key is not blocked here.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.autobackup_step_dialog);
        findViewById(R.id.tv_got_it).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
