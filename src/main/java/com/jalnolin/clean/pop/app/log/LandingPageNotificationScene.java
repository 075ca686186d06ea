/*
 * When the counted show starts and the action is a normal one, builds a heads-up notification
 * scene, fills it with title, icon and highlight values from LoggerLandingNotifier and shows it
 * through SceneShower. Action type 52 takes the app-files values and styleAppSummary; any other
 * type takes the unknown-files values and styleSpaceSummary.
 */
package com.jalnolin.clean.pop.app.log;

import controlfile.LoggerLandingNotifier;
import controlfile.SceneShower;
import controlfile.ShowCountScene;

public class LandingPageNotificationScene extends ShowCountScene {

    public LandingPageNotificationScene(int delay, int style) {
        super(delay, style);
    }

    @Override
    protected void onShowStart() {
        super.onShowStart();
        if (isNormalAction()) {
            InfoLoggerLandingPageSceneNotification scene = new InfoLoggerLandingPageSceneNotification();
            // The copy runs before styling, because the styler only fills fields that the copied
            // scene left empty.
            scene.copy(createNotificationScene());
            scene.notificationStyle = 1;
            scene.isHeadUp = true;
            String title;
            int iconRes;
            int[] highlights;
            if (sceneActionType == 52) {
                title = LoggerLandingNotifier.getInstance().getAppFilesTitle();
                iconRes = LoggerLandingNotifier.getInstance().getAppFilesIconRes();
                highlights = LoggerLandingNotifier.getInstance().getAppFilesHighlightRange();
                LandingPageStyler.styleAppSummary(scene, LogConstants.NOTIFICATION_STYLE, title, iconRes,
                        highlights);
            } else {
                title = LoggerLandingNotifier.getInstance().getUnknownFilesTitle();
                iconRes = LoggerLandingNotifier.getInstance().getUnknownFilesIconRes();
                highlights = LoggerLandingNotifier.getInstance().getUnknownFilesHighlightRange();
                LandingPageStyler.styleSpaceSummary(scene, LogConstants.NOTIFICATION_STYLE, title, iconRes,
                        highlights);
            }
            SceneShower.showNotification(getContext(), scene);
        }
    }


}
