/*
 * A mutable UI model for one list row. It holds a name and an optional subtitle set at
 * construction, a source and a target CommonFileEntry, display flags, a sort position, a hash and
 * a free-form map of extras. Apart from accessors, its only logic is toString, which joins name
 * and subtitle.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.HashMap;

public class DisplayItem {
    protected CommonFileEntry source,target;
    protected String name;
    protected String subtitle;
    protected String title;
    protected String hash;

    /**
     * Have getters but no setters in this class, so they stay 0 unless a subclass assigns them.
     */
    protected int width,height;

    protected int sortIndex;
    /**
     * Has no setter in this class and starts false.
     */
    protected boolean selected;
    protected boolean enabled;
    protected boolean checked;
    protected boolean hidden;
    protected boolean visible;

    /**
     * Starts at 100 and has no accessor in this class.
     */
    protected int thumbnailSize;

    /**
     * A plain HashMap; getExtra returns null both for a missing key and for a stored null.
     */
    private HashMap<String,Object> extras;

    public DisplayItem(String name, String subTitle) {
        this.extras = new HashMap<String,Object>();
        this.visible = false;
        this.enabled = false;
        this.checked = false;
        this.hidden = false;
        this.thumbnailSize = 100;
        this.name = name;
        // An empty subtitle is stored as null, so getSubtitle never returns "" and toString leaves
        // out the separator.
        this.subtitle = subTitle == null || subTitle.length() == 0 ? null : subTitle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CommonFileEntry getSource() {
        return source;
    }

    public void setSource(CommonFileEntry source) {
        this.source = source;
    }

    public CommonFileEntry getTarget() {
        return target;
    }

    public void setTarget(CommonFileEntry target) {
        this.target = target;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString(){
        if(subtitle == null){
            return name;
        }

        // For example, name "a.jpg" and subtitle "2 MB" give "a.jpg:2 MB".
        return name +":"+subtitle;
    }

    public void putExtra(String key, Object value) {
        extras.put(key,value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTypeName() {
        // Returns an empty string here; subclasses may override it.
        return "";
    }


}
