package controlfile;

import android.app.Activity;

/**
 * Stand-in for the cloud-drive (Google account) sign-in. Sign-in is not available in this build:
 * login tells the listener at once that nobody signed in.
 */
public class AccountLoginManager {
    /** Told when a sign-in ends: whether it succeeded and the signed-in address. */
    public interface AccountLoginListener {
        void onLoginResult(boolean loggedIn, String address);
    }

    private static AccountLoginManager sInstance;
    private static AccountLoginListener sListener;

    public static synchronized AccountLoginManager getInstance() {
        if (sInstance == null) sInstance = new AccountLoginManager();
        return sInstance;
    }

    /** The listener of the next sign-in result; null removes it. */
    public static void setListener(AccountLoginListener listener) {
        sListener = listener;
    }

    /** Starts a sign-in from activity (from says which screen asked). */
    public void login(Activity activity, int from) {
        final AccountLoginListener listener = sListener;
        if (listener == null) return;
        if (activity != null) {
            activity.runOnUiThread(() -> listener.onLoginResult(false, null));
        } else {
            listener.onLoginResult(false, null);
        }
    }
}
