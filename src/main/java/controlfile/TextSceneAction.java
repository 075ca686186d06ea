/*
 * Scene action carrying an extra text string alongside its type.
 */
package controlfile;

public class TextSceneAction extends SceneAction {

    /**
     * 动态文字
     */
    public String text;

}
