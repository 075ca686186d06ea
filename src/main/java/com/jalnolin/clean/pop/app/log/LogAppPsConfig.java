package com.jalnolin.clean.pop.app.log;

/**
 * The "log_app_ps_new_file" scene config as SceneConfigFactory makes it; a PhotoAppSceneConfig.
 */
public class LogAppPsConfig extends PhotoAppSceneConfig {
}
