/*
 * Groups channels that appear to be the same station and rewrites the virtual playlist rows with
 * each channel's group id. mergeChannels seeds channelGroups with every channel id at group 0.
 * When split playlists are enabled, it then runs the link passes in a fixed order, each feeding
 * channel id pairs to linkChannels. Because linkChannels never merges two existing groups, earlier
 * passes decide membership: multidata id matches first, then EPG and name matches when
 * epg_channels has rows, then identical names. writeGroups then replaces the rows behind
 * VIRTUAL_PLAYLIST_URI, and ChannelListLiveData reloads them.
 */
package team.anterra.player.channels;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.ChannelListLiveData;
import app.settings.BaseDbHelper;
import app.settings.SettingsStore;
import app.settings.BatchWriter;

import team.anterra.player.BaseContentProvider;

public class ChannelMergeWork extends Worker {

    public static String TAG = "ChannelMergeWork";
    /**
     * Shared by every pass and set only in mergeChannels, so the link and query helpers must run
     * after it has been set.
     */
    public SQLiteDatabase db;
    /**
     * Maps a channel id to its group id, where 0 means ungrouped. Insertion order follows the
     * sorted channel query, so rows are written in channel id order.
     */
    public LinkedHashMap<Long, Long> channelGroups;
    /**
     * Next unused group id; it starts at 1 so that it never collides with the ungrouped value 0.
     */
    public Long nextGroupId;

    public ChannelMergeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void start() {
        enqueue();
    }

    public static void schedule() {
        enqueue();
    }

    /**
     * Any pending merge is cancelled first, so the newest request replaces it; a failed cancel is
     * only logged and enqueueing goes on.
     */
    public static void enqueue() {
        try {
            WorkManager.getInstance().cancelAllWorkByTag(TAG);
        } catch(Exception ignored) {
            ignored.printStackTrace();
        }

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ChannelMergeWork.class)
                .addTag(TAG)
                .addTag("work_deleteonexit")
                .setInitialDelay(0, TimeUnit.SECONDS);

        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    @NonNull
    @Override
    public Result doWork() {

        mergeChannels();
        return Worker.Result.success();
    }

    public void writeGroups() {
        try { Thread.sleep(50); } catch (InterruptedException ignored) { ignored.printStackTrace(); }

        Context context = getApplicationContext();
        // All existing rows are deleted before the insert, so the playlist ends up holding exactly
        // what channelGroups holds now.
        context.getContentResolver().delete(BaseContentProvider.VIRTUAL_PLAYLIST_URI, null, null);

        BatchWriter writer = new BatchWriter(500);
        // The handler bulk-inserts the values it receives into its target, cast to a Uri.
        writer.setHandler((target, values) -> context.getContentResolver().bulkInsert((Uri) target, values));

        for (Map.Entry<Long, Long> map: channelGroups.entrySet()) {
            Long uid_channel = map.getKey();
            Long splitid_channel = map.getValue();

            ContentValues cv = new ContentValues();
            cv.put("uid_channel", uid_channel);
            cv.put("splitid_channel", splitid_channel);

            writer.add(BaseContentProvider.VIRTUAL_PLAYLIST_URI, cv);
        }

        writer.flush();
    }

    public void mergeChannels() {

        Context context = getApplicationContext();
        channelGroups = new LinkedHashMap<>();
        nextGroupId = (long) 1;

        db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // The transaction wraps only reads on this connection; the writes go through the content
        // resolver in writeGroups. It ends in finally and is marked successful only if no pass
        // threw.
        db.beginTransaction();

        Cursor channels = db.rawQuery("SELECT _id FROM channels ORDER BY 1", null, null);
        channels.moveToFirst();
        while(!channels.isAfterLast()){
            channelGroups.put(channels.getLong(0), (long)0);
            channels.moveToNext();
        }
        channels.close();

        try {

            // With split playlists off, every channel keeps group 0 and is still written out.
            if (SettingsStore.isSplitPlaylist(context)) {
                linkByMultiData();
                boolean hasEpgChannels = hasEpgChannels();

                // linkByEpg and linkByName are skipped when epg_channels is empty; this is the
                // only place linkByName runs.
                if (hasEpgChannels) {
                    linkByEpg();
                    linkByName();
                }

                linkByDuplicateName();
            }

            writeGroups();
            db.setTransactionSuccessful();

        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            db.endTransaction();
        }

        ChannelListLiveData.getInstance().loadVirtualPlaylist();
    }

    public final void linkByMultiData() {
        runQuery("SELECT c1.uid_channel, c2.uid_channel " +
                "FROM channels_multidata c1," +
                " channels ch1," +
                " channels_multidata c2," +
                " channels ch2" +
                " WHERE c1.value=c2.value" +
                " AND c1._id<>c2._id" +
                " AND c1.field_type='I'" +
                " AND c2.field_type='I'" +
                " AND ch1._id=c1.uid_channel" +
                " AND ch2._id=c2.uid_channel" +
                " AND ch1.id_epgsource=ch2.id_epgsource");
    }

    /**
     * Links channels whose field type N values match, and then links a channel whose name_low
     * equals another channel's N value. Unlike linkByMultiData, the EPG source is not compared.
     */
    public final void linkByName() {
        runQuery("SELECT c1.uid_channel, c2.uid_channel" +
                " FROM channels_multidata c1, channels_multidata c2" +
                " WHERE c1.value=c2.value" +
                " AND c1._id<>c2._id" +
                " AND c1.field_type='N'" +
                " AND c2.field_type='N'");

        runQuery("SELECT c._id, cm.uid_channel" +
                " FROM channels c, channels_multidata cm" +
                " WHERE c.name_low=cm.value" +
                " AND cm.field_type='N'" +
                " AND c._id<>cm.uid_channel");
    }

    public final void linkByEpg() {

        runQuery("SELECT c._id, temp.uid_channel" +
                " FROM channels c, channels_multidata cm," +
                " (SELECT cm.uid_channel, ce.name, c.id_epgsource" +
                " FROM channels c, channels_multidata cm, epg_channels ce" +
                " WHERE c._id=cm.uid_channel" +
                " AND cm.field_type='I'" +
                " AND cm.value=ce.id_epgchannel) temp" +
                " WHERE c._id=cm.uid_channel" +
                " AND cm.field_type='N'" +
                " AND cm.value=temp.name" +
                " AND c._id<>temp.uid_channel" +
                " AND c.id_epgsource=temp.id_epgsource");

        runQuery("SELECT c._id,temp.uid_channel FROM channels c," +
                " (SELECT cm.uid_channel, ce.name, c.id_epgsource" +
                " FROM channels c, channels_multidata cm, epg_channels ce" +
                " WHERE c._id=cm.uid_channel" +
                " AND cm.field_type='I'" +
                " AND cm.value=ce.id_epgchannel) temp" +
                " WHERE c.name=temp.name" +
                " AND c._id<>temp.uid_channel" +
                " AND c.id_epgsource=temp.id_epgsource");

        long c_group_id = -1;
        long n_group_id = -1;

        String c_group_name = "";
        String n_group_name = "";

        // rows are ordered by EPG channel id, so consecutive rows with the same id get linked
        Cursor s1 = db.rawQuery(
                "SELECT c._id, ce.id_epgchannel FROM channels c, epg_channels ce WHERE c.name_low=ce.name " +
                "UNION " +
                "SELECT c._id, ce.id_epgchannel FROM channels c, epg_channels ce, channels_multidata cm" +
                " WHERE cm.value=ce.name" +
                " AND cm.uid_channel=c._id" +
                " AND cm.field_type='N'" +
                " ORDER BY 2", null, null);

        s1.moveToFirst();
        while(!s1.isAfterLast()) {

            n_group_id = s1.getLong(0);
            n_group_name = s1.getString(1);

            // The -1 start values keep the first row from being linked. For example, rows (5,x),
            // (9,x), (12,y) link 5 with 9 and leave 12 for the later passes.
            if (n_group_id > -1 && c_group_id > -1 && c_group_name.equals(n_group_name)) {
                linkChannels(c_group_id, n_group_id);
            }
            s1.moveToNext();

            c_group_id = n_group_id;
            c_group_name = n_group_name;
        }

        if (n_group_id > -1 && c_group_id > -1 && c_group_name.equals(n_group_name)) {
            linkChannels(c_group_id, n_group_id);
        }

        s1.close();
    }

    // puts both channels into one split group: a new one if neither is grouped,
    // otherwise the ungrouped channel joins the group of the other
    public void linkChannels(long channel1, long channel2) {

        // Equal ids return early, so a self pair never takes a new group id.
        if(channel1 == channel2)
            return;

        Long c_group_id = channelGroups.get(channel1);
        Long n_group_id = channelGroups.get(channel2);
        // A null lookup counts as ungrouped, so an id missing from the initial channel list is
        // added to the map and written as well.
        boolean firstUngrouped = c_group_id == null || c_group_id == 0;
        boolean secondUngrouped = n_group_id == null || n_group_id == 0;

        // When both channels already have groups, nothing changes, even if the groups differ. With
        // A,B in group 1 and C,D in group 2, linking B with C keeps both groups as they are.
        if(firstUngrouped && secondUngrouped) {
            channelGroups.put(channel1, nextGroupId);
            channelGroups.put(channel2, nextGroupId);

            nextGroupId++;

        } else if(firstUngrouped || secondUngrouped) {
            if (firstUngrouped) {
                channelGroups.put(channel1, n_group_id);
            } else {
                channelGroups.put(channel2, c_group_id);
            }
        }
    }

    /**
     * This is the last pass: it links channels whose names are exactly equal under SQLite's
     * default case-sensitive comparison.
     */
    public final void linkByDuplicateName() {

        runQuery("SELECT c1._id, c2._id" +
                " FROM channels c1, channels c2" +
                " WHERE c1.name=c2.name" +
                " AND c1._id<>c2._id");
    }

    /**
     * The first two columns of each row are read as channel ids and passed to linkChannels in
     * cursor order; an empty result links nothing.
     */
    public final void runQuery(String sql) {
        try { Thread.sleep(50); } catch (InterruptedException ignored) { ignored.printStackTrace(); }

        Cursor s1 = db.rawQuery(sql, null, null);
        s1.moveToFirst();

        while(!s1.isAfterLast()) {
            long channel_uid1 = s1.getLong(0);
            long channel_uid2 = s1.getLong(1);

            linkChannels(channel_uid1, channel_uid2);
            s1.moveToNext();
        }
        s1.close();
    }

    /**
     * Returns true when epg_channels has at least one row.
     */
    public boolean hasEpgChannels() {
        boolean result = false;

        Cursor s1 = db.rawQuery("SELECT count(*) FROM epg_channels", null, null);
        if(s1.moveToFirst() && s1.getInt(0) > 0) {
            result = true;
        }
        s1.close();

        return result;
    }
}
