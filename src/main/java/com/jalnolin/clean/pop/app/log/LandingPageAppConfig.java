package com.jalnolin.clean.pop.app.log;

import controlfile.DailyNewFileConfig;

/**
 * Config of the logger landing-page notification for files of installed apps (codes 52/152).
 */
public class LandingPageAppConfig extends DailyNewFileConfig {
}
