/*
 * Builds channel entries from a JSON playlist whose "groups" array holds objects with a "channels"
 * array. parse walks each group through parseGroup and each channel through parseChannel, which
 * calls startGroup. startGroup flushes the previous ChannelGroup into groups and opens a new one
 * with fresh per-entry state. Each valid channel becomes its own ChannelGroup carrying one
 * StreamInfo, titled with the current group name and numbered from a running counter. Per-entry
 * override fields win over the defaults held on the shared source, and a channel with an archive
 * can write new defaults onto that source, which later channels then inherit.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistParser extends AbstractLoader {

    /**
     * Collects the flushed entries. It is never cleared, so calling parse again on the same
     * instance appends to it.
     */
    public ArrayList<ChannelGroup> groups = new ArrayList<>();
    /**
     * The entry currently being filled; it only reaches groups when the next startGroup call
     * flushes it.
     */
    public ChannelGroup currentGroup;
    public long startTime = 0;
    /**
     * Starts at 1 and is not reset by parse; each flushed entry advances it by one.
     */
    public Integer nextChannelNumber = 1;
    public String defaultTitle = null;
    public String defaultEpgId = null;
    /**
     * Attached to an entry at flush time. currentBadge is cleared after each flush, and
     * defaultBadge is used when it is null.
     */
    public Badge currentBadge = null;
    public Badge defaultBadge = null;

    /**
     * Converted with toString in startGroup, so it must be non-null. Otherwise the exception is
     * caught in parse and the groups gathered so far are returned.
     */
    public Integer playlistId;
    public String groupName;
    public String groupLogo;
    public String groupIcon;
    /**
     * Per-entry overrides. resetState sets them back to the defaults or null, and a null value
     * means the matching source default applies in parseChannel.
     */
    public String title;
    public String protectionCode;
    public String catchupSourceOverride;
    public Boolean archiveEnabled;
    public String catchupTypeOverride;
    public Integer catchupDuration;
    public String epgSource;
    public String epgUrl;
    public Integer streamFlag;
    public String channelLogoUrl;
    public Integer catchupFlag;
    public Integer timeshiftFlag;
    public Integer epgFlag;
    public Integer ttxFlag;
    public Integer recordFlag;
    public Integer vodFlag;
    public String epgId;

    public PlaylistParser(PlaylistSource source) {
        this(source, null);
    }

    public PlaylistParser(PlaylistSource source, Callback callback) {
        super(source, callback);
    }

    @Override
    public ArrayList<ChannelGroup> parse(Context context, String playlistData, Integer playlistId, boolean epgOnly) {
        this.playlistId = playlistId;

        if (TextUtils.isEmpty(playlistData)) return this.groups;

        // Drops any pending entry from an earlier call so it is not flushed into this playlist.
        currentGroup = null;

        try {
            JSONObject playlist = new JSONObject(playlistData);

            if (playlist.has("groups")) {
                JSONArray groupsArray = playlist.getJSONArray("groups");

                if(groupsArray != null && groupsArray.length() > 0) {
                    for (int i = 0; i < groupsArray.length(); i++) {
                        parseGroup(groupsArray.getJSONObject(i));
                    }
                }
            }

            // Flushes the last channel's entry; the new empty entry it opens is left as
            // currentGroup and is not added.
            startGroup();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.groups;
    }

    /**
     * Channels are processed only when they have an id, a non-empty name and a non-empty url
     * value. Anything else is skipped without opening an entry or advancing the counter.
     */
    public void parseChannel(JSONObject channel) {
        int id = JsonUtils.getInt(channel,"id", -1);
        String name = JsonUtils.getString(channel, "name", "");
        String codename = JsonUtils.getString(channel, "url", "");
        JsonUtils.getInt(channel, "is_video", 0);
        int archive = JsonUtils.getInt(channel, "have_archive", 0);

        if (id ==-1 || name.isEmpty() || codename.isEmpty()) return;

        // Opens the entry before any per-entry field is set, because startGroup ends with
        // resetState, which would wipe overrides set earlier.
        startGroup();

        currentGroup.setName(name);

        // The logo link is built from the channel id, and a non-empty groupLogo or groupIcon
        // replaces it at flush time.
        String link = "http://edge.tolkun.tv/img/channel_"+ id +".png";

        currentGroup.setLogoUrl(link);

        // An archive flag sets this entry's overrides to the fixed duration and type, unless
        // CatchupType excludes that type.
        if (archive != 0 && !CatchupType.isExclude("tolkun")) {
            archiveEnabled = true;
            catchupDuration = 172800;
            catchupTypeOverride = "tolkun";
            // The source defaults are filled in only while the source has no catchup type, so only
            // the first such channel sets them. From then on, any channel without overrides
            // inherits the default archive.
            if(TextUtils.isEmpty(source.catchupType)) {
                source.catchupType = "tolkun";
                source.defaultArchive = true;
                source.setCatchupDuration(172800);
                source.startFlag = 1;
            }
        }

        // The url value is spliced into a fixed stream address as one of its segments.
        StreamInfo streamInfo = new StreamInfo("udp://@225.0."+"3"+"."+codename+":4001/");
        streamInfo.setArchiveEnabled(source.defaultArchive);
        streamInfo.catchupSource = source.defaultCatchupSource;
        streamInfo.epgUrl = source.epgUrl;
        streamInfo.streamFlag = source.startFlag;
        streamInfo.channelLogo = source.tvgLogo;
        streamInfo.catchupFlag = source.defaultCatchupFlag;
        streamInfo.timeshiftFlag = source.defaultTimeshiftFlag;

        // With catchup off at the source, the archive, sources, type and duration are blanked for
        // every entry, whatever the overrides say.
        if (!source.catchupEnabled) {
            streamInfo.setArchiveEnabled(false);
            streamInfo.setCatchupSource("");
            streamInfo.setEpgSource("");
            streamInfo.setCatchupType("");
            streamInfo.setCatchupDuration(0);
        } else {
            if (archiveEnabled != null) {
                streamInfo.setArchiveEnabled(archiveEnabled);
                streamInfo.setCatchupEnabled(archiveEnabled);
            } else {
                streamInfo.setArchiveEnabled(source.defaultArchive);
                streamInfo.setCatchupEnabled(source.defaultArchive);
            }
            if (epgSource != null) streamInfo.setEpgSource(epgSource);
            if (catchupSourceOverride != null) {
                streamInfo.setCatchupSource(catchupSourceOverride);
            } else {
                streamInfo.setCatchupSource(source.defaultCatchupSource);
            }

            if (catchupTypeOverride != null) {
                streamInfo.setCatchupType(catchupTypeOverride);
            } else {
                streamInfo.setCatchupType(source.catchupType);
            }

            // Duration falls back in order: entry override, then the source default, then the
            // default rule time of the stream's catchup rules.
            if (catchupDuration != null) {
                streamInfo.setCatchupDuration(catchupDuration);
            } else if (source.hasDefaultDuration()) {
                streamInfo.setCatchupDuration(source.getDefaultDuration());
            } else {
                streamInfo.setCatchupDuration(streamInfo.getCatchupRules().getDefaultRuleTime());
            }
        }

            // These flag checks run in both branches. Their setCatchupEnabled call comes after the
            // archive-based one, so streamFlag or source.startFlag decides the final value. Each
            // flag counts as on only when it is greater than zero.
            if (streamFlag != null) {
                streamInfo.setCatchupEnabled(streamFlag>0);
            } else {
                streamInfo.setCatchupEnabled(source.startFlag>0);
            }
            if (catchupFlag != null) {
                streamInfo.setCatchupFlag(catchupFlag>0);
            } else {
                streamInfo.setCatchupFlag(source.defaultCatchupFlag>0);
            }
            if (timeshiftFlag != null) {
                streamInfo.setTimeshiftEnabled(timeshiftFlag>0);
            } else {
                streamInfo.setTimeshiftEnabled(source.defaultTimeshiftFlag>0);
            }
            if (epgFlag != null) {
                streamInfo.setEpgEnabled(epgFlag>0);
            } else {
                streamInfo.setEpgEnabled(source.defaultEpgFlag>0);
            }
            if (ttxFlag != null) {
                streamInfo.setTtxEnabled(ttxFlag>0);
            } else {
                streamInfo.setTtxEnabled(source.defaultTtxFlag>0);
            }
            if (recordFlag != null) {
                streamInfo.setRecordEnabled(recordFlag>0);
            } else {
                streamInfo.setRecordEnabled(source.defaultRecordFlag>0);
            }
            if (vodFlag != null) {
                streamInfo.setVodEnabled(vodFlag>0);
            } else {
                streamInfo.setVodEnabled(source.defaultVodFlag>0);
            }
        
        // Title, EPG URL and logo apply only when non-empty; protection code and EPG id apply
        // whenever non-null.
        if (protectionCode != null) streamInfo.setProtectionCode(protectionCode);
        if (epgId != null) streamInfo.setEpgId(epgId);
        if (!TextUtils.isEmpty(title)) streamInfo.setTitle(title);
        if (!TextUtils.isEmpty(epgUrl)) streamInfo.setEpgUrl(epgUrl);
        if (!TextUtils.isEmpty(channelLogoUrl)) streamInfo.setLogo(channelLogoUrl);

        // The stream is attached to the pending entry, which reaches groups when the next
        // startGroup call flushes it.
        currentGroup.addEpisode(streamInfo);
    }

    /**
     * Stores the group name before walking the channels so every channel entry opened inside this
     * group takes that name. Missing or empty "channels" arrays add nothing.
     */
    public void parseGroup(JSONObject group) throws JSONException {
        JsonUtils.getInt(group,"id", -1);
        String name = JsonUtils.getString(group, "name", "");

        // Read by startGroup when each of this group's channels starts its entry.
        groupName = name;

        if (group.has("channels")) {

            JSONArray channels = group.getJSONArray("channels");
            if (channels != null && channels.length() > 0) {
                for (int i = 0; i < channels.length(); i++) {

                    parseChannel(channels.getJSONObject(i));
                }
            }
        }
    }

    /**
     * Restores per-entry state: title, protection code and EPG id take their defaults, and every
     * other override returns to null.
     */
    public void resetState() {
        title = defaultTitle;
        protectionCode = source.defaultProtection;
        catchupSourceOverride = null;
        archiveEnabled = null;
        catchupTypeOverride = null;
        catchupDuration = null;
        epgSource = null;
        epgUrl = null;
        streamFlag = null;
        channelLogoUrl = null;
        catchupFlag = null;
        timeshiftFlag = null;
        epgFlag = null;
        ttxFlag = null;
        recordFlag = null;
        vodFlag = null;
        epgId = defaultEpgId;
    }

    // Finishes the pending entry, if any, and starts a new one with reset per-entry state
    public void startGroup() {
        // A flushed entry gets the start time and a badge. groupIcon is applied after groupLogo,
        // so the icon wins when both are set.
        if (currentGroup != null) {
            currentGroup.setStartTime(startTime);
            if (currentBadge != null) {
                currentGroup.addBadge(currentBadge);
            } else {
                currentGroup.addBadge(defaultBadge);
            }
            if (!TextUtils.isEmpty(groupLogo)) {currentGroup.setLogoUrl(groupLogo);}
            if (!TextUtils.isEmpty(groupIcon)) {currentGroup.setLogoUrl(groupIcon);}
            groups.add(currentGroup);
            currentBadge = null;
            // The counter advances once per flushed entry.
            nextChannelNumber += 1;
        }

        // Ids come from the source, so they keep increasing across entries and parse calls that
        // share that source.
        currentGroup = new ChannelGroup(source.nextId(), playlistId.toString());
        // The entry takes the name of the group it is started in; at flush time the next group's
        // name may already have been read.
        if (!TextUtils.isEmpty(groupName)) {currentGroup.setGroupTitle(groupName);}

        // A new entry has no number yet, so it takes the counter's.
        if(TextUtils.isEmpty(currentGroup.getNumber())) {
            // Example: for two channels the entries get "1" and "2", and after the final flush the
            // counter is 3.
            currentGroup.setNumber(nextChannelNumber.toString());
        }

        // Resetting last clears the previous channel's overrides before the caller sets this
        // entry's own.
        resetState();
    }

}
