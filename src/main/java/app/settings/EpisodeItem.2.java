package app.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. Keys missing from the JSON keep these defaults: empty strings, 0 and false. Duration
 * alone defaults to null, so callers must handle its absence.
 */
public class EpisodeItem {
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

    public String getTitle() {
        return title;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

}
