/*
 * Hands the lookup to the same-named pop.utils class, hence the full package name.
 */
package controlfile;

import android.content.Context;

/** Same job as pop.utils.DeviceUtils.getImei. */
public class DeviceUtils {

    public static String getImei(Context context) {
        return com.jalnolin.clean.pop.utils.DeviceUtils.getImei(context);
    }
}
