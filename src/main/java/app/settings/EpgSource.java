/*
 * Models one EPG source row (type code, API type, URL, credentials, flags) and moves it between
 * the database and memory. load fills the fields from the content provider by id, toContentValues
 * builds the row to write back, and findSourceId and countSources query existing rows. parse
 * streams an XMLTV file through tikxml and a hand-written root adapter into the channels, programs
 * and multidata tables in one transaction, then rebuilds the source's channel links. download
 * hands the work to a FileTask chosen by subscription type. setSubscription keeps subscription in
 * step with typeApi.
 */
package app.settings;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.parsers.Channel$$TypeAdapter;
import team.anterra.player.epg.parsers.Icon$$TypeAdapter;
import team.anterra.player.epg.parsers.LangValue$$TypeAdapter;
import team.anterra.player.epg.parsers.Programme$$TypeAdapter;
import team.anterra.player.epg.parsers.TikEPGModel;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpgSource extends BaseStreamInfo implements Serializable {
    /**
     * API kinds a source can have; unknow is the fallback for any typeApi text that matches no
     * constant name.
     */
    public enum SubscriptionType {
        unknow,
        xmltv,
        jtv,
        dvb
    }

    public static int CACHE_LIFETIME = 86400;           /// ~ 24 hours


    /** Default refresh period in seconds for a new source (the same 24 hours). */
    public static int DEFAULT_REFRESH = CACHE_LIFETIME;
    /**
     * Copied from DEFAULT_REFRESH once, when the class is initialized; assigning DEFAULT_REFRESH
     * later leaves this value unchanged.
     */
    public static int REFRESH_DEFAULT = DEFAULT_REFRESH;

    /**
     * Key of the row (column id_epgsource); it stays 0 until load finds a row or a caller sets it.
     */
    public Long id = 0L;
    /**
     * Number shown after the default name, as in "EPG #3" from getSourceName.
     */
    public int visualId;
    /**
     * Type code such as "E" or "EOP"; it selects the default name label and whether countSources
     * counts the row.
     */
    public String type;
    /**
     * Raw API type text; setSubscription turns it into subscription.
     */
    public String typeApi;
    public int priority;
    public String url;
    public String login = "";
    public String password = "";
    public String logo;
    public String badge;
    public boolean useLogo;
    /** Non-zero once the user renamed the source; the parsed name is then not written back. */
    public int nameEdited;

    public long lastModified;
    public SubscriptionType subscription;

    /**
     * valueOf is case-sensitive and throws on null or unknown text, so "xmltv" gives xmltv, while
     * "XMLTV" or null both give unknow.
     */
    public void setSubscription(String type) {
        try {
            this.subscription = SubscriptionType.valueOf(type);
        }
        catch (Exception e) {
            this.subscription = SubscriptionType.unknow;
        }
    }

    public EpgSource(Long sourceId) {
        super("");
        // Set before load so that a stored isuse_logo value overrides it.
        useLogo = true;
        // When no row has this id, the fields keep their defaults.
        load(sourceId);
    }

    /**
     * A new source of the given type code (e.g. "E", "EOP") and API type (e.g. "xmltv"); the url is
     * set by the caller.
     */
    public EpgSource(String type, String typeApi) {
        super(type);
        this.type = type;
        this.typeApi = typeApi;
        useLogo = true;
        setSubscription(typeApi);
    }

    public EpgSource(String url) {
        super(url);
        // The URL goes only to the base constructor here; subscription starts as unknow instead of
        // coming from a type.
        useLogo = true;
        subscription = SubscriptionType.unknow;
    }

    public static Long findSourceId(String url, Long idList) {
        long id = 0;
        // match the URL both with and without the "www." prefix
        String add = url.contains("//www.") ? url.replace("//www.", "//") : url.replace("//", "//www.");
        String where = "(url=? or url=?) and id_list=?";
        String[] whereArgs = new String[] { url, add, String.valueOf(idList) };
        Cursor cursor = ApplicationBase.getAppContext().getContentResolver().query(EPGContentProvider.CONTENT_URI, null, where, whereArgs, null);
        // Only the first matching row is read.
        if ((cursor != null) && (cursor.moveToFirst()))
            id = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
        return id;
    }

    /**
     * Builds the epgsources row for this source. An empty name is replaced by the getSourceName
     * default: for example, type "EB" with visualId 2 gives the build-EPG label followed by " #2".
     * subscription must be set, because its name() is written as typeapi. isuse is always 1.
     */
    public ContentValues toContentValues(Context context) {
        ContentValues result = new ContentValues();
        result.put("id_epgsource", id);
        result.put("id_visual", visualId);
        result.put("type", type);
        result.put("priority", priority);
        result.put("visible", visible);
        result.put("need_parse", forced);
        result.put("enable", enabled);
        result.put("name", TextUtils.isEmpty(name) ? getSourceName(context, visualId, type) : name);
        result.put("url", url);
        result.put("login", login);
        result.put("password", password);
        result.put("typeapi", subscription.name());
        // superIndex from the base class is stored in the refreshDescription column, and load
        // reads it back from there.
        result.put("refreshDescription", superIndex);
        result.put("logo", logo);
        result.put("badge", badge);
        result.put("last_modifed", lastModified);
        result.put("isuse_logo", useLogo);
        result.put("isuse", 1);
        return result;
    }

    public ContentValues toValues(Context context) {
        return toContentValues(context);
    }

    public static Long findId(String url, Long idList) {
        return findSourceId(url, idList);
    }

    public static int getCount(Context context) {
        return countSources(context);
    }

    /**
     * Counts rows whose type is one of the seven EPG codes in the query. Other codes, such as the
     * list codes EBL, EOL and EL, or the playlist codes P, PO and PB, are not counted.
     */
    public static int countSources(Context context) {
        Cursor cursor = EpgDatabase.getInstance(context).getWritableDatabase().rawQuery("SELECT * FROM epgsources WHERE type='E' OR type='EO' OR type='EB' OR type='EP' OR type='EOP' OR type='EBP' OR type='EDVB' ", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same count, limited to one type code passed as a bound argument.
     */
    public static int countSourcesOfType(Context context, String type) {
        Cursor cursor = EpgDatabase.getInstance(context).getWritableDatabase().rawQuery("SELECT * FROM epgsources WHERE type=? ", new String[] { String.valueOf(type) });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Default display name: a localized label chosen by type code, then " #" and visualId. Paired
     * codes share a label; for example, "PO" and "EOP" both give the cloud-playlist label. Unknown
     * codes fall back to "EPG", so type "X" with visualId 4 gives "EPG #4". A null type throws,
     * because a switch on a String calls hashCode on it.
     */
    public static String getSourceName(Context context, int visualId, String type) {
        StringBuilder result = new StringBuilder();
        switch (type) {
            case "PO":
            case "EOP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_cloud_playlist));
                break;
            case "PB":
            case "EBP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_build_playlist));
                break;
            case "P":
            case "EP":
                result.append(context.getResources().getString(R.string.setting_sources_epg_from_user_playlist));
                break;
            case "EDVB":
                result.append(context.getResources().getString(R.string.epg_dvb));
                break;
            case "EB":
                result.append(context.getResources().getString(R.string.source_epg_build));
                break;
            case "EO":
                result.append(context.getResources().getString(R.string.source_epg_cloud));
                break;
            case "EBL":
                result.append(context.getResources().getString(R.string.source_epg_list_build));
                break;
            case "EOL":
                result.append(context.getResources().getString(R.string.source_epg_list_cloud));
                break;
            case "EL":
                result.append(context.getResources().getString(R.string.source_epg_list_user));
                break;
            case "E":
                result.append(context.getResources().getString(R.string.source_epg_user));
                break;
            default:
                result.append("EPG");
                break;
        }
        result.append(" #").append(visualId);
        return result.toString();
    }

    public static String buildName(Context context, int visualId, String type) {
        return getSourceName(context, visualId, type);
    }

    /**
     * Queries the provider URI with id source appended and copies every column into the fields.
     * With no row nothing changes. Any exception is printed, and the fields read before it stay
     * set.
     */
    public void load(Long source) {
        Uri uri = ContentUris.withAppendedId(EPGContentProvider.CONTENT_URI, source);
        Cursor cursor = null;
        try {
            cursor = ApplicationBase.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
                visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                type = cursor.getString(cursor.getColumnIndex("type"));
                typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                // Flags are stored as integers; only 1 reads as true, so 0 or 2 both give false.
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                visible = cursor.getInt(cursor.getColumnIndex("visible")) == 1;
                forced = cursor.getInt(cursor.getColumnIndex("need_parse")) == 1;
                name = cursor.getString(cursor.getColumnIndex("name"));
                url = cursor.getString(cursor.getColumnIndex("url"));
                login = cursor.getString(cursor.getColumnIndex("login"));
                password = cursor.getString(cursor.getColumnIndex("password"));
                logo = cursor.getString(cursor.getColumnIndex("logo"));
                badge = cursor.getString(cursor.getColumnIndex("badge"));
                superIndex = cursor.getInt(cursor.getColumnIndex("refreshDescription"));
                lastModified = cursor.getLong(cursor.getColumnIndex("last_modifed"));
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                // Must come after the typeApi read, so that subscription matches the stored text.
                setSubscription(typeApi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally on both the normal path and the exception path.
            if ((cursor != null) && (!cursor.isClosed()))
                cursor.close();
        }
    }

    /**
     * Reads an XMLTV file with the tikxml adapters and stores it as this source's EPG: the old
     * channel and programme rows of the source are replaced, channel names go to multidata under
     * field type 1 (the one the channel links match), programme values under the EpgProgram field
     * numbers. Programmes that ended before time minus the kept past depth are skipped. The '*'
     * channel links of the source are rebuilt afterwards. A source without a name takes the one
     * the file gives itself (source-info-name or generator-info-name). Returns true when the file was
     * read to its end; rows are committed only then.
     */
    public boolean parse(Context context, File file, long time) throws IOException {
        // Both the deletes and every insert made while reading use this one database, so they all
        // share the transaction opened below.
        final SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
        final String sourceArg = String.valueOf(id);
        // Cutoff for old programmes: with time at 10:00 and a two-hour past depth, programmes
        // ending at 08:00 or later are kept.
        final long keepFrom = time - SettingsStore.getDepthEpgPastMillis(context);
        // Plain 14-digit times, read as UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Times of 14 digits, a space and an offset such as +0300; the zone comes from the text
        // itself.
        final SimpleDateFormat sdfLong = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);

        // Root adapter that writes each channel and programme to the database as soon as it is
        // read, so the file is never held as a model in memory. It always returns null.
        TypeAdapter<TikEPGModel> rootAdapter = new TypeAdapter<TikEPGModel>() {
            @Override
            public TikEPGModel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
                // Root attributes are read first. Only the two name attributes are used, and only
                // while the source has no name, so the first non-empty one wins.
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if ((attributeName.equals("source-info-name") || attributeName.equals("generator-info-name")) && TextUtils.isEmpty(name)) {
                        String value = reader.nextAttributeValue();
                        if (!TextUtils.isEmpty(value)) name = value;
                    } else {
                        // Every other attribute value still has to be consumed before the reader
                        // can move on.
                        reader.skipAttributeValue();
                    }
                }
                // Loops over the root's children until neither an element nor text is left, which
                // is the end of the root element.
                while (true) {
                    if (reader.hasElement()) {
                        reader.beginElement();
                        String tagName = reader.nextElementName();
                        if (tagName.equals("channel")) {
                            // The Channel adapter reads the element's content, then endElement
                            // closes the element before the next child is read.
                            storeChannel(context, db, sourceArg, config.getTypeAdapter(TikEPGModel.Channel.class).fromXml(reader, config));
                            reader.endElement();
                        } else if (tagName.equals("programme")) {
                            TikEPGModel.Programme programme = config.getTypeAdapter(TikEPGModel.Programme.class).fromXml(reader, config);
                            Long start = parseXmltvTime(sdf, sdfLong, programme.start);
                            Long stop = parseXmltvTime(sdf, sdfLong, programme.stop);
                            // Programmes with an unreadable start or stop are dropped, as are
                            // those whose stop falls before keepFrom.
                            if (start != null && stop != null && stop >= keepFrom) {
                                storeProgramme(context, db, sourceArg, programme, start, stop);
                            }
                            reader.endElement();
                        } else {
                            // Unknown children of the root are skipped as a whole.
                            reader.skipRemainingElement();
                        }
                    } else if (reader.hasTextContent()) {
                        reader.skipTextContent();
                    } else {
                        break;
                    }
                }
                return null;
            }

            @Override
            public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel value, String elementName) throws IOException {
                // Only reading is supported; any attempt to write fails.
                throw new IOException("EPG files are only read");
            }
        };

        // With exceptionOnUnreadXml(false), unknown attributes and elements inside channels and
        // programmes are ignored instead of failing the read.
        TikXml tikXml = new TikXml.Builder()
                .exceptionOnUnreadXml(false)
                .addTypeAdapter(TikEPGModel.class, rootAdapter)
                .addTypeAdapter(TikEPGModel.Channel.class, new Channel$$TypeAdapter())
                .addTypeAdapter(TikEPGModel.Programme.class, new Programme$$TypeAdapter())
                .addTypeAdapter(TikEPGModel.LangValue.class, new LangValue$$TypeAdapter())
                .addTypeAdapter(TikEPGModel.Icon.class, new Icon$$TypeAdapter())
                .build();

        BufferedSource source = Okio.buffer(Okio.source(file));
        // tikxml reads no DOCTYPE, so everything before the root element is skipped.
        long rootStart = source.indexOf(ByteString.encodeUtf8("<tv"));
        if (rootStart < 0) {
            // Not XMLTV: the stored guide of the source stays as it is.
            source.close();
            throw new IOException("No XMLTV root in " + file);
        }
        // Moves the reader to the "<tv" found above; for example, a 120-byte prolog means skipping
        // 120 bytes, so tikxml starts at the root element.
        source.skip(rootStart);
        // If reading throws, endTransaction runs without setTransactionSuccessful, so the deletes
        // and inserts roll back and the source's old guide stays.
        db.beginTransactionNonExclusive();
        try {
            // The triggers on both tables drop the multidata rows of the deleted channels and programs.
            db.delete("programs", EpgDatabase.COLUMN_EPG_SOURCE_ID + "=?", new String[]{sourceArg});
            db.delete("channels", EpgDatabase.COLUMN_EPG_SOURCE_ID + "=?", new String[]{sourceArg});
            // Drives rootAdapter, which inserts the rows as it reads.
            tikXml.read(source, TikEPGModel.class);
            db.setTransactionSuccessful();
        } finally {
            // The file is closed on both success and failure.
            db.endTransaction();
            source.close();
        }

        // Runs only after a successful commit, because any exception above leaves the method
        // before reaching this line.
        EpgDatabase.deleteByFieldAndSource(context, "*", id);
        EpgDatabase.insertCrossChannels(context, id);
        return true;
    }

    /**
     * XMLTV time "yyyyMMddHHmmss +zzzz"; without a zone it is taken as UTC. Null when missing or
     * unreadable.
     */
    public static Long parseXmltvTime(SimpleDateFormat sdf, SimpleDateFormat sdfLong, String time) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            // The length picks the format: 14 digits plus " +0100" is 20 characters and goes to
            // sdfLong, while exactly 14 digits go to sdf as UTC.
            Date d = time.trim().length() > 14 ? sdfLong.parse(time.trim()) : sdf.parse(time.trim());
            return d.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts one channels row for an XMLTV channel, then its names as multidata. Channels without
     * an id are skipped. A fresh id from EpgDatabase.nextId links the row to its values. Only the
     * first icon's src is stored.
     */
    public static void storeChannel(Context context, SQLiteDatabase db, String sourceArg, TikEPGModel.Channel channel) {
        if (channel == null || TextUtils.isEmpty(channel.id)) return;
        long multidataId = EpgDatabase.nextId(context);
        ContentValues values = new ContentValues();
        values.put(EpgDatabase.COLUMN_EPG_SOURCE_ID, sourceArg);
        values.put(EpgDatabase.COLUMN_EPG_CHANNEL_ID, channel.id);
        values.put("id_multidata", multidataId);
        if (channel.icons != null && !channel.icons.isEmpty() && channel.icons.get(0).src != null) {
            values.put("icon", channel.icons.get(0).src);
        }
        db.insert("channels", null, values);
        // lower-cased, as the playlists store their channels' names ('N'), so the name link
        // (EpgDatabase.insertCrossChannels) matches them whatever their case
        if (channel.displayNames != null) {
            for (TikEPGModel.LangValue name : channel.displayNames) {
                // The element's value is used when present; otherwise the text content is used.
                String value = !TextUtils.isEmpty(name.elementValue) ? name.elementValue : name.textContent;
                // Stored under field type 1 with its lang, or "" when there is none; for example,
                // "News 24" is stored as "news 24". insertValue drops empty names.
                insertValue(db, multidataId, 1, name.lang == null ? "" : name.lang, value == null ? null : value.toLowerCase());
            }
        }
    }

    /** Only the fields that the parser settings (ParserSettingsFragment's fields) keep are stored. */
    public static void storeProgramme(Context context, SQLiteDatabase db, String sourceArg, TikEPGModel.Programme programme, long start, long stop) {
        // Programmes without a channel are skipped. start and stop are epoch milliseconds from
        // parseXmltvTime.
        if (TextUtils.isEmpty(programme.channel)) return;
        // The fresh id links this programs row to all the multidata values stored below.
        long multidataId = EpgDatabase.nextId(context);
        ContentValues values = new ContentValues();
        values.put(EpgDatabase.COLUMN_EPG_SOURCE_ID, sourceArg);
        values.put(EpgDatabase.COLUMN_EPG_CHANNEL_ID, programme.channel);
        values.put("id_multidata", multidataId);
        values.put("time_start", start);
        values.put("time_end", stop);
        db.insert("programs", null, values);

        // Each field is stored only when its parser setting is on; passing null stores nothing.
        storeValues(db, multidataId, EpgProgram.FIELD_TITLE, SettingsStore.isParserFieldTitle(context) ? programme.titles : null);
        storeValues(db, multidataId, EpgProgram.FIELD_SECONDARY_TITLE, SettingsStore.isParserFieldSubtitle(context) ? programme.subTitles : null);
        storeValues(db, multidataId, EpgProgram.FIELD_DESCRIPTIONS, SettingsStore.isParserFieldDesc(context) ? programme.descs : null);
        storeValues(db, multidataId, EpgProgram.FIELD_ALTERNATE_TITLE, SettingsStore.isParserFieldTitleOrig(context) ? programme.titleOriginals : null);
        storeValues(db, multidataId, EpgProgram.FIELD_CATEGORIES, SettingsStore.isParserFieldCategory(context) ? programme.categories : null);
        storeValues(db, multidataId, EpgProgram.FIELD_GENRE, SettingsStore.isParserFieldGenre(context) ? programme.genres : null);
        storeValues(db, multidataId, EpgProgram.FIELD_COUNTRY, SettingsStore.isParserFieldCountry(context) ? programme.countries : null);
        storeValues(db, multidataId, EpgProgram.FIELD_PRODUCER, SettingsStore.isParserFieldProduction(context) ? programme.productions : null);
        storeValues(db, multidataId, EpgProgram.FIELD_AWARDS, SettingsStore.isParserFieldAward(context) ? programme.awards : null);
        storeValues(db, multidataId, EpgProgram.FIELD_MPAA_RATING, SettingsStore.isParserFieldRatingChecked(context) ? programme.ratings : null);
        storeValues(db, multidataId, EpgProgram.FIELD_STAR_RATING, SettingsStore.isParserFieldStarRating(context) ? programme.starRatings : null);
        storeValue(db, multidataId, EpgProgram.FIELD_SEASON, SettingsStore.isParserFieldSeason(context) ? programme.season : null);
        storeValue(db, multidataId, EpgProgram.FIELD_EPISODE, SettingsStore.isParserFieldEpisodeNum(context) ? programme.episodeNumber : null);
        // The year takes priority: when the programme has a year, only the year setting decides.
        // Otherwise the date fills the year field if the date setting is on.
        storeValue(db, multidataId, EpgProgram.FIELD_YEAR, programme.year != null ? (SettingsStore.isParserFieldYear(context) ? programme.year : null)
                : (SettingsStore.isParserFieldDate(context) ? programme.date : null));
        storeValue(db, multidataId, EpgProgram.FIELD_PREMIERE, SettingsStore.isParserFieldPremier(context) ? programme.premiereType : null);
        storeValue(db, multidataId, EpgProgram.FIELD_LIVE_STATUS, SettingsStore.isParserFieldLive(context) ? programme.live : null);
        storeValue(db, multidataId, EpgProgram.FIELD_KINOPOISK_RATING, SettingsStore.isParserFieldKp(context) ? programme.kinopoisk : null);
        storeValue(db, multidataId, EpgProgram.FIELD_IMDB_RATING, SettingsStore.isParserFieldImdb(context) ? programme.imdb : null);
        storeValue(db, multidataId, EpgProgram.FIELD_IMDB_REF, SettingsStore.isParserFieldIdImdb(context) ? programme.idImdb : null);
        storeValue(db, multidataId, EpgProgram.FIELD_TMDB_RATING, SettingsStore.isParserFieldTmdb(context) ? programme.tmdb : null);
        storeValue(db, multidataId, EpgProgram.FIELD_TVDB_RATING, SettingsStore.isParserFieldTvdb(context) ? programme.tvdb : null);
        storeValue(db, multidataId, EpgProgram.FIELD_RT_RATING, SettingsStore.isParserFieldRotten(context) ? programme.rottenType : null);
        storeValue(db, multidataId, EpgProgram.FIELD_AGE_LIMIT, SettingsStore.isParserFieldParental(context) ? programme.parental : null);
        storeValue(db, multidataId, EpgProgram.FIELD_DURATION, SettingsStore.isParserFieldTiming(context) ? programme.timing : null);
        storeValue(db, multidataId, EpgProgram.FIELD_LINKS, SettingsStore.isParserFieldUrl(context) ? programme.url : null);
        // Every icon's src is stored under FIELD_LIST_58, one row per icon; insertValue drops
        // empty ones.
        if (programme.icons != null) {
            for (TikEPGModel.Icon icon : programme.icons)
                storeValue(db, multidataId, EpgProgram.FIELD_LIST_58, icon.src);
        }
    }

    /** One multidata row per non-empty value, keyed by its lang attribute ("" when none). */
    public static void storeValues(SQLiteDatabase db, long multidataId, int fieldType, List<TikEPGModel.LangValue> items) {
        if (items == null) return;
        for (TikEPGModel.LangValue item : items) {
            String value = !TextUtils.isEmpty(item.elementValue) ? item.elementValue : item.textContent;
            insertValue(db, multidataId, fieldType, item.lang == null ? "" : item.lang, value);
        }
    }

    /**
     * A single value with no language is stored with language "".
     */
    public static void storeValue(SQLiteDatabase db, long multidataId, int fieldType, String value) {
        insertValue(db, multidataId, fieldType, "", value);
    }

    /**
     * Every multidata insert goes through here. Null, empty and whitespace-only values are
     * skipped, and the rest are stored trimmed; for example, "  Drama " becomes "Drama".
     */
    public static void insertValue(SQLiteDatabase db, long multidataId, int fieldType, String language, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) return;
        ContentValues values = new ContentValues();
        values.put("id_multidata", multidataId);
        values.put("field_type", fieldType);
        values.put("language", language);
        values.put("value", value.trim());
        db.insert("multidata", null, values);
    }

    /**
     * jtv sources use UnsupportedFileTask and every other type uses DownloadFileTask. Exceptions are logged and
     * reported as false. The callback does nothing, so only the return value carries the result.
     */
    public boolean download(Context context, File path, long ts) {
        FileTask task;
        switch (subscription) {
            case jtv:
                task = new UnsupportedFileTask(path, this); break;
            default:
                task = new DownloadFileTask(path, this); break;
        }
        task.setCallback(new FileTask.Callback() {
            @Override public void onSuccess() {}
            @Override public void onError(int error) {}
        });
        try {
            return task.run(context, ts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
