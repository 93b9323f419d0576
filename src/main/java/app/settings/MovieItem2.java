package app.settings;

import java.io.Serializable;

/**
 * The type is always MOVIE. All fields are Strings, so they serialize with the object.
 */
public class MovieItem2 extends ContentItem implements Serializable {

    public String title;
    public String imageUrl;
    public String code;

    /**
     * Callers pass the title, then the code (such as the year) and then the image URL.
     */
    public MovieItem2(String title, String code, String imageUrl) {

        super(ItemType.MOVIE);
        this.title = title;
        this.imageUrl = imageUrl;
        this.code = code;
    }

    public String getCode() {return this.code;}
    public String getTitle() {return this.title;}
    public String getImageUrl() {return this.imageUrl;}
}
