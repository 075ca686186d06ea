package controlfile;

/**
 * Progress of a transfer; the same listener and record as {@link TaskProgress}.
 */
public interface TransferProgress extends TaskProgress {
}
