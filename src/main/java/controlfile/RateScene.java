package controlfile;

import com.jalnolin.clean.pop.AdUnlockStore;

/**
 * The rate prompt of one place in the app (its name, e.g. "delete_file"). It may show once the
 * place was used "times" times, while enabled, as long as it has not been shown or clicked
 * before; reset starts it over (done for each new app version).
 */
public class RateScene {

    private final String name;
    private int times = 1;
    private boolean enabled = true;

    public RateScene(String name) {
        this.name = name;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canShow() {
        if (!enabled) {
            return false;
        }
        AdUnlockStore store = AdUnlockStore.getInstance();
        if (store.getBoolean(key("shown"), false) || store.getBoolean(key("clicked"), false)) {
            return false;
        }
        return store.getInt(key("triggers"), 0) >= times;
    }

    /**
     * Counts one use of the place.
     */
    public void onTrigger() {
        AdUnlockStore store = AdUnlockStore.getInstance();
        store.putInt(key("triggers"), store.getInt(key("triggers"), 0) + 1);
    }

    public void onShown() {
        AdUnlockStore.getInstance().putBoolean(key("shown"), true);
    }

    public void onClicked() {
        AdUnlockStore.getInstance().putBoolean(key("clicked"), true);
    }

    public void reset() {
        AdUnlockStore store = AdUnlockStore.getInstance();
        store.putInt(key("triggers"), 0);
        store.putBoolean(key("shown"), false);
        store.putBoolean(key("clicked"), false);
    }

    private String key(String what) {
        return "rate_scene_" + name + "_" + what;
    }
}
