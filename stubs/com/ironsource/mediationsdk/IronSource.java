// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk), not served by any registry.
// No advertising id provider here: the id is empty.
package com.ironsource.mediationsdk;

import android.content.Context;

public class IronSource {
    public static String getAdvertiserId(Context context) {
        return "";
    }
}
