/*
 * Turns the Wi-Fi hotspot on and off through HotspotUtil and passes each AP state broadcast to the
 * listener while the receiver is registered. start registers the receiver, and disable both
 * switches the hotspot off and unregisters it, so start must be called again to hear later
 * changes.
 */
package controlfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;

import com.jalnolin.clean.util.HotspotUtil;

/**
 * Opens and closes the Wi-Fi hotspot and tells its listener the AP state
 * (WifiManager.EXTRA_WIFI_AP_STATE values) as the system broadcasts it.
 */
public class HotspotController {
    public static final String ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    private final Context context;
    private final HotspotListener listener;
    private BroadcastReceiver receiver;

    public HotspotController(Context context, HotspotListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        // Calling start twice keeps a single registration.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (listener != null) {
                    // -1 when the broadcast carries no state extra.
                    listener.onHotspotStatus(intent.getIntExtra(EXTRA_WIFI_AP_STATE, -1));
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ACTION_WIFI_AP_STATE_CHANGED));
    }

    public boolean enable(WifiConfiguration config) {
        return HotspotUtil.setWifiApEnabled(config, true);
    }

    public void disable() {
        HotspotUtil.disableWifiAp();
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; that is ignored, and the field is cleared either way.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
            receiver = null;
        }
    }

    public interface HotspotListener {
        void onHotspotStatus(int status);
    }

    public interface StateListener {
        void onHotspotStateChanged(int state);
    }
}
