/*
 * Gives scenes a host context, string lookup and a way to post work.
 */
package controlfile;

import android.content.Context;

public interface SceneContext {
    Context getHostContext();

    String getString(int i);

    void post(Runnable runnable);
}
