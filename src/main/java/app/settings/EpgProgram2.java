/*
 * Holds one EPG programme entry: its name, start and end times, and per-language value holders for
 * title, category, info, rating and tags. reset and set replace every holder. putValue then fills
 * them by a list id that getValueHolder maps to the matching holder. load reads the display
 * language and two flags from SettingsStore, and every getter passes these three values to the
 * holders. Until load runs, reads use an empty language and false flags.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;

import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;

public class EpgProgram2 implements Serializable {

    public String name;
    public MultiKeyValue titleValues;
    public MultiKeyValue categoryValues;
    public MultiKeyValue infoValues;
    public MultiKeyValue ratingValues;
    public ListMultiKeyValue tagValues;
    public Long startTime;
    public Long endTime;

    public Long id;
    public String language = "";
    public boolean primaryFlag;
    public boolean secondaryFlag;


    /**
     * Starts with empty holders and both times 0, without the placeholder titles.
     */
    public EpgProgram2(Long id) {
        reset();
        this.id = id;
    }

    /**
     * Uses id 0 and two placeholder titles, the same strings hasNoData checks for.
     */
    public EpgProgram2() {
        reset();
        id = 0L;
        setTitleValue("ru", "Нет данных");
        setTitleValue("en", "No data");
    }

    public ArrayList<String> collectKeywords() {
        ArrayList<String> keywords = new ArrayList<>();
        addKeywords(keywords, titleValues);
        addKeywords(keywords, categoryValues);
        return keywords;
    }

    /**
     * Each value is cut at its first underscore, lowercased and added once: "News_HD" becomes
     * "news", and a repeat of it is skipped. collectKeywords adds titles first, then categories.
     */
    public final void addKeywords(ArrayList<String> keywords, MultiKeyValue mkv) {
        for (String s : mkv.getValuesList()) {
            if (s.contains("_"))
                s = s.split("_")[0];
            if (!keywords.contains(s.toLowerCase()))
                keywords.add(s.toLowerCase());
        }
    }

    public void setLanguage(String lang) {
        this.language = lang;
    }

    public void reset() {
        set(null, 0L, 0L);
    }

    /**
     * Every holder is created anew, so any earlier values are dropped. The ids passed to the
     * constructors are the same ones getValueHolder switches on.
     */
    public void set(String name, Long startTime, Long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        titleValues = new MultiKeyValue(10);
        titleValues.setShowSticker();
        categoryValues = new MultiKeyValue(11);
        categoryValues.setShowSticker();
        tagValues = new ListMultiKeyValue(12);
        tagValues.showSticker();
        infoValues = new MultiKeyValue(43, true);
        ratingValues = new MultiKeyValue(38, true);
    }

    public void load(Context context) {
        this.setLanguage(SettingsStore.getLanguage(context));
        this.primaryFlag = SettingsStore.isLocalEpgShowLang(context);
        this.secondaryFlag = SettingsStore.isLocalEpgShowNoLang(context);
    }

    public void setTitleValue(String key, String value) {
        titleValues.setValue(key, value);
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long value) {
    }

    public String getTitle() {
        return titleValues != null && titleValues.getValue(language, primaryFlag, secondaryFlag) != null ? TextUtil.capitalize(titleValues.getValue(language, primaryFlag, secondaryFlag)) : "";
    }

    public String getTagsText() {
        // The text is null-checked with the language and both flags, but it is built by
        // getDelimeterValue, which joins the tags with " • " using the language only.
        return tagValues != null && tagValues.getValue(language, primaryFlag, secondaryFlag) != null ? TextUtil.capitalize(tagValues.getDelimeterValue(" • ", language)) : "";
    }

    public String getTimeText() {
        return TimeFormat.formatTimeRange(getStartTime(), getEndTime());
    }

    /**
     * "News" with tags "Live" gives "News • Live"; if either is empty, the other is returned
     * alone.
     */
    public String getDisplayTitle() {
        String title = getTitle();
        String tags = getTagsText();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(tags)) {
            return title + " • " + tags;
        } else {
            return title + tags;
        }
    }

    @Override
    public String toString() {
        return id + ":" + name + ":" + startTime.toString() + ":" + endTime.toString() + ":" + titleValues;
    }

    public boolean hasNoData() {
        return getTitle().equalsIgnoreCase("No data") || getTitle().equalsIgnoreCase("Нет данных");
    }

    /**
     * Detection gets the rating, title and category text for the current language and flags.
     */
    public final AgeRating getAgeRating() {
        return AgeRating.detectFromText(ratingValues.getValue(language, primaryFlag, secondaryFlag), titleValues.getValue(language, primaryFlag, secondaryFlag), categoryValues.getValue(language, primaryFlag, secondaryFlag));
    }

    /**
     * Returns null when no age rating is detected.
     */
    public View buildView(Context context, ViewGroup container, int fontId) {
        AgeRating rating = getAgeRating();
        if (rating != null)
            return rating.buildView(context, container, fontId);
        return null;
    }

    public Object getValueHolder(int listId) {
        switch (listId) {
            case 10:
                return titleValues;
            case 11:
                return categoryValues;
            case 43:
                return infoValues;
            case 12:
                return tagValues;
            case 38:
                return ratingValues;
            default:
                return null;
        }
    }

    /**
     * Returns true whenever listId maps to a holder, even when nothing is stored. A single-value
     * holder takes the value as its default only while that default is empty and mNoKey is set;
     * otherwise the value is stored only when isValidKey(key) is false. A list holder may have its
     * default replaced, and then the value is appended under its key unless it is already there.
     */
    public boolean putValue(boolean clearAfterDefault, String expectedDefaultKey, int listId, String key, String value, String catSticker) {
        Object holder = getValueHolder(listId);
        if (holder != null) {
            if (holder instanceof MultiKeyValue) {
                MultiKeyValue mkv = (MultiKeyValue) holder;
                if (TextUtils.isEmpty(mkv.getDefaultValue()) && mkv.mNoKey) {
                    mkv.setDefault(key, value);
                    mkv.setDefaultSticker(catSticker);
                } else {
                    if (!mkv.isValidKey(key)) {
                        mkv.setValue(key, value);
                        mkv.setStickerValue(key, catSticker);
                    }
                }
            } else {
                if (holder instanceof ListMultiKeyValue) {
                    ListMultiKeyValue lmkv = (ListMultiKeyValue) holder;
                    String defaultKey = lmkv.getDefaultKey();
                    // With mNoKey set or clearAfterDefault false, the default is set when none
                    // exists or when key matches the current default key. Otherwise only an empty
                    // key, or one equal to expectedDefaultKey, replaces the default.
                    if (lmkv.mNoKey || !clearAfterDefault) {
                        if (TextUtils.isEmpty(defaultKey)) {
                            lmkv.setDefault(key, value);
                        } else if (defaultKey.equalsIgnoreCase(key)) {
                            lmkv.setDefault(key, value);
                        }
                    } else if (TextUtils.isEmpty(key) || expectedDefaultKey.equalsIgnoreCase(key)) {
                        lmkv.setDefault(key, value);
                    }
                    if (lmkv.isValidKey(key)) {
                        ListMultiKeyValue.StringList prev = lmkv.getValueNoStick(key);
                        // The value is skipped when the stored list already holds it, so
                        // repeats are not appended.
                        if (!prev.contains(value)) {
                            lmkv.setStickerValue(key, catSticker);
                            lmkv.setValue(key, value);
                        }
                    } else {
                        lmkv.setStickerValue(key, catSticker);
                        lmkv.setValue(key, value);
                    }
                }
            }
            return true;
        }
        return false;
    }
}
