/*
 * Mutable record of a name, URL, id, source id and a KeyValueList of params, and the EPG-named
 * methods reuse these fields under guide meanings. The constructor calls reset before storing
 * sourceId, so a new record has id 0, null name and url, and a fresh KeyValueList(1).
 */
package app.settings;

import android.text.TextUtils;

public class SourceRecord {

    public String name;

    public String url;

    public KeyValueList params;

    public Long id;

    public Long sourceId;

    public SourceRecord(Long sourceId) {

        reset();

        this.sourceId = sourceId;
    }

    public String getUrl() {

        // getUrl and getName turn null or empty into "", while the raw fields may stay null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public Long getId() {

        return id;
    }

    public KeyValueList getParams() {

        return params;
    }

    public Long getSourceId() {

        return sourceId;
    }

    /**
     * Through set, this replaces params with a new list and drops any params added before.
     */
    public void reset() {

        set(0l, null, null);
    }

    @Override
    public String toString() {

        // Relies on params being non-null, which set ensures for every record built by the
        // constructor.
        return String.format("%s:%s:%s",
                name, params.toString(), url);
    }

    public String getName() {

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return name;
    }

    public void set(Long id, String name, String url) {

        this.id = id;

        this.name = name;

        this.url = url;

        this.params = new KeyValueList(1);
    }

    public void setName(String name) {

        this.name = name;
    }

    public void putParam(String key, String value) {

        // Values are lower-cased while keys are kept as given, e.g. "News One" is stored as "news
        // one"; a null value throws.
        this.params.add(key, value.toLowerCase());
    }

    public void setId(Long id) {

        this.id = id;
    }

    /**
     * As a guide channel record: sourceId is the guide source, name the guide's channel id, url
     * the icon, id the multidata id and params the display names by language.
     */
    public Long getEpgSourceId() {
        return getSourceId();
    }

    public String getEpgChannelId() {
        return getName();
    }

    public void setChannelId(String channelId) {
        setName(channelId);
    }

    public String getIcon() {
        return getUrl();
    }

    public Long getMultiDataId() {
        return getId();
    }

    public void setMultidataId(Long id) {
        setId(id);
    }

    public KeyValueList getNames() {
        return getParams();
    }

    /**
     * Adds a display name in the given language, lower-cased like every param.
     */
    public void setName(String language, String name) {
        putParam(language, name);
    }
}
