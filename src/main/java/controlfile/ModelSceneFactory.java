/*
 * Scene factory for config codes 1 and 101 that returns a type-2 holder, or null for a null
 * config.
 */
package controlfile;

public class ModelSceneFactory implements SceneFactory {
    @Override
    public boolean matches(int code) {
        return code == 1 || code == 101;
    }

    @Override
    public SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig) {
        if (cmsConfig == null) {
            return null;
        }

        SceneHolder holder = new SceneHolder();
        // With hasAction, the config must be a LockSceneConfig and the created LogPathUnlockAction
        // an UnlockSceneAction, or the casts throw ClassCastException. The config's lockId is
        // copied onto the scene.
        if (hasAction) {
            holder.scene = new LogPathUnlockAction(cmsConfig.code, cmsConfig.priority);
            ((UnlockSceneAction) holder.scene).setLockId(((LockSceneConfig) cmsConfig).lockId);
        }
        holder.type = 2;

        return holder;
    }
}
