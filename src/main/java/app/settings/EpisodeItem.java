/*
 * Holds one episode's id, texts, image URL, number, duration and favorite flag, with Gson names on
 * the serialized fields. Field initializers run before the constructor body, so the constructor's
 * title and description replace the "" defaults. number starts at 0, duration at null and favorite
 * at false until set.
 */
package app.settings;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class EpisodeItem extends ContentItem implements Serializable {

    /**
     * id and imageUrl carry no SerializedName, so Gson uses their field names.
     */
    public String id;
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

    public String getUid() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    @SerializedName("title")
    public String title = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("text")
    public String text = "";
    @SerializedName("number")
    public int number = 0;
    @SerializedName("duration")
    public String duration = null;
    @SerializedName("favorite")
    public boolean favorite = false;

    public int getNumber() {
        return number;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

}
