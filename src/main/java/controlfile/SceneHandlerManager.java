/*
 * Lazily created singleton that turns a SceneConfig into a SceneHolder: the registered factories
 * are asked in order whether they match the config's code, and the first match builds the holder.
 */
package controlfile;

import com.jalnolin.clean.pop.app.log.PsAppLogHandler;

import java.util.ArrayList;
import java.util.List;

public class SceneHandlerManager {

    private List<SceneFactory> handlers;
    private static volatile SceneHandlerManager instance = null;

    private SceneHandlerManager() {
        handlers = new ArrayList<>();
        registerHandlers();
    }

    public static SceneHandlerManager getInstance() {
        if (instance == null) {
            synchronized (SceneHandlerManager.class) {
                if (instance == null) {
                    instance = new SceneHandlerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null config or when no factory matches the code; isABTest is only passed
     * on to the chosen factory.
     */
    public SceneHolder handle(SceneConfig sceneConfig, boolean isABTest) {
        synchronized (this) {
            if (sceneConfig == null) {
                return null;
            }
            for (SceneFactory handler : handlers) {
                if (handler.matches(sceneConfig.code)) {
                    return handler.createHolder(isABTest, sceneConfig);
                }
            }
        }

        return null;
    }

    /**
     * Registration order is lookup order, so when two factories match the same code, the one added
     * first is used.
     */
    private void registerHandlers() {
        handlers.add(new AnalysisSceneFactory());
        handlers.add(new LogSceneAltFactory());
        handlers.add(new LogSceneFactory());
        handlers.add(new FileLogSceneFactory());
        handlers.add(new ModelSceneFactory());
        handlers.add(new UnlockSceneFactory());
        handlers.add(new PsAppLogHandler());
        handlers.add(new ExtraSceneFactory());
    }

}
