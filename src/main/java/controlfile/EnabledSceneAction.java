/*
 * Scene action that also records whether its target may be clicked.
 */
package controlfile;

public class EnabledSceneAction extends SceneAction {

    /**
     * 可操作状态（可以点击）
     */
    public boolean enabled;

}
