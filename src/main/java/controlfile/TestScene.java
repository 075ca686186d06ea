/*
 * Controller whose show forwards to another scene, named by a pending type and action pair,
 * through SceneSchedulerManager.showScene. It relays that scene's result to its own dismiss
 * callback. Its config is a built-in TestSceneConfig with mode 1 and SceneDefaultTimes, and its
 * recording and extra checks do nothing.
 */
package controlfile;

public class TestScene extends SceneController {

    private int pendingSceneType;
    private int pendingActionType;

    private class TestSceneConfig extends SceneConfig {
        public TestSceneConfig() {
            mode = 1;
            commonConfig = new SceneDefaultTimes();
        }
    }

    public TestScene() {
        // Action id 10000 is above 200, so isFullScreenAction is true for this controller;
        // sceneType stays 0.
        super(10000, 100);
        this.dailyLimit = -1;
        cmsConfig = new TestSceneConfig();
    }

    @Override
    public void show(boolean fromUser) {
        // Both pending ids must be positive, or the attempt fails at once. In both paths the
        // pending ids are cleared once a result is known. resetChoice runs right after the
        // request, without waiting for that result.
        if (pendingSceneType > 0 && pendingActionType > 0) {
            SceneSchedulerManager.getInstance().showScene(pendingSceneType, pendingActionType, new SceneCallback() {
                @Override
                public void onResult(boolean success) {
                    dismiss(success);
                    pendingSceneType = 0;
                    pendingActionType = 0;
                }
            });
        } else {
            dismiss(false);
            pendingSceneType = 0;
            pendingActionType = 0;
        }

        SceneSchedulerManager.getInstance().resetChoice();
    }

    public void setPendingSceneType(int pendingSceneType) {
        this.pendingSceneType = pendingSceneType;
    }

    public void setPendingActionType(int pendingActionType) {
        this.pendingActionType = pendingActionType;
    }

    @Override
    public void recordShow() {
    }

    @Override
    public boolean checkExtra() {
        return true;
    }
}
