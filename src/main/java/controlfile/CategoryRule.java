package controlfile;

/**
 * A file classification rule: it tags a scanned item with its category (1 image, 2 audio,
 * 3 video, 4 text, 5 archive, 7 encrypted, 100 generic) when the item matches.
 */
public abstract class CategoryRule {
    protected final int category;
    protected final String name;

    public CategoryRule(int category, String name) {
        this.category = category;
        this.name = name;
    }

    protected abstract boolean matches(ScannedFile item);
}
