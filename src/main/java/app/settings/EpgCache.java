/*
 * Gathers guide programs for one channel at a time and writes them to the guide database in
 * batches. addProgram queues new programs and extra per-language text in memory and reschedules a
 * delayed periodicSave on the Handler, so a save runs only after additions pause. When the channel
 * changes, addProgram first saves the old channel's queue and then calls loadExistingPrograms to
 * rebuild the start-time map and known keys. saveAll makes sure the source, cross-channel and
 * channel rows exist, then sends queued rows to the content provider. epgEnabled, read from the
 * epgsources table, gates both adding and saving.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpgCache {
    public Context context;
    public ArrayList<EpgProgram> newPrograms; // cross
    public ArrayList<Pair<Long, MultiKeyValue>> newValues; // new program or added data
    /**
     * Maps a program start time to its multidata id for the current channel. It covers both stored
     * and queued programs, so repeated calls for one start time never create duplicates.
     */
    public HashMap<Long, Long> programIdsByTime;
    /**
     * Keys have the form "id+language", e.g. "42+eng". One key marks that text in that language is
     * already stored or queued for program 42.
     */
    public HashSet<String> knownKeys;
    public Channel2 currentChannel;
    public LanguageMap languageMap;

    /**
     * Read from the database at construction and by refresh(). When false, addProgram ignores all
     * input and saveAll only ensures the source row exists.
     */
    public boolean epgEnabled;
    public Handler handler;
    /**
     * The wait before an automatic save. It is 5000 ms after construction or a channel switch, and
     * 20000 ms once a periodic save has run, so later saves for the same channel are spaced
     * further apart.
     */
    public long saveDelayMs;
    public BatchWriter batchWriter;

    /**
     * Runs on the Handler's thread and saves only if something is queued, so a stray post with
     * empty queues does no database work.
     */
    public Runnable periodicSave = new Runnable() {
        @Override
        public void run() {
            saveDelayMs = 20000;
            if (newPrograms.size() > 0 || newValues.size() > 0)
                saveAll();
        }
    };

    public EpgCache(Context context) {
        this.context = context;
        // The no-argument Handler binds to the looper of the constructing thread, and periodicSave
        // runs on that thread.
        handler = new Handler();
        newPrograms = new ArrayList<>();
        newValues = new ArrayList<>();
        programIdsByTime = new HashMap<>();
        knownKeys = new HashSet<>();
        languageMap = new LanguageMap();
        saveDelayMs = 5000L;

        // Every add and addAll call in this class passes a content Uri as the key, so the callback
        // casts it back and bulk-inserts the rows through the ContentResolver.
        batchWriter = new BatchWriter(10000, new BatchWriter.Callback(){
            @Override
            public void writeBatch(Object key, ContentValues[] items) {
                Uri uri = (Uri) key;
                EpgCache.this.context.getContentResolver().bulkInsert(uri, items);
            }
        });

        loadEpgEnabled();
    }

    /**
     * Two queries fill the lookup state for the current channel. The first maps start time to
     * multidata id, and the second collects the "id+language" keys of the text already stored.
     * knownKeys is not cleared here, so keys from earlier channels stay in the set.
     */
    public final void loadExistingPrograms() {
        programIdsByTime.clear();

        String channelUid = getChannelId();

        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT time_start, id_multidata " +
                "FROM programs WHERE id_epgsource=? AND id_epgchannel=?", new String[] {
                String.valueOf(2147483647L),
                channelUid
        });
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        for (c.moveToFirst(); ! c.isAfterLast(); c.moveToNext()) {
            long timeStart = c.getLong(0);
            long idMultidata = c.getLong(1);
            programIdsByTime.put(timeStart, idMultidata);
        }
        c.close();

        // The SQL concatenation builds the same "id+language" format that addProgram builds in
        // Java, so keys from either side match.
        c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT m.id_multidata||'+'||m.language " +
                        "FROM programs p, multidata m " +
                        "WHERE p.id_multidata=m.id_multidata AND p.id_epgsource=? AND p.id_epgchannel=?", new String[] {
                String.valueOf(2147483647L),
                channelUid
        });
        for (c.moveToFirst(); ! c.isAfterLast(); c.moveToNext()) {
            String key = c.getString(0);
            knownKeys.add(key);
        }
        c.close();
    }

    /**
     * Returns the current channel's name, used as the channel id in every query, or an empty
     * string when no channel has been set yet.
     */
    public final String getChannelId() {
        String channelUid = "";
        if (currentChannel != null)
            channelUid = currentChannel.getName();
        return channelUid;
    }

    /**
     * Synchronized together with addProgram, so the queues cannot change while they are written
     * out.
     */
    public final synchronized void saveAll() {
        Log.w("EPG", "SAVE ALL!");
        SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
        String channelUid = getChannelId();

        db.beginTransactionNonExclusive();
        try {
            // Create Cross source if doesn't exists
            Cursor c = db.rawQuery(
                    "SELECT _id FROM epgsources WHERE id_epgsource=?", new String[] {
                            String.valueOf(2147483647L)
                    });
            if (! c.moveToFirst()) {
                // When the source row is first created, its enable flag comes from AppConfig, and
                // epgEnabled is updated to match.
                epgEnabled = AppConfig.isDvbEpgEnabled();
                db.execSQL(
                        "INSERT INTO epgsources " +
                        "(id_epgsource, priority, name, type, isuse, enable) " +
                        "VALUES (?,?,?,?,1,?)", new String[] {
                        String.valueOf(2147483647L),
                        String.valueOf(-2147483647),
                        context.getResources().getString(R.string.epg_dvb),
                        "EDVB",
                        epgEnabled ? "1" : "0"
                });
            }
            c.close();

            if (epgEnabled) {
                // Make sure that there is cross-channel record to map current session's programs
                c = db.rawQuery(
                        "SELECT uid_channel FROM crosschannels WHERE id_epgsource=? AND value=?", new String[]{
                                String.valueOf(2147483647L),
                                channelUid
                        });
                if (!c.moveToFirst()) {
                    // Relies on currentChannel being set. The paths shown reach saveAll with
                    // queued data only after addProgram has assigned a channel.
                    db.execSQL(
                            "INSERT INTO crosschannels (uid_channel, id_epgsource, field_type, value) " +
                            "VALUES (?,?,?,?)", new String[]{
                            currentChannel.getUid().toString(),
                            String.valueOf(2147483647L),
                            "*",
                            channelUid
                    });
                }
                c.close();

                // Create program source for Cross channel
                c = db.rawQuery(
                        "SELECT _id FROM programs WHERE id_epgsource=? AND id_epgchannel=?",
                        new String[]{
                                String.valueOf(2147483647L),
                                channelUid
                        });
                // When no program row exists yet for this source and channel, a SourceRecord with
                // a fresh id is queued for both the channels and multidata URIs.
                if (!c.moveToFirst()) {
                    long sourceId = EpgDatabase.nextId(context);
                    SourceRecord sourceRecord = new SourceRecord(2147483647L);
                    sourceRecord.setName("", currentChannel.getName());
                    sourceRecord.setMultidataId(Long.valueOf(sourceId));
                    sourceRecord.setChannelId(channelUid);
                    batchWriter.add(EPGContentProvider.URI_CHANNELS, EpgDatabase.toValues(sourceRecord));
                    batchWriter.addAll(EPGContentProvider.MULTIDATA_URI, EpgDatabase.buildChannelValues(sourceRecord));
                }
                c.close();

                // Save new programs
                for (EpgProgram program : newPrograms) {
                    batchWriter.add(EPGContentProvider.PROGRAMS_URI, EpgDatabase.toValues(program));
                    batchWriter.addAll(EPGContentProvider.MULTIDATA_URI, EpgDatabase.buildProgramValues(program));
                }
                // Save new data 'values'
                for (Pair<Long, MultiKeyValue> pair : newValues) {
                    batchWriter.addAll(EPGContentProvider.MULTIDATA_URI, EpgDatabase.toValues(pair.first, pair.second));
                }
                // Flushes the writer before the transaction ends and the queues are cleared below.
                batchWriter.flush();
            }

            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

        newPrograms.clear();
        newValues.clear();
    }

    public synchronized void addProgram(Channel2 channel, long timeStart, long timeEnd, int idcategory, String language, String name, String description, String longdesc) {
        if (! epgEnabled)
            return;

        // A reload is needed on the first call or when the channel uid changes.
        boolean needReload = currentChannel == null;
        if (currentChannel != null && !channel.getUid().equals(currentChannel.getUid())) {
            // The save must run before currentChannel is reassigned below, because saveAll writes
            // under the channel returned by getChannelId.
            saveAll();
            needReload = true;
            saveDelayMs = 5000L;
        }
        currentChannel = channel;
        if (needReload)
            loadExistingPrograms();

        // Programs are matched only by start time within the current channel.
        Long programId = programIdsByTime.get(timeStart);
        // The language is normalized before it is used in keys, so different spellings of one
        // language share a key.
        language = languageMap.normalize(language);
        if (programId == null) {
            Long sourceId = EpgDatabase.nextId(context);
            EpgProgram program = new EpgProgram(2147483647L);
            program.setChannelId(getChannelId());
            program.setStartTime(timeStart);
            program.setEndTime(timeEnd);
            program.setMultidataId(sourceId);
            program.setTitle(language, name);
            program.descriptions.setValue(language, description);
            program.descriptions.setValue(language, longdesc);

            newPrograms.add(program);
            // Registers the new program at once, so a second call with the same start time takes
            // the else branch instead of adding a duplicate.
            programIdsByTime.put(timeStart, program.getMultiDataId());
            knownKeys.add(sourceId + "+" + language);

            // Removing and reposting the save debounces it: each addition pushes the save
            // saveDelayMs past the latest call.
            handler.removeCallbacks(periodicSave);
            handler.postDelayed(periodicSave, saveDelayMs);
        }
        else {
            String key = programId + "+" + language;
            // Example: a program with id 42 is already known in "eng". A call in "fin" gives the
            // key "42+fin", which is missing, so each non-empty name, description or long
            // description is queued with field type 10 or 14. A second "fin" call is then ignored.
            if (! knownKeys.contains(key)) {
                if (! TextUtils.isEmpty(name))
                    newValues.add(Pair.create(programId, new MultiKeyValue(10, language, name)));
                if (! TextUtils.isEmpty(description))
                    newValues.add(Pair.create(programId, new MultiKeyValue(14, language, description)));
                if (! TextUtils.isEmpty(longdesc))
                    newValues.add(Pair.create(programId, new MultiKeyValue(14, language, longdesc)));

                knownKeys.add(key);
                handler.removeCallbacks(periodicSave);
                handler.postDelayed(periodicSave, saveDelayMs);
            }
        }
    }

    /**
     * Defaults to enabled when the source row does not exist yet. Otherwise it is enabled only
     * when the stored value equals 1.
     */
    public void loadEpgEnabled() {
        epgEnabled = true;
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT enable FROM epgsources WHERE id_epgsource=?", new String[] {
                        String.valueOf(2147483647L)
                });
        if (c.moveToFirst())
            epgEnabled = c.getInt(0) == 1;
        c.close();
    }

    /** Re-reads whether the guide source is enabled, after the sources were (re)loaded. */
    public void refresh() {
        loadEpgEnabled();
    }
}
