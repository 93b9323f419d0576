/*
 * Holds one guide programme: its times, channel id, image URL and several dozen per-language text
 * fields, each kept in a MultiKeyValue or ListMultiKeyValue holder that init creates. A parser
 * fills those holders through setFieldValue, which finds each holder by its FIELD_ number via
 * getFieldByIndex. Most getters read a field with the shared language, parserRegular and
 * parserDesc values, so updateFromPrefs (or prepare, loadDetails and their aliases) should run
 * before display; getDurationText loads them itself when language is empty. The no-argument
 * constructor and forTime build a "No data" placeholder, which isNoData and its aliases recognise.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * All state is in public fields. Every constructor calls init first, so every holder field is
 * non-null on a new object, and the many getters that use holders without a null check rely on
 * that.
 */
public class EpgProgram implements Serializable {
    /**
     * The remind action shows while the device's SDK version is below this; 0 shows it never.
     */
    public int remindSdkVersion;

    public int getRemindSdkVersion() {
        return remindSdkVersion;
    }

    /**
     * Passed with language to the lookups, and updateFromPrefs loads both from SettingsStore.
     * getActors and getOtherRoles ignore them and pass true for both.
     */
    public boolean parserRegular;
    public boolean parserDesc;
    /**
     * Each constructor sets this after init, and the no-argument constructor uses 0. getId and
     * toString combine it with startTime.
     */
    public Long channelId;
    /**
     * Milliseconds as Date.getTime returns them when set through parseTime; init() stores 0.
     * toString, isAiring, getDurationMs and isSameTime unbox or dereference these, so a null time
     * throws there.
     */
    public Long startTime;
    public Long endTime;
    public String imageUrl;
    /**
     * Empty until setLanguage runs. getDurationText takes an empty language to mean the settings
     * were never loaded.
     */
    public String language = "";
    public MultiKeyValue title;
    public MultiKeyValue fullTitle;
    public MultiKeyValue secondaryTitle;
    public MultiKeyValue tags;

    public MultiKeyValue season;
    public MultiKeyValue episode;
    public MultiKeyValue seriesName;
    public MultiKeyValue year;
    public MultiKeyValue country;
    public MultiKeyValue network;
    public MultiKeyValue producer;
    public MultiKeyValue genre;
    public MultiKeyValue liveStatus;
    public MultiKeyValue extraFlag;
    public MultiKeyValue imdbRef;
    public MultiKeyValue mpaaRating;
    public MultiKeyValue kinopoiskRating;
    public MultiKeyValue ageLimit;
    public MultiKeyValue imdbRating;
    public MultiKeyValue tmdbRating;
    public MultiKeyValue ratingExtra;
    public MultiKeyValue tvdbRating;
    public MultiKeyValue caseValue;
    public MultiKeyValue rtRating;
    public MultiKeyValue ageInfo;
    public MultiKeyValue mediaType;
    public MultiKeyValue ratingText;
    public MultiKeyValue starRating;
    public MultiKeyValue liveText;
    public MultiKeyValue originCountry;
    public MultiKeyValue duration;
    public MultiKeyValue alternateTitle;
    public MultiKeyValue extraInfo;
    public MultiKeyValue premiere;
    public ListMultiKeyValue categories;
    public ListMultiKeyValue descriptions;
    public Long timestamp;
    public ListMultiKeyValue awards;
    public ListMultiKeyValue directors;
    public ListMultiKeyValue cast;
    public ListMultiKeyValue crew;
    public ListMultiKeyValue subtitles;
    public ListMultiKeyValue links;
    public ListMultiKeyValue actorEntries;
    public ListMultiKeyValue audioTracks;

    public ListMultiKeyValue titles;
    public ListMultiKeyValue listSlot56;
    public ListMultiKeyValue listSlot57;
    public ListMultiKeyValue icons;
    /** Guide channel id and multidata id of the stored programme row. */
    public String epgChannelId;
    public Long multiDataId;



    @Override
    public String toString() {
        // Calls toString on startTime and endTime directly, so a null time throws
        // NullPointerException here. The holder fields are concatenated and print as "null" when
        // missing.
        return this.channelId + ":" + this.imageUrl + ":" + this.startTime.toString() + ":" + this.endTime.toString() + ":" + this.title + ":" + this.categories + ":" + this.secondaryTitle;
    }

    public String getCategoriesText() {
        // The first lookup only checks that a value exists for the current settings. The text
        // itself comes from getDelimeterValue with " • " and the language alone; a null holder or
        // no value gives "".
        return (this.categories != null && this.categories.getValue(language, parserRegular, parserDesc) != null) ? TextUtil.joinSanitized(this.categories.getDelimeterValue(" • ", language)) : "";
    }

    /** The description texts in the current language, one per line; "" when there are none. */
    public String getDescription() {
        // descriptions is null-checked here, unlike most holders read by other getters.
        ListMultiKeyValue.StringList list = descriptions != null ? descriptions.getValue(language, parserRegular, parserDesc) : null;
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtil.joinWithSeparator("\n", list.toArray(new String[0]));
    }

    /** Same as getCategoriesText. */
    public String getCategory() {
        return getCategoriesText();
    }

    public String getTitleText() {
        // getValue runs twice with the same arguments; the first call only keeps a null from
        // reaching joinSanitized.
        return (this.title != null && this.title.getValue(language, parserRegular, parserDesc) != null) ? TextUtil.joinSanitized(this.title.getValue(language, parserRegular, parserDesc)) : "";
    }

    public void setTitle(String lang, String title) {
        // Relies on init having created title; the same holds for the two setters below.
        this.title.setValue(lang, title);
    }

    public void setSecondaryTitle(String lang, String title) {
        this.secondaryTitle.setValue(lang, title);
    }

    public void setAlternateTitle(String lang, String title) {
        this.alternateTitle.setValue(lang, title);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }



    /**
     * Joins the title with the categories text, not secondaryTitle. For example, title "News" and
     * categories "Info" give "News • Info"; if either is empty the other is returned alone, and
     * both empty give "".
     */
    public String getTitleAndSecondary(){
        String title = getTitleText();
        String category = getCategoriesText();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(category)) {
            return title + " • " + category;
        } else {
            return title + category;
        }
    }

    public String getSummary() {
        // Builds three lines: crew, then genre • origin country • duration, then cast. Crew and
        // cast go through getDelimeterValue with only the language, not the parser flags.
        String crewText = crew.getDelimeterValue(" • ", language);
        String info = TextUtil.joinWithSeparator(" • ", new String[]{
                genre.getValue(language, parserRegular, parserDesc),
                originCountry.getValue(language, parserRegular, parserDesc),
                getDurationText()
        });

        String actors = cast.getDelimeterValue(" • ", language);
        return TextUtil.joinWithSeparator("\n", new String[]{crewText, info, actors});
    }

    public ListMultiKeyValue.StringList getSubtitles() {
        return subtitles.getValue(language, parserRegular, parserDesc);
    }

    public final String getDurationText() {
        String duration  = this.duration.getValue(language, parserRegular, parserDesc);
        // An empty language means the settings were not loaded yet. Loading them sets language
        // before it builds the Locale for the unit word.
        if (language.isEmpty()){
            updateFromPrefs(ApplicationBase.getContext());
        }
        // The minutes word comes from the resources for the programme's language, not the device
        // locale.
        String min = LocaleUtils.getTextInLocale(new Locale(language), R.string.min, ApplicationBase.getContext());
        // For example, duration "90" gives "90 " followed by the localized minutes word. An empty
        // or null duration gives "", even though the word was already looked up.
        if (!TextUtils.isEmpty(duration)) {
            return duration + " " + min;
        } else {
            return "";
        }
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public String getTitleWithAlternate() {
        String title;
        // A missing holder or value becomes "", so the join never receives null. For example,
        // "Title" and "Original" give "Title / Original".
        if (this.title != null && this.title.getValue(language, parserRegular, parserDesc) != null) {
            title = this.title.getValue(language, parserRegular, parserDesc);
        } else {
            title = "";
        }
        String alternate;
        if (this.alternateTitle != null && this.alternateTitle.getValue(language, parserRegular, parserDesc) != null) {
            alternate = this.alternateTitle.getValue(language, parserRegular, parserDesc);
        } else {
            alternate = "";
        }
        return TextUtil.joinWithSeparator(" / ", new String[]{title, alternate});
    }

    public String getEpisodeInfo(Context context) {
        // Each part gets its localized label from context only when it has a value; for example,
        // season "2" becomes the season word, a space and "2". The series name, season text and
        // episode text are then joined with ", ".
        String seasonText = !TextUtils.isEmpty(season.getValue(language, parserRegular, parserDesc))
                ? TextUtil.joinWithSeparator(" ", new String[]{context.getString(R.string.season), season.getValue(language, parserRegular, parserDesc)})
                : "";
        String episodeText = !TextUtils.isEmpty(episode.getValue(language, parserRegular, parserDesc))
                ? TextUtil.joinWithSeparator(" ", new String[]{context.getString(R.string.episode), episode.getValue(language, parserRegular, parserDesc)})
                : "";
        return TextUtil.joinWithSeparator(", ", new String[]{seriesName.getValue(language, parserRegular, parserDesc), seasonText, episodeText});
    }



    public ListMultiKeyValue.StringList getCategories() {
        return categories.getValue(language, parserRegular, parserDesc);
    }

    public ArrayList<String> getLinks() {
        ArrayList<String> links = new ArrayList<>();
        // A null mValues is treated as having no links. Otherwise each value in the current
        // language is kept only if AndroidUtils.isStreamUrl accepts it and it is neither of the
        // two fixed URLs below, which have an empty path segment where an id would go.
        if (this.links.mValues != null) {
            for (String link : this.links.getValue(language, parserRegular, parserDesc)) {
                if (AndroidUtils.isStreamUrl(link)) {
                    if (
                            !link.equalsIgnoreCase("https://www.imdb.com/title//") &&
                            !link.equalsIgnoreCase("https://www.kinopoisk.ru/film//")
                    ) {
                        links.add(link);
                    }
                }
            }
        }
        return links;
    }

    public ListMultiKeyValue.StringList getDirectors() {
        return directors.getValue(language, parserRegular, parserDesc);
    }

    public ListMultiKeyValue.StringList getAudioTracks() {
        return audioTracks.getValue(language, parserRegular, parserDesc);
    }

    public boolean isAiring(long startTime) {
        // Both ends are exclusive. A programme from 1000 to 2000 airs at 1500 but not at 1000 or
        // 2000.
        return this.startTime < startTime && startTime < this.endTime;
    }

    /** Same as getStartTime / getEndTime, under the names the callers use. */
    public Long getStart() {
        return getStartTime();
    }

    public Long getEnd() {
        return getEndTime();
    }

    public Long getStop() {
        return getEndTime();
    }

    /** Same as isAiring. */
    public boolean isOnAir(long time) {
        return isAiring(time);
    }

    public boolean contains(long time) {
        return isAiring(time);
    }

    /**
     * time is unboxed for isAiring, so a null argument throws NullPointerException.
     */
    public boolean isActiveAt(Long time) {
        return isAiring(time);
    }

    /**
     * As a guide programme record: the constructors take the guide source id first (into channelId),
     * and the row's guide channel id and multidata id are set on their own.
     */
    public Long getEpgSourceId() {
        return channelId;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    /**
     * Writes the String epgChannelId; the numeric channelId, which getChannelId and getEpgSourceId
     * return, is left unchanged.
     */
    public void setChannelId(String channelId) {
        this.epgChannelId = channelId;
    }

    public Long getMultiDataId() {
        return multiDataId;
    }

    public void setMultidataId(Long id) {
        this.multiDataId = id;
    }

    public Long getChannelId() {
        return channelId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<ChannelInfo> getActors() {
        ArrayList<ChannelInfo> actors = new ArrayList<>();
        // Reads actorEntries with an empty language and both flags true, whatever the current
        // settings, and wraps each entry in ChannelInfo. Entries whose category contains "actor"
        // land here; getOtherRoles takes the rest with the opposite test, so each entry goes to
        // exactly one of the two lists.
        if (this.actorEntries.mValues != null) {
            for (String entry : this.actorEntries.getValue("", true, true)) {
                ChannelInfo ci = new ChannelInfo(this, entry);
                if (ci.category.contains("actor")) {
                    actors.add(ci);
                }
            }
        }
        return actors;
    }

    public ArrayList<ChannelInfo> getOtherRoles() {
        ArrayList<ChannelInfo> actors = new ArrayList<>();
        if (this.actorEntries.mValues != null) {
            for (String entry : this.actorEntries.getValue("", true, true)) {
                ChannelInfo ci = new ChannelInfo(this, entry);
                if (!ci.category.contains("actor")) {
                    actors.add(ci);
                }
            }
        }
        return actors;
    }

    /**
     * Codes come from title, secondaryTitle, year and country in that order, and first-seen order
     * is kept, so title languages come first. getLanguages and getActions return this same list.
     */
    public ArrayList<String> getLanguageCodes() {
        ArrayList<String> codes = new ArrayList<>();
        addLanguageCodes(codes, title);
        addLanguageCodes(codes, secondaryTitle);
        addLanguageCodes(codes, year);
        addLanguageCodes(codes, country);
        return codes;
    }

    // Adds each entry lowercased and cut at the first "_", skipping duplicates
    /** Same as getLanguageCodes. */
    public ArrayList<String> getLanguages() {
        return getLanguageCodes();
    }

    /**
     * For example, entries "en_US", "EN" and "ru" add "en" once and then "ru". The split keeps the
     * text before the first underscore, so "_en" yields "". Lowercasing happens before the
     * duplicate check, so codes that differ only in case count once.
     */
    public final void addLanguageCodes(ArrayList<String> codes, MultiKeyValue value) {
        for (String code : value.getValuesList()) {
            if (code.contains("_")) {
                code = code.split("_")[0];
            }
            if (!codes.contains(code.toLowerCase())) {
                codes.add(code.toLowerCase());
            }
        }
    }

    public String getTitle() {
        return getTitleText();
    }

    public String getInfoLine() {
        // The raw lookup results, nulls included, go straight to TextUtil.joinSanitized in a fixed
        // order.
        return TextUtil.joinSanitized(
                new String[]{
                        this.network.getValue(language, parserRegular, parserDesc),
                        this.secondaryTitle.getValue(language, parserRegular, parserDesc),
                        this.country.getValue(language, parserRegular, parserDesc),
                        this.year.getValue(language, parserRegular, parserDesc)
                }
        );
    }

    public String getDetailsLine() {
        // Holds the same parts as getSummary, but on one " • " line with crew and cast last.
        // getDurationText may load the settings as a side effect.
        String line = TextUtil.joinWithSeparator(" • ", new String[]{
                genre.getValue(language, parserRegular, parserDesc),
                originCountry.getValue(language, parserRegular, parserDesc),
                getDurationText(),
                crew.getDelimeterValue(" • ", language),
                cast.getDelimeterValue(" • ", language)
        });
        return line;
    }

    public MultiKeyValue getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getLiveText() {
        return (liveText != null && liveText.getValue(language, parserRegular, parserDesc) != null) ? liveText.getValue(language, parserRegular, parserDesc) : "";
    }

    public void updateFromPrefs(Context context) {
        // setLanguage also resets selectedLanguage to the stored language. The getters read these
        // three fields on every call, so later calls see new settings without rebuilding the
        // object.
        setLanguage(SettingsStore.getLocalEpgLangOrDefault(context));
        parserRegular = SettingsStore.isParserFieldRegular(context);
        parserDesc = SettingsStore.isParserFieldDesc(context);
    }

    /** Loads the display settings (see updateFromPrefs) before the program is shown. */
    public void prepare(Context context) {
        updateFromPrefs(context);
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimeRange() {
        return TimeFormat.formatTimeRange(getStartTime(), getEndTime());
    }

    public String getTimeLabel() {
        return TimeFormat.formatDate(getStartTime()) + " • " + TimeFormat.formatTimeRange(getStartTime(), getEndTime());
    }

    public Long getDurationMs() {
        // Unboxes both times. For example, 3600000 to 5400000 gives 1800000, and a placeholder
        // built by init() gives 0.
        return endTime - startTime;
    }

    public boolean isSameTime(EpgProgram b) {
        if (b == null) {
            return false;
        }
        // equals compares the boxed times by value. A null argument gives false, but a null time
        // on this object throws.
        return this.startTime.equals(b.startTime) && this.endTime.equals(b.endTime);
    }

    public boolean isNoData() {
        // Compares the title, as resolved for the current settings, case-insensitively against the
        // two texts the no-argument constructor stores under "ru" and "en".
        return getTitleText().equalsIgnoreCase("No data") || getTitleText().equalsIgnoreCase("Нет данных");
    }
    /** Same as isNoData: the "No data" placeholder. */
    public boolean isPlaceholder() {
        return isNoData();
    }

    public boolean isEmpty() {
        return isNoData();
    }

    /**
     * Replaces every holder with a new, empty one, so calling it on a filled object discards all
     * parsed values. channelId, epgChannelId, multiDataId, timestamp, offset and the language
     * fields are not touched.
     */
    public void init(String url, Long startTime, Long endTime) {
        imageUrl = url;
        this.startTime = startTime;
        this.endTime = endTime;

        // Each holder is built with its FIELD_ number, the same number getFieldByIndex maps back
        // to it. The extra true argument and the setShowSticker and showSticker calls are holder
        // options defined in those classes.
        title = new MultiKeyValue(FIELD_TITLE);
        title.setShowSticker();
        secondaryTitle = new MultiKeyValue(FIELD_SECONDARY_TITLE);
        secondaryTitle.setShowSticker();
        tags = new MultiKeyValue(FIELD_TAGS);


        season = new MultiKeyValue(FIELD_SEASON, true);
        episode = new MultiKeyValue(FIELD_EPISODE, true);
        seriesName = new MultiKeyValue(FIELD_SERIES_NAME);
        seriesName.setShowSticker();
        year = new MultiKeyValue(FIELD_YEAR);
        year.setShowSticker();
        country = new MultiKeyValue(FIELD_COUNTRY);
        country.setShowSticker();
        network = new MultiKeyValue(FIELD_NETWORK);
        network.setShowSticker();
        producer = new MultiKeyValue(FIELD_PRODUCER);
        producer.setShowSticker();

        genre = new MultiKeyValue(FIELD_GENRE, true);
        liveStatus = new MultiKeyValue(FIELD_LIVE_STATUS, true);
        extraFlag = new MultiKeyValue(FIELD_EXTRA_FLAG, true);
        imdbRef = new MultiKeyValue(FIELD_IMDB_REF, true);
        premiere = new MultiKeyValue(FIELD_PREMIERE, true);
        mpaaRating = new MultiKeyValue(FIELD_MPAA_RATING, true);
        kinopoiskRating = new MultiKeyValue(FIELD_KINOPOISK_RATING, true);
        ageLimit = new MultiKeyValue(FIELD_AGE_LIMIT, true);
        imdbRating = new MultiKeyValue(FIELD_IMDB_RATING, true);
        fullTitle = new MultiKeyValue(FIELD_FULL_TITLE, true);
        tmdbRating = new MultiKeyValue(FIELD_TMDB_RATING, true);
        ratingExtra = new MultiKeyValue(FIELD_RATING_EXTRA, true);
        tvdbRating = new MultiKeyValue(FIELD_TVDB_RATING, true);
        caseValue = new MultiKeyValue(FIELD_CASE_VALUE, true);
        rtRating = new MultiKeyValue(FIELD_RT_RATING, true);
        awards = new ListMultiKeyValue(FIELD_AWARDS, true);
        ageInfo = new MultiKeyValue(FIELD_AGE_INFO, true);
        extraInfo = new MultiKeyValue(FIELD_EXTRA_INFO, true);

        mediaType = new MultiKeyValue(FIELD_MEDIA_TYPE, true);
        ratingText = new MultiKeyValue(FIELD_RATING_TEXT, true);
        starRating = new MultiKeyValue(FIELD_STAR_RATING, true);
        liveText = new MultiKeyValue(FIELD_LIVE_TEXT, true);
        duration = new MultiKeyValue(FIELD_DURATION, true);
        originCountry = new MultiKeyValue(FIELD_ORIGIN_COUNTRY, true);
        alternateTitle = new MultiKeyValue(FIELD_ALTERNATE_TITLE, true);


        categories = new ListMultiKeyValue(FIELD_CATEGORIES);
        categories.showSticker();
        directors = new ListMultiKeyValue(FIELD_DIRECTORS);
        directors.showSticker();

        cast = new ListMultiKeyValue(FIELD_CAST);
        cast.showSticker();
        crew = new ListMultiKeyValue(FIELD_CREW);
        crew.showSticker();
        subtitles = new ListMultiKeyValue(FIELD_SUBTITLES);
        subtitles.showSticker();

        actorEntries = new ListMultiKeyValue(FIELD_ACTOR_ENTRIES, true);

        titles = new ListMultiKeyValue(FIELD_LIST_55);
        descriptions = new ListMultiKeyValue(FIELD_DESCRIPTIONS);
        listSlot56 = new ListMultiKeyValue(FIELD_LIST_56);
        listSlot57 = new ListMultiKeyValue(FIELD_LIST_57);
        icons = new ListMultiKeyValue(FIELD_LIST_58);
        links = new ListMultiKeyValue(FIELD_LINKS, true);
        audioTracks = new ListMultiKeyValue(FIELD_AUDIO_TRACKS, true);
    }

    public boolean hasLiveDefault() {
        // Looks only at the default value. getBadge instead checks liveStatus in the current
        // language, so the two can disagree.
        return !TextUtils.isEmpty(this.liveStatus.getDefaultValue());
    }

    /** Same as hasLiveDefault: the programme carries a live mark. */
    public boolean isLive() {
        return hasLiveDefault();
    }

    public boolean hasPremiere() {
        return !TextUtils.isEmpty(this.premiere.getDefaultValue());
    }

    public boolean hasImdbRef() {
        return !TextUtils.isEmpty(this.imdbRef.getDefaultValue());
    }

    public Object getFieldByIndex(int field) {
        // Maps a FIELD_ number to its holder. A number no constant uses, such as 15 or 47, returns
        // null, and setFieldValue then reports false.
        switch (field) {
            case FIELD_TITLE:
                return title;
            case FIELD_SEASON:
                return season;
            case FIELD_EPISODE:
                return episode;
            case FIELD_SERIES_NAME:
                return seriesName;
            case FIELD_YEAR:
                return year;
            case FIELD_COUNTRY:
                return country;
            case FIELD_NETWORK:
                return network;
            case FIELD_PRODUCER:
                return producer;
            case FIELD_DURATION:
                return duration;
            case FIELD_ORIGIN_COUNTRY:
                return originCountry;
            case FIELD_GENRE:
                return genre;
            case FIELD_DIRECTORS:
                return directors;
            case FIELD_CAST:
                return cast;
            case FIELD_CREW:
                return crew;
            case FIELD_CATEGORIES:
                return categories;
            case FIELD_DESCRIPTIONS:
                return descriptions;
            case FIELD_SUBTITLES:
                return subtitles;
            case FIELD_LINKS:
                return links;
            case FIELD_ALTERNATE_TITLE:
                return alternateTitle;
            case FIELD_AUDIO_TRACKS:
                return audioTracks;
            case FIELD_FULL_TITLE:
                return fullTitle;
            case FIELD_SECONDARY_TITLE:
                return secondaryTitle;
            case FIELD_TAGS:
                    return tags;
            case FIELD_AGE_INFO:
                return ageInfo;
            case FIELD_EXTRA_FLAG:
                return extraFlag;
            case FIELD_LIVE_TEXT:
                return liveText;
            case FIELD_LIVE_STATUS:
                return liveStatus;
            case FIELD_PREMIERE:
                return premiere;
            case FIELD_IMDB_REF:
                return imdbRef;
            case FIELD_MPAA_RATING:
                return mpaaRating;
            case FIELD_MEDIA_TYPE:
                return mediaType;
            case FIELD_RATING_TEXT:
                return ratingText;
            case FIELD_KINOPOISK_RATING:
                return kinopoiskRating;
            case FIELD_AGE_LIMIT:
                return ageLimit;
            case FIELD_IMDB_RATING:
                return imdbRating;
            case FIELD_TMDB_RATING:
                return tmdbRating;
            case FIELD_RATING_EXTRA:
                return ratingExtra;
            case FIELD_TVDB_RATING:
                return tvdbRating;
            case FIELD_CASE_VALUE:
                return caseValue;
            case FIELD_RT_RATING:
                return rtRating;
            case FIELD_STAR_RATING:
                return starRating;
            case FIELD_EXTRA_INFO:
                return extraInfo;
            case FIELD_AWARDS:
                return awards;
            case FIELD_ACTOR_ENTRIES:
                return actorEntries;
            case FIELD_LIST_55:
                return titles;
            case FIELD_LIST_56:
                return listSlot56;
            case FIELD_LIST_57:
                return listSlot57;
            case FIELD_LIST_58:
                return icons;
            default:
                return null;
        }
    }

    /**
     * These field numbers are shared with the parser and getFieldByIndex. They leave gaps (15 to
     * 19, 47 to 49), and each must stay unique, because duplicate case labels in getFieldByIndex
     * will not compile.
     */
    public static final int FIELD_AUDIO_TRACKS = 40;
    public static final int FIELD_ORIGIN_COUNTRY = 41;
    public static final int FIELD_DURATION = 42;
    public static final int FIELD_ALTERNATE_TITLE = 43;
    public static final int FIELD_IMDB_REF = 44;
    public static final int FIELD_EXTRA_FLAG = 45;
    public static final int FIELD_STAR_RATING = 46;

    public static final int FIELD_EXTRA_INFO = 36;
    public static final int FIELD_MEDIA_TYPE = 37;
    public static final int FIELD_RATING_TEXT = 38;
    public static final int FIELD_LIVE_TEXT = 39;

    public static final int FIELD_LIST_55 = 55;
    public static final int FIELD_LIST_56 = 56;
    public static final int FIELD_LIST_57 = 57;
    public static final int FIELD_LIST_58 = 58;

    public static final int FIELD_CASE_VALUE = 64;
    public static final int FIELD_RT_RATING = 65;

    public static final int FIELD_AGE_INFO = 35;

    public static final int FIELD_AWARDS = 34;

    public static final int FIELD_IMDB_RATING = 33;
    public static final int FIELD_KINOPOISK_RATING = 32;
    public static final int FIELD_AGE_LIMIT = 31;
    public static final int FIELD_MPAA_RATING = 30;
    public static final int FIELD_PREMIERE = 29;
    public static final int FIELD_LIVE_STATUS = 28;
    public static final int FIELD_GENRE = 27;
    public static final int FIELD_PRODUCER = 26;
    public static final int FIELD_NETWORK = 25;
    public static final int FIELD_COUNTRY = 24;
    public static final int FIELD_YEAR = 23;
    public static final int FIELD_SERIES_NAME = 22;
    public static final int FIELD_EPISODE = 21;
    public static final int FIELD_SEASON = 20;
    public static final int FIELD_SECONDARY_TITLE = 11;

    public static final int FIELD_LINKS = 59;
    public static final int FIELD_SUBTITLES = 53;
    public static final int FIELD_CREW = 52;
    public static final int FIELD_CAST = 51;
    public static final int FIELD_DIRECTORS = 50;
    public static final int FIELD_TAGS = 13;
    public static final int FIELD_DESCRIPTIONS = 14;
    public static final int FIELD_CATEGORIES = 12;
    public static final int FIELD_TITLE = 10;

    public static final int FIELD_FULL_TITLE = 60;
    public static final int FIELD_TMDB_RATING = 61;

    public static final int FIELD_ACTOR_ENTRIES = 54;

    public static final int FIELD_RATING_EXTRA = 62;
    public static final int FIELD_TVDB_RATING = 63;

    public boolean setFieldValue(boolean hasDefaultKey, String defaultKey, int field, String key, String value, String sticker) {
        // The return value only says whether the field number is known. It is true even when no
        // value was stored.
        Object holder = getFieldByIndex(field);
        if (holder != null) {
            if (holder instanceof MultiKeyValue) {
                MultiKeyValue mkv = (MultiKeyValue)holder;
                // For a single-value holder that is still empty and has mNoKey set, the incoming
                // value becomes its default together with its sticker.
                if (TextUtils.isEmpty(mkv.getDefaultValue()) && mkv.mNoKey) {
                    mkv.setDefault(key, value);
                    mkv.setDefaultSticker(sticker);
                } else {
                    // Otherwise the value and sticker are stored under key only when
                    // isValidKey(key) is false.
                    if (!mkv.isValidKey(key)) {
                        mkv.setValue(key,value);
                        mkv.setStickerValue(key,sticker);
                    }
                }
            } else if (holder instanceof ListMultiKeyValue) {
                ListMultiKeyValue mkv = (ListMultiKeyValue) holder;
                // Read before any setDefault in this call, so the check in the else branch sees
                // the default key from earlier calls.
                String currentDefaultKey = mkv.getDefaultKey();
                // A keyed list holder, with a default key from the caller, takes the value as its
                // default when key is empty or equals defaultKey ignoring case. For example,
                // defaultKey "en" with key "EN" sets it. defaultKey is dereferenced when key is
                // non-empty, so a null there throws.
                if (!mkv.mNoKey && hasDefaultKey) {
                    if (TextUtils.isEmpty(key) || defaultKey.equalsIgnoreCase(key)) {
                        mkv.setDefault(key, value);
                    }
                } else {
                    // Otherwise the default is set while the holder has no default key yet, or
                    // when key matches the current one ignoring case.
                    if (TextUtils.isEmpty(currentDefaultKey) || currentDefaultKey.equalsIgnoreCase(key)) {
                        mkv.setDefault(key, value);
                    }
                }
                // For a key already present, the value is added only if getValueNoStick(key) does
                // not already contain it, so repeated values under one key are skipped. A new key
                // is always added.
                if (mkv.isValidKey(key)) {
                    if ((!mkv.getValueNoStick(key).contains(value))) {
                        mkv.setStickerValue(key, sticker);
                        mkv.setValue(key, value);
                    }
                } else {
                    mkv.setStickerValue(key, sticker);
                    mkv.setValue(key, value);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The language last set on the program, as the translate action cycles through getLanguages.
     */
    public String selectedLanguage = "";

    public void setLanguage(String lang) {
        // The only place in this class that writes language after construction, and it keeps
        // selectedLanguage in step.
        this.language = lang;
        selectedLanguage = lang;
    }

    public void refresh(long currentTime) {

    }

    public View buildView(Context context, ViewGroup parent, int LANGUAGE) {
        // The int is passed unchanged to AgeRating.buildView; the aliases below call it textSize.
        AgeRating rating = getAgeRating();
        if (rating != null) {
            return rating.buildView(context, parent, LANGUAGE);
        }
        return null;
    }

    public final AgeRating getAgeRating() {
        // The rating text, title and secondary title, any of which may be null, go to
        // AgeRating.detectFromText in that order.
        return AgeRating.detectFromText(
                ratingText.getValue(language, parserRegular, parserDesc),
                title.getValue(language, parserRegular, parserDesc),
                secondaryTitle.getValue(language, parserRegular, parserDesc)
        );
    }

    public Badge getBadge() {
        Resources res = ApplicationBase.getContext().getResources();

        // Live is checked first, so a programme with both a live status and a premiere in the
        // current language gets only the live badge. Strings and colors come from the application
        // context.
        if (!TextUtils.isEmpty(liveStatus.getValue(language, parserRegular, parserDesc))) {
            return new Badge(
                    res.getString(R.string.epg_badge_live).toUpperCase(),
                    res.getColor(R.color.white_soft),
                    res.getColor(R.color.badge_live)
            );
        }

        if (!TextUtils.isEmpty(premiere.getValue(language, parserRegular, parserDesc))) {
            return new Badge(
                    res.getString(R.string.epg_badge_new).toUpperCase(),
                    res.getColor(R.color.white_soft),
                    res.getColor(R.color.badge_premiere)
            );
        }

        return null;
    }

    public EpgProgram(Long channelId, String imageUrl, Long startTime, Long endTime) {
        // The URL and times go through init, which also creates all holders; channelId is set
        // afterwards.
        init(imageUrl, startTime, endTime);
        this.channelId = channelId;
    }
    public EpgProgram(Long channelId) {
        init();
        this.channelId = channelId;
    }

    public EpgProgram() {
        // Builds the placeholder: channel 0, zero times and the two titles that isNoData looks
        // for.
        init();
        this.channelId = 0L;
        setTitle("ru", "Нет данных");
        setTitle("en", "No data");
    }

    public void init() {
        init(null, 0L, 0L);
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(SimpleDateFormat sdf, SimpleDateFormat sdfLong, String time) {
        this.startTime = parseTime(sdf, sdfLong, time);
    }

    public void setEndTime(SimpleDateFormat sdf, SimpleDateFormat sdfLong, String time) {
        this.endTime = parseTime(sdf, sdfLong, time);
    }

    public static EpgProgram forTime(long time) {
        long step;
        // The step is the configured empty-slot length, and getEmptyEpgMillis must return a
        // positive value for the loop to finish. For example, a slot start of 0, a step of 1800000
        // and a time of 4000000 advance through 1800000, 3600000 and 5400000, giving a programme
        // from 3600000 to 5400000. A time exactly on a boundary, such as 3600000, starts the slot
        // that follows it.
        long startTime = TimeFormat.startOfSlot(time);
        long currentTime = startTime;

        step = SettingsStore.getEmptyEpgMillis(ApplicationBase.getContext());

        // advance slot by slot until the slot end passes the requested time
        while (currentTime <= time) {
            currentTime += step;
        }

        EpgProgram result = new  EpgProgram();
        // The result is the placeholder from the no-argument constructor, moved to the one
        // step-long slot that contains time.
        result.setStartTime(currentTime - step);
        result.setEndTime(currentTime);
        return result;
    }

    /** Same as forTime. */
    public static EpgProgram placeholder(long time) {
        return forTime(time);
    }

    public static EpgProgram empty(long time) {
        return forTime(time);
    }

    public Long parseTime(SimpleDateFormat sdf, SimpleDateFormat sdfLong, String time) {
        // Strings longer than 14 characters are parsed with sdfLong and the others with sdf. For
        // example, a 14-character string uses sdf and a 20-character one uses sdfLong.
        try {
            if (time.length() > 14) {
                Date d = sdfLong.parse(time);
                return d.getTime();
            }
            Date d = sdf.parse(time);
            return d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public View createRatingView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout ratingContainer = (LinearLayout) inflater.inflate(R.layout.include_rating_vertical, null);

        // A comma decimal separator becomes a dot before parsing, so "7,45" is read as "7.45".
        String kinopoisk = kinopoiskRating.getValueNoNull(language, parserRegular, parserDesc).replace(",", ".");
        String imdbRating = this.imdbRating.getValueNoNull(language, parserRegular, parserDesc).replace(",", ".");
        String tmdbRating = this.tmdbRating.getValueNoNull(language, parserRegular, parserDesc).replace(",", ".");
        String tvdbRating = this.tvdbRating.getValueNoNull(language, parserRegular, parserDesc).replace(",", ".");
        String rtRating = this.rtRating.getValueNoNull(language, parserRegular, parserDesc).replace(",", ".");

        // The scale of the star rating when its value has no "/": a plain "4" is taken out of 5.
        int max = 5;

        String value_kinopoisk = kinopoisk;
        String value_imdb = imdbRating;
        float value_tmdb = 0.0F;
        String value_tvdb = tvdbRating;
        try {
            // A value that parses is replaced by its rounded form. One that does not, such as
            // "n/a", is shown as the raw text, and only an empty string leaves its container
            // hidden; the same pattern repeats for each source below.
            value_kinopoisk = String.valueOf(AndroidUtils.roundTo(Float.parseFloat(kinopoisk), 1));
        } catch (Exception e) {}

        if (!value_kinopoisk.isEmpty()) {
            ratingContainer.findViewById(R.id.kinopoisk_container).setVisibility(View.VISIBLE);
            ((TextView) ratingContainer.findViewById(R.id.kinopoisk)).setText(value_kinopoisk);
        }


        try {
            value_imdb = String.valueOf(AndroidUtils.roundTo(Float.parseFloat(imdbRating), 1));
        } catch (Exception e) {}

        if (!value_imdb.isEmpty()) {
            ratingContainer.findViewById(R.id.imdb_container).setVisibility(View.VISIBLE);
            ((TextView) ratingContainer.findViewById(R.id.imdb)).setText(value_imdb);
        }

        try {
            value_tmdb = Float.parseFloat(tmdbRating);
            value_tmdb = AndroidUtils.roundTo(value_tmdb, 1);
            tmdbRating = String.valueOf(value_tmdb);
        } catch (Exception e) {}

        if (!tmdbRating.isEmpty()) {
            ratingContainer.findViewById(R.id.tmdb_container).setVisibility(View.VISIBLE);
            ((TextView) ratingContainer.findViewById(R.id.tmdb)).setText(tmdbRating);
        }

        try {
            value_tvdb = String.valueOf(AndroidUtils.roundTo(Float.parseFloat(tvdbRating), 1));
        } catch (Exception e) {}

        if (!value_tvdb.isEmpty()) {
            ratingContainer.findViewById(R.id.tvdb_container).setVisibility(View.VISIBLE);
            ((TextView) ratingContainer.findViewById(R.id.tvdb)).setText(value_tvdb);
        }

        try {
            rtRating = String.valueOf(AndroidUtils.roundTo(Float.parseFloat(rtRating), 1));
        } catch (Exception e) {}

        if (!rtRating.isEmpty()) {
            ratingContainer.findViewById(R.id.rt_container).setVisibility(View.VISIBLE);
            ((TextView) ratingContainer.findViewById(R.id.rt)).setText(rtRating);
        }


        // For example, "8/10" sets max to 10 and k to 2, giving 4 stars before rounding, while
        // "3,5" gives 3.5 out of 5. A null value, a missing scale such as "8/" or non-numeric text
        // throws, and the stars are then left unset.
        try {
            // a "value/scale" rating is rescaled to five stars
            String starVal = starRating.getValue(language, parserRegular, parserDesc).replace(",", ".");
            if (starVal.contains("/")) {
                String[] parts = starVal.split("/");
                max = Integer.parseInt(parts[1]);
                starVal = parts[0];
            }
            float k = max / 5f;
            float val = Float.parseFloat(starVal) / k;
            val = AndroidUtils.roundTo(val, 1);

            LinearLayout starContainer = ratingContainer.findViewById(R.id.rating_star_linear_layout);
            UiHelper.setRating(starContainer, val);
        } catch (Exception e) {

        }



        FontUtils.applyLightFont(ratingContainer);

        LinearLayout linearLayout = ratingContainer.findViewById(R.id.awards_container);

        // Clears anything the inflated layout already holds in the awards area before rows are
        // added.
        linearLayout.removeAllViews();
        HashMap<String, ListMultiKeyValue.StringList> awards = this.awards.getValues();

        // awards are laid out two per row, at most five of them
        boolean newRow = true;
        LinearLayout row = null;
        int i = 0;
        // Keys follow HashMap iteration order, so which awards appear, and in what order, does not
        // follow insertion. The counter also counts keys that Award.find rejects, so fewer than
        // five awards may be shown.
        for (String key : awards.keySet()) {
            if (newRow) {
                row = new LinearLayout(context);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                row.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(row);
            }

            ListMultiKeyValue.StringList values = awards.get(key);
            if (values != null && values.size() > 0) {
                if (i > 4) {
                    break;
                }
                i++;
                String value = values.get(0);
                Award award = Award.find(key);
                if (award != null) {
                    row.addView(award.createView(context, value));
                }
            }
            // Checked after the add, so a row with two views makes the next key start a new row.
            // Keys with no values, or no matching Award, keep filling the current row.
            newRow = row.getChildCount() == 2;
        }

        return ratingContainer;
    }

    /**
     * Display settings are read before the program is shown; these are the names the screens use
     * for that step (see updateFromPrefs). The load runs at once, so it is never pending after the
     * call returns.
     */
    public boolean loading;

    public void loadDetails(Context context) {
        loading = true;
        updateFromPrefs(context);
        loading = false;
    }

    /**
     * load, bindContext, bindActivity and updateLiveStatus all just run loadDetails;
     * updateLiveStatus does not read or change liveStatus.
     */
    public void load(Context context) {
        loadDetails(context);
    }

    public void bindContext(Context context) {
        loadDetails(context);
    }

    public void bindActivity(Context context) {
        loadDetails(context);
    }

    public void updateLiveStatus(Context context) {
        loadDetails(context);
    }

    public boolean isLoading() {
        return loading;
    }

    /** True for a program with guide data, false for the "No data" placeholder. */
    public boolean isLoaded() {
        return !isNoData();
    }

    public boolean isStub() {
        return isNoData();
    }

    public boolean isDisabled() {
        return isNoData();
    }

    public String getDetails() {
        return getDescription();
    }

    public String getDetailText() {
        return getDescription();
    }

    public String getBody() {
        return getDescription();
    }

    /** First line under the title: series name, season and episode. */
    public String getSubtitle(Context context) {
        return getEpisodeInfo(context);
    }

    public String getSubtitle() {
        // Uses the application context for the season and episode labels.
        return getEpisodeInfo(ApplicationBase.getContext());
    }

    /** Second line under the title: network, secondary title, country and year. */
    public String getSubtitle2() {
        return getInfoLine();
    }

    public String getSection() {
        return getCategoriesText();
    }

    public String getEventName() {
        return getTitleText();
    }

    /** Identifies the program by its channel and start time. */
    public String getId() {
        // For example, channel 5 starting at 1000 gives "5:1000". Two programmes of one channel
        // with the same start share an id, and a null value prints as "null".
        return channelId + ":" + startTime;
    }

    /** The tags of the current language, split at commas. */
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        String value = tags.getValue(language, parserRegular, parserDesc);
        if (!TextUtils.isEmpty(value)) {
            // Pieces are trimmed and blank ones dropped, so " drama, ,comedy " gives "drama" and
            // "comedy".
            for (String tag : value.split(",")) {
                if (!tag.trim().isEmpty()) {
                    list.add(tag.trim());
                }
            }
        }
        return list;
    }

    public String getTypeInfo() {
        return mediaType.getValueNoNull(language, parserRegular, parserDesc);
    }

    public String getRatingText() {
        return ratingText.getValueNoNull(language, parserRegular, parserDesc);
    }

    public String getRating(Context context) {
        return getRatingText();
    }

    public String getRating() {
        return getRatingText();
    }

    /** The original title (alternate title) in the current language, shown above the details. */
    public String getChannelName() {
        return alternateTitle.getValueNoNull(language, parserRegular, parserDesc);
    }

    /** A program of a series: it has a series name, a season or an episode. */
    public boolean isRegular() {
        return !TextUtils.isEmpty(seriesName.getValue(language, parserRegular, parserDesc))
                || !TextUtils.isEmpty(season.getValue(language, parserRegular, parserDesc))
                || !TextUtils.isEmpty(episode.getValue(language, parserRegular, parserDesc));
    }

    public ArrayList<String> getActions() {
        // Each action is a language code from getLanguages, such as "en".
        return getLanguages();
    }

    public ArrayList<ChannelInfo> getCast() {
        return getActors();
    }

    public ArrayList<ChannelInfo> getCreators() {
        return getOtherRoles();
    }

    public ArrayList<String> getUrls() {
        return getLinks();
    }

    /** The guide keeps one image per program; it is the poster at every size and the only screenshot. */
    public String getPosterUrl(Context context) {
        return imageUrl != null ? imageUrl : "";
    }

    public String getImageUrl(Context context) {
        return getPosterUrl(context);
    }

    public String getScaledPosterUrl(Context context, int width, int height) {
        return getPosterUrl(context);
    }

    public String getBackgroundUrl() {
        return getPosterUrl(ApplicationBase.getContext());
    }

    /** The guide carries no trailer for a program, so there is never a trailer text to show. */
    public String getTrailerUrl(Context context) {
        return "";
    }

    public ArrayList<String> getScreenshots() {
        // Holds zero or one entry: imageUrl when it is non-empty. getEpisodes returns the same
        // list.
        ArrayList<String> screenshots = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            screenshots.add(imageUrl);
        }
        return screenshots;
    }

    public ArrayList<String> getEpisodes() {
        return getScreenshots();
    }

    public Badge createBadge() {
        return getBadge();
    }

    /** Same as buildView: the age rating view, or null without a rating. */
    public View buildAgeLimitView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View buildDetailView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View createDetailView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View createAgeLimitView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View getAgeLimitView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View buildExtraView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    public View createExtraView(Context context, ViewGroup parent, int textSize) {
        return buildView(context, parent, textSize);
    }

    /**
     * Archive offset in ms of the list the program was built into (EpgRepository sets it on every
     * entry of a list).
     */
    public long offset;

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** Same as forTime: the placeholder for the slot holding time. */
    public static EpgProgram getCurrent(long time) {
        return forTime(time);
    }

}
