/*
 * Scene factory for config codes 53 and 153. A null config gives null; otherwise it returns a
 * type-2 holder with a LandingPageNotificationScene only when hasAction is true. It builds the
 * same scene class as LogSceneFactory, which claims codes 52 and 152.
 */
package controlfile;

import com.jalnolin.clean.pop.app.log.LandingPageNotificationScene;

public class LogSceneAltFactory implements SceneFactory {
    @Override
    public boolean matches(int code) {
        return code == 153 || code == 53;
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
