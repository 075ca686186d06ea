/*
 * Contract for a scene view: bind to an action, show, hide and report visibility.
 */
package controlfile;

public interface SceneView {
    void bind(SceneAction action);

    boolean isShown();

    void show();

    void hide();
}
