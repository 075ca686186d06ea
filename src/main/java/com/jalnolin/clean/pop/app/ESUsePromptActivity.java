/*
 * Shows a non-cancelable dialog with the name, used size, total size and a usage bar for the
 * storage path from AppSettings, offering to open the file explorer. onCreate builds the dialog
 * through createDiskAnalysisShortcut and finishes at once if it gets null back. Either button
 * dismisses the dialog, and any dismissal finishes the activity. onDestroy dismisses the dialog if
 * it is still showing.
 */
package com.jalnolin.clean.pop.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.app.shortcut.ShortcutHelper;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

public class ESUsePromptActivity extends BaseActivity {
    StatisticsManager statistics=null;
    BaseDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics=StatisticsManager.getInstance();
          // The dialog is kept in a field so onDestroy can dismiss it later.
          dialog = createDiskAnalysisShortcut();
       if (dialog == null) {
            finish();
            return;
        }
        dialog.show();
    }
    /**
     * Any exception while inflating or filling the view is printed and turned into a null return,
     * which onCreate treats as a reason to finish.
     */
    private BaseDialog createDiskAnalysisShortcut() {
       try {
           LayoutInflater inflater = ThemedLayoutInflater.wrap(this);
           View view = inflater.inflate(R.layout.es_use_prompt, null);
           ImageView iconView = (ImageView) view.findViewById(R.id.icon);
           TextView nameView = (TextView) view.findViewById(R.id.name);
           ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
           TextView availableView = (TextView) view.findViewById(R.id.available);
           TextView totalView = (TextView) view.findViewById(R.id.total);

           // set icon
           iconView.setImageResource(R.drawable.net_ic);

           // not clickable inside this dialog
           View container = view.findViewById(R.id.left);
           container.setClickable(false);

           // set name and sizes
           String path = AppSettings.getStoragePath();
           String name = AppFlags.getDisplayName(path);
           nameView.setText(name);
           long[] sizes = SizeFormatter.getStorageInfo(path);
           // Sizes are products of the returned array: used is (sizes[0] - sizes[1]) * sizes[2]
           // and total is sizes[0] * sizes[2]. For example, 1000, 400 and 4096 give a used size of
           // 2,457,600 and a total of 4,096,000. The view with id available receives the used
           // amount.
           long used = (sizes[0] - sizes[1]) * sizes[2];
           long total = sizes[0] * sizes[2];
           // A negative result, for example when sizes[1] exceeds sizes[0], shows "0" in both text
           // fields instead of a formatted size.
           if (used < 0 || total < 0) {
               availableView.setText("0");
               totalView.setText("0");
           } else {
               if (total > Integer.MAX_VALUE) {
                   availableView.setText(SizeFormatter.formatSize(used));
                   totalView.setText(SizeFormatter.formatSize(total));
               } else {
                   availableView.setText(SizeFormatter.formatSize(used));
                   totalView.setText(SizeFormatter.formatSize(total));
               }
           }
           // The bar gets max 100 and progress 0 when the sizes are negative, so it shows as
           // empty.
           if (used < 0 || total < 0) {
               progress.setMax(100);
               progress.setProgress(0);
           } else {
               // ProgressBar takes int values, so a total above Integer.MAX_VALUE is divided by
               // 10000 on both sides while the ratio is kept. A total of 64,000,000,000 and a used
               // size of 32,000,000,000 become a max of 6,400,000 and progress of 3,200,000, which
               // is still half.
               if (total > Integer.MAX_VALUE) {
                   int useSize = (int) (used / 10000);
                   total = total / 10000;
                   progress.setMax((int) total);
                   progress.setProgress(useSize);
               } else {
                   // Within the int range, the byte counts are used directly as max and progress.
                   progress.setMax((int) total);
                   progress.setProgress((int) used);
               }
           }
           // setCancelable(false) means the back key cannot close the dialog, so it closes through
           // a button. OK starts FileExplorerActivity with the shortcut action, as a new task that
           // clears any activities above an existing instance.
           BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(this).setTitle(R.string.app_name).setContentView(view).setCancelable(false).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   Intent explorerIntent = new Intent(ESUsePromptActivity.this,FileExplorerActivity.class);
                   explorerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   explorerIntent.setAction(ShortcutHelper.SHORTCUT_ACTION);
                   ESUsePromptActivity.this.startActivity(explorerIntent);
                   dialog.dismiss();
               }
           }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           }).setOnDismissListener(new DialogInterface.OnDismissListener() {
               // Every dismissal, from either button or from onDestroy, ends this activity, so it
               // never stays open without its dialog.
               public void onDismiss(DialogInterface dialog) {
                   ESUsePromptActivity.this.finish();
               }
           });

           return builder.create();
       }catch (Exception e){
           e.printStackTrace();
       }
       return  null;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps it from outliving its activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

}
