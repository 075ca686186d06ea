/*
 * Pairs a scene controller, which may be null, with a type; callers treat type 0 as unhandled.
 */
package controlfile;

public class SceneHolder {
    public SceneController scene;
    public int type;
}
