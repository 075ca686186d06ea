/*
 * Guide provider that binds ConfigKeys.fullScreenGuide to the FullScreenScenesConfig scene set.
 */
package controlfile;

public class FullScreenGuideProvider extends GuideConfigProvider {
    public FullScreenGuideProvider() {
        super(ConfigKeys.fullScreenGuide, FullScreenScenesConfig.class);
    }
}
