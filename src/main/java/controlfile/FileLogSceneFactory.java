/*
 * Scene factory for config code 201 alone. A null config gives null; otherwise it returns a type-4
 * holder, which gets a NewFileNotifyAction built from code and priority only when hasAction is
 * true.
 */
package controlfile;

public class FileLogSceneFactory implements SceneFactory {
    @Override
    public boolean matches(int code) {
        return code == 201;
    }

    @Override
    public SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig) {
        if (cmsConfig == null) {
            return null;
        }

        SceneHolder holder = new SceneHolder();
        if (hasAction) {
            holder.scene = new NewFileNotifyAction(cmsConfig.code, cmsConfig.priority);
        }
        holder.type = 4;

        return holder;
    }
}
