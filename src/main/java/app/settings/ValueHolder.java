/*
 * Wraps an arbitrary Object as a content item of type ItemType.OBJECT, readable through the public
 * field or getValue.
 */
package app.settings;

import java.io.Serializable;

public class ValueHolder extends ContentItem implements Serializable {
    public Object value;

    public ValueHolder(Object value) {
        super(ItemType.OBJECT);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
