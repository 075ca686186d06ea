/*
 * Turns the language code stored in UserSettings into a Locale and writes it into the
 * application's base Resources configuration. It also records the chosen code and whether layouts
 * run right to left. applyLanguage reads the configuration, lets applyLocale change it, and pushes
 * it back only when a language was chosen, while the code "-1" clears the recorded state instead.
 * isRtl, isRtlEnabled and getCurrentLanguage read whatever the last applyLocale call left behind.
 */
package com.jalnolin.clean.pop.esclasses;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.DeviceInfo;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.Locale;

public class LocaleUtil {

    /**
     * String resource ids that isNetworkStringId checks with a linear scan.
     */
    private static int[] networkStringIds = new int[]{
            R.string.set_wifi, R.string.wifi_configure_ap_text, R.string.lan_network_notify,
            R.string.ftp_server_start_wifi, R.string.ftp_server_no_connection, R.string.net_msg_wifi_off,
            R.string.app_update_setttings_title_summary

    };

    /**
     * Holds the app's own code, such as "cn" or "tw", rather than necessarily an ISO language, and
     * is null while the system language is followed.
     */
    public static String currentLanguage = null;
    /**
     * Is -1 until applyLocale runs, or after "-1" is selected; isRtl returns false in that state.
     */
    private static int layoutDirection = -1;

    public static void applyLanguage() {
        // Unwraps ThemedResources so the configuration is read from and updated on the underlying
        // Resources object.
        Resources r = FileExplorerApplication.getInstance().getResources();
        if (r instanceof ThemedResources) {
            r = ((ThemedResources) r).getBaseResources();
        }
        Configuration config = r.getConfiguration();
        boolean changed = applyLocale(config);
        // Skipped when the user follows the system language, which leaves the current
        // configuration as it is.
        if (changed) {
            r.updateConfiguration(config, r.getDisplayMetrics());
        }
    }

    public static boolean applyLocale(Configuration config) {
        // Each code maps to one Locale, and most are language only. The exceptions: "de" gives
        // German for Germany, "pt" gives Portuguese with country "br", "pt_pt" gives plain
        // Portuguese and "tw" gives traditional Chinese. An unknown code falls back to the system
        // default Locale but is still recorded and still returns true.
        String language = UserSettings.getInstance().getLanguage();
        if (language.equals("-1")) {
            currentLanguage = null;
            layoutDirection = -1;
            return false;
        }
        Locale locale;
        if ("en".equals(language))
            locale = Locale.ENGLISH;
        else if ("cn".equals(language))
            locale = Locale.SIMPLIFIED_CHINESE;
        else if ("bg".equals(language))
            locale = new Locale("bg");
        else if ("ca".equals(language)) {
            locale = new Locale("ca");
        } else if ("cs".equals(language)) {
            locale = new Locale("cs");
        } else if ("de".equals(language)) {
            locale = Locale.GERMANY;
        } else if ("es".equals(language)) {
            locale = new Locale("es");
        } else if ("el".equals(language)) {
            locale = new Locale("el");
        } else if ("fi".equals(language)) {
            locale = new Locale("fi");
        } else if ("fr".equals(language)) {
            locale = Locale.FRENCH;
        } else if ("hu".equals(language)) {
            locale = new Locale("hu");
        } else if ("in".equals(language)) {
            locale = new Locale("in");
        } else if ("it".equals(language)) {
            locale = Locale.ITALIAN;
        } else if ("ko".equals(language)) {
            locale = Locale.KOREAN;
        } else if ("lt".equals(language)) {
            locale = new Locale("lt");
        } else if ("nl".equals(language)) {
            locale = new Locale("nl");
        } else if ("ro".equals(language)) {
            locale = new Locale("ro");
        } else if ("fa".equals(language)) {
            locale = new Locale("fa");
        } else if ("ru".equals(language)) {
            locale = new Locale("ru");
        } else if ("pl".equals(language)) {
            locale = new Locale("pl");
        } else if ("pt".equals(language)) {
            locale = new Locale("pt", "br");
        } else if ("pt_pt".equals(language)) {
            locale = new Locale("pt");
        } else if ("ar".equals(language)) {
            locale = new Locale("ar");
        } else if ("sk".equals(language)) {
            locale = new Locale("sk");
        } else if ("sv".equals(language)) {
            locale = new Locale("sv");
        } else if ("th".equals(language)) {
            locale = new Locale("th");
        } else if ("tr".equals(language)) {
            locale = new Locale("tr");
        } else if ("ta".equals(language)) {
            locale = new Locale("ta");
        } else if ("ug".equals(language)) {
            locale = new Locale("ug");
        } else if ("uk".equals(language)) {
            locale = new Locale("uk");
        } else if ("vi".equals(language)) {
            locale = new Locale("vi");
        } else if ("bn".equals(language)) {
            locale = new Locale("bn");
        } else if ("iw".equals(language)) {
            locale = new Locale("iw");
        } else if ("tw".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("ja".equals(language)) {
            locale = Locale.JAPANESE;
        } else if ("kn".equals(language)) {
            locale = new Locale("kn");
        } else if ("az".equals(language)) {
            locale = new Locale("az");
        } else {
            locale = Locale.getDefault();
        }
        // setLocale exists from API 17, and older versions take the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Recorded before updateLayoutDirection, which reads it.
        currentLanguage = language;
        updateLayoutDirection();
        return true;
    }

    private static void updateLayoutDirection() {
        // Arabic, Hebrew ("iw"), Persian and Uyghur codes give RTL, and every other code,
        // including one that fell back to the default, gives LTR. For example, "fa" sets RTL, so
        // isRtl returns true.
        if (currentLanguage != null) {
            if (currentLanguage.equals("ar") || currentLanguage.equals("iw")
                    || currentLanguage.equals("fa") || currentLanguage.equals("ug"))
                layoutDirection = View.LAYOUT_DIRECTION_RTL;
            else
                layoutDirection = View.LAYOUT_DIRECTION_LTR;
        } else {
            layoutDirection = View.LAYOUT_DIRECTION_LTR;
        }
    }

    public static boolean isNetworkStringId(int id) {
        for (int i = 0; i < networkStringIds.length; i++) {
            if (id == networkStringIds[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRtl() {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * RTL layout direction needs API 17, so older devices report false even for an RTL language.
     */
    public static boolean isRtlEnabled() {
        return DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isRtl();
    }

    /**
     * When no language is recorded, the system Locale's language is returned, such as "en".
     * Otherwise the stored code comes back as is, so choosing "cn" yields "cn" rather than "zh".
     */
    public static String getCurrentLanguage() {
        return TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().getLanguage() : currentLanguage;
    }

}
