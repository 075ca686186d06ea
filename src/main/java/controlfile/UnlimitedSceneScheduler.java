/*
 * Runs rounds like SceneScheduler but never refuses for the daily cap or reports error code 19.
 */
package controlfile;

/**
 * 无次数限制
 */
public class UnlimitedSceneScheduler extends SceneScheduler {

    public UnlimitedSceneScheduler(int type) {
        super(type);
    }

    @Override
    protected boolean checkDailyLimit() {
        return true;
    }

}
