/*
 * Notified by SceneSchedulerManager.notifyListeners when a scene action is shown or clicked.
 */
package controlfile;

public interface SceneListener {
    void onShow(int sceneId, int actionId);

    void onClick(int sceneId, int actionId);
}
