/*
 * Remembers one pending scene and action, chosen by scheduler priority and then controller style,
 * and pushes the choice to the TestScene registered as action 10000 of scene type 3. Zero in
 * either field means nothing is pending; reset returns to that state without telling the
 * TestScene.
 */
package controlfile;

public class SceneSelector {
    private int actionType;
    private TestScene scene;
    private int sceneType;

    public SceneSelector() {
        this.sceneType = 0;
        this.actionType = 0;
    }

    // Keeps the pending scene with the higher priority, then the higher style.
    public void choose(int newSceneType, int newActionType) {
        // Zero in either argument ignores the call. If nothing is pending, or the pending scene or
        // controller can no longer be found, the new pair is taken outright. If the newcomer's
        // scene or controller is missing, the choice stays and apply is skipped.
        if (newSceneType != 0 && newActionType != 0) {
            if (!(this.sceneType == 0 || this.actionType == 0)) {
                SceneActionFinder currentScene = SceneSchedulerManager.getInstance().getScene(this.sceneType);
                SceneController currentController = currentScene != null ? currentScene.findScene(this.actionType) : null;
                if (currentScene != null && currentController != null) {
                    SceneActionFinder newScene = SceneSchedulerManager.getInstance().getScene(newSceneType);
                    SceneController newController = newScene != null ? newScene.findScene(newActionType) : null;
                    if (newScene == null || newController == null) {
                        return;
                    }
                    // On equal priority, only a higher new style switches: styles 1 vs 3 switch, 3
                    // vs 3 keep. apply runs even when the choice is unchanged.
                    if (((SceneScheduler) currentScene).getPriority() < ((SceneScheduler) newScene).getPriority()) {
                        this.sceneType = newSceneType;
                        this.actionType = newActionType;
                    } else if (((SceneScheduler) currentScene).getPriority() == ((SceneScheduler) newScene).getPriority()
                            && currentController.getSceneStyle() < newController.getSceneStyle()) {
                        this.sceneType = newSceneType;
                        this.actionType = newActionType;
                    }
                    apply();
                    return;
                }
            }
            this.sceneType = newSceneType;
            this.actionType = newActionType;
            apply();
        }
    }

    public void reset() {
        this.sceneType = 0;
        this.actionType = 0;
    }

    private void apply() {
        if (this.scene == null) {
            // Found once and cached; scene type 3 must already be registered with a TestScene at
            // action 10000, as initScenes does.
            this.scene = (TestScene) SceneSchedulerManager.getInstance().getScene(3).findScene(10000);
        }
        if (this.scene != null) {
            this.scene.setPendingSceneType(this.sceneType);
            this.scene.setPendingActionType(this.actionType);
        }
    }
}
