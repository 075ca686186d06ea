package com.jalnolin.clean.pop.app.log;

import controlfile.DailyNewFileConfig;

/**
 * Config of the logger landing-page notification for files of unknown source (codes 53/153).
 */
public class LandingPageUnknownConfig extends DailyNewFileConfig {
}
