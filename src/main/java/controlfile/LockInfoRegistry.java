/*
 * Holds one CardData per feature lock, built once on the first getInstance call and keyed by lock
 * id. While the registry is built, each card reads its "<id>_card_result" flag from the default
 * SharedPreferences and is disabled if the flag is set; later writes to the flag do not change a
 * card already registered here. get, getCard and getLockInfo all answer the same lookup, and
 * getAllCards returns a copy in construction order.
 */
package controlfile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The known feature locks. A lock unlocked before (its "<id>_card_result" flag, written by
 * UnlockCardStore) starts out of force.
 */
public class LockInfoRegistry {
    private static LockInfoRegistry instance;
    /**
     * LinkedHashMap keeps the constructor's insertion order, which getAllCards hands back; a
     * repeated id would replace the card but keep its first position.
     */
    private final Map<String, CardData> cards = new LinkedHashMap<>();

    private LockInfoRegistry() {
        // Order matters: the unlock page reorders the cards after the realtime monitor.
        add(new CardData("lock_realtimemonitor", "", 0, true));
        add(new CardData("lock_nomedia", "", 1, true));
        add(new CardData("lock_theme", "", 2, true));
        add(new CardData("lock_SMB2", "", 3, true));
        add(new CardData("lock_summer_theme", "", 4, true));
        add(new CardData("lock_dawn_theme", "", 5, true));
    }

    private void add(CardData card) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getAppContext());
        // The flag is read from the application context, so that context must exist before
        // getInstance is first called.
        if (sp.getBoolean(card.getLockId() + "_card_result", false)) {
            card.setEnabled(false);
        }
        cards.put(card.getLockId(), card);
    }

    /**
     * Synchronized so that concurrent first calls build only one registry.
     */
    public static synchronized LockInfoRegistry getInstance() {
        if (instance == null) {
            instance = new LockInfoRegistry();
        }
        return instance;
    }

    public CardData get(String lockId) {
        return lockId == null ? null : cards.get(lockId);
    }

    public CardData getCard(String lockId) {
        return get(lockId);
    }

    public CardData getLockInfo(String lockId) {
        return get(lockId);
    }

    public List<CardData> getAllCards() {
        return new ArrayList<>(cards.values());
    }
}
