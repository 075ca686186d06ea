package controlfile;

/**
 * Holds one pending scene and action choice and pushes it to the test scene. Both values zero
 * means no choice.
 */
public class SceneSelector {
    private int actionType;
    private TestScene scene;
    private int sceneType;

    public SceneSelector() {
        this.sceneType = 0;
        this.actionType = 0;
    }

    // Keeps the pending scene with the higher priority, then the higher style.
    public void choose(int i, int i2) {
        // A zero in either value is ignored.
        if (i != 0 && i2 != 0) {
            if (!(this.sceneType == 0 || this.actionType == 0)) {
                SceneActionFinder scene = SceneSchedulerManager.getInstance().getScene(this.sceneType);
                SceneController findScene = scene != null ? scene.findScene(this.actionType) : null;
                if (scene != null && findScene != null) {
                    SceneActionFinder sceneType = SceneSchedulerManager.getInstance().getScene(i);
                    SceneController findScene2 = sceneType != null ? sceneType.findScene(i2) : null;
                    // If the new choice does not resolve, the current one stays and nothing is
                    // pushed.
                    if (sceneType == null || findScene2 == null) {
                        return;
                    }
                    if (((SceneScheduler) scene).getPriority() < ((SceneScheduler) sceneType).getPriority()) {
                        this.sceneType = i;
                        this.actionType = i2;
                    } else if (((SceneScheduler) scene).getPriority() == ((SceneScheduler) sceneType).getPriority()
                            && findScene.getSceneStyle() < findScene2.getSceneStyle()) {
                        this.sceneType = i;
                        this.actionType = i2;
                    }
                    apply();
                    return;
                }
            }
            // If nothing is pending, or the pending choice no longer resolves, the new choice is
            // taken.
            this.sceneType = i;
            this.actionType = i2;
            apply();
        }
    }

    public void reset() {
        // Values already pushed to the scene are left as they are.
        this.sceneType = 0;
        this.actionType = 0;
    }

    private void apply() {
        if (this.scene == null) {
            // Cached once found. Needs initScenes to have added the test scene under type 3.
            this.scene = (TestScene) SceneSchedulerManager.getInstance().getScene(3).findScene(10000);
        }
        if (this.scene != null) {
            this.scene.setPendingSceneType(this.sceneType);
            this.scene.setPendingActionType(this.actionType);
        }
    }
}
