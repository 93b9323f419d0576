package app.settings;

import java.io.Serializable;

/**
 * A person of the details screen, such as an actor or a producer: name, role, description and
 * photo.
 */
public class CardData extends ContentItem implements Serializable {

    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;

    public CardData(String title, String subtitle, String description, String imageUrl) {
        super(ItemType.PERSON);
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
