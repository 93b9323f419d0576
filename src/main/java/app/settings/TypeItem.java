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
}
