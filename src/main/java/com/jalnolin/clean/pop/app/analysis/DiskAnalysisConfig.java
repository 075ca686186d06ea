package com.jalnolin.clean.pop.app.analysis;

import controlfile.ConfigSection;
import controlfile.SceneConfig;

/**
 * Config of the disk-analysis scenes, set apart for new and old users.
 */
public class DiskAnalysisConfig extends SceneConfig {
    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new ConfigSection(), new ConfigSection());
    }
}
