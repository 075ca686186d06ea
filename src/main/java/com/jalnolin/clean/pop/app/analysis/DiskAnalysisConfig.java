package com.jalnolin.clean.pop.app.analysis;

import controlfile.DailyNewFileConfig;

/**
 * Config of the disk-analysis scenes, set apart for new and old users.
 */
public class DiskAnalysisConfig extends DailyNewFileConfig {
}
