package controlfile;

/**
 * Where a page (BaseCategoryView) takes its files from; handed to the page when it is built. It
 * also orders the files it gives (FileList sorts a folder's entries with it).
 */
public interface FileSource extends java.util.Comparator<com.manager.fs.CommonFileEntry> {
}
