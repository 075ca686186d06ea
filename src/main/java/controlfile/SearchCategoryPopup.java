package controlfile;

/**
 * The search-category choice an explorer controller remembers while its search popup is open.
 */
public class SearchCategoryPopup {
}
