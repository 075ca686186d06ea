package controlfile;

/**
 * Purchase changes that matter to the auto-backup settings: a product bought or changed state,
 * and a one-time feature flag (e.g. "autobackup") switched.
 */
public interface BackupProgressListener {
	void onPurchaseChanged(String sku, String state);

	void onFlagChanged(String flagId, boolean enable);
}
