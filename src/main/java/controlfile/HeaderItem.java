package controlfile;

/**
 * Marks a list item that is a header rather than a file (never selected in selection mode).
 */
public interface HeaderItem {
}
