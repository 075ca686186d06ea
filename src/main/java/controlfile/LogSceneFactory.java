/*
 * Scene factory for config codes 52 and 152. A null config gives null; otherwise it returns a
 * type-2 holder, which gets a LandingPageNotificationScene built from code and priority only when
 * hasAction is true.
 */
package controlfile;

import com.jalnolin.clean.pop.app.log.LandingPageNotificationScene;

public class LogSceneFactory implements SceneFactory {
    @Override
    public boolean matches(int code) {
        return code == 152 || code == 52;
    }

    @Override
    public SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig) {
        if (cmsConfig == null) {
            return null;
        }

        SceneHolder holder = new SceneHolder();
        if (hasAction) {
            holder.scene = new LandingPageNotificationScene(cmsConfig.code, cmsConfig.priority);
        }
        holder.type = 2;

        return holder;
    }
}
