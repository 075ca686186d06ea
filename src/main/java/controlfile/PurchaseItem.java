package controlfile;

/**
 * One row of the unlock page: a lock and the texts shown for it (productKey title, productId
 * description, productName button, rank icon resource).
 */
public class PurchaseItem {
    private final String lockId;
    public String productKey;
    public String productId;
    public String productName;
    public int rank;
    private boolean available;
    private boolean unlocked;

    public PurchaseItem(String lockId) {
        this.lockId = lockId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
