package app.settings;

import java.io.Serializable;

/**
 * Category entry whose index is kept alongside the display name.
 */
public class ChannelCategoryItem extends ContentItem implements Serializable {
    public String name;
    public int index;

    public ChannelCategoryItem(String name, int index) {
        super(ItemType.CHANNEL_CATEGORY);
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
