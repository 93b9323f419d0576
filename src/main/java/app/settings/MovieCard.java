/*
 * Turns one JSON object with "movie-card_" keys into a card of per-language fields, then serves
 * display strings, tag lists, languages, a badge, and rating and age views from it. parse first
 * copies the language and two display flags from SettingsStore. It then creates one MultiKeyValue
 * for each text or URL field, fills each from its key, and reads the plain ratings, show dates,
 * badge colours, awards and items. Every getter resolves its field with the stored language and
 * flags. A card from the no-argument constructor, or one whose parse stopped before the fields
 * were created, has null fields that most getters dereference. The short getters near the end are
 * alternative names for the same few results.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Card data for one movie, series or announcement. The language and the two display flags are
 * captured in parse and read again only by setSettings, so other settings changes do not affect
 * an existing card.
 */
public class MovieCard implements Serializable {

    /**
     * Holds the "lang-" prefixed key written by setLanguage. Every MultiKeyValue lookup receives
     * it together with highlightEnabled and compactLayout.
     */
    public String language = null;

    /**
     * Each MultiKeyValue holds one field under language keys. It is resolved on every call, not
     * cached, so a change of language through setSettings shows at once.
     */
    public MultiKeyValue title = null;
    public boolean isRegular = false;
    public boolean isSerial = false;
    public MultiKeyValue titleDescription = null;
    public MultiKeyValue season = null;
    public MultiKeyValue seasonInfo = null;
    public MultiKeyValue episode = null;
    public MultiKeyValue episodeDescription = null;
    public MultiKeyValue content = null;
    public MultiKeyValue contentDescription = null;

    /**
     * Image and link fields are per-language like the text fields, so the poster or wallpaper
     * returned can differ by the card's language.
     */
    public MultiKeyValue faviconUrl = null;
    public MultiKeyValue bannerUrl = null;
    public MultiKeyValue posterUrl = null;
    public MultiKeyValue wallpaperUrl = null;
    public MultiKeyValue frameUrl = null;

    public MultiKeyValue trailerUrl = null;
    public MultiKeyValue category = null;
    public MultiKeyValue genre = null;
    public MultiKeyValue topic = null;

    public MultiKeyValue date = null;
    public MultiKeyValue year = null;
    public MultiKeyValue timing = null;
    public MultiKeyValue ageLimits = null;

    public MultiKeyValue contentUrl = null;
    public MultiKeyValue country = null;
    public MultiKeyValue production = null;

    public MultiKeyValue announcementTitle = null;
    public MultiKeyValue announcementContent = null;

    /**
     * Show period bounds read as longs, where 0 or less means the bound is not given. getShowDates
     * and hasPeriod test them only for being positive.
     */
    public long showStart = 0;
    public long showEnd = 0;
    /**
     * The card carries show dates, set when it is parsed.
     */
    public boolean hasPeriod = false;

    /**
     * Filled only when the JSON has a "movie-card_badge" object; otherwise it stays empty and
     * buildBadge returns null.
     */
    public MultiKeyValue badgeText = null;

    public boolean inMovieStore = false;

    /**
     * Ratings are kept as raw strings. buildRatingView parses them later and accepts a comma as
     * the decimal separator.
     */
    public String ratingStar = null;
    public String ratingKp = null;
    public String ratingImdb = null;
    public String ratingTmdb = null;
    public String ratingRt = null;
    public String movieStoreId = null;

    /**
     * Hex colours from the badge object that override the default badge colours in buildBadge;
     * empty or null keeps the default.
     */
    public String backgroundColorHex = null;
    public String textColorHex = null;

    /**
     * Each list stays null unless the JSON holds a non-empty array under its key. Entries that
     * come back null or not valid are dropped, so a list can end up empty.
     */
    public ArrayList<MovieItem> items;
    public ArrayList<MovieAward> awards;

    /**
     * The remind action shows while the device's SDK version is below this; 0 shows it never.
     */
    public int remindSdkVersion;

    /**
     * Display flags passed with the language to every value lookup. They are copied from
     * SettingsStore in parse and setSettings.
     */
    public boolean highlightEnabled;
    public boolean compactLayout;

    public MovieCard() {
    }

    /**
     * The settings are read before the try block. A null language from SettingsStore therefore
     * makes setLanguage, and so parse itself, throw instead of being caught below.
     */
    public static MovieCard parse(Context context, JSONObject data) {
        MovieCard card = new MovieCard();
        card.setLanguage(SettingsStore.getLanguage(context));
        card.highlightEnabled = SettingsStore.isHighlightEnabled(context);
        card.compactLayout = SettingsStore.isCompactLayout(context);

        try {
            JsonUtils.getString(data, "movie-card_limit_device", null);
            JsonUtils.getString(data, "movie-card_limit_version", null);
            JsonUtils.getInt(data, "movie-card_order", 0);
            JsonUtils.getString(data, "movie-card_version", null);

            card.isRegular = JsonUtils.getBoolean(data, "movie-card_regular", false);
            card.isSerial = JsonUtils.getBoolean(data, "movie-card_serial", false);

            // Every field gets its own MultiKeyValue with a distinct number. Title, content,
            // content description and both announcement fields are also marked to show a sticker.
            card.title = new MultiKeyValue(1);
            card.title.setShowSticker();

            card.titleDescription = new MultiKeyValue(2);
            card.season = new MultiKeyValue(3);
            card.seasonInfo = new MultiKeyValue(4);
            card.episode = new MultiKeyValue(5);
            card.episodeDescription = new MultiKeyValue(6);

            card.content = new MultiKeyValue(7);
            card.content.setShowSticker();
            card.contentDescription = new MultiKeyValue(8);
            card.contentDescription.setShowSticker();

            card.faviconUrl = new MultiKeyValue(9);
            card.bannerUrl = new MultiKeyValue(10);
            card.posterUrl = new MultiKeyValue(11);
            card.wallpaperUrl = new MultiKeyValue(12);
            card.frameUrl = new MultiKeyValue(13);

            card.trailerUrl = new MultiKeyValue(14);
            card.category = new MultiKeyValue(15);
            card.genre = new MultiKeyValue(16);
            card.topic = new MultiKeyValue(17);

            card.country = new MultiKeyValue(18);
            card.production = new MultiKeyValue(19);

            card.announcementTitle = new MultiKeyValue(20);
            card.announcementTitle.setShowSticker();

            card.announcementContent = new MultiKeyValue(21);
            card.announcementContent.setShowSticker();

            card.badgeText = new MultiKeyValue(22);

            card.date = new MultiKeyValue(23);
            card.year = new MultiKeyValue(24);
            card.timing = new MultiKeyValue(25);

            card.ageLimits = new MultiKeyValue(26);
            card.contentUrl = new MultiKeyValue(27);

            // All value objects exist before any filling starts. Once parsing reaches this point,
            // the getters find a non-null object for every field, even when its key is absent.
            JsonUtils.fillValues(card.title, data, "movie-card_title");
            JsonUtils.fillValues(card.titleDescription, data, "movie-card_title_description");
            JsonUtils.fillValues(card.season, data, "movie-card_season");
            JsonUtils.fillValues(card.seasonInfo, data, "movie-card_season_description");
            JsonUtils.fillValues(card.episode, data, "movie-card_episode");
            JsonUtils.fillValues(card.episodeDescription, data, "movie-card_episode_description");

            JsonUtils.fillValues(card.content, data, "movie-card_content");
            JsonUtils.fillValues(card.contentDescription, data, "movie-card_content_description");

            JsonUtils.fillValues(card.faviconUrl, data, "movie-card_favicon_url");
            JsonUtils.fillValues(card.bannerUrl, data, "movie-card_banner_url");
            JsonUtils.fillValues(card.posterUrl, data, "movie-card_poster_url");
            JsonUtils.fillValues(card.wallpaperUrl, data, "movie-card_wallpaper_url");
            JsonUtils.fillValues(card.frameUrl, data, "movie-card_frame_url");

            JsonUtils.fillValues(card.trailerUrl, data, "movie-card_trailer_url");
            JsonUtils.fillValues(card.category, data, "movie-card_category");
            JsonUtils.fillValues(card.genre, data, "movie-card_genre");
            JsonUtils.fillValues(card.topic, data, "movie-card_topic");

            JsonUtils.fillValues(card.date, data, "movie-card_date");
            JsonUtils.fillValues(card.year, data, "movie-card_year");
            JsonUtils.fillValues(card.timing, data, "movie-card_timming");
            JsonUtils.fillValues(card.ageLimits, data, "movie-card_age-limits");

            JsonUtils.fillValues(card.contentUrl, data, "movie-card_content_url");
            JsonUtils.fillValues(card.country, data, "movie-card_country");
            JsonUtils.fillValues(card.production, data, "movie-card_production");

            JsonUtils.fillValues(card.announcementTitle, data, "movie-card_announcement_title");
            JsonUtils.fillValues(card.announcementContent, data, "movie-card_announcement_content");

            // hasPeriod is true when either bound is positive, so an end date alone counts. For
            // example, start 0 and end 5 gives true.
            card.showStart = JsonUtils.getLong(data, "movie-card_showdate_start", 0);
            card.showEnd = JsonUtils.getLong(data, "movie-card_showdate_end", 0);
            card.hasPeriod = card.showStart > 0 || card.showEnd > 0;

            card.ratingStar = JsonUtils.getString(data, "movie-card_rating-star", null);
            card.ratingKp = JsonUtils.getString(data, "movie-card_rating-kp", null);
            card.ratingImdb = JsonUtils.getString(data, "movie-card_rating-imdb", null);
            card.ratingTmdb = JsonUtils.getString(data, "movie-card_rating-tmdb", null);
            card.ratingRt = JsonUtils.getString(data, "movie-card_rating-rt", null);

            card.movieStoreId = JsonUtils.getString(data, "movie-card_moviestore-id", null);
            card.inMovieStore = JsonUtils.getBoolean(data, "movie-card_inmoviestore", false);

            // The colours come from the nested badge object, while the badge text is filled from
            // the top-level object under "movie-card_badge_text". If the badge value is not an
            // object, getJSONObject throws and the awards and items below are skipped.
            if (data.has("movie-card_badge")) {
                JSONObject badge = data.getJSONObject("movie-card_badge");

                JsonUtils.fillValues(card.badgeText, data, "movie-card_badge_text");
                card.backgroundColorHex = JsonUtils.getString(badge, "movie-card_badge_color", null);
                card.textColorHex = JsonUtils.getString(badge, "movie-card_badge_text_color", null);
            }

            // An element that is not a JSON object makes getJSONObject throw. That ends parsing,
            // and the awards read up to that point are kept.
            if (data.has("movie-card_awards")) {
                JSONArray awards = data.getJSONArray("movie-card_awards");
                if (awards != null && awards.length() > 0) {
                    card.awards = new ArrayList<>();

                    for (int i = 0; i < awards.length(); i++) {
                        MovieAward award = MovieAward.parse(context, awards.getJSONObject(i));

                        if (award != null && award.isValid()) {
                            card.awards.add(award);
                        }
                    }
                }
            }

            // Items follow the same rules as awards: only non-null, valid results are kept, and a
            // bad element stops parsing there.
            if (data.has("movie-card_items")) {
                JSONArray items = data.getJSONArray("movie-card_items");
                if (items != null && items.length() > 0) {
                    card.items = new ArrayList<>();

                    for (int i = 0; i < items.length(); i++) {
                        MovieItem item = MovieItem.fromJson(context, items.getJSONObject(i));

                        if (item != null && item.isValid()) {
                            card.items.add(item);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is printed and the card is returned as filled so far. Fields created
            // before the failure stay usable, and later ones stay null.
            e.printStackTrace();
        }

        return card;
    }

    public String getTitleWithDescription() {
        return TextUtil.joinWithSeparator(" • ", new String[]{title.getValue(language, highlightEnabled, compactLayout), titleDescription.getValue(language, highlightEnabled, compactLayout)});
    }

    public String getAnnouncement() {
        return TextUtil.joinWithSeparator(": ", new String[]{announcementTitle.getValue(language, highlightEnabled, compactLayout), announcementContent.getValue(language, highlightEnabled, compactLayout)});
    }

    /**
     * True only when the title resolves to a non-empty string for the current language and flags.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(title.getValue(language, highlightEnabled, compactLayout));
    }

    /**
     * Lists the fields in the order date, year, timing, production, country. getDetailText uses
     * the same fields, but spread over three lines.
     */
    public String getDetailsLine() {

        return TextUtil.joinWithSeparator(" • ", new String[]{date.getValue(language, highlightEnabled, compactLayout), year.getValue(language, highlightEnabled, compactLayout), timing.getValue(language, highlightEnabled, compactLayout), production.getValue(language, highlightEnabled, compactLayout), country.getValue(language, highlightEnabled, compactLayout)});
    }

    /**
     * Both bounds give the start date, " • ", then TimeFormat's range from start to end. Only a
     * start gives its date, only an end gives the end date, and neither gives an empty string.
     */
    public String getShowDates() {
        String dates = "";

        if (showStart > 0) {
            dates = TimeFormat.formatDate(showStart);
        }
        // The separator goes in only when a start date was written and an end follows, so it never
        // leads or trails.
        if (!dates.isEmpty() && showEnd > 0) {
            dates += " • ";
        }
        if (showEnd > 0) {
            if (!dates.isEmpty()) {
                dates += TimeFormat.formatTimeRange(showStart, showEnd);
            } else {
                dates = TimeFormat.formatDate(showEnd);
            }
        }

        return dates;
    }

    /**
     * Combines the normalised entries of title, content description, content and title
     * description, in that order. Duplicates are removed within each field but not across fields.
     */
    public ArrayList<String> getSearchTerms() {
        ArrayList<String> terms = new ArrayList<>();

        terms.addAll(getNormalizedValues(title));
        terms.addAll(getNormalizedValues(contentDescription));
        terms.addAll(getNormalizedValues(content));
        terms.addAll(getNormalizedValues(titleDescription));

        return terms;
    }

    public String getBadgeText() {
        return badgeText.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * Uses getValueNoNull, while most getters here use getValue.
     */
    public String getYear() {
        return year.getValueNoNull(language, highlightEnabled, compactLayout);
    }

    public String getCategory() {
        return category.getValueNoNull(language, highlightEnabled, compactLayout);
    }

    public String getFrameUrl() {
        return frameUrl.getValue(language, highlightEnabled, compactLayout);
    }

    public String getContentUrl() {
        return contentUrl.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * The description comes before the content, joined by joinSanitized rather than a fixed
     * separator.
     */
    public String getContentInfo() {
        return TextUtil.joinSanitized(new String[]{contentDescription.getValue(language, highlightEnabled, compactLayout), content.getValue(language, highlightEnabled, compactLayout)});
    }

    public String getEpisodeLine() {
        return TextUtil.joinWithSeparator(" • ", new String[]{season.getValue(language, highlightEnabled, compactLayout), episode.getValue(language, highlightEnabled, compactLayout), seasonInfo.getValue(language, highlightEnabled, compactLayout), episodeDescription.getValue(language, highlightEnabled, compactLayout)});
    }

    /**
     * Production, then date, year and timing joined by a bare "•", then country, one group per
     * line. With every part present, A, B, C, D and E give "A", "B•C•D" and "E" on three lines.
     */
    public String getDetailText() {
        return TextUtil.joinWithSeparator("\n", new String[]{production.getValue(language, highlightEnabled, compactLayout), TextUtil.joinWithSeparator("•", new String[]{date.getValue(language, highlightEnabled, compactLayout), year.getValue(language, highlightEnabled, compactLayout), timing.getValue(language, highlightEnabled, compactLayout)}), country.getValue(language, highlightEnabled, compactLayout)});
    }

    public String getPosterUrl() {
        return posterUrl.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * Parts are split on commas without trimming, unlike getTags. "Drama, Comedy" gives "Drama"
     * and " Comedy"; an empty genre gives an empty list.
     */
    public ArrayList<String> getGenres() {
        ArrayList<String> list = new ArrayList<>();

        //If string contains "," then split by it
        if (genre.getValue(language, highlightEnabled, compactLayout).contains(",")) {
            list.addAll(Arrays.asList(genre.getValue(language, highlightEnabled, compactLayout).split(",")));
        } else if (!TextUtils.isEmpty(genre.getValue(language, highlightEnabled, compactLayout))) {
            list.add(genre.getValue(language, highlightEnabled, compactLayout));
        }

        return list;
    }

    public String getTitle() {
        return title.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * Builds an "all" tag, then category, genre and topic tags, each split on commas and trimmed.
     * A list holding only the "all" tag counts as no tags.
     */
    public ArrayList<ContentItem> getTags(Context context) {
        ArrayList<ContentItem> tags = new ArrayList<>();

        if (!TextUtils.isEmpty(genre.getValue(language, highlightEnabled, compactLayout))
                || !TextUtils.isEmpty(topic.getValue(language, highlightEnabled, compactLayout))
                || !TextUtils.isEmpty(category.getValue(language, highlightEnabled, compactLayout))) {
            // The "all" tag is added first, so any non-empty result begins with it.
            tags.add(new Tag(context.getString(R.string.tags_all), R.drawable.ic_tag));

            if (!TextUtils.isEmpty(category.getValue(language, highlightEnabled, compactLayout))) {
                if (category.getValue(language, highlightEnabled, compactLayout).contains(",")) {
                    String categories[] = category.getValue(language, highlightEnabled, compactLayout).split(",");

                    for (String item : categories) {
                        tags.add(new Tag(item.trim(), R.drawable.ic_category, Tag.TagType.CATEGORY));
                    }
                } else {
                    tags.add(new Tag(category.getValue(language, highlightEnabled, compactLayout).trim(), R.drawable.ic_category, Tag.TagType.CATEGORY));
                }
            }

            if (!TextUtils.isEmpty(genre.getValue(language, highlightEnabled, compactLayout))) {
                if (genre.getValue(language, highlightEnabled, compactLayout).contains(",")) {
                    String genres[] = genre.getValue(language, highlightEnabled, compactLayout).split(",");

                    for (String item : genres) {
                        // Genre tags get no icon, category tags the category icon, and topic tags
                        // Tag's one-argument form.
                        tags.add(new Tag(item.trim(), null, Tag.TagType.GENRE));
                    }
                } else {
                    tags.add(new Tag(genre.getValue(language, highlightEnabled, compactLayout).trim(), null, Tag.TagType.GENRE));
                }
            }

            if (!TextUtils.isEmpty(topic.getValue(language, highlightEnabled, compactLayout))) {
                if (topic.getValue(language, highlightEnabled, compactLayout).contains(",")) {
                    String topics[] = topic.getValue(language, highlightEnabled, compactLayout).split(",");

                    for (String item : topics) {
                        tags.add(new Tag(item.trim()));
                    }
                } else {
                    tags.add(new Tag(topic.getValue(language, highlightEnabled, compactLayout).trim()));
                }
            }
        }

        // A single tag can only be the "all" tag, so it is replaced by an empty list. For example,
        // genre "Drama, Comedy" alone gives "all", "Drama", "Comedy".
        if (tags.size() > 1) {
            return tags;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Inflates the vertical rating layout without a parent. Each of the four score blocks is made
     * visible only when its string parses to a positive number after rounding through
     * AndroidUtils.roundTo. Below the scores, the star rating and the award rows are filled in.
     */
    public View buildRatingView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout ratingContainer = (LinearLayout) inflater.inflate(R.layout.include_rating_vertical, null);


        // The comma is swapped for a dot before parsing, so "7,4" reads as 7.4. A string that
        // fails to parse leaves the value at 0, and the block is not made visible.
        if (!TextUtils.isEmpty(ratingKp)) {
            float kinopoisk_rating = 0;

            try {
                kinopoisk_rating = Float.parseFloat(ratingKp.replace(",", "."));
                kinopoisk_rating = AndroidUtils.roundTo(kinopoisk_rating, 1);
            } catch (Exception e) {
            }

            if (kinopoisk_rating > 0) {
                ratingContainer.findViewById(R.id.kinopoisk_container).setVisibility(View.VISIBLE);
                ((TextView) ratingContainer.findViewById(R.id.kinopoisk)).setText(String.valueOf(kinopoisk_rating));
            }
        }
        if (!TextUtils.isEmpty(ratingImdb)) {
            float imdb_rating = 0;

            try {
                imdb_rating = Float.parseFloat(ratingImdb.replace(",", "."));
                imdb_rating = AndroidUtils.roundTo(imdb_rating, 1);
            } catch (Exception e) {
            }

            if (imdb_rating > 0) {
                ratingContainer.findViewById(R.id.imdb_container).setVisibility(View.VISIBLE);
                ((TextView) ratingContainer.findViewById(R.id.imdb)).setText(String.valueOf(imdb_rating));
            }
        }
        if (!TextUtils.isEmpty(ratingTmdb)) {
            float tmdb_rating = 0;

            try {
                tmdb_rating = Float.parseFloat(ratingTmdb.replace(",", "."));
                tmdb_rating = AndroidUtils.roundTo(tmdb_rating, 1);
            } catch (Exception e) {
            }

            if (tmdb_rating > 0) {
                ratingContainer.findViewById(R.id.tmdb_container).setVisibility(View.VISIBLE);
                ((TextView) ratingContainer.findViewById(R.id.tmdb)).setText(String.valueOf(tmdb_rating));
            }
        }
        if (!TextUtils.isEmpty(ratingRt)) {
            float rt_rating = 0;

            try {
                rt_rating = Float.parseFloat(ratingRt.replace(",", "."));
                rt_rating = AndroidUtils.roundTo(rt_rating, 1);
            } catch (Exception e) {
            }

            if (rt_rating > 0) {
                ratingContainer.findViewById(R.id.rt_container).setVisibility(View.VISIBLE);
                ((TextView) ratingContainer.findViewById(R.id.rt)).setText(String.valueOf(rt_rating));
            }
        }
        // The star value goes to UiHelper.setRating without rounding or a positive check. A parse
        // failure skips it.
        if (!TextUtils.isEmpty(ratingStar)) {
            try {
                float ratingValue = Float.parseFloat(ratingStar.replace(",", "."));
                LinearLayout ratings = (LinearLayout) ratingContainer.findViewById(R.id.rating_linear_layout);
                UiHelper.setRating(ratings, ratingValue);
            } catch (Exception e) {
            }
        }

        // Runs before the award rows are created, so the award views added below are not in the
        // tree it receives.
        FontUtils.applyFontStyle(ratingContainer, FontUtils.FontStyle.light);

        if (awards != null && !awards.isEmpty()) {
            LinearLayout container = (LinearLayout) ratingContainer.findViewById(R.id.awards_container);
            // Clears any views the layout placed in the awards container before the rows are
            // built.
            container.removeAllViews();

            LinearLayout newRow = null;
            boolean isNewRowNeeded = true;

            // Awards are laid out in rows of two
            for (MovieAward award : awards) {
                if (isNewRowNeeded) {
                    newRow = new LinearLayout(context);
                    newRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    newRow.setOrientation(LinearLayout.HORIZONTAL);
                    container.addView(newRow);
                }

                if (!TextUtils.isEmpty(award.title)) {
                    Award object = Award.find(award.title);

                    if (object != null) {
                        newRow.addView(object.createView(context, award.value));
                    }
                }

                // A new row is opened only after the current one holds two views. Awards with an
                // empty title, or one Award.find does not know, add nothing and take no slot. For
                // example, awards A, unknown, B fill one row with A and B.
                isNewRowNeeded = newRow.getChildCount() == 2;
            }
        }

        return ratingContainer;
    }

    /**
     * Adds "lang-" unless it is already there, so "en" and "lang-en" both store "lang-en". The
     * same value is also copied into selectedLanguage.
     */
    public void setLanguage(String langCode) {
        if (!langCode.startsWith("lang-")) {
            language = "lang-" + langCode;
        } else {
            language = langCode;
        }
        selectedLanguage = language;
    }

    /**
     * The language last set on the card, in the "lang-" prefixed form.
     */
    public String selectedLanguage = null;

    /**
     * Languages the title or the content is given in, as "lang-" keys in first-seen order. The
     * catch-all "null" key is not a language and is left out.
     */
    public ArrayList<String> getLanguages() {
        // Title keys come before content keys, and a key found in both is listed once. For
        // example, title keys lang-en and null plus content keys lang-en and lang-de give lang-en,
        // lang-de.
        ArrayList<String> languages = new ArrayList<>();
        for (MultiKeyValue value : new MultiKeyValue[]{title, content}) {
            if (value == null) {
                continue;
            }
            for (String key : value.getValuesList()) {
                if (!key.equalsIgnoreCase("null") && !languages.contains(key)) {
                    languages.add(key);
                }
            }
        }
        return languages;
    }

    /**
     * The languages the card can be switched between; the translate icon shows for more than one.
     */
    public ArrayList<String> getLinks() {
        return getLanguages();
    }

    /**
     * Reads the language and the two display flags from the settings again, as parse does.
     */
    public void setSettings(Context context) {
        setLanguage(SettingsStore.getLanguage(context));
        highlightEnabled = SettingsStore.isHighlightEnabled(context);
        compactLayout = SettingsStore.isCompactLayout(context);
    }

    /**
     * Cuts each entry at its first underscore and lower-cases it, keeping first-seen order without
     * duplicates. For example, "EN_us" and "en" both give "en", which is listed once.
     */
    public final ArrayList<String> getNormalizedValues(MultiKeyValue value) {
        ArrayList<String> values = new ArrayList<>();

        for (String word : value.getValuesList()) {
            if (word.contains("_")) {
                word = word.split("_")[0];
            }

            if (!values.contains(word.toLowerCase())) {
                values.add(word.toLowerCase());
            }
        }

        return values;
    }

    /**
     * Passes the age-limit text together with the title and title description to
     * AgeRating.detectFromText. A null result means no rating, and buildAgeRatingView then returns
     * null.
     */
    public final AgeRating detectAgeRating() {
        return AgeRating.detectFromText(ageLimits.getValue(language, highlightEnabled, compactLayout), title.getValue(language, highlightEnabled, compactLayout), titleDescription.getValue(language, highlightEnabled, compactLayout));
    }

    public View buildAgeRatingView(Context context, ViewGroup parent, int textSize) {
        AgeRating rating = detectAgeRating();

        if (rating != null) {
            return rating.buildView(context, parent, textSize);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the badge text is empty. Otherwise the text is upper-cased and starts with
     * the white_soft and badge_live resource colours, each replaced by its hex string from the
     * badge object when that string is non-empty.
     */
    public Badge buildBadge(Context context) {
        if (!TextUtils.isEmpty(badgeText.getValue(language, highlightEnabled, compactLayout))) {
            Badge badge = new Badge(badgeText.getValue(language, highlightEnabled, compactLayout).toUpperCase(), context.getResources().getColor(R.color.white_soft), context.getResources().getColor(R.color.badge_live));

            if (!TextUtils.isEmpty(backgroundColorHex)) {
                badge.setBackgroundColor(backgroundColorHex);
            }
            if (!TextUtils.isEmpty(textColorHex)) {
                badge.setTextColor(textColorHex);
            }

            return badge;
        }

        return null;
    }

    /**
     * First line under the title: season and episode.
     */
    public String getSubtitle() {
        return getEpisodeLine();
    }

    /**
     * Second line under the title: date, year, timing, production and country.
     */
    public String getSubtitle2() {
        return getDetailsLine();
    }

    /**
     * Gives the same text as getDescription and getContentInfo.
     */
    public String getBody() {
        return getContentInfo();
    }

    public String getDescription() {
        return getContentInfo();
    }

    /**
     * The card's image is its poster for the current language.
     */
    public String getImageUrl() {
        return getPosterUrl();
    }

    /**
     * Builds a new Badge on every call, as createBadge and buildBadge do.
     */
    public Badge getBadge(Context context) {
        return buildBadge(context);
    }

    public Badge createBadge(Context context) {
        return buildBadge(context);
    }

    /**
     * Builds a new view on every call, the same as buildExtraView; it is null when no age rating
     * is found.
     */
    public View getAgeLimitView(Context context, ViewGroup parent, int textSize) {
        return buildAgeRatingView(context, parent, textSize);
    }

    /**
     * The label shown on the card is its badge text.
     */
    public String getLabel() {
        return getBadgeText();
    }

    /**
     * The section line above the title is the card's category.
     */
    public String getSection() {
        return getCategory();
    }

    /**
     * The languages the card can be switched between, as getLinks.
     */
    public ArrayList<String> getActions() {
        return getLanguages();
    }

    /**
     * The extra view beside the title is the age rating view, or null without a rating.
     */
    public View buildExtraView(Context context, ViewGroup parent, int textSize) {
        return buildAgeRatingView(context, parent, textSize);
    }

    /**
     * Same result as buildExtraView and getAgeLimitView.
     */
    public View createExtraView(Context context, ViewGroup parent, int textSize) {
        return buildAgeRatingView(context, parent, textSize);
    }

    /**
     * The period the card is shown in, next to the period mark; empty without show dates.
     */
    public String getTypeInfo() {
        return getShowDates();
    }

    /**
     * The line under the description is the announcement.
     */
    public String getBottomLine() {
        return getAnnouncement();
    }

    /**
     * The wallpaper behind the details, in the card's language.
     */
    public String getBackgroundUrl() {
        return wallpaperUrl.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * The logo beside the poster is the card's favicon.
     */
    public String getLogo(Context context) {
        return faviconUrl.getValue(language, highlightEnabled, compactLayout);
    }

    /**
     * The original title line holds the title description.
     */
    public String getOriginalTitle() {
        return titleDescription.getValueNoNull(language, highlightEnabled, compactLayout);
    }
}
