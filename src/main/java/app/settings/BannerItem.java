package app.settings;

/**
 * A banner card of the home rows: a title, a one-line description, an image (a drawable id or an
 * image URL), and the link it opens or the message it shows when there is no link.
 */
public class BannerItem extends ContentItem {
    public String title;
    public String subtitle;
    public String url;
    public String message;
    public String imageUrl;
    public int imageResId;

    public BannerItem(String title, String subtitle, String imageUrl) {
        this(title, subtitle, null, null, imageUrl);
    }

    public BannerItem(String title, String subtitle, String url, String message, String imageUrl) {
        super(ItemType.UNIVERSE);
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.message = message;
        this.imageUrl = imageUrl;
    }

    public BannerItem(String title, String subtitle, String url, String message, int imageResId, boolean enabled, int paintFlags) {
        this(title, subtitle, url, message, null);
        this.imageResId = imageResId;
        setPaintFlags(paintFlags);
        setEnabled(enabled);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    /** The name shown over the page the link opens in: the banner's description. */
    public String getBrowser() {
        return subtitle;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }
}
