/*
 * Fallback rule for category 100. It matches any item whose current category isn't 1 through 7 and
 * never changes that category, so its answer depends on what was set on the item before it runs.
 */
package controlfile;

public class GenericRule extends CategoryRule{
    public GenericRule() {
        super(100, "generic");
    }
    
    @Override
    protected boolean matches(ScannedFile item) {
        if (item == null) return false;
        int category = item.getCategory();
        return category != 2 &&
                category != 1 &&
                category != 3 &&
                category != 6 &&
                category != 4 &&
                category != 5 &&
                category != 7;
    }
}
