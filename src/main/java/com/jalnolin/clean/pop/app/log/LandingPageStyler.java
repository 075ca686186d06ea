/*
 * Fills the empty text and icon fields of a landing-page notification scene with defaults and sets
 * its visibility, colours and highlight range by style. Both methods set the same fields in the
 * same way. Fields that already hold text keep their values. The button and message fall back to
 * string resources and the title falls back to defTitle. iconId is set to defIcon only when no
 * icon string is present.
 */
package com.jalnolin.clean.pop.app.log;

import android.text.TextUtils;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.SceneUtils;

public class LandingPageStyler {

    public static void styleAppSummary(InfoLoggerLandingPageSceneNotification scene, String style,
                                  String defTitle, int defIcon, int[] defHighlights){
        if(TextUtils.isEmpty(scene.btn)){
            scene.btn = SceneUtils.getString(R.string.newfile_notificationbar_actionbtn_text);
        }
        if(TextUtils.isEmpty(scene.title)){
            scene.title = defTitle;
        }
        if(TextUtils.isEmpty(scene.msg)){
            scene.msg = SceneUtils.getString(R.string.touch_to_view);
        }
        if(TextUtils.isEmpty(scene.icon)){
            scene.iconId = defIcon;
        }
        // Style "02" hides the button and the message. Any other style sets the button and
        // notification backgrounds instead.
        if("02".equals(style)){
            scene.btnVisible = View.GONE;
            scene.msgVisible = View.GONE;
        }else {
            scene.btnBackground = R.drawable.btn_bg_0abf37;
            scene.notificationBackground = com.google.firebase.database.R.drawable.common_google_signin_btn_icon_light;
        }

        // A highlight needs at least two values and a first value other than -1. For example, {3,
        // 8} sets start 3 and end 8, while {-1, 0} or a one-element array leaves start and end as
        // copied.
        if(defHighlights.length > 1 && defHighlights[0] != -1){
            scene.start = defHighlights[0];
            scene.end = defHighlights[1];
        }

        // The colour set is chosen by the same "02" test as visibility, so every style gets
        // exactly one of the two sets.
        if("02".equals(style)){
            scene.titleColor = R.color.c_cc000000;
            scene.fileSizeColor = R.color.c_2274e6;
            scene.msgColor = R.color.c_99000000;
        }else {
            scene.fileSizeColor = R.color.c_ef5028;
            scene.titleColor = R.color.c_ffffff;
            scene.msgColor = R.color.c_99ffffff;
        }
    }

    /**
     * Sets the same fields in the same way as styleAppSummary, with the same defaults and the same
     * "02" rules.
     */
    public static void styleSpaceSummary(InfoLoggerLandingPageSceneNotification scene, String style,
                                         String defTitle, int defIcon, int[] defHighlights){
        if(TextUtils.isEmpty(scene.btn)){
            scene.btn = SceneUtils.getString(R.string.newfile_notificationbar_actionbtn_text);
        }
        if(TextUtils.isEmpty(scene.title)){
            scene.title = defTitle;
        }
        if(TextUtils.isEmpty(scene.msg)){
            scene.msg = SceneUtils.getString(R.string.touch_to_view);
        }
        if(TextUtils.isEmpty(scene.icon)){
            scene.iconId = defIcon;
        }
        if("02".equals(style)){
            scene.btnVisible = View.GONE;
            scene.msgVisible = View.GONE;
        }else {
            scene.btnBackground = R.drawable.btn_bg_0abf37;
            scene.notificationBackground = com.google.firebase.database.R.drawable.common_google_signin_btn_icon_light;
        }

        // The same rule as in styleAppSummary: at least two values and a first value other than
        // -1, otherwise start and end are left as copied.
        if(defHighlights.length > 1 && defHighlights[0] != -1){
            scene.start = defHighlights[0];
            scene.end = defHighlights[1];
        }

        if("02".equals(style)){
            scene.titleColor = R.color.c_cc000000;
            scene.fileSizeColor = R.color.c_2274e6;
            scene.msgColor = R.color.c_99000000;
        }else {
            scene.fileSizeColor = R.color.c_ef5028;
            scene.titleColor = R.color.c_ffffff;
            scene.msgColor = R.color.c_99ffffff;
        }
    }

}
