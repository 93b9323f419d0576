/*
 * Describes one season as a content item of type SEASON, with its number, name, image URL and
 * description set in the constructor. getSeasonNumber and getTitle only return the same values as
 * getNumber and getName.
 */
package app.settings;

import java.io.Serializable;

public class SeasonItem extends ContentItem implements Serializable {

    public int number;
    public String name;
    public String imageUrl;
    public String description;

    public SeasonItem(int number, String name, String imageUrl, String description) {
        super(ItemType.SEASON);
        this.number = number;
        this.name = name;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getNumber() { return number;}

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getSeasonNumber() {
        return getNumber();
    }

    public String getTitle() {
        return getName();
    }
}
