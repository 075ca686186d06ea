/*
 * Adds an activity, activity-result listener registration and startActivityForResult to
 * SceneContext, for scenes that launch activities and need their results.
 */
package controlfile;

import android.app.Activity;
import android.content.Intent;

import com.jalnolin.clean.pop.esclasses.BaseActivity;

public interface SceneHost extends SceneContext {
    Activity getActivity();

    void addListener(BaseActivity.ActivityResultListener activityResultListener);

    void removeListener(BaseActivity.ActivityResultListener activityResultListener);

    void startActivityForResult(Intent intent, int i);
}
