package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import team.anterra.player.ApplicationBase;

public class Channel2 extends Account2 implements Serializable, Cloneable
{
    public String channelCode;

    public String tvgId;

    public String tvgName;

    public boolean catchupEnabled;

    public TvgIdMode tvgIdMode;

    public boolean selected;

    public boolean timeshiftEnabled;

    public Long number;

    public String caseFlag;

    public long archiveLength;

    public boolean flagged;

    public String extra;

    public Channel2(ChannelGroup channel)
    {
        copyFrom(channel);

        number = channel.number;
    }

    public boolean hasCaseFlag()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) { return stream.hasAudioTrack(); }

        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isPro()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.isPro();
        } else {
            return false;
        }
    }

    public boolean hasAds()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.hasAds();
        } else {
            return false;
        }
    }

    public boolean hasCatchup()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.isCatchupEnabled();
        } else {
            return false;
        }
    }

    public void addLogos(ArrayList<String> logos)
    {
        // The logos list is created even when the input is null or empty, unlike episodes and
        // badges.
        if (this.logos == null) { this.logos = new ArrayList<>(); }

        if (logos != null && logos.size() > 0) {
            for (String logo : logos) { addLogo(logo); }
        }
    }

    public boolean hasAction()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.hasAction();
        } else {
            return false;
        }
    }

    public boolean hasSubtitle()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.hasSubtitle();
        } else {
            return false;
        }
    }

    @Override
    public ArrayList<String> getLogos()
    {
        return logos;
    }

    /**
     * Number then name, with no separator: 12 and "News" give "12News". As a string this sorts
     * before "2News".
     */
    public String getSortKey()
    {
        StringBuilder sortKey = new StringBuilder();

        if (number != null) {
            sortKey.append(number.toString());
        }

        if (!TextUtils.isEmpty(name)) {
            sortKey.append(name);
        }

        return sortKey.toString();
    }

    /**
     * Name must be non-null. "News" merged with "Sport" becomes "News • Sport". The merged
     * channel's number is reset to 0.
     */
    public void merge(ChannelGroup channelGroup)
    {
        name = name.concat(" • ").concat(channelGroup.name);
        addEpisodes(channelGroup.episodes);
        addLogos(channelGroup.logos);
        number = 0L;
    }

    /**
     * Null or empty input leaves the list as it was, possibly null. Duplicates are appended as
     * they are.
     */
    public void addEpisodes(ArrayList<StreamInfo> episodes)
    {
        if (episodes != null && episodes.size() > 0) {
            if (this.episodes == null) { this.episodes = new ArrayList<>(); }
            this.episodes.addAll(episodes);
        }
    }

    public boolean hasTeletext()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.hasTeletext();
        } else {
            return false;
        }
    }

    public boolean hasParentControl()
    {
        StreamInfo stream = getStreamInfo();
        if (stream != null) {
            return stream.hasParentControl();
        } else {
            return false;
        }
    }
    /**
     * Assigns new lists instead of clearing, so lists already shared with a ChannelGroup keep
     * their contents.
     */
    public void resetLists() {
        logos = new ArrayList<>();
        images = new ArrayList<>();
        genreSet = new HashSet<>();
    }

    public boolean isEnabled(Context context)
    {
        if (!catchupEnabled) {
            return catchupEnabled;
        } else {
            return SettingsStore.isEnableChannel(context, this);
        }
    }

    public String getNumber(Context context)
    {
        return getNumberLabel();
    }

    /**
     * Lookup order is the per-channel setting, then the stream's engine, then the default player.
     */
    public PlayerEngine getPlayerType(Context context)
    {
        if (SettingsStore.hasPlayerEngine(context, this))
        {
            return SettingsStore.getPlayerEngine(context, this);
        } else {
            StreamInfo stream = getStreamInfo();
            if (stream != null) {
                PlayerEngine engine = stream.getPlayerType();
                if (engine != null) {
                    return engine;
                }
            }
            return SettingsStore.getDefaultPlayer(context);
        }
    }

    /**
     * Lists are cleared in place, not replaced. Any ChannelGroup built earlier by toChannelGroup
     * holds the same lists, so it is emptied too. Afterwards only images is sure to be non-null.
     */
    public void copyFrom(ChannelGroup channel)
    {
        id = channel.id;

        name = channel.name;

        groupId = channel.groupId;

        category = channel.category;

        sourceUrl = channel.sourceUrl;

        streamId = channel.streamId;

        subtitle = channel.subtitle;

        catchupSource = channel.catchupSource;

        nameRaw = channel.nameRaw;

        epgUrl = channel.epgUrl;

        lastWatch = channel.getLastWatch();

        hidden = channel.isHidden();

        displayName = channel.getDisplayName();

        archiveLength = channel.getArchiveLength();

        selected = channel.isSelected();

        timeshiftEnabled = channel.isTimeshiftEnabled();

        locked = channel.isLocked();

        channelCode = channel.getChannelCode();

        tvgId = channel.getTvgId();

        tvgName = channel.isPro();

        catchupEnabled = channel.isCatchupEnabled();

        tvgIdMode = channel.getTvgIdMode();

        flagged = channel.isFlagged();

        if (episodes != null) { episodes.clear(); }
        addEpisodes(channel.episodes);

        if (logos != null) { logos.clear(); }
        addLogos(channel.logos);

        if (images != null) { images.clear(); } else { images = new ArrayList<>(); }
        addEntries(channel.images);

        if (badges != null) { badges.clear(); }
        addBadges(channel.badges);
    }

    public boolean hasChannelCode(Context context)
    {
        if (!TextUtils.isEmpty(channelCode)) {
            return true;
        } else {
            // Relies on the stored code being non-null; an empty string means no code.
            return !SettingsStore.getPassChannel(context, this).isEmpty();
        }
    }

    public boolean isVisible(Context context)
    {
        if (!timeshiftEnabled) {
            return timeshiftEnabled;
        } else {
            return SettingsStore.isChannelShown(context, this);
        }
    }

    public boolean hasMultipleEpisodes()
    {
        return (episodes != null && episodes.size() > 1);
    }

    public String getLogo()
    {
        String logoUrl = null;

        if (logos != null && logos.size() > 0) {
            logoUrl = logos.get(0);
        }

        return logoUrl;
    }

    /**
     * Only channels with at most one episode get a badge.
     */
    public Badge getBadge()
    {
        if (!hasMultipleEpisodes()) {
            return getDefaultBadge();
        } else {
            return null;
        }
    }

    public String getHeaderTitle(Context context)
    {
        return "#" + TextUtil.joinWithSeparator(" ", subtitle, getChannelName(context));
    }

    /**
     * Builds the number shown on the card. With subtitle "2-15": one source and no prefix gives
     * "15", or "0-15" with several episodes. Otherwise, with description "A", it gives "A-15".
     */
    public String getNumberLabel()
    {
        String str = getSubtitle();
        if (!TextUtils.isEmpty(getNumberOverride())) {
            str = getNumberOverride();
        }
        // Keeps only the part after the first dash: "2-15" becomes "15", and "1-2-3" becomes "2".
        if (str.contains("-")) {
            str = str.split("-")[1];
        }

        // Without an application context, both numbering settings count as off.
        boolean isGroupNumbering = false;
        if (ApplicationBase.getContext() != null) {
            isGroupNumbering = SettingsStore.isGroupNumbering(ApplicationBase.getContext());
        }
        // The prefix setting only counts while group numbering is on
        boolean isNumberPrefix = false;
        if (isGroupNumbering && ApplicationBase.getContext() != null) {
            isNumberPrefix = SettingsStore.isNumberPrefix(ApplicationBase.getContext());
        }

        // The description prefix is used only with several sources or with group numbering and
        // prefix both on.
        if (SourceLiveData.getSources().getValue().size() <= 1 && (!isNumberPrefix || !isGroupNumbering)) {
            if (hasMultipleEpisodes())
                str = "0-" + str;
        } else if (!TextUtils.isEmpty(getDescription())) {
            // Channels with several episodes get "0-" in place of their description.
            String str2 = getDescription() + "-";
            if (hasMultipleEpisodes()) {
                str2 = "0-";
            }
            str = str2 + str;
        }

        // Long numbers wrap after the dash: "A-1234" becomes "A-\n1234", while "A-123" is
        // unchanged. Every dash in the label is replaced.
        if (str.contains("-") && str.split("-")[1].trim().length() > 3)
        {
            str = str.replace("-", "-\n");
        }

        return str;
    }


    public boolean isArchiveEnabled(Context context)
    {
        return SettingsStore.isArchiveEnabled(context, this);
    }

    /**
     * Future times are never within catchup. The time difference is divided by 1000 before the
     * archive check: 90000 becomes 90.
     */
    public boolean isWithinCatchup(long time)
    {
        if (hasCatchup()) {
            long currentTime = ApplicationBase.getCurrentTime();
            if (time <= currentTime) {
                return hasArchiveAt((currentTime - time) / 1000);
            }
        }

        return false;
    }

    /**
     * Returns 0 when catchup is off, for future times, and for differences under 1000.
     */
    public long getCatchupSeconds(long time)
    {
        if (hasCatchup()) {
            long currentTime = ApplicationBase.getCurrentTime();
            if (time <= currentTime) return ((currentTime - time) / 1000);
        }

        return 0L;
    }

    public void addBadges(ArrayList<Badge> badges)
    {
        if (badges != null && badges.size() > 0) {
            if (this.badges == null) { this.badges = new ArrayList<>(); }
            this.badges.addAll(badges);
        }
    }

    public String getChannelCode(Context context)
    {
        if (!TextUtils.isEmpty(channelCode)) {
            return channelCode;
        } else {
            return SettingsStore.getPassChannel(context, this);
        }
    }

    /**
     * False when catchup is off, there is no stream, or the catchup type has no archive.
     */
    public boolean hasArchiveAt(long offset)
    {
        boolean hasArchive = hasCatchup();

        if (hasArchive) {
            StreamInfo stream = getStreamInfo();
            if (stream != null) {
                int archiveDays = stream.getArchiveDays();

                if (!stream.getCatchupType().hasArchive() || archiveDays < offset) {
                    hasArchive = false;
                }
            } else { hasArchive = false; }
        }

        return hasArchive;
    }

    public String getChannelName(Context context)
    {
        if (isEncrypted(context)) {
            return TextUtil.decryptName(name);
        } else {
            return name;
        }
    }

    public boolean isEncrypted(Context context)
    {
        // Locked channels count as encrypted without checking settings.
        if (locked) {
            return locked;
        } else {
            return SettingsStore.isEncrypted(context, this);
        }
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Lookup order is the custom logo, then the stream logo, then the default logo.
     */
    public String getLogoUrl(Context context)
    {
        if (SettingsStore.hasCustomLogo(context, this)) {
            return SettingsStore.getCustomLogo(context, this);
        } else {
            if (getStreamInfo() != null && !TextUtils.isEmpty(getStreamInfo().getLogo())) {
                return getStreamInfo().getLogo();
            } else {
                return SettingsStore.getDefaultLogo(context);
            }
        }
    }

    /**
     * Lists are handed over by reference, not copied, so changes through either object show in
     * both. Subtitle is cleared and nameRaw takes the override.
     */
    public ChannelGroup toChannelGroup(long groupId, String nameOverride)
    {
        ChannelGroup channel = new ChannelGroup(groupId, nameOverride);

        channel.id = id;

        channel.name = name;

        channel.groupId = this.groupId;

        channel.category = category;

        channel.sourceUrl = sourceUrl;

        channel.streamId = streamId;

        channel.subtitle = "";

        channel.nameRaw = nameOverride;

        channel.epgUrl = epgUrl;

        channel.lastWatch = lastWatch;

        channel.hidden = hidden;

        channel.displayName = displayName;

        channel.archiveLength = archiveLength;

        channel.selected = selected;

        channel.timeshiftEnabled = timeshiftEnabled;

        channel.locked = locked;

        channel.channelCode = channelCode;

        channel.setTvgId(tvgId);

        channel.setTvgName(tvgName);

        channel.catchupEnabled = catchupEnabled;

        channel.tvgIdMode = tvgIdMode;

        channel.flagged = flagged;

        channel.episodes = episodes;

        channel.logos = logos;

        channel.images = images;

        channel.badges = badges;

        return channel;
    }

    /**
     * A null or invalid entry still appends null, so the images list keeps one slot per call.
     */
    public void addEntry(ChannelEntry entry)
    {
        if (images == null) images = new ArrayList<>();

        ChannelEntry stream = null;
        if (entry != null && entry.isValid())
        {
            stream = new ChannelEntry(entry);
            String url = stream.getUrl();

            // Substitute the name and tvg placeholders in the stream URL
            if (!TextUtils.isEmpty(getDisplayName())) {
                // Each placeholder has two spellings. An empty value leaves its placeholder
                // untouched; with tvgId "ch42", "live/{tvg-id}" becomes "live/ch42".
                url = url.replace("%name%", getDisplayName())
                        .replace("{name}", getDisplayName());
            }

            if (!TextUtils.isEmpty(tvgName)) {
                url = url.replace("%tvg%", tvgName)
                        .replace("%tvg-name%", tvgName)
                        .replace("{tvg}", tvgName)
                        .replace("{tvg-name}", tvgName);
            }

            if (!TextUtils.isEmpty(tvgId)) {
                url = url.replace("%tvg-id%", tvgId)
                        .replace("{tvg-id}", tvgId);
            }

            stream.setUrl(url);
        }

        images.add(stream);
    }
    /**
     * Returns an empty string when there is no stream or no catchup type.
     */
    public String buildUrl(Long fromTs, Long toTs)
    {
        String url = "";
        StreamInfo stream = getStreamInfo();
        if (stream != null)
        {
            CatchupType type = stream.getCatchupType();

            if (type != null) {
                url = type.buildUrl(stream, fromTs, toTs);
            }
        }

        return url;
    }

    /**
     * This id must be non-null. A null argument or a null id on the other channel gives false.
     */
    public boolean isSameId(Channel2 channel)
    {
        boolean isSameId = false;

        if (channel != null && channel.id != null) {
            isSameId = id.equals(channel.id);
        }

        return isSameId;
    }

    /**
     * Flag attributes are written only when they differ from their default: icons when set,
     * archive, visibility and enable only when off.
     */
    public String toExtInf(Context context)
    {
        String extInf = "#EXTINF:0 ";

        if (!getGroupTitles().isEmpty()) extInf += "group-title=\"" + getGroupTitles().get(0) + "\" ";

        if (!getClassTitles().isEmpty()) extInf += "class-title=\"" + getClassTitles().get(0) + "\" ";

        if (!TextUtils.isEmpty(tvgName)) extInf += "tvg-name=\"" + tvgName + "\" ";

        if (!TextUtils.isEmpty(tvgId)) extInf += "tvg-id=\"" + tvgId + "\" ";

        if (!TextUtils.isEmpty(getLogo())) extInf += "tvg-logo=\"" + getLogo() + "\" ";

        if (hasAds()) extInf += "ads-icon=\"1\" ";

        if (isPro()) extInf += "catchup-icon=\"1\" ";

        if (hasAction()) extInf += "action-icon=\"1\" ";

        if (hasTeletext()) extInf += "teletext-icon=\"1\" ";

        if (hasSubtitle()) extInf += "subtitle-icon=\"1\" ";

        if (hasParentControl()) extInf += "parentcontrol-icon=\"1\" ";

        if (hasCaseFlag()) extInf += "audiotrack-icon=\"1\" ";

        if (!isArchiveEnabled(context)) extInf += "ch-archive=\"0\" ";

        if (!isVisible(context)) extInf += "ch-visible=\"0\" ";

        if (isEncrypted(context)) extInf += "ch-encrypt=\"1\" ";

        if (!isEnabled(context)) extInf += "ch-enable=\"0\" ";

        if (hasChannelCode(context)) extInf += "ch-code=\"" + getChannelCode(context) + "\" ";

        if (!TextUtils.isEmpty(getSubtitle())) {
            String number = getSubtitle();
            // Writes the same part after the first dash that the label uses.
            if (number.contains("-")) number = number.split("-")[1];

            extInf += "ch-number=\"" + number + "\" ";
        }

        // "#eeeeee" counts as the default colour and is left out.
        if (!TextUtils.isEmpty(getColorNumber()) && !getColorNumber().equals("#eeeeee")) extInf += "ch-color-number=\"" + getColorNumber() + "\" ";

        // A null or zero order is left out.
        if (getOrder() != null && getOrder().intValue() != 0) extInf += "ch-order=\"" + getOrder() + "\" ";

        if (!TextUtils.isEmpty(getDisplayName())) extInf = extInf.trim() + "," + getDisplayName() + "\n";

        if (!getExtGroups().isEmpty()) extInf += "#EXTGRP:" + getExtGroups().get(0) + "\n";

        if (!TextUtils.isEmpty(getEpgText())) extInf += getEpgText() + "\n";

        return extInf;
    }
}
