package controlfile;

/**
 * The unlock part of a scene config: whether the accessibility category may be offered and
 * whether paths under Android/data qualify. It never holds a scene back itself.
 */
public class UnlockCondition implements SceneCondition {
    private final boolean accessible;
    private final boolean androidDataScoped;

    public UnlockCondition(boolean accessible, boolean androidDataScoped) {
        this.accessible = accessible;
        this.androidDataScoped = androidDataScoped;
    }

    @Override
    public boolean check() {
        return true;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public boolean isAndroidDataScoped() {
        return androidDataScoped;
    }
}
