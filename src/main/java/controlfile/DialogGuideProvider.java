/*
 * Guide provider that binds ConfigKeys.dialogGuide to the DialogScenesLoader scene set.
 */
package controlfile;

public class DialogGuideProvider extends GuideConfigProvider {
    public DialogGuideProvider() {
        super(ConfigKeys.dialogGuide, DialogScenesLoader.class);
    }
}
