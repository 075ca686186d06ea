package controlfile;

/**
 * One more condition a scene must meet before it is shown; check returns false to hold it back.
 */
public interface SceneCondition {
    boolean check();
}
