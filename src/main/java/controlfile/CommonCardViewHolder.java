package controlfile;

import android.app.Activity;
import android.view.View;

/**
 * Holder of a CMS card row on an activity's card list.
 */
public class CommonCardViewHolder extends CardViewHolder {
    public CommonCardViewHolder(Activity activity, View itemView, String cardType) {
        super(activity, itemView, cardType);
    }
}
