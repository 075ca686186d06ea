/*
 * Turns a guide JSON document into scheduled scene controllers. parseGuide parses the text with a
 * fresh SceneConfigLoader and keeps its common and scene configs in fields. If the guide and its
 * common config are enabled, it applies the guide; otherwise it only records each scene.
 * applyGuide reads that stored state, so it does nothing until a parse has filled it. For each
 * scene with a nonzero code, it records the scene, then builds its controller through
 * SceneHandlerManager and queues it with SceneSchedulerManager under the holder type.
 */
package controlfile;

public class GuideConfigProvider extends BaseConfigControl {
    private ConfigParser<SceneConfigLoader> loader;
    private SceneConfigs scenes;

    protected SceneCommonConfig commonConfig;
    /**
     * Per-guide daily limit, copied from the common config and handed to every queued controller
     * through setDailyLimit. The start value -1 means no daily limit in SceneController.canShow.
     */
    protected int showTimes = -1;
    protected String guideName;

    private Class<? extends SceneConfigs> scenesClass;

    protected GuideConfigProvider(String name, Class<? extends SceneConfigs> scenesClass) {
        super(name, true);
        this.scenesClass = scenesClass;
    }


    @Override
    protected ConfigItem parseGuide(String json, int id, boolean isInit) {
        // A new parser is created on every call, so the field no longer refers to the previous
        // loader even when this parse fails.
        loader = new ConfigParser<>(new SceneConfigLoader(scenesClass));

        try {
            loader.parse(json);
        } catch (Exception e) {
            // A failure goes to handleException and the parser is released. Execution then
            // continues to the loadedConfig check below instead of returning.
            handleException(e);
            loader.release();
        }

        if (loader.loadedConfig == null) {
            return null;
        }

        commonConfig = loader.loadedConfig.commonConfig;
        scenes = loader.loadedConfig.scenesConfig;

        // Both parts are required. The fields have already been overwritten at this point, so a
        // missing part also turns later applyGuide calls into no-ops.
        if (commonConfig == null || scenes == null) {
            return null;
        }

        guideName = loader.name;
        showTimes = commonConfig.commonConfig.showTimes;

        if (loader.enabled && commonConfig.isEnabled()) {
            applyGuide();

            return loader.loadedConfig;
        } else {
            // When the guide is disabled, each scene with a nonzero code still goes through
            // recordGuide, which updates its scheduler entry. Nothing is shown, and null is
            // returned.
            for (SceneConfig scene : scenes.getConfigs()) {
                if (scene.code == 0) {
                    continue;
                }

                recordGuide(scene);
            }
        }

        return null;
    }

    /**
     * 为 action 设置配置信息
     *
     * @return 满足条件，返回 action，否则返回 null
     */
    protected SceneConfig prepareScene(SceneConfig scene) {
        if (commonConfig == null || scene == null || !commonConfig.isEnabled() || !scene.isEnabled()) {
            return null;
        }

        // mergeCommon changes the given scene itself, so the returned object is the caller's own
        // instance with the common settings folded in.
        scene.mergeCommon(commonConfig.commonConfig);

        return scene;
    }

    protected void showGuide(SceneConfig scene) {
        SceneConfig cmsConfig = prepareScene(scene);
        if (cmsConfig == null) {
            return;
        }

        SceneHolder holder = SceneHandlerManager.getInstance().handle(cmsConfig, true);
        // Only a holder that has a controller and a nonzero type is queued. The controller first
        // receives the merged config, the guide name and the daily limit, because its canShow
        // checks rely on them.
        if (holder != null && holder.scene != null && holder.type != 0) {
            holder.scene.setCmsConfig(cmsConfig);
            holder.scene.setCmsName(guideName);
            holder.scene.setDailyLimit(showTimes);

            SceneSchedulerManager.getInstance().addAction(holder.type, holder.scene);
        }
    }

    protected void recordGuide(SceneConfig cmsConfig) {
        // Passes false as the second argument and uses only the holder type, updating the
        // scheduler entry for that type with the scene's code.
        SceneHolder holder = SceneHandlerManager.getInstance().handle(cmsConfig, false);
        if (holder != null && holder.type != 0) {
            SceneSchedulerManager.getInstance().updateAction(holder.type, cmsConfig.code);
        }
    }

    public void applyGuide() {
        if (loader == null || commonConfig == null || scenes == null) {
            return;
        }

        if (loader.enabled && commonConfig.isEnabled()) {
            for (SceneConfig action : scenes.getConfigs()) {
                if (action.code == 0) {
                    continue;
                }
                // Record runs before show for each scene, so the scheduler entry is updated before
                // the new controller is added.
                recordGuide(action);
                showGuide(action);
            }
        }
    }
}
