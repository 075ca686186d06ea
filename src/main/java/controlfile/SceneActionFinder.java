/*
 * Finds a scene by action type; SceneScheduler returns null for 0 or no match.
 */
package controlfile;

public interface SceneActionFinder {

    SceneController findScene(int sceneActionType);
}
