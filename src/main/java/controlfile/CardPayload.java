package controlfile;

/**
 * The unlock card data a placeholder row of the analysis cards carries.
 */
public class CardPayload extends CardData {
    public CardPayload(String lockId, String parentLockId, int rank, boolean realtime) {
        super(lockId, parentLockId, rank, realtime);
    }
}
