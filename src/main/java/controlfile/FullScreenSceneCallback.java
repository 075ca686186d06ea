/*
 * Contract for a full-screen scene controller: report whether it is active, show it, handle user
 * actions and dismiss it.
 */
package controlfile;

public interface FullScreenSceneCallback {

    boolean isActive();

    void show();

    /**
     * 响应动作。
     *
     * @param action 操作类
     */
    void onAction(SceneAction action);

    void dismiss();

}
