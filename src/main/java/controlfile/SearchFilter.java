package controlfile;

/**
 * The size and date bounds the advanced search dialog collects (-1 = no bound).
 */
public class SearchFilter {
    public static class Range {
        public long min = -1;
        public long max = -1;
    }
}
