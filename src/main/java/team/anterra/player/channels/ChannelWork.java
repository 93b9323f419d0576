/*
 * Downloads or reads one playlist source, stores its text, and replaces that source's channels in
 * the database when the stored file's size differs from the size saved at the last load. The
 * static enqueue method starts a one-shot job carrying the source id. In doWork, the EPG live list
 * is locked under the same per-source tag while loading and released before the next source check
 * is scheduled with a clamped interval. insertChannels turns the text into channels through the
 * source's loader and writes channels, streams, multidata, picons, source fields and catchup
 * values in one transaction, then starts ChannelMergeWork.
 */
package team.anterra.player.channels;

import android.content.ContentValues;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.settings.ChannelListLiveData;
import app.settings.EpgDatabase;
import app.settings.ToastUtils;
import app.settings.ChannelGroup;
import app.settings.AndroidUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.CatchupType;
import app.settings.Channel2;
import app.settings.BaseDbHelper;
import app.settings.AbstractLoader;
import app.settings.DownloadChecker;
import app.settings.AppConfig;
import app.settings.PlaylistSource;
import app.settings.TextUtil;
import app.settings.SettingsStore;
import app.settings.NetworkChecker;
import app.settings.MenuSection;
import app.settings.MenuSectionsLiveData;
import app.settings.TvgIdMode;
import app.settings.HttpRequests;
import app.settings.HttpResponseState;

import team.anterra.player.BaseContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelWork extends Worker {

    /**
     * Lower bound for the reschedule interval in seconds: 600 s is ten minutes, so a source asking
     * for 120 s is checked every 600 s.
     */
    public static int minRefreshSec = 600;
    /**
     * Joined with the source id to form both the WorkManager tag and the EPG lock key, for example
     * "channel" plus 7 gives "channel7".
     */
    public static String tagPrefix = "channel";
    /**
     * Interval used when a source stores 0 as its refresh value: 21600 s is six hours.
     */
    public static long defaultRefreshSec = 21600;
    public static String keyIdSource = "id_source";
    public static String TAG = "ChannelWork";

    public ChannelWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels any job already tagged for this source before enqueueing, so a source has at most
     * one pending load from this method. The extra tags group the job with other work handled by
     * tag.
     */
    public static void enqueue(PlaylistSource playlistSource) {
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWorkByTag(tagPrefix + playlistSource.id);

        OneTimeWorkRequest.Builder myWork = new OneTimeWorkRequest.Builder(ChannelWork.class);
        myWork.addTag(tagPrefix + playlistSource.id);
        myWork.addTag("work_deleteonexit");
        myWork.addTag("work_loadsource");

        Data data = new Data.Builder().putLong(keyIdSource, playlistSource.id).build();
        myWork.setInputData(data);
        myWork.setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest work = myWork.build();
        workManager.enqueue(work);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing id reads as 0, and that is the id passed to PlaylistSource.load.
        Long idSource = getInputData().getLong(keyIdSource, 0);
        // Held for the whole load under the same key as the work tag, and released just before the
        // next check is scheduled.
        EpgLiveList.getInstance().lock(tagPrefix + idSource);

        PlaylistSource playlistSource = PlaylistSource.load(this.getApplicationContext(), idSource);
        String name = playlistSource.name;
        String link = playlistSource.url;
        // superIndex holds the refresh interval in seconds for this source, and it is clamped
        // below before it is used.
        long refreshSec = playlistSource.superIndex;
        // The source type is passed on unchanged, paired with the link, to the next
        // SourceCheckerWork.
        String epgs = playlistSource.type;

        Context context = getApplicationContext();

        // Only stream URLs need the network; a local path is read even when offline.
        boolean isConnected = AndroidUtils.isStreamUrl(link) ? NetworkChecker.isOnline() : true;
        if (isConnected && !TextUtils.isEmpty(link)) {

            logDebug(context, context.getString(R.string.toast_debug_start_loading_playlist), name, link);

            try {
                HttpResponseState response = null;
                // Stays null when the download fails, which leaves the channels as they are.
                String content = null;
                // Stream URLs are fetched with the source's login and password; a failed response
                // leaves content null and skips the header save.
                if (AndroidUtils.isStreamUrl(link)) {
                    response = HttpRequests.request(link, Pair.create(playlistSource.login, playlistSource.password));
                    if (response.isSuccessful()) {
                        DownloadChecker.save(context, link, response.headers);
                        content = response.message;
                    }
                } else {
                    content = TextUtil.readFile(link);
                }

                // The content is written to playlist_<id>.m3u before the comparison, so the file
                // length read next reflects this download.
                FileStore.saveSource("playlist_" + idSource + ".m3u", content);

                if (!TextUtils.isEmpty(content)) {
                    File file = FileStore.sourceFile("playlist_" + idSource + ".m3u");
                    // An unchanged size means an unchanged playlist: if the file is 5120 bytes and
                    // 5120 was stored for this link last time, parsing is skipped and only the
                    // list views are refreshed.
                    if (file != null && file.length() != 0 && file.length() == BaseDbHelper.getContentLength(context, link)) {
                        ChannelListLiveData.getInstance().refresh();
                        logDebug(context, context.getString(R.string.toast_debug_notchange,
                                context.getString(R.string.toast_debug_source),
                                context.getString(R.string.toast_debug_channels)), name, link);
                    } else {

                        // Stores the new size so the next run with identical content takes the
                        // shortcut above.
                        if (file != null) {
                            BaseDbHelper.setContentLength(context, link, file.length());
                        }
                        if (response != null) {
                            DownloadChecker.save(context, link, response.headers);
                        }

                        // 1-based position of this link among the playlist URLs; a link missing
                        // from that list gives -1 + 1 = 0.
                        int order = BaseDbHelper.getPlaylistUrls(context).indexOf(link) + 1;
                        logDebug(context, context.getString(R.string.toast_debug_end_loading_playlist), name, link);

                        // Streams are kept when the user edited catchup settings, but the channel
                        // rows are always removed before they are inserted again. These deletes
                        // run outside the transaction in insertChannels.
                        if (!playlistSource.catchupEdited) {
                            context.getContentResolver().delete(BaseContentProvider.STREAMS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + playlistSource.id + "')", null);
                        }
                        context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI, "id_source='" + playlistSource.id + "'", null);

                        ArrayList<Channel2> channels = insertChannels(context, playlistSource, content, order);

                        ChannelListLiveData.getInstance().refresh();
                        // The EPG check, EPG rebuild and channels menu section happen only when at
                        // least one channel was parsed.
                        if (!channels.isEmpty()) {
                            EpgCheckerWork.enqueue();
                            EpgDatabase.rebuild(context);
                            MenuSectionsLiveData.getInstance().add(MenuSection.channels);
                        }
                    }
                } else {
                    // An empty string is a successful but empty download. For a stream URL it
                    // clears this source's channels, while an empty local file keeps them. Null
                    // content is logged as a loading error.
                    if (content != null && content.isEmpty()) {
                        if (AndroidUtils.isStreamUrl(link)) {
                            if (!playlistSource.catchupEdited) {
                                context.getContentResolver().delete(BaseContentProvider.STREAMS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + playlistSource.id + "')", null);
                            }
                            context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI, "id_source='" + playlistSource.id + "'", null);
                            ChannelListLiveData.getInstance().refresh();
                        }

                        logDebug(context, context.getString(R.string.toast_debug_empty_loading_playlist), name, link);
                    } else {
                        logDebug(context, context.getString(R.string.toast_debug_error_loading_playlist), name, link);
                    }

                    ChannelListLiveData.getInstance().refresh();
                }

            } catch (Exception e) {
                // Forgets the stored size and headers, so the next check loads this content again.
                BaseDbHelper.resetContentLength(context, link);
                ChannelListLiveData.getInstance().refresh();
                logDebug(context, context.getString(R.string.toast_debug_error_loading_playlist), name, link);
                e.printStackTrace();
            }
        }

        // Clamps the interval: 0 becomes 21600, 300 becomes 600, and 7200 stays 7200.
        if (refreshSec == 0) {
            refreshSec = defaultRefreshSec;
        } else if (refreshSec < minRefreshSec) {
            refreshSec = minRefreshSec;
        }

        EpgLiveList.getInstance().unlock(tagPrefix + idSource);

        // Reached whether the load succeeded, failed or was skipped while offline, so the source
        // keeps being checked.
        SourceCheckerWork.enqueue(refreshSec, Pair.create(link, epgs));
        // Reports success in every case; a failed load is retried only through the scheduled
        // source check.
        return Result.success();
    }

    /**
     * The message is always written to the log at warning level; a toast is shown only when debug
     * mode is enabled in settings.
     */
    public static void logDebug(Context context, String message, String name, String url) {
        String msg = ToastUtils.buildMessage(message, name, url);
        if (SettingsStore.isDebugEnabled(context)) {
            ToastUtils.showToast(context, msg);
        }
        Log.w(TAG, msg);
    }

    public static ArrayList<Channel2> insertChannels(Context context, PlaylistSource playlistSource, String content, Integer order) {

        // A JSON group/channel list switches the source to the tolkun API
        String compact = content.replace("\"", "").replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "");
        // Removing quotes and whitespace makes formatting irrelevant, for example {"groups": [
        // {"channels": [ compacts to the matched marker. The switch is skipped when "tolkun" is
        // among the special names.
        if (compact.contains("{groups:[{channels:[") && !isInWhitelist("tolkun")) {
            playlistSource.subscription = PlaylistSource.SourceType.tolkun;
            playlistSource.apiType = "tolkun";
        }

        // The loader is chosen after the possible type switch. A null loader or empty content
        // yields an empty list, but ChannelMergeWork still starts.
        AbstractLoader loader = playlistSource.createLoader(context);

        ArrayList<Channel2> channels = new ArrayList<>();
        if (loader != null && !TextUtils.isEmpty(content)) {
            logDebug(context, context.getString(R.string.toast_debug_start_parsing_playlist), playlistSource.name, playlistSource.url);
            ArrayList<ChannelGroup> listChannelGroup = loader.parse(context, content, order, playlistSource.isEdited());
            SQLiteDatabase database = BaseDbHelper.getInstance(context).getWritableDatabase();
            database.beginTransaction();

            try {
                // firstLoad is false only when the catchup type is not DEFAULT and catchup was
                // edited; in every other case the source's catchup settings are applied again
                // below.
                boolean firstLoad = !(CatchupType.getInstance(playlistSource.catchupType) != CatchupType.DEFAULT && playlistSource.catchupEdited);

                // Drops picons whose source no longer exists and all picons of this source, so
                // they are rebuilt from this parse.
                database.delete("picons", "id_source NOT IN(SELECT id_source FROM sources)", null);
                database.delete("picons", "id_source=" + playlistSource.id, null);

                // One id_order value, counted after the deletes above, is shared by every picon
                // written in this load.
                int yOrder = BaseDbHelper.countPiconSources(context);

                // Positions count only valid groups and start at 1, so skipped groups leave no
                // gaps.
                int n = 1;

                for (ChannelGroup channelGroup : listChannelGroup) {

                    if (!channelGroup.isValid()) {
                        continue;
                    }

                    if ((playlistSource.isEdited() || firstLoad) && playlistSource.catchupEnabled && !playlistSource.catchupType.isEmpty()) {
                        channelGroup.setEnabled(true);
                    }

                    // The new row id is set on the group before its streams and multidata are
                    // read.
                    long id = database.insert("channels", null, channelGroup.toContentValues());
                    channelGroup.setId(id);
                    channelGroup.setPosition(n++);

                    ArrayList<ContentValues> listStreams = channelGroup.getStreams();
                    if (listStreams != null) {
                        for (ContentValues contentValues : listStreams) {
                            database.insert("streams", null, contentValues);
                        }
                    }

                    ArrayList<ContentValues> listMultiData = channelGroup.getMultidata();
                    if (listMultiData != null) {
                        for (ContentValues contentValues : listMultiData) {
                            database.insert("channels_multidata", null, contentValues);
                        }
                    }

                    if (!channelGroup.getPicon().isEmpty()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id_source", playlistSource.id);
                        contentValues.put("ch_name", channelGroup.getName().toLowerCase());
                        contentValues.put("url", channelGroup.getPicon());
                        contentValues.put("enable", playlistSource.enabled);
                        contentValues.put("id_order", yOrder);
                        // Names are lowercased, so "News HD" and "news hd" share one picon row. An
                        // existing row is updated, and a new one is inserted only when no row
                        // matched.
                        int count = database.update("picons", contentValues, "id_source=" + playlistSource.id + " AND ch_name=?",
                                new String[]{channelGroup.getName().toLowerCase()});
                        if (count == 0) {
                            database.insertWithOnConflict("picons", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }

                    Channel2 channel2 = new Channel2(channelGroup);
                    channel2.sourceId = playlistSource.id;
                    // Key is packaged and forced values joined by a dash, for example "a" and "b"
                    // give "a-b".
                    String key = channelGroup.getPackaged() + "-" + channelGroup.getForced();
                    channel2.setKey(key);

                    channels.add(channel2);

                }

                // The catchup fields and API type in the sources row are overwritten only for an
                // edited source or a first load, which preserves user-edited catchup settings of a
                // non-default type.
                ContentValues values = new ContentValues();
                if (playlistSource.isEdited() || firstLoad) {
                    values.put("catchup_enable", playlistSource.catchupEnabled ? 1 : 0);
                    values.put("catchup_host", playlistSource.catchupHost);
                    values.put("catchup_type", playlistSource.catchupType);
                    values.put("catchup_template", playlistSource.catchupTemplate);
                    values.put("catchup_time", playlistSource.getCatchupTime());
                    values.put("typeapi", playlistSource.apiType);
                }

                // Edit time, internal tvg-id mode, refresh description and user agent are written
                // only when the source is marked edited.
                if (playlistSource.isEdited()) {
                    values.put("last_modifed", System.currentTimeMillis());

                    if (loader.isInternal()) {
                        values.put("mode_tvgid", TvgIdMode.internal.getKey());
                    }
                    if (loader.getRefreshDescription() != null) {
                        values.put("refreshDescription", loader.getRefreshDescription());
                    }
                    if (!TextUtils.isEmpty(playlistSource.userAgent)) {
                        values.put("useragent_items", playlistSource.userAgent);
                    }
                }

                // An empty loader name leaves the stored source name as it is.
                if (!TextUtils.isEmpty(loader.getName())) {
                    values.put("name", loader.getName());
                }

                values.put("useragent_items_fromsource", playlistSource.lastUserAgent);
                values.put("internal_sources", loader.isInternal() ? 1 : 0);
                values.put("logo", loader.getLogo());

                // All collected fields go into the sources row in a single update.
                database.update("sources", values, "id_source=" + playlistSource.id, null);

                // Catchup URL parts are stored only for edited sources. An existing catchup_val
                // row is updated, otherwise one is inserted with conflicts ignored.
                if (playlistSource.isEdited()) {

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id_source", playlistSource.id);
                    contentValues.put("link", playlistSource.catchupUrlLink);
                    contentValues.put("prot", playlistSource.catchupProt);
                    contentValues.put("domen", playlistSource.catchupDomen);
                    contentValues.put("port", playlistSource.catchupPort);
                    contentValues.put("host", playlistSource.catchupUrlHost);
                    contentValues.put("base", playlistSource.catchupBase);
                    contentValues.put("base_path", playlistSource.catchupBasePath);
                    contentValues.put("base_ext", playlistSource.catchupBaseExt);
                    contentValues.put("params", playlistSource.catchupParams);
                    contentValues.put("utc", playlistSource.catchupUtc);
                    contentValues.put("current_utc", playlistSource.catchupCurrentUtc);
                    contentValues.put("offset", playlistSource.paramsD);
                    contentValues.put("offset_sec", playlistSource.catchupOffsetSec);
                    contentValues.put("offset_min", playlistSource.catchupOffsetMin);
                    contentValues.put("timestamp", playlistSource.catchupTimestamp);
                    contentValues.put("program_duration_sec", playlistSource.paramsH);
                    contentValues.put("program_duration_min", playlistSource.catchupDurationMin);
                    contentValues.put("year", playlistSource.catchupYear);
                    contentValues.put("mounth", playlistSource.catchupMonth);
                    contentValues.put("date", playlistSource.catchupDay);
                    contentValues.put("hour", playlistSource.catchupHour);
                    contentValues.put("min", playlistSource.catchupMinute);

                    int count = database.update("catchup_val", contentValues, "id_source='" + playlistSource.id + "'", null);
                    if (count == 0) {
                        database.insertWithOnConflict("catchup_val", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                }

                // Without this call, endTransaction rolls back every delete and insert made above
                // on this database.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                logDebug(context, context.getString(R.string.toast_debug_end_parsing_playlist), playlistSource.name, playlistSource.url);
            }
        }
        // Runs after the transaction ends, even when no channels were parsed.
        ChannelMergeWork.start();
        return channels;
    }

    /**
     * Writes one valid channel with its streams, multidata and picon under the given source id,
     * without a transaction. Exceptions are printed and not rethrown, so the caller receives no
     * failure signal.
     */
    public static void insertChannel(ChannelGroup channelGroup, long id, Context context) {

        if (!channelGroup.isValid()) {
            return;
        }

        SQLiteDatabase database = BaseDbHelper.getInstance(context).getWritableDatabase();

        try {
            long itemId = database.insert("channels", null, channelGroup.toContentValues());
            channelGroup.setId(itemId);
            ArrayList<ContentValues> listStreams = channelGroup.getStreams();
            if (listStreams != null) {
                for (ContentValues contentValues : listStreams) {
                    database.insert("streams", null, contentValues);
                }
            }
            ArrayList<ContentValues> listMultiData = channelGroup.getMultidata();
            if (listMultiData != null) {
                for (ContentValues contentValues : listMultiData) {
                    database.insert("channels_multidata", null, contentValues);
                }
            }

            if (!channelGroup.getPicon().isEmpty()) {
                // Unlike a full load, the picon is always enabled and its order is counted for
                // each channel.
                int newid = BaseDbHelper.countPiconSources(context);
                ContentValues contentValues = new ContentValues();
                contentValues.put("id_source", id);
                contentValues.put("ch_name", channelGroup.getName().toLowerCase());
                contentValues.put("url", channelGroup.getPicon());
                contentValues.put("enable", true);
                contentValues.put("id_order", newid);
                int count = database.update("picons", contentValues, "id_source=" + id + " AND ch_name=?",
                        new String[]{channelGroup.getName().toLowerCase()});
                if (count == 0) {
                    database.insertWithOnConflict("picons", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a channel saved into source id; see insertChannel.
     */
    public static void updateChannel(ChannelGroup channelGroup, long id, Context context) {
        insertChannel(channelGroup, id, context);
    }

    /**
     * Case-insensitive check against the configured special names, rebuilt on each call; "Tolkun"
     * matches "TOLKUN".
     */
    public static boolean isInWhitelist(String name) {
        HashSet<String> names = new HashSet<>();
        Iterator it = Arrays.asList(AppConfig.getSpecialNames()).iterator();
        while (it.hasNext()) {
            names.add(((String) it.next()).toLowerCase());
        }
        return names.contains(name.toLowerCase());
    }
}
