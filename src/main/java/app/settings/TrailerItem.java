/*
 * TRAILER content item holding a title and one URL, which getUrl and getImageUrl both return.
 */
package app.settings;

import java.io.Serializable;

public class TrailerItem extends ContentItem implements Serializable {
    public String url;
    public String title;

    /**
     * Callers pass the title first and the image URL second.
     */
    public TrailerItem(String text, String url) {
        super(ItemType.TRAILER);
        this.url = url;
        this.title = text;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return url;
    }
}
