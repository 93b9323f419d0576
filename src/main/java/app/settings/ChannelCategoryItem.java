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

    /**
     * The category name is what the channel grid filters on.
     */
    public String getLink() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * Callers pass the icon resource as the second constructor argument; 0 means no icon.
     */
    public int getIconResId() {
        return index;
    }
}
