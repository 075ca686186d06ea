/*
 * Static entry points that feature screens call when a user finishes or leaves an action. Each
 * records a trigger for a scene type, and most then try to show a rating dialog for that type.
 * showRateScene asks a RateScene from SceneSettingUtils whether it may show, reports onShown and
 * onClicked back to that scene, and logs show and click events under the same type string.
 * showRateCard skips the scene gate entirely and always shows the dialog.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.StringUtils;

import java.util.List;

public class ExitRateHelper {

    /**
     * Shows the dialog unconditionally. A click stores the "rate_dialog_clicked" flag in
     * AdUnlockStore, and the event is logged as soon as the dialog is shown.
     */
    public static void showRateCard(Context context, final String type) {
        RateDialog dialog = new RateDialog(context);
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUnlockStore.getInstance().putBoolean("rate_dialog_clicked", true);
            }
        });
        dialog.show();
        StatisticsManager.getInstance().logEvent("feedback_rate_card_click", type);
    }

    public static void showRateScene(Context context, final String type) {
        if (context == null) {
            return;
        }
        // A fresh setting object is created for each call, so any state shared with recordEvent
        // must live outside this object.
        final RateScene scene = SceneSettingUtils.createSetting(type);
        if (scene.canShow()) {
            RateDialog dialog = new RateDialog(context);
            dialog.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scene.onClicked();
                    StatisticsManager.getInstance().logEvent("feedback_rate_scene_click", type);
                }
            });
            dialog.show();
            // onShown is reported only after show() returns, and only when canShow allowed it;
            // declined scenes are neither shown nor logged.
            scene.onShown();
            StatisticsManager.getInstance().logEvent("feedback_rate_scene_show", type);
        }
    }

    public static void recordEvent(String type) {
        SceneSettingUtils.createSetting(type).onTrigger();
    }

    /**
     * The path argument is ignored; only the "delete_file" type is used.
     */
    public static void onDeleteFile(Context context, String path) {
        // In every pair, the trigger is recorded before showRateScene runs, so canShow is asked
        // after this event's onTrigger.
        ExitRateHelper.recordEvent("delete_file");
        ExitRateHelper.showRateScene(context, "delete_file");
    }

    public static void onExitMusic(Context context) {
        ExitRateHelper.recordEvent("exit_music");
        // Uses the activity at index 0 of BaseActivity's stack instead of the passed context.
        // Nothing is shown when the stack holds one activity or fewer.
        List<Activity> activities = BaseActivity.getActivityStack();
        if (activities != null && activities.size() > 1) {
            final Activity current = activities.get(0);
            // The scene check runs 500 ms later on StringUtils' handler, with the captured
            // activity.
            StringUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExitRateHelper.showRateScene(current, "exit_music");
                }
            }, 500);
        }
    }

    public static void onEncrypt(Context context) {
        ExitRateHelper.recordEvent("encrypt");
        ExitRateHelper.showRateScene(context, "encrypt");
    }
    public static void onCompress(Context context) {
        ExitRateHelper.recordEvent("compress");
        ExitRateHelper.showRateScene(context, "compress");
    }
    /**
     * Records only. Showing for this type is left to showSenderRate, so the trigger and the dialog
     * can happen at separate moments.
     */
    public static void onSender() {
        ExitRateHelper.recordEvent("sender");
    }
    public static void showSenderRate(Context context) {
        ExitRateHelper.showRateScene(context, "sender");
    }
    public static void onExitLogger(Context context) {
        ExitRateHelper.recordEvent("exit_logger");
        ExitRateHelper.showRateScene(context, "exit_logger");
    }
    public static void onExitCompress(Context context) {
        ExitRateHelper.recordEvent("exit_compress");
        ExitRateHelper.showRateScene(context, "exit_compress");
    }
    public static void onExitNetwork(Context context) {
        ExitRateHelper.recordEvent("exit_mynetwork");
        ExitRateHelper.showRateScene(context, "exit_mynetwork");
    }
    public static void onExitDownload(Context context) {
        ExitRateHelper.recordEvent("exit_download");
        ExitRateHelper.showRateScene(context, "exit_download");
    }
    public static void onExitMusicWindow(Context context) {
        ExitRateHelper.recordEvent("exit_music_window");
        ExitRateHelper.showRateScene(context, "exit_music_window");
    }

}
