/*
 * Shows a full-screen guide overlay on an activity, only when every check in canShow passes. The
 * popup is built in a Runnable posted to the decor view, so it is created later on the UI thread
 * rather than inside show. A tap anywhere on it dismisses it. Both the overridden dismiss and
 * dismissPopup set the field back to null, and isShowing relies on that.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.utils.ProtectTimeUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public class GuidePopup {
    /**
     * Non-null only from the time the posted Runnable creates the popup until it is dismissed.
     */
    private PopupWindow popup;

    public void show(Activity activity) {
        if(!canShow(activity)){
            return;
        }
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View rootView = LayoutInflater.from(activity).inflate(R.layout.guide_home_hori_scroll , null);
                popup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT){

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        popup = null;
                    }
                };
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
                popup.showAtLocation(activity.getWindow().getDecorView() , Gravity.CENTER, 0, 0);
                // The store is told the guide was shown only once the popup is actually displayed,
                // not when show is called.
                AdUnlockStore.getInstance().onHomeScrollGuideShown();
            }
        });
    }

    /**
     * All four checks must pass: the protect time is over, the store wants the guide,
     * StringUtils.isDisabled is false and the device is not blocked. The first check that fails
     * returns false.
     */
    private boolean canShow(Context context) {

        if(!ProtectTimeUtils.isProtectTimeOver(context)){
            return false;
        }

        if(!AdUnlockStore.getInstance().shouldShowHomeScrollGuide()){
            return false;
        }
        if(StringUtils.isDisabled()){
            return false;
        }
        return !DeviceUtils.isBlocked(context);
    }

    private  boolean isShowing(){

        return popup != null && popup.isShowing();

    }


    /**
     * Returns true only if a showing popup was dismissed; a second call returns false because the
     * field is null by then.
     */
    public boolean dismissPopup() {

        if(!isShowing()){
            return false;
        }

        popup.dismiss();
        popup = null;

        return true;
    }
}
