/*
 * Scene data for an unlock offer shown as a dialog, copied field by field when a scene is
 * duplicated.
 */
package com.jalnolin.clean.pop.app.unlock.info;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowScene;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.statistics.TraceRoute;

import java.io.Serializable;

/**
 * An unlock offer shown as a dialog: the lock, where it was asked from and the ad text.
 */
public class InfoUnlockDialog extends InfoShowSceneDialog implements Serializable {
    public String from;
    public String lock_Id;
    public String ad_type_msg;
    public String adType;
    public TraceRoute mRoute;
    public boolean isShowLater;

    public TraceRoute getRoute() {
        return mRoute;
    }

    @Override
    public void copy(InfoShowScene other) {
        // The base fields are always copied. The unlock fields are copied only from another
        // InfoUnlockDialog and stay unchanged otherwise.
        super.copy(other);
        if (other instanceof InfoUnlockDialog) {
            InfoUnlockDialog o = (InfoUnlockDialog) other;
            from = o.from;
            lock_Id = o.lock_Id;
            ad_type_msg = o.ad_type_msg;
            adType = o.adType;
            // The route is shared by reference, not duplicated, so both objects point to the same
            // TraceRoute.
            mRoute = o.mRoute;
            isShowLater = o.isShowLater;
        }
    }
}
