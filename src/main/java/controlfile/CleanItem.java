/*
 * Builds a size tree in which each node keeps its parent and level, and getSize sums the leaves up
 * through the children lists. Once a node has children, its own size field is ignored. The
 * children list is guarded by locking the list itself, both when a child joins and when sizes are
 * summed, so code that walks getChildren should lock the same list.
 */
package controlfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a clean-up tree: a category, a group or one file/app to clean, with its size.
 * Made with a parent, a node adds itself to the parent's children.
 */
public class CleanItem {
    private final int id;
    private final int level;
    private final CleanItem parent;
    private final List<CleanItem> children = new ArrayList<CleanItem>();
    private int categoryId;
    private String path;
    private String name;
    private String label;
    private int type;
    private long size;
    private int flag;
    private long groupSize;
    private boolean invalid;
    private boolean selected = true;
    private String policy;

    public CleanItem(int id) {
        // A root node has level 0 and no parent.
        this(id, 0, null);
    }

    public CleanItem(int id, int level, CleanItem parent) {
        this.id = id;
        this.level = level;
        this.parent = parent;
        // The child is added under the parent's list lock, so a concurrent getSize on the parent
        // never sees the list while it is changing.
        if (parent != null) {
            synchronized (parent.children) {
                parent.children.add(this);
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public CleanItem getParent() {
        return parent;
    }

    public List<CleanItem> getChildren() {
        return children;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        // Falls back to name when no label is set, so an unlabeled node still has display text.
        return label != null ? label : name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A node's own size, or the sum of its children when it has any.
     */
    public long getSize() {
        // A leaf returns its own field. A group holding files of 3 and 5 bytes reports 8, even if
        // setSize(100) was called on it. Each child's getSize locks that child's own list in turn
        // as the sum recurses down.
        synchronized (children) {
            if (children.isEmpty()) {
                return size;
            }
            long total = 0;
            for (CleanItem c : children) {
                total += c.getSize();
            }
            return total;
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
