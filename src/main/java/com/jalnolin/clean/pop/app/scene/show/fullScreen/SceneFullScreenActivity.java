/*
 * Full-screen activity that shows one scene, described by the InfoShowSceneFullScreen in the
 * intent extra "scene_full_screen". onCreate builds a handler through FullScreenSceneFactory,
 * checks canShow, shows it and reports the outcome to SceneSchedulerManager. A missing info or
 * handler, or a false canShow, is reported as a failure and finishes the activity at once. A back
 * press forwards to the handler, logs a stats event and launches a follow-up activity before
 * normal back handling. onDestroy releases the handler.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.FullScreenSceneFactory;
import controlfile.SceneSchedulerManager;

public class SceneFullScreenActivity extends BaseActivity {

    private InfoShowSceneFullScreen sceneInfo;
    private SceneFullScreenHandler sceneHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getIntent() != null) {
            sceneInfo = (InfoShowSceneFullScreen) getIntent().getSerializableExtra("scene_full_screen");
        }

        if (sceneInfo == null) {
            reportSceneResult(false);
            return;
        }

        initHandler();

        // A null handler means the factory produced nothing for this info; it counts as a failed
        // show, just like a refusal from canShow.
        if (sceneHandler == null || !sceneHandler.canShow()) {
            reportSceneResult(false);
            return;
        }

        sceneHandler.show();

        // 通知调用者，场景已经展示
        reportSceneResult(true);

        onSceneReady();
    }

    private void onSceneReady() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sceneHandler != null) {
            sceneHandler.release();
            sceneHandler = null;
        }
    }

    @Override
    public void finish() {
        super.finish();

        try {
            // Passing 0 for both animations turns off the closing transition; it runs after
            // super.finish so that it applies to this finish.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (sceneHandler != null) {
            sceneHandler.onBack();
        }

        SceneFullScreenStats.reportBack(sceneInfo.style, sceneInfo.feature);
        // Launched before super.onBackPressed, so the next screen starts while this activity is
        // closing.
        createDiskAnalysisShortcut();
        super.onBackPressed();
    }

    /**
     * 通知调用者，场景展示成功/失败
     */
    protected void reportSceneResult(boolean result) {
        // Listeners are told only when scene info exists. A false result also finishes the
        // activity, so each failing caller returns right after this call.
        if (sceneInfo != null) {
            SceneSchedulerManager.getInstance().notifyListeners(sceneInfo.sceneType, sceneInfo.sceneActionType, result);
        }

        if (!result) {
            finish();
        }
    }

    private void initHandler() {
        sceneHandler = FullScreenSceneFactory.createFullScreen(this, sceneInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already read the extra; it writes the current field back into
        // the intent for later readers of getIntent.
        getIntent().putExtra("scene_full_screen",sceneInfo);

    }
    /**
     * Picks the screen to open after back. A "target_intent" extra is used only when it is an
     * Intent that resolves to an activity of this package, and its four URI grant flags are
     * cleared so it passes on no URI permissions. In every other case FileExplorerActivity opens
     * with "splash" set to "show_app".
     */
    public void createDiskAnalysisShortcut(){
        Intent intent =getIntent();
        Intent launchIntent;
        if (intent!=null){
            Parcelable value = intent.getParcelableExtra("target_intent");
            if (value instanceof Intent && isOwnActivity((Intent) value)) {
                launchIntent = (Intent) value;
                launchIntent.setFlags(launchIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            }else {
                launchIntent = new Intent(SceneFullScreenActivity.this, FileExplorerActivity.class);
                launchIntent.putExtra("splash", "show_app");
            }
        }else {
            launchIntent = new Intent(SceneFullScreenActivity.this, FileExplorerActivity.class);
            launchIntent.putExtra("splash", "show_app");
        }

        startActivity(launchIntent);

    }

    /**
     * True only when the intent resolves to an activity whose package equals this app's package;
     * an intent that resolves to nothing gives false.
     */
    private boolean isOwnActivity(Intent target) {
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }
}
