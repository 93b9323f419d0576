/*
 * A URL content item tagged with ContentItem.ItemType.URL that carries a title, a subtitle and an
 * address; getImageUrl returns the subtitle field.
 */
package app.settings;

import java.io.Serializable;

public class UrlItem extends ContentItem implements Serializable {
    public String title;
    public String subtitle;
    public String url;

    public UrlItem(String title, String subtitle, String url) {
        super(ContentItem.ItemType.URL);
        this.title = title;

        this.subtitle = subtitle;
        this.url = url;

    }


    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Callers pass the logo image URL as the subtitle.
     */
    public String getImageUrl() {
        return subtitle;
    }
}
