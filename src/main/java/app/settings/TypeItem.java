package app.settings;

import java.io.Serializable;

/**
 * A content item of ItemType.TYPE that carries a label and its count.
 */
public class TypeItem extends ContentItem implements Serializable {

    public String label;
    public int count;

    public TypeItem(String label, int count) {
        super(ItemType.TYPE);
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return getLabel();
    }

    /**
     * Callers pass the icon resource as the second constructor argument; 0 means no icon.
     */
    public int getIconRes() {
        return count;
    }
}
