package app.settings;

import java.io.Serializable;

/**
 * A tag card of the details screen: a title, an optional icon and the kind of tag.
 */
public class Tag extends ContentItem implements Serializable {

    public enum TagType {
        TAG,
        GENRE,
        CATEGORY
    }

    public String title;
    public Integer iconRes;
    public TagType tagType;

    public Tag(String title) {
        this(title, null, TagType.TAG);
    }

    public Tag(String title, Integer iconRes) {
        this(title, iconRes, TagType.TAG);
    }

    public Tag(String title, Integer iconRes, TagType tagType) {
        super(ItemType.TAG);
        this.title = title;
        this.iconRes = iconRes;
        this.tagType = tagType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null when the tag has no icon.
     */
    public Integer getIconRes() {
        return iconRes;
    }

    public TagType getTagType() {
        return tagType;
    }
}
