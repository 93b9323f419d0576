package app.settings;

import java.io.Serializable;

/**
 * Content item of type EPISODE. Any of its string fields may be null.
 */
public class EpisodeItem extends ContentItem implements Serializable {

    public String title;
    public String id;
    public String description;
    public String imageUrl;

    public EpisodeItem(String id, String title, String description, String imageUrl) {
        super(ItemType.EPISODE);
        this.title = title;
        this.id = id;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
