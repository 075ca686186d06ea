/*
 * Scene factory for config codes 51 and 151. A null config gives null; otherwise it returns a
 * type-2 holder, which gets an AnalysisScene built from the config's code and priority only when
 * hasAction is true.
 */
package controlfile;

import com.jalnolin.clean.pop.app.analysis.AnalysisScene;

public class AnalysisSceneFactory implements SceneFactory {
    @Override
    public boolean matches(int code) {
        return code == 51 || code == 151;
    }

    @Override
    public SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig) {
        if (cmsConfig == null) {
            return null;
        }

        SceneHolder holder = new SceneHolder();
        if (hasAction) {
            holder.scene = new AnalysisScene(cmsConfig.code, cmsConfig.priority);
        }
        holder.type = 2;

        return holder;
    }
}
