package controlfile;

/**
 * How a page load ended: networkError is set when a list that needs the network could not get it.
 */
public class LoadResult {
    public boolean networkError;
}
