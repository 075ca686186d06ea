/*
 * Scene controller that caps how many times a scene is shown, counting separately for new and old
 * users. checkExtra compares the stored count with the user block's showTimes, and recordShow
 * increments the same counter after a show. Full-screen actions skip both.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;

public class ShowCountScene extends SceneController {

    public ShowCountScene(int actionType, int style) {
        super(actionType, style);
    }

    /**
     * One key per type, action and user group; for example, sceneType 0 and action 5 for a new
     * user give "0_5_new". A user who stops counting as new moves to the "_old" counter, which is
     * kept separately.
     */
    protected String getShowCountKey() {
        if (isNewUser()) {
            return sceneType + "_" + sceneActionType + "_new";
        }
        return sceneType + "_" + sceneActionType + "_old";
    }

    @Override
    public boolean checkExtra() {
        if (userConfig == null) {
            Logger.d("========Action newUser or oldUser 为空");
            return false;
        }

        // 是否需要满足次数限制
        if (!isFullScreenAction()) {
            int unlockShowCount = SceneSettings.getUnlockShowCount(getShowCountKey());
            int showCountLimit = userConfig.showTimes;
            // showTimes -1 means unlimited. With showTimes 5, a stored count of 5 refuses the
            // show.
            if (showCountLimit != -1 && unlockShowCount >= showCountLimit) {
                Logger.d("========Action 次数不满足");
                return false;
            }
        }

        return true;
    }

    @Override
    public void recordShow() {
        super.recordShow();

        // 全屏引导不需要判断
        if (!isFullScreenAction()) {
            SceneSettings.incrementUnlockShowCount(getShowCountKey());
        }
    }
}
