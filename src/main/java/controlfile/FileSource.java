package controlfile;

/**
 * Where a page (BaseCategoryView) takes its files from; handed to the page when it is built.
 */
public interface FileSource {
}
