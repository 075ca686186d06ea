package controlfile;

/**
 * One feature lock: its id, the lock it depends on and its state. "enabled" is the lock being in
 * force; unlocking turns it off. Realtime locks open when their package is installed.
 */
public class CardData {
    private final String lockId;
    private final String parentLockId;
    private final int rank;
    private final boolean realtime;
    private boolean activated = true;
    private boolean enabled = true;

    public CardData(String lockId, String parentLockId, int rank, boolean realtime) {
        this.lockId = lockId;
        this.parentLockId = parentLockId;
        this.rank = rank;
        this.realtime = realtime;
    }

    public String getLockId() {
        return lockId;
    }

    public String getParentLockId() {
        return parentLockId;
    }

    public int getRank() {
        return rank;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The lock is active and in force. */
    public boolean isLocked() {
        return activated && enabled;
    }

    /** The unlock offer is open (the lock is still in force and can be unlocked). */
    public boolean isUnlocked() {
        return isLocked();
    }
}
