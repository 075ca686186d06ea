/*
 * Scene action that also says whether to vibrate and whether to play a sound.
 */
package controlfile;

public class SoundVibrateSceneAction extends SceneAction {

    /**
     * 是否震动
     */
    public boolean vibrate;

    /**
     * 是否播放提示声音
     */
    public boolean playSound;

}
