/*
 * A scene factory for scene types 8 and 108. createHolder returns null for a null config;
 * otherwise it returns a type-1 holder, which carries a SummerThemeUnlockAction built from
 * config.code and config.priority only when createAction is true.
 */
package controlfile;

public class UnlockSceneFactory implements SceneFactory {

    @Override
    public SceneHolder createHolder(boolean createAction, SceneConfig config) {
        if (config == null)
            return null;

        SceneHolder holder = new SceneHolder();
        if (createAction) {
            holder.scene = new SummerThemeUnlockAction(config.code, config.priority);
        }
        holder.type = 1;
        return holder;
    }

    @Override
    public boolean matches(int sceneType) {
        return sceneType == 8 || sceneType == 108;
    }

}
