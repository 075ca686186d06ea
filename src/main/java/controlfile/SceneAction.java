/*
 * Base scene action holding a type code; FullScreenSceneController treats 2 as close and any other
 * value as open.
 */
package controlfile;

public class SceneAction {

    /**
     * 操作类型（2 表示关闭）
     */
    public int actionType;

}
