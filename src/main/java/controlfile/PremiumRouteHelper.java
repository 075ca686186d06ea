package controlfile;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ways into the premium screen and the reports that go with it.
 */
public class PremiumRouteHelper {

    /** Opens the premium purchase screen (it does not open when billing is unavailable). */
    public static void startPremium(Activity activity, int from, TraceRoute route) {
        NewPremiumActivity.start(activity, from, null, route);
    }

    /** Reports that a premium page with these skus was shown on the given route. */
    public static void reportPageTrace(TraceRoute route, String pageType, String... skuIds) {
        try {
            JSONObject json = new JSONObject();
            json.put("route", route == null ? "" : String.valueOf(route));
            if (pageType != null) {
                json.put("page_type", pageType);
            }
            JSONArray skus = new JSONArray();
            if (skuIds != null) {
                for (String sku : skuIds) {
                    skus.put(sku);
                }
            }
            json.put("skus", skus);
            StatisticsManager.getInstance().track("pptr", json);
        } catch (Exception ignore) {
        }
    }

    /** A premium user asked to unlock a feature: everything is unlocked already. */
    public static void showUnlockDialog() {
        if (PurchaseManager.getInstance().isPremium()) {
            ToastUtils.showToast(R.string.premium_sub_success);
        }
    }

    /** Starts the app again from its launcher activity and ends this process. */
    public static void restartApp() {
        Context context = FileExplorerApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            PendingIntent pending = PendingIntent.getActivity(context, 123457, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pending);
        }
        System.exit(0);
    }
}
