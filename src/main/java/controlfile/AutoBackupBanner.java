/*
 * Shows an auto-backup banner inside a category view's container, only while a flag in
 * AdUnlockStore asks for it. show inflates the banner into the container, gives the close and
 * action buttons handlers that remove it again, and then clears the flag so later calls return
 * early. Each display, close and action tap is logged as a statistics event through reportAction.
 */
package controlfile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;

import org.json.JSONObject;

public class AutoBackupBanner {


    public static void show(final BaseCategoryView category) {
        if(!AdUnlockStore.getInstance().shouldShowAutoBackupBanner()){
            return;
        }

        final ViewGroup container = (ViewGroup) category.getContainerView();

        // Because the container is passed as root, the layout is attached to it and the returned
        // view is the container itself, so fl_root is looked up beneath it.
        View view = LayoutInflater.from(category.getHostContext()).inflate(R.layout.guide_auto_backup_local_page , container);
        final  View flRoot = view.findViewById(R.id.fl_root);
        // Consume clicks so they do not reach the views underneath the banner
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        flRoot.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(flRoot);
                reportAction("clobclk");
            }
        });

        flRoot.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button opens the backup screen with 0 and a source label, then
                // removes the banner the same way the close button does.
                AutoBackupActivity.start(category.getHostContext() , 0 , "localBanner");
                container.removeView(flRoot);
                reportAction("usbclk");
            }
        });

        // The flag is cleared when the banner is displayed, not when it is tapped, so it is not
        // offered again even if the user ignores it.
        AdUnlockStore.getInstance().setShowAutoBackupBanner(false);
        reportAction("show");



    }

    /**
     * Wraps the action name in a JSON object and logs it under a fixed event name. Any exception
     * from building or logging the event is caught and ignored, so it never reaches the click
     * handlers.
     */
    private static void reportAction(String action){

        JSONObject extra = new JSONObject();
        try {
            extra.put("action" , action);
            StatisticsManager.getInstance().logEvent("abakLB" , extra);
        }catch (Exception e){

        }

    }


}
