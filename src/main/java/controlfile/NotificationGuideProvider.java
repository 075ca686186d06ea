/*
 * Guide provider that binds ConfigKeys.notificationGuide to the NotificationScenesConfig scene
 * set.
 */
package controlfile;

public class NotificationGuideProvider extends GuideConfigProvider {

    public NotificationGuideProvider() {
        super(ConfigKeys.notificationGuide, NotificationScenesConfig.class);
    }
}
