/*
 * Veto hook; SceneController.doShow treats any accept call returning true as a block.
 */
package controlfile;

public interface Interceptor {
    boolean accept(BaseSceneConfig cmsConfig);
}
