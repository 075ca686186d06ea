package controlfile;

/**
 * The condition every scene starts with: it holds no requirement of its own.
 */
public class DefaultCondition implements SceneCondition {
    @Override
    public boolean check() {
        return true;
    }
}
