/*
 * Holds the display data of one media item (title, subtitle, image, color, description and rating)
 * along with its episodes, genres, badges, tags, cast and directors, and the selection, favorite,
 * position and time values the UI sets on it. Episodes, genres and badges start as null and are
 * created by their add methods. Every add method ignores null or empty input, so callers can pass
 * raw parsed values unchecked. Genres live both in an ordered list and in a set used for duplicate
 * checks, and only setGenre and addGenre keep the two in step.
 */
package app.settings;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class Account2 implements Serializable {

    public String title;
    public String subtitle = "";
    public String imageUrl;
    public String colorHex = "";

    public String description = "";

    public Integer rating = 0;
    /**
     * Stays null until addEpisode runs, which is why every episode getter below checks for null
     * first.
     */
    public ArrayList<StreamInfo> episodes = null;

    public ArrayList<String> genres = null;

    public ArrayList<Badge> badges = null;

    /**
     * Mirrors genres so addGenre can reject a repeat without scanning the list; assigning genres
     * directly, or adding through the list getGenres returns, leaves this set out of step.
     */
    public HashSet<String> genreSet = new HashSet<>();

    /**
     * Through setImages this list is never replaced by null or an empty list.
     */
    public ArrayList<ChannelEntry> images = new ArrayList<>();

    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> cast = new ArrayList<>();
    public ArrayList<String> directors = new ArrayList<>();

    public boolean selected;
    public boolean favorite;

    /**
     * Id and key of the item. The channel models keep their own and return them from the getters.
     */
    public Long id;
    public String key;

    public Long getId() {
        return id;
    }

    /**
     * Never null: an item without a key gives an empty string.
     */
    public String getKey() {
        return key != null ? key : "";
    }

    /**
     * The key the playing channel is matched by.
     */
    public String getChannelKey() {
        return getKey();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public Long lastSeen;

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int position;

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long expireTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setImages(ArrayList<ChannelEntry> images) {
        // A null or empty argument keeps the current list, so setImages(new ArrayList<>()) leaves
        // earlier images in place.
        if (images != null && !images.isEmpty()) {
            this.images = images;
        }
    }

    public ArrayList<ChannelEntry> getImages() {
        return images;
    }



    public String getTitle() {
        return title;
    }

    public String getTitleWithSubtitle() {
        // Puts the subtitle first and the title second, with ". " as the separator; how empty
        // parts are handled is left to TextUtil.
        return TextUtil.joinWithSeparator(". ", new String[] {subtitle, title});
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getColorOrDefault() {
        // A null or empty colorHex falls back to the fixed default "#eeeeee".
        return TextUtils.isEmpty(colorHex) ? "#eeeeee" : colorHex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public Integer getRating()
    {
        return rating;
    }


    public void setRating(int rating) {
        this.rating = rating;
    }


    public long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean isSelected() {
        return selected;
    }


    public Long getLastSeen() {
        return lastSeen;
    }


    public long getEpisodeMillis() {
        // Both this and getMaxEpisodeMillis scale the highest enabled episode number by 1000; for
        // example, enabled episodes numbered 3 and 7 give 7000.
        return getMaxEpisodeIndex() * 1000L;
    }

    public long getMaxEpisodeMillis() {
        return getMaxEpisodeIndex() * 1000L;
    }


    /**
     * Only enabled episodes count, so a disabled episode numbered 9 is skipped. The result is 0
     * for a null list or when no episode is enabled, and because it starts at 0, zero or negative
     * numbers never win.
     */
    public int getMaxEpisodeIndex() {
        int result = 0;
        if (episodes != null) {
            for (StreamInfo episode : episodes) {
                int episodeIndex = episode.number;
                if (episode.isEnabled()) {
                    if (episodeIndex > result) {
                        result = episodeIndex;
                    }
                }
            }
        }
        return  result;
    }


    public StreamInfo getFirstEpisode() {
        if (episodes != null  && episodes.size() > 0) {
            return episodes.get(0);
        }
        return null;
    }

    public String getFirstEpisodeName() {
        String res = getEpisodeName(0);
        // Gives an empty string both when there are no episodes and when the first episode's name
        // is null.
        return res != null ? res : "";
    }

    public String getEpisodeName(int index) {
        // An index out of range or a null list gives null instead of throwing.
        return episodes != null && index >= 0 && index < episodes.size() ? episodes.get(index).name : null;
    }


    public ArrayList<String> getGenres() {
        // Creates and stores an empty list on first call, so the caller may add to it, but such
        // additions bypass genreSet.
        if (genres == null) {
            genres = new ArrayList<>();
        }
        return genres;
    }

    public String getGenre(int index) {
        return genres != null && index >= 0 && index < genres.size() ? genres.get(index) : null;
    }

    public String getFirstGenre() {
        String res = getGenre(0);
        return res != null ? res : "";
    }

    public void setGenre(String genre) {
        // A null or empty genre leaves the current genres untouched; any other genre replaces both
        // collections with that single entry.
        if (!TextUtils.isEmpty(genre)) {
            genres = new ArrayList<>();
            genreSet = new HashSet<>();

            genres.add(genre);
            genreSet.add(genre);
        }
    }

    public void addGenre(String genre) {
        if (!TextUtils.isEmpty(genre)) {
            if (genres == null)
                genres = new ArrayList<>();

            if (genreSet == null)
                genreSet = new HashSet<>();

            // Repeats are dropped by exact, case-sensitive match: adding "Drama" twice keeps one
            // entry, while "drama" would still be added.
            if (!genreSet.contains(genre)) {
                genres.add(genre);
                genreSet.add(genre);
            }
        }
    }


    public Badge getFirstBadge() {
        return getBadge(0);
    }

    public Badge getBadge(int index) {
        return badges != null && index >= 0 && index < badges.size() ? badges.get(index) : null;
    }

    public void addBadge(Badge badge) {
        // Unlike genres, badges are not checked for repeats, so the same badge can appear more
        // than once.
        if (badge != null) {
            if (badges == null)
                badges = new ArrayList<>();
            badges.add(badge);
        }
    }

    public void addEpisode(StreamInfo episode) {
        if (episode != null) {
            if (episodes == null) {
                episodes = new ArrayList<>();
            }
            episodes.add(episode);
        }
    }

    public ArrayList<String> getTags() {
        return tags;
    }


    public void addTag(String value) {
        // The emptiness check runs on the raw value, and the stored entry is the sanitized form.
        // Cast and directors follow the same pattern.
        if (!TextUtils.isEmpty(value)) {
            if (tags == null)
                tags = new ArrayList<String>();
            tags.add(TextUtil.sanitize(value));
        }
    }

    public ArrayList<String> getCast() {
        return cast;
    }

    public void addCast(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (cast == null)
                cast = new ArrayList<String>();
            cast.add(TextUtil.sanitize(value));
        }
    }

    public ArrayList<String> getDirectors() {
        return directors;
    }

    public void addDirector(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (directors == null)
                directors = new ArrayList<String>();
            directors.add(TextUtil.sanitize(value));
        }
    }
}
