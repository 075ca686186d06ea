package com.jalnolin.clean.pop.app.log;

import controlfile.ConfigSection;
import controlfile.SceneConfig;

/**
 * Config of the logger landing-page notification for files of unknown source (codes 53/153).
 */
public class LandingPageUnknownConfig extends SceneConfig {
    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new ConfigSection(), new ConfigSection());
    }
}
