/*
 * Handles clicks and dismissals of the landing-page notification. A click opens the logger with
 * the app-files key when the scene's action type is 52, and with the unknown-files key otherwise,
 * then records a click event. A dismissal resets the matching size in LoggerLandingNotifier and
 * records a show event. Both events carry the scene's style in a JSON object. Exceptions inside
 * the try blocks are caught and printed.
 */
package com.jalnolin.clean.pop.app.log;

import android.content.Context;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.statistics.StatisticsManager;

import controlfile.LoggerLandingNotifier;
import controlfile.BaseNotificationScene;

import org.json.JSONObject;

public class LandingPageSceneAction extends BaseNotificationScene{

    public LandingPageSceneAction(Context context, InfoShowSceneNotification scene) {
        super(context, scene);
    }

    @Override
    public void onClick() {
        InfoLoggerLandingPageSceneNotification scene = (InfoLoggerLandingPageSceneNotification)this.scene;

        if(this.scene.sceneActionType == 52){
            LoggerLandingNotifier.getInstance().openLogger(LoggerLandingNotifier.appFilesLogKey);
        }else {
            LoggerLandingNotifier.getInstance().openLogger(LoggerLandingNotifier.unknownFilesLogKey);
        }
        try {
            JSONObject object = new JSONObject();
            object.put("style", this.scene.style);
            String eventName = this.scene.sceneActionType == 52 ? "noti_appsum_click" : "noti_spacesum_click";
            StatisticsManager.getInstance().track(eventName, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDelete() {
        try {
            JSONObject object = new JSONObject();
            object.put("style", scene.style);
            String eventName = scene.sceneActionType == 52 ? "noti_appsum_show" : "noti_spacesum_show";
            // The reset runs before tracking, so if the reset throws, no event is sent.
            if(scene.sceneActionType == 52) {
                LoggerLandingNotifier.getInstance().resetAppFilesSize();
            }else {
                LoggerLandingNotifier.getInstance().resetUnknownFilesSize();
            }
            StatisticsManager.getInstance().track(eventName, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
