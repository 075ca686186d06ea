/*
 * Static entry points that present a scene in one of three ways: a dialog activity, a system
 * notification, or a full-screen activity. The dialog and full-screen paths put the scene object
 * into an intent extra and start an activity, printing and swallowing any error. The notification
 * path builds a controller and shows it, or tells SceneSchedulerManager listeners that the show
 * failed.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.dialog.SceneDialogActivity;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.jalnolin.clean.util.Logger;

public class SceneShower {

    public static void showDialog(Context context, InfoShowSceneDialog sceneDialog) {
        if (sceneDialog == null) {
            return;
        }
        Logger.d("========show dialog " + context);
        try {
            Intent intent = new Intent(context, SceneDialogActivity.class);
            intent.putExtra("scene_dialog", sceneDialog);
            // Only the application object gets FLAG_ACTIVITY_NEW_TASK with CLEAR_TASK. Android
            // requires the new-task flag when an activity is started from outside an Activity, and
            // CLEAR_TASK empties any existing task for the dialog activity before it starts.
            if (context instanceof FileExplorerApplication) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context, InfoShowSceneNotification sceneNotification) {
        if (sceneNotification == null) {
            return;
        }
        Logger.d("========show notification");
        // The context argument is not used here; the controller is built from the application
        // context.
        NotificationSceneController showNotification = NotificationSceneFactory.createNotification(FileExplorerApplication.getContext(), sceneNotification);
        if (showNotification == null) {
            // A null controller is reported with false for this scene and action type, and nothing
            // is shown.
            SceneSchedulerManager.getInstance().notifyListeners(sceneNotification.sceneType, sceneNotification.sceneActionType, false);
            return;
        }
        showNotification.showNotification();
    }

    /**
     * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK. Errors from startActivity are printed and
     * swallowed.
     */
    public static void showFullScreen(Context context, InfoShowSceneFullScreen infoShowSceneFullScreen) {
        if (infoShowSceneFullScreen == null) {
            return;
        }
        Logger.d("========show full screen");
        try {
            Intent intent = new Intent(context, SceneFullScreenActivity.class);
            // A target_intent extra on the launching activity's intent is copied over so that the
            // full-screen activity receives it too; a value that is not an Intent is skipped.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent activityIntent = activity.getIntent();
                if (activityIntent != null) {
                    Parcelable target = activityIntent.getParcelableExtra("target_intent");
                    if (target instanceof Intent) {
                        Intent targetIntent = (Intent) target;
                        intent.putExtra("target_intent", targetIntent);
                    }
                }
            }
            intent.putExtra("scene_full_screen", infoShowSceneFullScreen);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
