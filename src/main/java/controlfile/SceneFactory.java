/*
 * Strategy that claims config codes through matches and builds a SceneHolder; hasAction decides
 * whether a scene object is created.
 */
package controlfile;

public interface SceneFactory {
    boolean matches(int code);

    SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig);
}
