/*
 * Reads and writes one consent flag in a private preferences file, and builds a full-screen dialog
 * that cannot be cancelled and asks for consent. with() returns a Builder. After setting options,
 * show() calls the listener with true at once when asking is off or consent is already stored.
 * Otherwise the listener is called only after the user taps accept or decline. Only accepting
 * writes the flag.
 */
package controlfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The privacy consent asked on first start: a screen with the privacy text and accept/decline.
 * The answer is stored; consent is asked again only while none was given.
 */
public class ConsentManager {
    private static final String PREFS = "privacy_consent";
    private static final String KEY = "consented";

    public interface Listener {
        void onConsentResult(boolean consent);
    }

    public static boolean hasConsented(Context context) {
        // A missing flag reads as false, so a fresh install counts as not consented.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private boolean enabled = true;
        private String privacyUrl;
        /**
         * A custom layout must contain consent_accept and consent_decline views, because show sets
         * their click listeners without a null check.
         */
        private int layout = R.layout.gdpr_activity_consent;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** When off, consent counts as given without asking. */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPrivacyUrl(String url) {
            this.privacyUrl = url;
            return this;
        }

        public Builder setLayout(int layoutRes) {
            this.layout = layoutRes;
            return this;
        }

        public void show(final Listener listener) {
            if (!enabled || hasConsented(activity)) {
                listener.onConsentResult(true);
                return;
            }
            // Since the dialog cannot be cancelled, the back key cannot close it, and the listener
            // fires only from a button.
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            WebView text = (WebView) dialog.findViewById(R.id.consent_privacy_content);
            // Without a URL, or without a WebView under that id, the privacy area stays empty.
            if (text != null && privacyUrl != null) {
                text.loadUrl(privacyUrl);
            }
            dialog.findViewById(R.id.consent_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before the callback, so hasConsented already returns true
                    // inside it.
                    store(true);
                    dialog.dismiss();
                    listener.onConsentResult(true);
                }
            });
            dialog.findViewById(R.id.consent_decline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining stores nothing, so the dialog shows again on the next show().
                    dialog.dismiss();
                    listener.onConsentResult(false);
                }
            });
            dialog.show();
        }

        private void store(boolean consent) {
            SharedPreferences p = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk later.
            p.edit().putBoolean(KEY, consent).apply();
        }
    }
}
