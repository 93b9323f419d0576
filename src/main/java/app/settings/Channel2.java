package app.settings;

import android.content.Context;
import android.net.Uri;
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

    public Long id;

    public String name;

    public String displayName;

    public String nameRaw;

    public Long groupId;

    public Long sourceId;

    public String type;

    public String category;

    public String sourceUrl;

    public String streamId;

    public String catchupSource;

    public String epgUrl;

    public long lastWatch;

    public boolean hidden;

    public boolean locked;

    public ArrayList<String> logos;

    public Integer order;

    public String colorNumber;

    public String numberOverride;

    public String epgText;

    public ArrayList<String> groupTitles = new ArrayList<>();

    public ArrayList<String> classTitles = new ArrayList<>();

    public ArrayList<String> extGroups = new ArrayList<>();

    public Long uid;

    public String cid;

    public String key;

    public String customName;

    public String sourceOrder;

    public int lcn;

    public String epgId;

    public String altEpgId;

    public Long epgSourceId;

    public boolean internalEpg;

    public long startTime;

    public long stopTime;

    public boolean visible = true;

    public ArrayList<String> categories = new ArrayList<>();

    public ArrayList<String> networks = new ArrayList<>();

    public ArrayList<String> countries = new ArrayList<>();

    /**
     * Type of the source the channel was loaded from ("P", "PO", ...).
     */
    public String sourceType;

    /**
     * Source key put before the lower-cased name in per-channel settings keys.
     */
    public String source = "";

    public String prefix = "";

    /**
     * Times of the archive piece last played, written to the channel log.
     */
    public long from;

    public long to;

    /**
     * The name shown now, one of getChannelNames().
     */
    public String currentName;

    public Channel2(ChannelGroup channel)
    {
        copyFrom(channel);
        // The stored row's ids: the channel is found (findById) and its guide linked (uid_channel)
        // by its own row id, its source by sourceId.
        id = channel.getUid();
        sourceId = channel.getId();
        epgSourceId = channel.getEpgSource();
        epgId = channel.getEpgId();
        altEpgId = channel.getAltEpgId();
        internalEpg = channel.isInternalEpg();

        String shownNumber = channel.getNumber();
        number = TextUtils.isEmpty(shownNumber) || !TextUtils.isDigitsOnly(shownNumber) ? null : Long.valueOf(shownNumber);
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

        uid = channel.uid;

        name = channel.name;

        // The name is also the title the lookups by title and url compare, and the type the
        // per-channel settings and the recent list key a channel by.
        title = channel.name;

        type = channel.name;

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

        tvgName = channel.getTvgName();

        catchupEnabled = channel.isCatchupEnabled();

        tvgIdMode = channel.getTvgIdMode();

        flagged = channel.isFlagged();

        // What the channel list reads of a stored channel: its row, its source, its numbers, its
        // guide ids and its groups.
        uid = channel.getUid();
        sourceId = channel.getSourceId();
        sourceOrder = channel.getSourceOrder();
        cid = channel.getCid();
        customName = channel.getCustomName();
        epgId = channel.getEpgId();
        altEpgId = channel.getAltEpgId();
        epgSourceId = channel.getEpgSourceId();
        internalEpg = channel.isInternalEpg();
        startTime = channel.startTime;
        stopTime = channel.getStopTime();
        if (channel.genres != null) { categories = new ArrayList<>(channel.genres); }
        if (channel.countries != null) { countries = new ArrayList<>(channel.countries); }
        if (channel.packs != null) { networks = new ArrayList<>(channel.packs); }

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
        String label = getSubtitle();
        if (!TextUtils.isEmpty(getNumberOverride())) {
            label = getNumberOverride();
        }
        // Keeps only the part after the first dash: "2-15" becomes "15", and "1-2-3" becomes "2".
        if (label.contains("-")) {
            label = label.split("-")[1];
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
        if (SourceLiveData.getInstance().getValue().size() <= 1 && (!isNumberPrefix || !isGroupNumbering)) {
            if (hasMultipleEpisodes())
                label = "0-" + label;
        } else if (!TextUtils.isEmpty(getDescription())) {
            // Channels with several episodes get "0-" in place of their description.
            String descriptionPrefix = getDescription() + "-";
            if (hasMultipleEpisodes()) {
                descriptionPrefix = "0-";
            }
            label = descriptionPrefix + label;
        }

        // Long numbers wrap after the dash: "A-1234" becomes "A-\n1234", while "A-123" is
        // unchanged. Every dash in the label is replaced.
        if (label.contains("-") && label.split("-")[1].trim().length() > 3)
        {
            label = label.replace("-", "-\n");
        }

        return label;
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

        channel.setHidden(hidden);

        channel.displayName = displayName;

        channel.setArchiveLength(archiveLength);

        channel.selected = selected;

        channel.timeshiftEnabled = timeshiftEnabled;

        channel.setLocked(locked);

        channel.setChannelCode(channelCode);

        channel.setTvgId(tvgId);

        channel.setTvgName(tvgName);

        channel.setCatchupEnabled(catchupEnabled);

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

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The display name when one is set, else the name.
     */
    public String getDisplayName()
    {
        return !TextUtils.isEmpty(displayName) ? displayName : name;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The source id as text, empty when the channel has no source.
     */
    public String getSourceId()
    {
        return sourceId != null ? sourceId.toString() : "";
    }

    /**
     * The first stream of the channel, or null when it has none.
     */
    public StreamInfo getStreamInfo()
    {
        return getFirstEpisode();
    }

    /**
     * The address of the first stream, or an empty string when there is none.
     */
    public String getUrl()
    {
        StreamInfo stream = getStreamInfo();
        return (stream != null && stream.getUrl() != null) ? stream.getUrl() : "";
    }

    public Integer getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public String getColorNumber()
    {
        return colorNumber;
    }

    public String getNumberOverride()
    {
        return numberOverride;
    }

    public String getEpgText()
    {
        return epgText;
    }

    public ArrayList<String> getGroupTitles()
    {
        return groupTitles;
    }

    public ArrayList<String> getClassTitles()
    {
        return classTitles;
    }

    public ArrayList<String> getExtGroups()
    {
        return extGroups;
    }

    public Badge getDefaultBadge()
    {
        return getFirstBadge();
    }

    /**
     * Empty addresses and repeats are left out.
     */
    public void addLogo(String logo)
    {
        if (logos == null) { logos = new ArrayList<>(); }

        if (!TextUtils.isEmpty(logo) && !logos.contains(logo)) { logos.add(logo); }
    }

    public void addEntries(ArrayList<ChannelEntry> entries)
    {
        if (entries != null) {
            for (ChannelEntry entry : entries) { addEntry(entry); }
        }
    }

    public Long getUid()
    {
        return uid;
    }

    public String getCid()
    {
        return cid;
    }

    /**
     * The channel's "order-number" id, e.g. "1-15"; it is also the subtitle the shown number is
     * built from (getNumberLabel).
     */
    public void setCid(String cid)
    {
        this.cid = cid;
        setSubtitle(cid);
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public String getSourceOrder()
    {
        return sourceOrder;
    }

    public void setSourceOrder(String sourceOrder)
    {
        this.sourceOrder = sourceOrder;
    }

    public int getLcn()
    {
        return lcn;
    }

    public void setLcn(int lcn)
    {
        this.lcn = lcn;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getStopTime()
    {
        return stopTime;
    }

    public ArrayList<String> getCategories()
    {
        return categories;
    }

    public ArrayList<String> getNetworks()
    {
        return networks;
    }

    public ArrayList<String> getCountries()
    {
        return countries;
    }

    /**
     * Whether the user left this channel shown in the current profile.
     */
    public boolean isShown(Context context)
    {
        return SettingsStore.isChannelShown(context, this);
    }

    /**
     * Whether the channel is left shown in the current profile, as isShown: its callers strike
     * the name through, mark it hidden or dim it when this is false, and the hide action stores
     * the negation of this value.
     */
    public boolean isHidden(Context context)
    {
        return isShown(context);
    }

    /**
     * Set when the channel list is posted: false when its source, a category, a country or a
     * network of it is hidden.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isExcluded()
    {
        return !visible;
    }

    /**
     * Not excluded from the posted list and left shown by the user, as the channel lists filter.
     */
    public boolean isAvailable(Context context)
    {
        return !isExcluded() && isShown(context);
    }

    /**
     * Whether the channel may be shown at full strength on the info panel; see isAvailable.
     */
    public boolean isHdEnabled(Context context)
    {
        return isAvailable(context);
    }

    public boolean hasArchive(long offset)
    {
        return hasArchiveAt(offset);
    }

    /**
     * Joins another entry of the same group into this channel; see merge.
     */
    public void add(ChannelGroup channelGroup)
    {
        merge(channelGroup);
    }

    public void addPicon(ChannelEntry entry)
    {
        addEntry(entry);
    }

    /**
     * The key built when the channel is parsed, or an empty string.
     */
    public String getKey()
    {
        return key != null ? key : "";
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The channel number, 0 when it has none.
     */
    public int getNumber()
    {
        return number != null ? number.intValue() : 0;
    }

    public void setNumber(int number)
    {
        this.number = (long) number;
    }

    /**
     * Text that is not a number throws NumberFormatException.
     */
    public void setNumber(String number)
    {
        this.number = Long.valueOf(number.trim());
    }

    /**
     * Colour of the number on the card, as "#aarrggbb".
     */
    public void setColor(String color)
    {
        this.colorNumber = color;
    }

    /**
     * The number shown on the card in place of the one built from the subtitle.
     */
    public void setDisplayNumber(String displayNumber)
    {
        this.numberOverride = displayNumber;
    }

    public String getName(Context context)
    {
        return getChannelName(context);
    }

    /**
     * The display name, decrypted like getChannelName when the channel is encrypted.
     */
    public String getDisplayName(Context context)
    {
        return isEncrypted(context) ? TextUtil.decryptName(getDisplayName()) : getDisplayName();
    }

    public String getPlaceholder(Context context)
    {
        return getChannelName(context);
    }

    public String getLogoName()
    {
        return getDisplayName();
    }

    public String getLogoUrl()
    {
        return getLogo();
    }

    public String getDefaultImage()
    {
        return getLogo();
    }

    /**
     * Path of the first valid picon entry, or an empty string.
     */
    public String getLogoPath()
    {
        if (images != null) {
            for (ChannelEntry entry : images) {
                if (entry != null && entry.isValid()) { return entry.getPath(); }
            }
        }
        return "";
    }

    public String getLogoAlternative()
    {
        return getLogoPath();
    }

    public ArrayList<ChannelEntry> getEntries()
    {
        return images;
    }

    public Badge getAlignment()
    {
        return getBadge();
    }

    public Badge getLogoTag()
    {
        return getBadge();
    }

    public Badge getLogoMode()
    {
        return getBadge();
    }

    public Badge getLogoBorder()
    {
        return getBadge();
    }

    public Badge getBorderWidth()
    {
        return getBadge();
    }

    public String getBackgroundColor()
    {
        return getColorOrDefault();
    }

    public String getBackgroundColorHex()
    {
        return getColorOrDefault();
    }

    /**
     * The colour the channel's number and logo are drawn in; light grey when none is set.
     */
    @Override
    public String getColorHex()
    {
        return getColorOrDefault();
    }

    public String getNumberText(Context context)
    {
        return getNumber(context);
    }

    /**
     * Name, display name and custom name, each once and in that order.
     */
    public ArrayList<String> getChannelNames()
    {
        ArrayList<String> names = new ArrayList<>();
        for (String item : new String[]{name, displayName, customName}) {
            if (!TextUtils.isEmpty(item) && !names.contains(item)) { names.add(item); }
        }
        return names;
    }

    public void setCurrentName(String currentName)
    {
        this.currentName = currentName;
    }

    public String getLiveText()
    {
        return !TextUtils.isEmpty(currentName) ? currentName : getDisplayName();
    }

    public long getEndTime()
    {
        return stopTime;
    }

    public String getMrl()
    {
        return getUrl();
    }

    public ArrayList<String> getGroups()
    {
        return getExtGroups();
    }

    /**
     * The group title, or an empty string.
     */
    public String getGroup()
    {
        return !getGroupTitles().isEmpty() ? getGroupTitles().get(0) : "";
    }

    public String getGroupName()
    {
        return getGroup();
    }

    public Long getGroupId()
    {
        return groupId;
    }

    public String getSourceKey()
    {
        return getSourceId();
    }

    public String getChannelKey()
    {
        return getKey();
    }

    public String getChannelId()
    {
        return tvgId != null ? tvgId : "";
    }

    public String getCode(Context context)
    {
        return getChannelCode(context);
    }

    /**
     * The title the channel list finds this channel by (findChannel, with its type): the
     * programme list checks with it that its channel is still listed.
     */
    public String getCode()
    {
        return title;
    }

    public boolean hasCode(Context context)
    {
        return hasChannelCode(context);
    }

    public boolean isCodeProtected(Context context)
    {
        return hasChannelCode(context);
    }

    public String getHint(Context context)
    {
        return getChannelName(context);
    }

    public boolean isLocked(Context context)
    {
        return isEncrypted(context);
    }

    public boolean shouldFormatTitle(Context context)
    {
        return isEncrypted(context);
    }

    public boolean shouldNormalize(Context context)
    {
        return isEncrypted(context);
    }

    public boolean isArchived(Context context)
    {
        return isArchiveEnabled(context);
    }

    public boolean isArchive(Context context)
    {
        return isArchiveEnabled(context);
    }

    public boolean isPlayable(Context context)
    {
        return isEnabled(context);
    }

    public boolean isAllowed(Context context)
    {
        return isEnabled(context);
    }

    public boolean isAccessible(Context context)
    {
        return isVisible(context);
    }

    /**
     * Kept under the source and the lower-cased name; on when unset. Action 69 toggles it.
     */
    public boolean isVisibleOnMain(Context context)
    {
        return SettingsStore.isShowChannelEntry(context, source + getName().toLowerCase());
    }

    public boolean isRewindEnabled(Context context)
    {
        return isVisibleOnMain(context);
    }

    /**
     * Channels of the virtual playlist have a cid starting with "0-".
     */
    public boolean isVirtual()
    {
        return cid != null && cid.startsWith("0-");
    }

    public boolean hasAudio()
    {
        return hasCaseFlag();
    }

    public PlayerEngine getMediaPlayer(Context context)
    {
        return getPlayerType(context);
    }

    public String getUserAgent()
    {
        return SettingsStore.getUserAgent(ApplicationBase.getAppContext(), this);
    }

    /**
     * The playlist source of the channel, or null.
     */
    public PlaylistSource getAccount()
    {
        return sourceId != null ? PlaylistSource.loadById(ApplicationBase.getAppContext(), sourceId) : null;
    }

    public boolean isSameChannel(Channel2 channel)
    {
        return isSameId(channel);
    }

    public void resetIds()
    {
        resetLists();
    }

    public void setLabel(String label)
    {
        setSubtitle(label);
    }

    public void setCategoryId(String categoryId)
    {
        this.category = categoryId;
    }

    /**
     * A row for the channels table under the given source and category.
     */
    public ChannelGroup buildStream(long sourceId, String categoryId)
    {
        ChannelGroup channel = toChannelGroup(sourceId, nameRaw);
        channel.category = categoryId;
        return channel;
    }

    /**
     * The playlist lines of the channel: the #EXTINF line and the stream address.
     */
    public String getPlaylistEntry(Context context)
    {
        return toExtInf(context) + getUrl() + "\n";
    }

    public long getArchiveLength()
    {
        return archiveLength;
    }

    public long getArchiveEnd()
    {
        return archiveLength;
    }

    /**
     * The archive length in seconds (archiveLength is in milliseconds).
     */
    public long getArchiveDuration()
    {
        return archiveLength / 1000;
    }

    public long getArchiveLimit()
    {
        return archiveLength;
    }

    /**
     * Milliseconds from time to now.
     */
    public long getAge(long time)
    {
        return ApplicationBase.getCurrentTime() - time;
    }

    public long getOffsetFromStart(long time)
    {
        return getAge(time);
    }

    /**
     * Archive depth of the stream, 0 without a stream.
     */
    public int getCatchupDays()
    {
        StreamInfo stream = getStreamInfo();
        return stream != null ? stream.getArchiveDays() : 0;
    }

    public boolean isTimeshift()
    {
        return timeshiftEnabled;
    }

    /**
     * The user name in the stream address (http://user:pass@host/...), or an empty string.
     */
    public String getLogin()
    {
        String userInfo = Uri.parse(getUrl()).getUserInfo();
        if (TextUtils.isEmpty(userInfo)) { return ""; }
        int colon = userInfo.indexOf(':');
        return colon >= 0 ? userInfo.substring(0, colon) : userInfo;
    }

    /**
     * The password in the stream address, or an empty string.
     */
    public String getPassword()
    {
        String userInfo = Uri.parse(getUrl()).getUserInfo();
        if (TextUtils.isEmpty(userInfo)) { return ""; }
        int colon = userInfo.indexOf(':');
        return colon >= 0 ? userInfo.substring(colon + 1) : "";
    }
}
