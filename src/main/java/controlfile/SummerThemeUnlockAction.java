/*
 * An unlock scene action for the fixed lock id "lock_summer_theme". It adds no checks or display
 * steps beyond UnlockSceneAction.
 */
package controlfile;

public class SummerThemeUnlockAction extends UnlockSceneAction {

    public SummerThemeUnlockAction(int sceneType, int sceneActionType) {
        super(sceneType, sceneActionType);
        lockId = "lock_summer_theme";
    }

    @Override
    public boolean checkExtra() {
        if (super.checkExtra()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onShowStart() {
        super.onShowStart();
    }

}
