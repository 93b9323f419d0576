package app.settings;

import java.io.Serializable;

/**
 * Content item of type TRAILER that holds a URL and its title.
 */
public class TrailerItem extends ContentItem implements Serializable {
    public String url;
    public String title;

    public TrailerItem(String url, String text) {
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
}
