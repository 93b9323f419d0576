/*
 * Holds the shared, observable list of playable channels and the playback state of the current
 * channel: the channel itself, live or archive mode, and a time mark. Channels are built from
 * database rows in loadFromSource and in reloadSource (through refreshSourceAsync), which write
 * guide-mapping rows and attach picons through filterPicons; loadVirtualPlaylist builds the merged
 * channels. Every list reaches observers through postValue or setValue, which first work out each
 * channel's visibility from profile settings. Reads go through getValue, which always hands out a
 * fresh copy sorted by source order and then channel number, so callers may change the returned
 * list without touching the stored one, though the channel objects are shared. Navigation
 * (getNext, getPrevious and the index methods) picks the list the user last browsed from saved
 * settings and wraps around its ends, and many public methods are thin aliases that forward to
 * these.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.works.loader.SourceCheckerWork;

@SuppressWarnings("unchecked")
public class ChannelListLiveData extends MutableLiveData<ArrayList<Channel2>> {

    /**
     * The single shared instance, created lazily by getInstance and dropped by resetInstance; the
     * static helpers clear and clearCache do nothing while it is null.
     */
    public static ChannelListLiveData instance = null;
    /**
     * The channel being played or last chosen, null until setCurrentChannel runs; the load methods
     * swap it for the freshly built object with the same name and url, so it stays part of the
     * posted list.
     */
    public Channel2 currentChannel;
    /**
     * Archive position set by setArchivePosition; while non-null it takes precedence over
     * cacheTimestamp in getTimeMark. Only resetArchive sets it back to null, and choosing another
     * channel leaves it as it is.
     */
    public Long archiveTime;
    /**
     * Time mark of the current channel: reset to the current time when a channel is chosen, or set
     * to the requested start when setCurrentArchive opens one in the archive.
     */
    public CacheTimestamp cacheTimestamp = new CacheTimestamp(ApplicationBase.getCurrentTime());
    /**
     * Starts in live mode; setCurrentChannel returns it to live, while setArchivePosition and
     * setCurrentArchive switch it to archive.
     */
    public PlayMode playMode = PlayMode.live;

    public static ChannelListLiveData getInstance() {
        // Lazy creation: the first call asks the menu sections to load the channels section before
        // the instance exists, and later calls return the same object until resetInstance.
        if (instance == null) {
            Log.d("ListChannelsLiveData", "first init");
            MenuSectionsLiveData.getInstance().load(MenuSection.channels);
            instance = new ChannelListLiveData();
        }
        return instance;
    }

    /**
     * The shared instance, as getInstance gives it.
     */
    public static ChannelListLiveData isPro() {
        return getInstance();
    }

    public static void resetInstance() {
        // After this the next getInstance call builds a new, empty instance and triggers the menu
        // load again; references held elsewhere keep pointing at the old one.
        instance = null;
    }

    public Long getTimeMark() {
        // Precedence is archiveTime, then cacheTimestamp, then 0. For example, with archiveTime
        // null and a cache timestamp of 5000, the mark is 5000.
        if (archiveTime != null) {
            return archiveTime;
        }
        if (cacheTimestamp != null)
            return cacheTimestamp.get();
        // Reached only when cacheTimestamp was set to null from outside, since the field starts
        // non-null.
        return 0L;
    }

    public void setArchivePosition(long pos) {
        // Does nothing unless isLive holds, which also covers a null currentChannel; otherwise the
        // position is saved as the channel's last play time before archive mode is switched on.
        if (isLive()) {
            SettingsStore.setPlayLastTime(ApplicationBase.getContext(), currentChannel.getUid(), pos);
            archiveTime = pos;
            playMode = PlayMode.archive;
        }
    }

    public ArrayList<Channel2> loadVirtualPlaylist() {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel2> result = new ArrayList<>();
        // With split playlists turned off an empty list is returned and the stored list is left
        // untouched, since replaceVirtual is never reached.
        if (!SettingsStore.isSplitPlaylist(context))
            return result;

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Channel2 current = null;
        long lastGid = -1;
        long lastSid = -1;
        Cursor cursor = null;
        try {
            // Reads every virtual playlist row in three bands: 1 for rows with a base id, 2 for
            // rows with a split id, 3 for rows with neither. Rows are ordered by band, base id,
            // split id and channel uid, so rows of one group arrive next to each other.
            cursor = db.rawQuery("SELECT 1 order_view, baseid_channel, splitid_channel, uid_channel, id_source" +
                    " FROM virtual_playlist vp, channels c WHERE vp.baseid_channel>0 AND vp.uid_channel=c._id" +
                    " UNION SELECT 2, baseid_channel, splitid_channel, uid_channel, id_source" +
                    " FROM virtual_playlist vp, channels c WHERE vp.uid_channel=c._id AND vp.splitid_channel>0" +
                    " UNION SELECT 3, baseid_channel, splitid_channel, uid_channel, id_source" +
                    " FROM virtual_playlist vp, channels c WHERE vp.uid_channel=c._id AND vp.splitid_channel=0 AND vp.baseid_channel=0" +
                    " ORDER BY 1,2,3,4", null);
            int uid_channelPos = cursor.getColumnIndex("uid_channel");
            int splitid_channelPos = cursor.getColumnIndex("splitid_channel");
            int baseid_channelPos = cursor.getColumnIndex("baseid_channel");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long uid = cursor.getLong(uid_channelPos);
                long split = cursor.getLong(splitid_channelPos);
                long base = cursor.getLong(baseid_channelPos);

                // Rows whose channel uid no longer resolves are skipped without touching lastGid
                // or lastSid, so the next row is still compared with the last resolved one.
                ChannelGroup channel = ChannelGroup.findById(context, uid);
                if (channel == null)
                    continue;

                // A row joins the current group when it shares a positive base id or a positive
                // split id with the previous resolved row; otherwise it starts a new group.
                // Example: rows (split 4, uid 10), (split 4, uid 11) and (split 5, uid 12) give a
                // group 0-4 holding 10 and 11, and a group 0-5 holding 12.
                if (current == null
                        || !((base > 0 && base == lastGid)
                        || (split > 0 && split == lastSid))) {
                    current = new Channel2(channel);
                    // Only a group whose first row has a split id is added to the result, with a
                    // cid of 0- plus the split id; that prefix is how replaceVirtual, getFavorites
                    // and getMergedList tell merged channels from source channels.
                    if (split > 0) {
                        current.setCid("0-" + split);
                        result.add(current);
                    }
                } else {
                    current.add(channel);
                }
                // lastGid and lastSid always take the values of the last resolved row, whether
                // that row joined a group or started one.
                lastGid = base;
                lastSid = split;
            }
        } catch (Exception e) {
            // On a failed query or row, the channels grouped so far are still kept and posted
            // below.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Replaces the earlier merged channels in the stored list with these, even when the result
        // is empty.
        replaceVirtual(result);
        return result;
    }

    public Channel2 getPrevious() {
        Context context = ApplicationBase.getContext();
        // Without a current channel or its uid there is nothing to step from, so null is returned.
        if (currentChannel == null || currentChannel.getUid() == null)
            return null;

        ArrayList<Channel2> list = new ArrayList<>();
        int type = SettingsStore.getTypeIdLastChannels(context);
        String source = SettingsStore.getLastSource(context);
        String group = SettingsStore.getLastGroup(context);
        // The list to step through comes from the last browsed list saved in settings. Type 0 is
        // the custom recent list; 2 to 4 and 6 to 8 filter by category, network or country; 5 is
        // one source; 9 is favourites; 10 is the playlist; 11 is what getVisibleChannels returns;
        // any other type is the sorted visible list. When the saved list is turned off, only type
        // 11 keeps its own list.
        if (SettingsStore.isLastListEnabled(context) || type == 11) {

            if (type == 0) {
                list = loadCustomChannels();
            } else {
                switch (type) {
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        list = filterByType(type, source, group);
                        break;
                    case 5:
                        list = getBySource(source);
                        break;
                    case 9:
                        list = getFavorites();
                        break;
                    case 10:
                        list = PlaylistLiveData.getInstance().getValue();
                        break;
                    case 11:
                        list = getVisibleChannels();
                        break;
                    default:
                        list = getVisibleList();
                        break;
                }
            }

        } else
            list = getVisibleList();

        // Matches by equals first. When that fails, the loop below takes the first channel with
        // the same cid, or with the same source id and url, for example after a reload built new
        // channel objects.
        int index = list.indexOf(currentChannel);
        if (index != -1)
            return previousOf(index, list);

        for (Channel2 channel : list) {
            if (currentChannel.getCid().equals(channel.getCid())
            || (currentChannel.sourceId.equals(channel.sourceId)
            && currentChannel.getUrl().equals(channel.getUrl())))
                return previousOf(list.indexOf(channel), list);
        }

        // Null also when the list is empty or holds no matching channel.
        return null;
    }

    public final Channel2 previousOf(int index, ArrayList<Channel2> list) {
        // Wraps round: index 0 gives the last element, so in a list of three, index 0 yields index
        // 2 and index 2 yields index 1. Index -1 means not found and yields null.
        if (index != -1) {
            if (index - 1 == -1)
                return list.get(list.size() - 1);
            return list.get(index - 1);
        } else
            return null;
    }

    public void resetArchive() {
        // archiveTime is cleared first, so getTimeMark falls back to cacheTimestamp afterwards;
        // playMode itself is not changed here.
        archiveTime = null;
        // In archive mode the cache timestamp is saved as the channel's last play time, so the
        // position is kept after leaving the archive.
        if (playMode == PlayMode.archive)
            SettingsStore.setPlayLastTime(ApplicationBase.getContext(), currentChannel.getUid(), cacheTimestamp.get());
    }

    public EpgProgram getCurrentProgram() {
        Channel2 channel = getCurrent();
        EpgProgram program = null;
        if (channel != null) {
            program = getEpgAt(channel, getEpgAt(channel, getTimeMark()).getStart() - 1);
            if (program != null && channel.hasArchiveAt(program.getStart()))
                return program;
        }
        return program;
    }

    public EpgProgram getNextEpg() {
        Channel2 channel = getCurrent();
        EpgProgram program = null;
        if (channel != null) {
            // Looks one unit past the end of the program at the time mark and takes the program
            // there. Example: a program ending at 3600 leads to a lookup at 3601; getEpgAt falls
            // back to EpgProgram.empty for that position.
            long timeMark = getEpgAt(channel, getTimeMark()).getStop() + 1;
            program = getEpgAt(channel, timeMark);
            if (program != null && channel.hasArchiveAt(program.getStart()))
                return program;
        }
        return program;
    }

    public int getCurrentIndex() {
        ApplicationBase.getContext();
        int position=0;
        if (currentChannel != null) {
            // Looks the channel up in the list getVisibleChannels returns, which keeps channels
            // for which isShown is false.
            ArrayList<Channel2> list = getVisibleChannels();
            position =list.indexOf(currentChannel);
            // Fallback by title, ignoring case: a title match that also has the same logo wins at
            // once, otherwise the last title match is kept. The result 0 stands both for the first
            // position and for no match or no current channel.
            if (position == -1) {
                position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (currentChannel.getTitle().equalsIgnoreCase(list.get(i).getTitle())) {
                        position = i;
                        if (currentChannel.getLogo().equalsIgnoreCase(list.get(i).getLogo())) {
                            return i;
                        }
                    }
                }
            }
        }
        return position;
    }

    public int getCurrentIndexInList() {
        Context context = ApplicationBase.getContext();
        int position = 0;
        if (currentChannel != null) {
            int type = SettingsStore.getTypeIdLastChannels(context);
            ArrayList<Channel2> list = new ArrayList<>();
            // Picks the list the same way getPrevious and getNext do, except that type 1 is named
            // explicitly and an unknown type leaves the list empty, giving position 0.
            if (!SettingsStore.isLastListEnabled(context) && type != 11) {
                list = getVisibleList();
            } else {
                String source = SettingsStore.getLastSource(context);
                String group = SettingsStore.getLastGroup(context);
                switch (type) {
                    case 0:
                        list = loadCustomChannels();
                        break;
                    case 1:
                        list = getVisibleList();
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        list = filterByType(type, source, group);
                        break;
                    case 5:
                        list = getBySource(source);
                        break;
                    case 9:
                        list = getFavorites();
                        break;
                    case 10:
                        list = PlaylistLiveData.getInstance().getValue();
                        break;
                    case 11:
                        list = getVisibleChannels();
                        break;
                    default:
                        break;
                }
            }
            // Same fallback as getCurrentIndex with the logo check before the position is
            // recorded; the outcome is the first title-and-logo match, else the last title match,
            // else 0.
            position = list.indexOf(currentChannel);
            if (position == -1) {
                position = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (currentChannel.getTitle().equalsIgnoreCase(list.get(i).getTitle())) {
                        if (currentChannel.getLogo().equalsIgnoreCase(list.get(i).getLogo())) {
                            return i;
                        }
                        position = i;
                    }
                }
            }
        }
        return position;
    }

    public EpgProgram getLiveEpg() {
        // Returns a program only in the state isLive reports; otherwise null, as it also is
        // without a current channel.
        if (isLive()) {
            if (currentChannel != null)
                return getEpgAt(currentChannel, getTimeMark());
        }
        return null;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public Channel2 getCurrent() {
        return currentChannel;
    }

    public Channel2 getCurrentChannel() {
        return getCurrent();
    }

    /**
     * The playback position: the archive time when set, else the cached timestamp.
     */
    public Long getPlaybackTime() {
        return getTimeMark();
    }

    /**
     * The shown and enabled channels, sorted.
     */
    public ArrayList<Channel2> getChannels() {
        return getVisibleList();
    }

    public ArrayList<Channel2> getChannels(int type, String source, String filter) {
        return filterByType(type, source, filter);
    }

    public ArrayList<Channel2> getChannelsForSource(String source) {
        return getBySource(source);
    }

    public ArrayList<String> getNamesByType(int type, String source) {
        return collectByType(type, source);
    }

    /**
     * A channel by name and stream url; see findByName.
     */
    public Channel2 findChannel(String title, String url) {
        return findByName(title, url);
    }

    /**
     * The channel of the group with that number, or null.
     */
    public Channel2 findChannel(Long groupId, int number) {
        // Walks getChannels, so only channels that pass the visible-list filter are found; group
        // ids are compared with Objects.equals, which lets a null group id match.
        for (Channel2 channel : getChannels()) {
            if (java.util.Objects.equals(channel.getGroupId(), groupId) && channel.getNumber() == number) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Reloads the channels of all playlist sources in the background.
     */
    public void refresh() {
        reloadAsync();
    }

    /**
     * Reloads the channels of all playlist sources on this thread.
     */
    public void reload() {
        reloadAll();
    }

    public boolean isLive() {
        // Asks the current channel whether it has archive at time 0; false without a current
        // channel.
        if (currentChannel == null)
            return false;
        return currentChannel.hasArchive(0L);
    }

    public void setCurrentChannel(Channel2 channel) {
        // Choosing a channel restarts the time mark at now and returns to live mode. archiveTime
        // is not cleared here, so resetArchive is needed to drop an archive position.
        currentChannel = channel;
        cacheTimestamp.set(ApplicationBase.getCurrentTime());
        playMode = PlayMode.live;
    }

    public Channel2 findById(String id) {
        // Compares the string form of each channel's id with id; getValue builds a sorted copy on
        // each call, so this is a full copy plus a linear scan.
        for (Channel2 channel : getValue()) {
            if (id.equals(String.valueOf(channel.getId()))) {
                return channel;
            }
        }
        return null;
    }

    public void setCurrentArchive(Channel2 channel, Long archiveTime) {
        // The parameter shadows the field: the start goes into cacheTimestamp, not into the
        // archiveTime field, so getTimeMark returns it only while the field is null. Archive mode
        // is set only when isLive holds for the new channel.
        setCurrentChannel(channel);
        cacheTimestamp.set(archiveTime);
        if (isLive())
            playMode = PlayMode.archive;
    }

    public boolean isLiveCurrent(Channel2 channel) {
        // False when either url is empty or anything is null; otherwise true only in live mode,
        // for a channel with the same url and the same uid compared null-safely.
        if (playMode == null || currentChannel == null || channel == null
                || TextUtils.isEmpty(currentChannel.getUrl()) || TextUtils.isEmpty(channel.getUrl()))
            return false;

        return playMode == PlayMode.live && currentChannel.getUrl().equals(channel.getUrl()) && Objects.equals(currentChannel.getUid(), channel.getUid());
    }

    public void checkSource(long sourceId) {
        Context context = ApplicationBase.getContext();
        // Returns quietly when the application context is not yet available.
        if (context == null)
            return;

        PlaylistSource source = PlaylistSource.load(context, sourceId);
        // A source without a url is not queued for checking.
        if (source != null && !TextUtils.isEmpty(source.url)) {
            SourceCheckerWork.enqueue(Pair.create(source.url, source.type));
        }
    }

    public void reloadSource(long sourceId, boolean reload) {
        Context context = ApplicationBase.getContext();
        // With reload set, the source's channels are rebuilt from the database; without it they
        // are only dropped from the in-memory list in the else branch.
        if (reload) {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            PlaylistSource source = PlaylistSource.load(context, sourceId);
            ArrayList<Channel2> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Reads the row ids of the source's channels; each id is resolved to a channel
                // group below, and ids that no longer resolve are skipped.
                cursor = db.rawQuery("SELECT _id FROM channels WHERE id_source='" + source.id + "'", null);
                cursor.moveToFirst();
                String lastGroup = "-1";
                int startChannelId = 1;
                while (!cursor.isAfterLast()) {
                    boolean isGeneratedId = false;
                    ChannelGroup channelGroup = ChannelGroup.findById(context, cursor.getLong(0));
                    if (channelGroup != null) {
                        // Generated numbering restarts at 1 whenever the source order changes
                        // between consecutive groups; only channels without their own cid use up a
                        // number.
                        if (!lastGroup.equalsIgnoreCase(channelGroup.getSourceOrder())) {
                            startChannelId = 1;
                        }
                        lastGroup = channelGroup.getSourceOrder();
                        Channel2 channel = new Channel2(channelGroup);
                        // The cid becomes the source order, a dash, then either the channel's own
                        // cid or the next generated number; for example, order 2 and the third
                        // channel without a cid give 2-3.
                        String prefix = channel.getSourceOrder() + "-";
                        if (!TextUtils.isEmpty(channelGroup.getCid())) {
                            channel.setCid(prefix + channel.getCid());
                        } else {
                            channel.setCid(prefix + startChannelId);
                            isGeneratedId = true;
                        }
                        if (!TextUtils.isEmpty(channelGroup.getCustomName())) {
                            channel.setCustomName(channel.getCustomName());
                        }
                        if (isGeneratedId)
                            startChannelId++;
                        list.add(channel);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            // An empty rebuild means the source has no channels left, so its stored content length
            // is reset and the source is removed instead of refreshed.
            if (list.isEmpty()) {
                BaseDbHelper.resetContentLength(context, source.url);
                source.remove();
            } else {
                // Otherwise the new channels replace the source's old ones in the background, and
                // the source is queued for a fresh check.
                refreshSourceAsync(list, source.id.longValue());
                SourceCheckerWork.enqueue(Pair.create(source.url, source.type));
            }
        } else {
            ArrayList<Channel2> list = new ArrayList<>();
            // getValue gives a copy, so the filtered list is a new list; the channel objects are
            // the stored ones.
            for (Channel2 channel : getValue()) {
                if (channel.sourceId != sourceId)
                    list.add(channel);
            }
            postValue(list);
        }
    }

    public void refreshCheckers() {
        refreshCheckers(false);
    }

    public void refreshCheckers(boolean force) {
        Context context = ApplicationBase.getContext();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        // Covers the enabled sources of the three types PO, P and PB; PC sources are not queued
        // here.
        ArrayList<Pair<String, String>> sources = BaseDbHelper.getEnabledUrlsByThreeTypes(context, "PO", "P", "PB");
        for (Pair<String, String> pair : sources) {
            // With force, the url's row in download_checker is deleted before the check is queued.
            if (force) {
                db.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{pair.first});
            }
            SourceCheckerWork.enqueue(pair);
        }
    }

    public void refreshCheckersPost() {
        ArrayList<Channel2> list = getValue();
        // resetIds works on the shared channel objects; posting afterwards makes visibility be
        // worked out again and notifies observers.
        for (Channel2 channel : list) {
            channel.resetIds();
        }
        postValue(list);
    }

    public void checkPoSources() {
        // Queues a check for each enabled PO source; checkPSources and checkPbSources below do the
        // same for P and PB.
        ArrayList<Pair<String, String>> list = BaseDbHelper.getEnabledUrlsByType(ApplicationBase.getContext(), "PO");
        for (Pair<String, String> pair : list) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    public void checkPSources() {
        ArrayList<Pair<String, String>> list = BaseDbHelper.getEnabledUrlsByType(ApplicationBase.getContext(), "P");
        for (Pair<String, String> pair : list) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    public void checkPbSources() {
        ArrayList<Pair<String, String>> list = BaseDbHelper.getEnabledUrlsByType(ApplicationBase.getContext(), "PB");
        for (Pair<String, String> pair : list) {
            SourceCheckerWork.enqueue(pair);
        }
    }

    public ArrayList<Channel2> getAllChannels() {
        // Reads the channels stored in settings, not the in-memory list, and leaves out hidden
        // ones unless the device is the master.
        return loadAll(false);
    }

    /**
     * The favourite channels of the current profile, as the favourite action stores them.
     */
    public ArrayList<Channel2> loadChannels() {
        return SettingsStore.getFavChannelList(ApplicationBase.getContext());
    }

    public ArrayList<Channel2> getVisibleChannels() {
        // Keeps channels for which isShown is false and that are enabled, or every such channel on
        // a master device; an empty stored list gives an empty result.
        ArrayList<Channel2> all = getValue();
        ArrayList<Channel2> list = new ArrayList<>();
        if (!all.isEmpty()) {
            for (Channel2 channel : all) {
                if (!channel.isShown(ApplicationBase.getContext()) && (channel.isEnabled(ApplicationBase.getContext()) || DeviceInfo.isMaster()))
                    list.add(channel);
            }
        }
        return list;
    }

    public boolean hasVisibleChannels() {
        ArrayList<Channel2> all = getValue();
        if (!all.isEmpty()) {
            for (Channel2 channel : all) {
                // Same test as getVisibleChannels, stopping at the first match instead of building
                // the list.
                if (!channel.isShown(ApplicationBase.getContext()) && (channel.isEnabled(ApplicationBase.getContext()) || DeviceInfo.isMaster()))
                    return true;
            }
        }
        return false;
    }

    public Channel2 getFirstChannel() {
        // Falls back to the first custom recent channel only when no channel is current; null when
        // both are missing.
        Channel2 first = getCurrent();
        if (first == null) {
            ArrayList<Channel2> list = loadCustomChannels();
            if (!list.isEmpty())
                first = list.get(0);
        }
        return first;
    }

    public void resortAndPost() {
        ArrayList<Channel2> channels = getValue();
        // getValue returns a sorted copy, so picons are attached to the shared channel objects in
        // that order before a further copy is posted.
        filterPicons(channels);
        postValue(new ArrayList<>(channels));
    }

    /**
     * The archive position to play: in archive mode the time mark (setArchivePosition's time, else
     * the start setCurrentArchive opened the channel at), otherwise the stored archive time.
     */
    public Long getArchiveTime() {
        return playMode == PlayMode.archive ? getTimeMark() : archiveTime;
    }

    public enum PlayMode {
        live, archive, record;
    }

    @NonNull
    public ArrayList<Channel2> copyValue() {
        // A null stored value yields an empty list; otherwise the result is a copy sorted with
        // sortChannels, which every getValue call goes through.
        ArrayList<Channel2> copy = new ArrayList<>();
        if (super.getValue() != null) {
            copy = new ArrayList<>(super.getValue());
            sortChannels(copy);
        }
        return copy;
    }

    @NonNull
    public ArrayList<Channel2> copyOrEmpty() {
        ArrayList<Channel2> empty = new ArrayList<>();
        // Unlike copyValue, this copy is not sorted and does not go through the overridden
        // getValue.
        return super.getValue() != null ? new ArrayList<>(super.getValue()) : empty;
    }

    public void repost() {
        // Posting a copy makes postValue recompute each channel's visibility before observers are
        // notified.
        postValue(new ArrayList<>(getValue()));
    }

    /**
     * Posts the current list again, so the shown state is worked out anew (for example after a
     * profile change).
     */
    public void commit() {
        repost();
    }

    /**
     * Reloads the channels and the sources on this thread; see reloadAll.
     */
    public void update() {
        reloadAll();
    }

    public void restoreArchive() {
        // Turns the current time mark into an archive position; like setArchivePosition, it does
        // nothing unless isLive holds.
        setArchivePosition(cacheTimestamp.get());
    }

    public int getMaxNumber() {
        // Channels without a number are skipped, so an empty list or one without numbers gives 0.
        int max = 0;
        for (Channel2 channel : getValue()) {
            if (channel.number != null && channel.number > max)
                max = channel.number.intValue();
        }
        return max;
    }

    public void sortChannels(ArrayList<Channel2> list) {
        // Orders by source order, then by channel number (lcn) within one source order. Source
        // orders are parsed as integers and multiplied by 1000: orders 1 and 2 give 1000 and 2000,
        // so every channel of order 1 comes first. Equal orders compare lcn, for example 5 before
        // 12.
        Collections.sort(list, (o1, o2) -> {
            int v1;
            int v2;
            try {
                v1 = (Integer.parseInt(o1.getSourceOrder()) * 1000);
                v2 = (Integer.parseInt(o2.getSourceOrder()) * 1000);
                if (v1 == v2) {
                    v1 = o1.getLcn();
                    v2 = o2.getLcn();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }

            return v1 - v2;
        });
    }

    public void replaceVirtual(ArrayList<Channel2> virtual) {
        // Keeps every channel whose cid does not start with 0-, which drops the earlier merged
        // channels, then appends the new ones at the end before posting.
        ArrayList<Channel2> physical = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            if (!channel.getCid().startsWith("0-"))
                physical.add(channel);
        }
        physical.addAll(virtual);
        postValue(physical);
    }

    public void reloadAsync() {
        Context context = ApplicationBase.getContext();
        // Runs the full load off the calling thread. A failure in loading is printed and nothing
        // is posted, but the sources are refreshed either way.
        new Thread(() -> {
            // The order of these source ids decides source order, because loadFromSource numbers
            // each channel's source order by its position in this list.
            ArrayList<Long> ids = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
            try {
                postValue(loadChannelsByIds(ids));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SourceLiveData.getInstance().refresh();
        }).start();
    }

    public void reloadAll() {
        ArrayList<Long> ids = BaseDbHelper.getSourceIdsByFourTypes(ApplicationBase.getContext(),
                "P",
                "PO",
                "PB",
                "PC"
        );
        ArrayList<Channel2> list = loadChannelsByIds(ids);
        // Collections.sort is stable, so channels keep their load order within a source while
        // sources follow their position in ids. Observers get this order, while getValue re-sorts
        // by source order and number.
        Collections.sort(list, (f, f1) -> ids.indexOf(f.sourceId) - ids.indexOf(f1.sourceId));
        postValue(list);
        SourceLiveData.getInstance().refresh();
    }

    public ArrayList<Channel2> loadChannelsByIds(ArrayList<Long> ids) {
        // The source name all makes loadFromSource load every source and first clear the old
        // guide-mapping rows.
        return loadFromSource("all", ids);
    }

    public void refreshSourceAsync(ArrayList<Channel2> newChannels, long sourceId) {
        Context context = ApplicationBase.getContext();

        new Thread(() -> {
            // Rows for the guide mapping are gathered and handed in batches to the content
            // resolver's bulkInsert; flush below writes the rest.
            BatchWriter batchWriter = new BatchWriter(5 * 1000, (uri, values) -> context.getContentResolver().bulkInsert((Uri) uri, values));
            ArrayList<Channel2> oldChannels = new ArrayList<>();
            // Splits the stored list: channels of other sources are kept, while each channel of
            // this source has its guide-mapping rows deleted by uid before new ones are written.
            for (Channel2 channel : getValue()) {
                if (channel.sourceId != sourceId)
                    oldChannels.add(channel);
                else
                    context.getContentResolver().delete(EPGContentProvider.URI_CROSS_CHANNELS, "uid_channel = '" + channel.getUid() + "'", null);
            }

            ArrayList<Channel2> newList = new ArrayList<>();
            for (Channel2 channel : newChannels) {

                // Relinks the current channel to the rebuilt object with the same url and the same
                // cid ignoring case, so navigation and equality checks find it in the new list.
                if (currentChannel != null && channel.getUrl().equals(currentChannel.getUrl()) && channel.getCid().equalsIgnoreCase(currentChannel.getCid())) {
                    currentChannel = channel;
                }
                newList.add(channel);

                long tsStart = channel.getStartTime();
                long tsStop = channel.getStopTime();
                // The later of start and stop time is stored as the timestamp of each mapping row.
                long ts = Math.max(tsStart, tsStop);

                TvgIdMode tvgIdMode = channel.tvgIdMode;
                if (tvgIdMode == TvgIdMode.all || (tvgIdMode == TvgIdMode.internal && channel.internalEpg)) {

                    String icon = channel.epgId;
                    if (!TextUtils.isEmpty(icon)) {
                        ContentValues values = EpgDatabase.buildValues(tvgIdMode == TvgIdMode.internal ? channel.epgSourceId : 0L, channel.getUid(), "I", icon, ts);
                        batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
                    }
                }

                String altEpgId = channel.altEpgId;
                // An alternative guide id, when present, adds an N row tied to the channel's guide
                // source.
                if (!TextUtils.isEmpty(altEpgId)) {
                    ContentValues values = EpgDatabase.buildValues(channel.epgSourceId, channel.getUid(), "N", altEpgId, ts);
                    batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
                }

                // default
                String defId = channel.getName().toLowerCase();
                // Every channel also gets an N row keyed by its lower-case name with guide source
                // 0, as a fallback match.
                ContentValues values = EpgDatabase.buildValues(0L, channel.getUid(), "N", defId, ts);
                batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
            }
            batchWriter.flush();
            EpgDatabase.notifyChanged(context);

            int id1;
            int id2;
            // When either side is empty the new channels are just appended. Otherwise the digits
            // of the first source order on each side decide the place: new channels go in front
            // when their number is smaller, for example new order 1 against old order 3, and
            // behind otherwise.
            if (newList.isEmpty() || oldChannels.isEmpty()) {
                oldChannels.addAll(newList);
            } else {
                try {
                    id1 = Integer.parseInt(newList.get(0).getSourceOrder().replaceAll("[^\\d]", ""));
                    id2 = Integer.parseInt(oldChannels.get(0).getSourceOrder().replaceAll("[^\\d]", ""));
                } catch (NumberFormatException e) {
                    // When a source order yields no number, the source ids are compared instead.
                    id1 = newList.get(0).sourceId.intValue();
                    id2 = oldChannels.get(0).sourceId.intValue();
                }

                if (id1 < id2) {
                    oldChannels.addAll(0, newList);
                } else
                    oldChannels.addAll(newList);
            }
            // The merged list is sorted and given picons before posting, so observers see the same
            // order getValue would give.
            sortChannels(oldChannels);
            filterPicons(oldChannels);
            postValue(oldChannels);
        }).start();

    }

    public void addChannelsFromSource(String source) {
        Context context = ApplicationBase.getContext();
        new Thread(() -> {
            // oldChannels is a sorted copy, so appending to it changes nothing stored until
            // postValue below.
            ArrayList<Channel2> oldChannels = getValue();
            ArrayList<Long> ids = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
            ArrayList<Channel2> addList = loadFromSource(source, ids);
            oldChannels.addAll(addList);

            // An empty load posts nothing and skips the source refresh.
            if (!addList.isEmpty()) {
                Collections.sort(oldChannels, (f, f1) -> ids.indexOf(f.sourceId) - ids.indexOf(f1.sourceId));
                postValue(oldChannels);

                SourceLiveData.getInstance().refresh();
            }
        }).start();
    }

    public final ArrayList<Channel2> loadFromSource(String source, ArrayList<Long> ids) {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel2> list = new ArrayList<>();

        // A full load first deletes every guide-mapping row whose field_type is not *, so rows of
        // removed channels do not linger; per-source loads keep them.
        if (source.equals("all")) {
            context.getContentResolver().delete(EPGContentProvider.URI_CROSS_CHANNELS, "field_type<>'*'", null);
        }

        BatchWriter.Callback callback = (uri, values) -> context.getContentResolver().bulkInsert((Uri) uri, values);
        BatchWriter batchWriter = new BatchWriter(5 * 1000, callback);

        // For a full load the query gets s.id_source in place of a source id; groups are then kept
        // only if their source is in ids.
        final ArrayList<ChannelGroup> sourceList = ChannelGroup.loadBySource(context, source.equals("all") ? "s.id_source" : source);
        final ArrayList<ChannelGroup> sourceListCopy = new ArrayList<>(sourceList);

        ArrayList<String> groupCids = new ArrayList<>();
        ArrayList<String> groupLcns = new ArrayList<>();
        // This first pass records the cids and numbers already taken per source as sourceId_value
        // strings, so generated ones skip them. A cid with a dash adds the part after the first
        // dash, for example 2-7 adds 7.
        for (ChannelGroup channelGroup : sourceListCopy) {

            if (channelGroup.getLcn() != null && channelGroup.getLcn() != 0)
                groupLcns.add(channelGroup.getSourceId() + "_" + channelGroup.getLcn());

            if (!TextUtils.isEmpty(channelGroup.getCid())) {
                String cid = channelGroup.getCid();
                if (cid.contains("-"))
                    cid = cid.split("-")[1];
                groupCids.add(channelGroup.getSourceId() + "_" + cid);
            }
        }

        int startChannelId = 1;
        int startLcn = 1;
        String lastGroup = "-1";

        for (ChannelGroup channelGroup : sourceListCopy) {

            long av = channelGroup.getSourceId();
            if (ids.contains(av)) {

                // Generated cids and numbers restart at 1 whenever the source order of consecutive
                // groups changes, which relies on the loaded groups arriving grouped by source
                // order.
                if (!lastGroup.equalsIgnoreCase(channelGroup.getSourceOrder())) {
                    startChannelId = 1;
                    startLcn = 1;
                }
                lastGroup = channelGroup.getSourceOrder();

                Channel2 channel = new Channel2(channelGroup);
                // Source order is renumbered from the position of the source id in ids, starting
                // at 1, and becomes the cid prefix. Example: ids [7, 3] give order 2 to source 3.
                channel.setSourceOrder("" + (ids.indexOf(av) + 1));
                final String prefix = channel.getSourceOrder() + "-";
                if (!TextUtils.isEmpty(channelGroup.getCid())) {
                    channel.setCid(prefix + channel.getCid());
                } else {
                    // Skips numbers already taken in this source. Example: with 3_1 and 3_2 taken
                    // and the counter at 1, a channel of source 3 with no cid and order 2 gets
                    // 2-3, and the counter moves to 4.
                    while (groupCids.contains(channelGroup.getSourceId() + "_" + startChannelId)) {
                        startChannelId += 1;
                    }

                    channel.setCid(prefix + startChannelId);
                    startChannelId += 1;
                }

                // A channel number of null or 0 counts as missing and is generated the same way,
                // skipping the numbers taken in the source.
                if (channelGroup.getLcn() != null && channelGroup.getLcn() != 0) {
                    channel.setLcn(channelGroup.getLcn());
                } else {
                    while (groupLcns.contains(channelGroup.getSourceId() + "_" + startLcn)) {
                        startLcn += 1;
                    }
                    channel.setLcn(startLcn);
                    startLcn += 1;
                }

                if (!TextUtils.isEmpty(channelGroup.getCustomName())) {
                    channel.setCustomName(channel.getCustomName());
                }

                // Keeps currentChannel pointing at the new object when both name and url match,
                // ignoring case.
                if (currentChannel != null
                        && currentChannel.getName().equalsIgnoreCase(channel.getName())
                        && currentChannel.getUrl().equalsIgnoreCase(channel.getUrl())) {
                    currentChannel = channel;
                }

                list.add(channel);

                long tsStart = channel.getStartTime();
                // Unlike refreshSourceAsync, the stop time here comes from the group rather than
                // from the built channel.
                long tsStop = channelGroup.getStopTime();
                long ts = Math.max(tsStart, tsStop);

                TvgIdMode tvgIdMode = channelGroup.getTvgIdMode();
                if (tvgIdMode == TvgIdMode.all || (tvgIdMode == TvgIdMode.internal && channelGroup.isInternalEpg())) {

                    String icon = channelGroup.getEpgId();
                    if (!TextUtils.isEmpty(icon)) {
                        ContentValues values = EpgDatabase.buildValues(tvgIdMode == TvgIdMode.internal ? channelGroup.getEpgSourceId() : 0L, channel.getUid(), "I", icon, ts);
                        batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
                    }
                }

                String altEpgId = channelGroup.getAltEpgId();
                if (!TextUtils.isEmpty(altEpgId)) {
                    ContentValues values = EpgDatabase.buildValues(channelGroup.getEpgSourceId(), channel.getUid(), "N", altEpgId, ts);
                    batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
                }

                // default
                String defId = channelGroup.getName().toLowerCase();
                ContentValues values = EpgDatabase.buildValues(0L, channel.getUid(), "N", defId, ts);
                batchWriter.add(EPGContentProvider.URI_CROSS_CHANNELS, values);
            }
        }

        // A failed batch insert is only logged; the channels are still returned and the guide is
        // still notified.
        try {
            batchWriter.flush();
        } catch (Exception e) {
            Log.e("ListChannelsLiveData", "EPG mapping insert failed", e);
        }
        EpgDatabase.notifyChanged(context);

        // Only a full load starts the channel merge work.
        if (source.equals("all")) {
            ChannelMergeWork.start();
        }

        // Attaches picons to the new channels before they are returned.
        filterPicons(list);

        ArrayList<Channel2> resultList = new ArrayList<>(list);
        // The menu's channels section is refreshed only when channels were loaded.
        if (!resultList.isEmpty())
            MenuSectionsLiveData.getInstance().refresh(MenuSection.channels);
        return resultList;
    }

    public void removeSource(long sourceId) {
        Context context = ApplicationBase.getContext();

        // Cancels queued channel work tagged with the source id before anything is removed.
        WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.tagPrefix + sourceId);

        ArrayList<Channel2> list = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            if (channel.sourceId != sourceId)
                list.add(channel);
        }
        postValue(list);

        // Then deletes the source's channel rows and its playlist file, named playlist_ followed
        // by the id and .m3u.
        context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI, "id_source='" + sourceId + "'", null);

        String filename = "playlist_" + sourceId + ".m3u";
        FileStore.deleteSource(filename);
    }

    public ArrayList<Channel2> filterPicons(ArrayList<Channel2> channels) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ApplicationBase.getContext()).getReadableDatabase();
        // The picon cleanup and reads run in one transaction that is marked successful only when
        // the whole pass finishes, so an exception ends it without committing the delete.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Picons whose source no longer exists are deleted first.
            db.delete("picons", "id_source NOT IN(SELECT id_source FROM sources)", null);

            PiconMap map = new PiconMap<>();
            cursor = db.rawQuery("SELECT * FROM picons", null, null);
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChannelEntry entry = new ChannelEntry(cursor);
                    // Only entries that report themselves valid are mapped, each under its own
                    // key.
                    if (entry.isValid())
                        map.add(entry.getKey(), entry);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();

            // For each channel, its cached ids are reset, then entries are gathered under its
            // lower-case name, under all_channels, and under its tvg id and alternative guide id
            // when these are set.
            for (Channel2 channel : channels) {
                ArrayList<ChannelEntry> posters = map.getAll(channel.getName().toLowerCase());
                channel.resetIds();
                if (posters == null)
                    posters = new ArrayList<>();

                ArrayList<ChannelEntry> temp = map.getAll("all_channels");
                if (temp != null)
                    posters.addAll(temp);

                if (!TextUtils.isEmpty(channel.epgId)) {
                    temp = map.getAll(channel.epgId);
                    if (temp != null)
                        posters.addAll(temp);
                }

                if (!TextUtils.isEmpty(channel.altEpgId)) {
                    temp = map.getAll(channel.altEpgId);
                    if (temp != null)
                        posters.addAll(temp);
                }

                // With picons turned on, the gathered entries are sorted by ascending priority,
                // with null entries comparing equal, and added in that order; otherwise the
                // channel gets none.
                if (AppConfig.isPiconsEnabled()) {
                    Collections.sort(posters, (s1, s2) -> {
                        if (s1 == null || s2 == null)
                            return 0;
                        else
                            return s1.getPriority() - s2.getPriority();
                    });

                    for (ChannelEntry entry : posters) {
                        channel.addPicon(entry);
                    }
                }
            }

            db.setTransactionSuccessful();
            return channels;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            db.endTransaction();
        }

        // Reached after an exception, with the channels returned as far as they were processed.
        return channels;
    }

    public ArrayList<Channel2> loadCustomChannels() {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel2> result = new ArrayList<>();
        ArrayList<String> titles = SettingsStore.getLastChannels(context);
        ArrayList<String> ids = SettingsStore.getLastChannelsNum(context);
        ArrayList<String> logos = SettingsStore.getLastChannelsUrls(context);

        // The recent titles, ids and logos are kept as parallel lists in settings; if any of them
        // is missing or empty there is no custom list.
        if (titles == null || titles.isEmpty() || ids == null || ids.isEmpty() || logos == null || logos.isEmpty())
            return result;

        for (int i = 0; i < titles.size(); i++) {
            // Loops over titles; a missing id or logo at that position is taken as an empty
            // string.
            String title = titles.size() > i ? titles.get(i) : "";
            String id = ids.size() > i ? ids.get(i) : "";
            String logo = logos.size() > i ? logos.get(i) : "";
            // Matches on title and prefers the same logo ignoring case; findByTitleAndLogo
            // compares only title and logo.
            Channel2 channel = findByTitleAndLogo(title, id, logo);
            // A channel is kept when it is enabled and shown, or on a master device regardless.
            if (channel != null && (channel.isEnabled(ApplicationBase.getContext()) && channel.isShown(ApplicationBase.getContext()) || DeviceInfo.isMaster()))
                result.add(channel);
        }
        return result;
    }

    public ArrayList<Channel2> loadAll(boolean showIfHidden) {
        Context context = ApplicationBase.getContext();
        ArrayList<Channel2> all = SettingsStore.getAllChannels(context);
        ArrayList<Channel2> result = new ArrayList<>();

        for (Channel2 channel : all) {
            // Null entries are dropped. A channel is kept when it is enabled and either shown or
            // showIfHidden is set, and every channel is kept on a master device.
            if (channel != null && (channel.isEnabled(ApplicationBase.getContext()) && (channel.isShown(ApplicationBase.getContext()) || showIfHidden) || DeviceInfo.isMaster())) {
                result.add(channel);
            }
        }

        return result;
    }

    public ArrayList<String> collectByType(int type, String source) {
        ArrayList<String> result = new ArrayList<>();
        for (Channel2 channel : getVisibleList()) {

            boolean isMatchSource = true;
            // An empty source matches all channels; otherwise the channel's source id as text is
            // compared ignoring case.
            if (!source.isEmpty())
                isMatchSource = source.equalsIgnoreCase(channel.sourceId.toString());

            if (isMatchSource) {
                // Type 2 collects categories, 3 networks and 4 countries, and any other type
                // collects nothing. These numbers match the ch_2_, ch_3_ and ch_4_ visibility keys
                // in postValue.
                if (type == 2) {
                    result.addAll(channel.getCategories());

                } else if (type == 3) {
                    result.addAll(channel.getNetworks());

                } else if (type == 4) {
                    result.addAll(channel.getCountries());

                }
            }
        }
        // The names are passed through TextUtil.distinctSanitized before they are returned.
        result = TextUtil.distinctSanitized(result);
        return result;
    }

    public ArrayList<String> collectKeys(String source) {
        ArrayList<String> keys = new ArrayList<>();
        for (Channel2 channel : getVisibleList()) {

            boolean isMatchSource = true;
            if (!source.isEmpty())
                isMatchSource = source.equalsIgnoreCase(channel.sourceId.toString());

            if (isMatchSource) {
                // Collects all three kinds at once for every channel of the matching source.
                keys.addAll(channel.getCategories());
                keys.addAll(channel.getNetworks());
                keys.addAll(channel.getCountries());
            }
        }
        return TextUtil.distinctSanitized(keys);
    }

    public ArrayList<Channel2> getVisibleList() {
        ArrayList<Channel2> result = new ArrayList<>();
        for (Channel2 channel : new ArrayList<>(getValue())) {
            // && binds tighter than ||, so enabled and shown channels are kept, and on a master
            // device every channel is kept.
            if (channel.isEnabled(ApplicationBase.getContext()) && channel.isShown(ApplicationBase.getContext()) || DeviceInfo.isMaster())
                result.add(channel);
        }

        // Sorted again by source order and number, though getValue already returns that order.
        sortChannels(result);

        return result;
    }

    public ArrayList<Channel2> getBySource(String source) {
        ArrayList<Channel2> result = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            // Excluded channels are left out. The rest must belong to the source, compared as text
            // ignoring case, and must be enabled and shown unless the device is the master.
            if (!channel.isExcluded() && channel.sourceId.toString().equalsIgnoreCase(source) && (channel.isEnabled(ApplicationBase.getContext()) && channel.isShown(ApplicationBase.getContext()) || DeviceInfo.isMaster())) {
                result.add(channel);
            }
        }
        return result;
    }

    public ArrayList<Channel2> filterByType(int type, String source, String filter) {
        ArrayList<Channel2> result = new ArrayList<>();
        for (Channel2 channel : getVisibleList()) {

            boolean isMatchSource = true;
            boolean isMatchKey = false;

            // Starts from getVisibleList and applies the same source test as collectByType, plus
            // the exclusion and visibility tests.
            if (!source.isEmpty())
                isMatchSource = source.equalsIgnoreCase(channel.sourceId.toString());
            if (!channel.isExcluded() && isMatchSource && (channel.isEnabled(ApplicationBase.getContext()) && channel.isShown(ApplicationBase.getContext()) || DeviceInfo.isMaster())) {
                // With a filter, types 2 and 6 need that exact category, 4 and 8 that country, and
                // 3 and 7 that network. Example: type 7 with filter X keeps channels whose
                // networks contain X.
                if (!filter.isEmpty()) {
                    if ((((type == 2
                            || type == 6)
                            && channel.getCategories().contains(filter)))
                            || ((type == 4
                            || type == 8)
                            && channel.getCountries().contains(filter)))
                        isMatchKey = true;
                    else if ((((type == 3
                            || type == 7)
                            && channel.getNetworks().contains(filter)))) {
                        isMatchKey = true;

                    }

                } else {
                    // Without a filter, a channel only needs at least one value of the kind the
                    // type asks for.
                    if ((((type == 2
                            || type == 6)
                            && !channel.getCategories().isEmpty()))
                            || ((type == 4
                            || type == 8)
                            && !channel.getCountries().isEmpty()))
                        isMatchKey = true;
                    else if ((((type == 3
                            || type == 7)
                            && !channel.getNetworks().isEmpty()))) {
                        isMatchKey = true;

                    }

                }
                if (isMatchKey)
                    result.add(channel);
            }
        }
        if (filter.isEmpty()) {
            ArrayList sources = new ArrayList<>();
            for (Channel source2 : SourceLiveData.getInstance().getValue()) {
                sources.add(source2.getId());
            }
        }


        return result;
    }

    public Channel2 getNext() {
        // Picks its list exactly as getPrevious does, then steps forward instead of back.
        Context context = ApplicationBase.getContext();
        if (currentChannel == null || currentChannel.getUid() == null)
            return null;

        ArrayList<Channel2> list = new ArrayList<>();
        int type = SettingsStore.getTypeIdLastChannels(context);
        String source = SettingsStore.getLastSource(context);
        String group = SettingsStore.getLastGroup(context);
        if (SettingsStore.isLastListEnabled(context) || type == 11) {

            if (type == 0) {
                list = loadCustomChannels();
            } else {
                switch (type) {
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        list = filterByType(type, source, group);
                        break;
                    case 5:
                        list = getBySource(source);
                        break;
                    case 9:
                        list = getFavorites();
                        break;
                    case 10:
                        list = PlaylistLiveData.getInstance().getValue();
                        break;
                    case 11:
                        list = getVisibleChannels();
                        break;
                    default:
                        list = getVisibleList();
                        break;
                }
            }

        } else
            list = getVisibleList();

        // Same matching as getPrevious: equals first, then cid, then source id and url together.
        int index = list.indexOf(currentChannel);
        if (index != -1)
            return nextOf(index, list);

        for (Channel2 channel : list) {
            if (currentChannel.getCid().equals(channel.getCid())
            || (currentChannel.sourceId.equals(channel.sourceId)
            && currentChannel.getUrl().equals(channel.getUrl())))
                return nextOf(list.indexOf(channel), list);
        }

        return null;
    }

    public Channel2 findByTitleAndLogo(String title, String id, String logo) {
        Channel2 similar = null;
        for (Channel2 item : getValue()) {
            // An exact title with a matching logo, ignoring case, returns at once; otherwise the
            // last channel with that title is returned, or null.
            if (item.getTitle().equals(title)) {
                if (logo.equalsIgnoreCase(item.getLogo())) {
                    return item;
                } else
                    similar = item;
            }
        }
        return similar;
    }

    public Channel2 findByName(String title, String id) {
        Channel2 similar = null;
        for (Channel2 item : getValue()) {
            // Same search as findByTitleAndLogo with the url in place of the logo: id is compared
            // with the channel's url, ignoring case.
            if (item.getTitle().equals(title)) {
                if (id.equalsIgnoreCase(item.getUrl())) {
                    return item;
                } else
                    similar = item;
            }
        }
        return similar;
    }

    public final Channel2 nextOf(int index, ArrayList<Channel2> list) {
        if (index != -1) {
            // Wraps round: the last index gives the first element, so in a list of three, index 2
            // yields index 0. Index -1 yields null.
            if (list.size() - 1 < index + 1)
                return list.get(0);
            return list.get(index + 1);
        } else
            return null;
    }

    public ArrayList<Channel2> getFavorites() {
        ArrayList<Channel2> list = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            // Only favourites that are merged channels, whose cid starts with 0-, are returned.
            if (channel.isFavorite()) {
                if (channel.getCid().startsWith("0-"))
                    list.add(channel);
            }
        }
        return list;
    }

    public EpgProgram getEpgAt(Channel2 channel, long position) {
        if (channel != null && ApplicationBase.getContext() != null) {
            // Asks for one program at position in the local guide language. It is used only if it
            // really contains position; otherwise an empty program for that position is returned.
            ArrayList<EpgProgram> epgs = EpgBuilder2.query(channel.getUid(), SettingsStore.getLocalEpgLangOrDefault(ApplicationBase.getContext()), position, 1);
            if (epgs != null && epgs.size() > 0 && epgs.get(0).contains(position))
                return epgs.get(0);
        }
        return EpgProgram.empty(position);
    }

    @Override
    @NonNull
    public ArrayList<Channel2> getValue() {
        // Every read gets a new sorted copy, never null. Changing that copy does not change the
        // stored value, but the channel objects inside are shared.
        return copyValue();
    }

    @Override
    public void postValue(ArrayList<Channel2> value) {
        // Works on a copy of the given list and sets each channel's visible flag before posting;
        // the flag also reaches the channel objects the caller holds.
        ArrayList<Channel2> list = new ArrayList<>(value);
        for (Channel2 channel2 : list) {
            ArrayList<String> categories = channel2.getCategories();
            ArrayList<String> countries = channel2.getCountries();
            ArrayList<String> networks = channel2.getNetworks();
            // A channel starts visible if its entry, keyed by source id followed by its lower-case
            // name, is shown. Every category, country and network must then have its ch_2_, ch_4_
            // or ch_3_ key visible, and the first hidden key stops the checks and hides the
            // channel.
            boolean isVisibleSource = SettingsStore.isShowChannelEntry(ApplicationBase.getContext(), channel2.sourceId + channel2.getName().toLowerCase());
            if (isVisibleSource) {
                for (String s : categories) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_2_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            if (isVisibleSource) {
                for (String s : countries) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_4_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            if (isVisibleSource) {
                for (String s : networks) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_3_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            channel2.setVisible(isVisibleSource);
        }

        // postValue hands the copy to the main thread, so getValue may still see the old list
        // right after this call.
        super.postValue(list);
    }

    @Override
    public void setValue(ArrayList<Channel2> value) {
        // Same visibility pass as postValue, but the list is set at once, which LiveData allows
        // only on the main thread.
        ArrayList<Channel2> list = new ArrayList<>(value);
        for (Channel2 channel2 : list) {
            ArrayList<String> categories = channel2.getCategories();
            ArrayList<String> countries = channel2.getCountries();
            ArrayList<String> networks = channel2.getNetworks();
            boolean isVisibleSource = SettingsStore.isShowChannelEntry(ApplicationBase.getContext(), channel2.sourceId + channel2.getName().toLowerCase());
            if (isVisibleSource) {
                for (String s : categories) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_2_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            if (isVisibleSource) {
                for (String s : countries) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_4_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            if (isVisibleSource) {
                for (String s : networks) {
                    isVisibleSource = SettingsStore.isKeyVisible(ApplicationBase.getContext(), "ch_3_" + s.toLowerCase());
                    if (!isVisibleSource)
                        break;
                }
            }

            channel2.setVisible(isVisibleSource);
        }

        super.setValue(list);
    }

    /**
     * Empties the in-memory channel list of the shared instance, if there is one.
     */
    public static void clear() {
        if (instance != null)
            instance.postValue(new ArrayList<>());
    }

    /**
     * Drops the lists the channels of the shared instance have cached (see resetIds); the channels
     * themselves stay in the list.
     */
    public static void clearCache() {
        if (instance != null)
            for (Channel2 channel : instance.copyOrEmpty())
                channel.resetIds();
    }

    public Channel2 getAccount() {
        // Alias of getCurrent, null while no channel has been chosen; the methods down to
        // getSelectedChannel below are the same alias.
        return getCurrent();
    }

    public Channel2 getLastChannel() {
        return getCurrent();
    }

    public Channel2 getLastPlayed() {
        return getCurrent();
    }

    public Channel2 getSavedChannel() {
        return getCurrent();
    }

    public Channel2 getSelectedChannel() {
        return getCurrent();
    }

    public void selectChannel(Channel2 channel) {
        // Alias of setCurrentChannel, which restarts the time mark and returns to live mode.
        setCurrentChannel(channel);
    }

    public Long getTimeMillis() {
        // This and the next two methods are aliases of getTimeMark, like getPlaybackTime above.
        return getTimeMark();
    }

    public Long getPlaybackPosition() {
        return getTimeMark();
    }

    public Long getLastTime() {
        return getTimeMark();
    }

    public int getSelectedIndex() {
        // Alias of getCurrentIndex, which searches the list getVisibleChannels returns.
        return getCurrentIndex();
    }

    /**
     * True once a channel list has been posted and holds channels.
     */
    public boolean isLoaded() {
        return !getValue().isEmpty();
    }

    /**
     * The deepest archive, in seconds, of the channels with catchup.
     */
    public long getCatchupSeconds() {
        long seconds = 0;
        for (Channel2 channel : getValue()) {
            // Takes the largest value getCatchupDays reports among channels with catchup; 0 when
            // no channel has it.
            if (channel.hasCatchup())
                seconds = Math.max(seconds, channel.getCatchupDays());
        }
        return seconds;
    }

    /**
     * Channels whose source type is in types.
     */
    public ArrayList<Channel2> filter(ArrayList<String> types) {
        ArrayList<Channel2> result = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            // Matches the channel's sourceType through the list's contains, which uses equals, so
            // case must agree.
            if (types.contains(channel.sourceType))
                result.add(channel);
        }
        return result;
    }

    public ArrayList<Channel2> getChannelsByPlaylist(String playlistId) {
        // Alias of getBySource: the playlist id is compared with each channel's source id as text.
        return getBySource(playlistId);
    }

    public ArrayList<String> getChannelNames(String source) {
        // Alias of collectKeys, which returns the categories, networks and countries of the
        // matching channels.
        return collectKeys(source);
    }

    public ArrayList<String> getGroups(int type, String source) {
        // Alias of collectByType.
        return collectByType(type, source);
    }

    /**
     * The channels the user hid in the current profile, as the hidden-channels list (type 11)
     * reads them elsewhere.
     */
    public ArrayList<Channel2> getHiddenChannels() {
        return getVisibleChannels();
    }

    public void playLiveNext() {
        Channel2 next = getNext();
        // Switches to the next channel of the browsed list in live mode; nothing happens when
        // getNext finds none.
        if (next != null)
            setCurrentChannel(next);
    }

    public void playArchiveNext() {
        Channel2 next = getNext();
        // The time mark argument is read before the switch, so the next channel opens in the
        // archive at the previous channel's time mark.
        if (next != null)
            setCurrentArchive(next, getTimeMark());
    }

    public void refreshUser() {
        // Queues checks of the enabled P sources; refreshPlaylist and refreshBuild below do the
        // same for PO and PB.
        checkPSources();
    }

    public void refreshPlaylist() {
        checkPoSources();
    }

    public void refreshBuild() {
        checkPbSources();
    }

    public void refreshList() {
        // Background reload; see reloadAsync.
        refresh();
    }

    /**
     * Loads the channels again on this thread, which also writes their guide links anew (the
     * re-parse drops the guide database with them).
     */
    public void invalidate() {
        reload();
    }

    public void removeById(long sourceId) {
        // Alias of removeSource, which cancels the source's channel work, drops its channels, and
        // deletes its rows and playlist file.
        removeSource(sourceId);
    }

    public boolean isPremium() {
        // Read from AppConfig2, not from this list's state.
        return AppConfig2.isPro();
    }

    /**
     * Queues a check of the source just added or edited, so its channels load.
     */
    public void selectSource(Long sourceId) {
        checkSource(sourceId);
    }

    /**
     * The channel with this key in the given group and source, or null.
     */
    public Channel2 findChannel(String key, String group, String source) {
        for (Channel2 channel : getValue()) {
            // Key and source key are compared exactly, and the group ignoring case.
            if (channel.getKey().equals(key) && channel.getGroup().equalsIgnoreCase(group) && channel.getSourceKey().equals(source))
                return channel;
        }
        return null;
    }

    /**
     * The channels of one source, for the per-source rows of the menu.
     */
    public ArrayList<Channel2> getGroupChannels(String source) {
        return getChannelsForSource(source);
    }

    /**
     * Loads the channels of one source into the list in the background.
     */
    public void loadGroup(String source) {
        addChannelsFromSource(source);
    }

    /**
     * The recently played channels still in the list, from the names and urls saved in the
     * current profile.
     */
    public ArrayList<Channel2> getLastChannels() {
        Context context = ApplicationBase.getContext();
        ArrayList<String> names = SettingsStore.getLastChannels(context);
        ArrayList<String> urls = SettingsStore.getLastChannelsUrls(context);
        ArrayList<Channel2> result = new ArrayList<>();
        // Stops at the shorter of the two lists; entries that findByName does not find are
        // skipped.
        for (int i = 0; i < names.size() && i < urls.size(); i++) {
            Channel2 channel = findChannel(names.get(i), urls.get(i));
            if (channel != null)
                result.add(channel);
        }
        return result;
    }

    /**
     * Leaves archive playback before another channel is chosen; see resetArchive.
     */
    public void reset() {
        resetArchive();
    }

    /**
     * The merged channels: the ones built from the virtual playlist, whose cid starts with "0-".
     */
    public ArrayList<Channel2> getMergedList() {
        ArrayList<Channel2> result = new ArrayList<>();
        for (Channel2 channel : getValue()) {
            if (channel.getCid().startsWith("0-"))
                result.add(channel);
        }
        return result;
    }

    /**
     * The group saved with the last channel list of the current profile, or null when none is.
     */
    public String getSelectedGroup() {
        String group = SettingsStore.getTypeSubLastChannels(ApplicationBase.getContext());
        // An empty saved value is turned into null.
        return TextUtils.isEmpty(group) ? null : group;
    }

    /**
     * The id of the channels header of the menu, which the channel rows are listed under.
     */
    public long getHeaderId() {
        return 10L;
    }

    /**
     * The end of the program at the time mark of the current channel, or the time mark when it
     * has no program there.
     */
    public long getDuration() {
        if (currentChannel != null) {
            EpgProgram program = getEpgAt(currentChannel, getTimeMark());
            if (program != null)
                return program.getStop();
        }
        return getTimeMark();
    }

    /**
     * Leaves the archive position after a failed or stalled load; see resetArchive.
     */
    public void release() {
        resetArchive();
    }

    /**
     * Once the current channel plays, it is saved as the last channel of the current profile.
     */
    public void onLoadingEnd() {
        if (currentChannel != null)
            SettingsStore.setLastChannel(ApplicationBase.getContext(), currentChannel, false);
    }

    /**
     * After the program database was recreated: drops the channels' cached lists and reposts.
     */
    public void resetEpg() {
        refreshCheckersPost();
    }

    /**
     * A channel was saved into the source: its channels are rebuilt when reload is set, else
     * dropped from the list.
     */
    public void setChannelSaved(long sourceId, boolean reload) {
        reloadSource(sourceId, reload);
    }

    /**
     * Queues the playlist sources to be checked again; force first drops their download marks.
     */
    public void setPlaylistEnabled(boolean force) {
        refreshCheckers(force);
    }
}
