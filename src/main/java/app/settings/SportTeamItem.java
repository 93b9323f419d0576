/*
 * Holds one sports team as a serializable content item of type SPORTTEAM. The constructor takes
 * id, short name, logo URL and full name, in that order. The generic getters map onto these
 * fields: title is the full name, subtitle the short name, image the logo URL and uid the id.
 */
package app.settings;

import java.io.Serializable;

public class SportTeamItem extends ContentItem implements Serializable {
    public String name;
    public String shortName;
    public String logoUrl;
    public String id;

    public SportTeamItem(String id, String shortName, String logoUrl, String name) {
        super(ItemType.SPORTTEAM);

        this.id = id;
        this.shortName = shortName;
        this.logoUrl = logoUrl;
        this.name = name;
    }

    public String getUid() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return getName();
    }

    public String getSubtitle() {
        return getShortName();
    }

    public String getImageUrl() {
        return getLogoUrl();
    }

    /**
     * A team entry carries no description text, so the description line stays empty.
     */
    public String getDescription() {
        return "";
    }
}
