package app.settings;

import java.io.Serializable;

/**
 * A dossier card of the details screen: a title, a body text and an optional poster.
 */
public class DossierItem extends ContentItem implements Serializable {

    public String title;
    public String description;
    public String posterUrl;

    public DossierItem(String title, String description, String posterUrl) {
        super(ItemType.DOSSIER);
        this.title = title;
        this.description = description;
        this.posterUrl = posterUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
}
