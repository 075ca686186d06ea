package controlfile;

/** Shows the bitmap as it is. */
public class PlainDisplayer extends DefaultImageDisplayer {
}
