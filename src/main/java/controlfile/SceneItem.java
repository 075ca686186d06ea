package controlfile;

/**
 * A part of a user config that may bring a condition for the scene (null = none).
 */
public interface SceneItem {
    SceneCondition getCondition();
}
