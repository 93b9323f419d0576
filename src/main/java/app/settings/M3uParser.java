/*
 * Turns M3U playlist text into a list of ChannelGroup objects, one line at a time, using the
 * parser's own fields as shared state between calls. The #EXTM3U header sets playlist-wide values
 * on the PlaylistSource and the default* fields. Each #EXTINF line calls flushChannel, which
 * stores the channel being built and starts a new one with per-channel attributes reset to those
 * defaults. Later URL lines become StreamInfo entries on that channel, mixing its overrides with
 * source-wide catchup settings. Header EPG URLs are matched against the sources table: rows for
 * URLs no longer listed are deleted, new ones are inserted there and in the EPG content provider,
 * and visual ids are renumbered.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;

public class M3uParser extends AbstractLoader {
    /**
     * Id of the EPG source most recently inserted by addSource, stamped onto every channel
     * committed afterwards; stays 0 until a new source row is created.
     */
    public long sourceId = 0L;

    /**
     * Per-channel icon overrides read from #EXTINF attributes. Null means fall back to the
     * matching source value; a value above 0 shows the icon.
     */
    public Integer subtitleIcon;

    public Integer actionIcon;

    public Integer teletextIcon;

    public Integer adsIcon;

    /**
     * Per-channel values from the current #EXTINF; resetAttributes clears them to null, so they
     * never carry over to the next channel.
     */
    public String chId;

    public String catchupType;

    /**
     * Catchup window for the current channel, in the same unit catchup-days converts into (days ×
     * 86400); null defers to the source or rule default.
     */
    public Integer catchupTime;

    public Integer catchupIcon;

    public String catchupUrl;

    public Integer parentControlIcon;

    public Integer audioTrackIcon;

    /**
     * Set by parse; flushChannel turns it into the initial number string of each new channel, so
     * parse has to run before any channel is flushed.
     */
    public Integer startNumber;

    public String extCroppadd;

    public String extAspectRatio;

    /**
     * Three states: null defers to source.catchupEnabled, otherwise this value is applied to the
     * channel's streams.
     */
    public Boolean catchupEnabled;

    public String extCatchupHost;

    public String catchupTemplate;

    /**
     * Group and class names for the current channel; reset from defaultGroupTitle/defaultClassName
     * after each flush and applied in flushChannel only when non-empty.
     */
    public String groupTitle;

    public String className;

    /**
     * Group from #EXTGRP for the current channel; reset to playlistGroup, which comes from an
     * #EXTGRP seen before the first #EXTINF.
     */
    public String extGroup;

    /**
     * User agent for streams of the current channel; resetAttributes seeds it from
     * source.userAgent, and a per-channel #EXTVLCOPT replaces it.
     */
    public String extUserAgent;

    /**
     * Result list that parse returns; channels are appended in playlist order as flushChannel
     * commits them.
     */
    public ArrayList<ChannelGroup> channels = new ArrayList<>();

    /**
     * Channel being built. It is null until the first flushChannel call, so URL lines before any
     * #EXTINF are ignored.
     */
    public ChannelGroup channel;

    /**
     * Running number given to each new channel; it goes up by one only when a channel is
     * committed.
     */
    public Integer channelNumber = 1;

    /**
     * When true, a playlist-level http-user-agent is also written to source.userAgent, not just
     * source.lastUserAgent.
     */
    public boolean storeUserAgent;

    /**
     * Header-level defaults that resetAttributes copies into the per-channel fields before every
     * channel.
     */
    public String defaultGroupTitle = null;

    public String defaultClassName = null;

    public String playlistGroup = null;

    public String defaultAspectRatio = null;

    public String defaultCroppadd = null;

    /**
     * Badge from an #EXTBADGE after an #EXTINF belongs to that channel only; one before any
     * #EXTINF is the playlist badge used by every channel lacking its own.
     */
    public Badge extBadge = null;

    public Badge playlistBadge = null;

    public String chDecoder;

    public String defaultDecoder = null;

    /**
     * Set on the first #EXTINF line and not set back to false anywhere in this class, so from then
     * on #EXTBADGE, #EXTGRP and #EXTVLCOPT apply per channel instead of playlist-wide.
     */
    public boolean inExtInf = false;

    /**
     * Builds a parser with no callback by delegating to the two-argument constructor.
     */
    public M3uParser(PlaylistSource source) {
        this(source, null);
    }

    public M3uParser(PlaylistSource source, Callback callback) {
        super(source, callback);
    }

    @Override
    public ArrayList<ChannelGroup> parse(Context context, String sourceText,
                                         Integer startNumber, boolean storeAgent) {
        this.storeUserAgent = storeAgent;
        this.startNumber = startNumber;

        if (!TextUtils.isEmpty(sourceText)) {
            String[] lines = sourceText.split("\n");
            if (lines != null) {
                for (String line : lines) {
                    parseLine(line.replace("\r", ""));
                }
                flushChannel();
            }
        }
        return channels;
    }


    /**
     * Dispatches one trimmed line. Tag lines update parser or source state, and any other
     * non-empty line becomes a stream of the current channel. An exception anywhere is printed and
     * only that line is dropped, so one bad line never stops the whole playlist.
     */
    public void parseLine(String line) {
        line = line.trim();
        line.getBytes();

        try {
            if (line.startsWith("#")) {
                // #EXTINF is tested first and raises inExtInf before parsing, so the tags that
                // follow it are treated as per-channel.
                if (line.startsWith("#EXTINF")) {
                    inExtInf = true;
                    parseExtInf(line);
                } else if (line.startsWith("#EXTM3U")) {
                    parseHeader(line);
                } else if (line.startsWith("#EXTBADGE")) {
                    if (inExtInf)
                        extBadge = parseBadge(line);
                    else
                        playlistBadge = parseBadge(line);
                } else if (line.startsWith("#EXTGRP")) {
                    // parseValue returns null when a group is already set, and the empty check
                    // then leaves the existing group in place.
                    String group = parseValue(line);
                    if (!TextUtils.isEmpty(group)) {
                        if (inExtInf)
                            extGroup = group;
                        else
                            playlistGroup = group;
                    }
                }

                // A separate if rather than part of the chain above; the prefixes don't overlap,
                // so at most one branch runs. Only the http-user-agent option is used.
                if (line.startsWith("#EXTVLCOPT")) {
                    Pair<String, String> p = parseVlcOpt(line);
                    if (p != null) {
                        if (p.first.equalsIgnoreCase("http-user-agent")) {
                            // Inside a channel the agent applies only to that channel's streams.
                            // Before the first #EXTINF it is recorded on the source, and
                            // resetAttributes then makes it the default for later channels.
                            if (inExtInf)
                                extUserAgent = p.second;
                            else {
                                if (storeUserAgent)
                                    source.userAgent = p.second;
                                source.lastUserAgent = p.second;
                            }
                        }
                    }
                }

            } else if ((channel != null) && (!TextUtils.isEmpty(line))) {
                //源
                StreamInfo stream = new StreamInfo(line);
                // Copies the source-wide catchup URL parts onto every stream, whether or not
                // catchup ends up enabled below.
                stream.setCatchupTemplate(source.catchupTemplate);
                stream.catchupUrlLink = source.catchupUrlLink;
                stream.catchupProt = source.catchupProt;
                stream.catchupDomen = source.catchupDomen;
                stream.catchupPort = source.catchupPort;
                stream.catchupUrlHost = source.catchupUrlHost;
                stream.catchupBase = source.catchupBase;
                stream.catchupBasePath = source.catchupBasePath;
                stream.catchupBaseExt = source.catchupBaseExt;
                stream.catchupParams = source.catchupParams;
                // Catchup settings apply only when the source has catchup on and, for types PB, PO
                // and P, AppConfig allows that type; any other type needs only catchupOn.
                // Otherwise the else branch clears every catchup value.
                if (source.catchupOn && ((!source.type.equals("PB") || AppConfig.isPbAllowed()) && (!source.type.equals("PO") || AppConfig.isPoAllowed()) && (!source.type.equals("P") || AppConfig.isPAllowed()))) {
                    // Channel-level values win over source-level ones; an empty catchupType also
                    // falls back to the source.
                    if (catchupEnabled != null) {
                        stream.setCatchupEnabled(catchupEnabled.booleanValue());
                    } else {
                        stream.setCatchupEnabled(source.catchupEnabled.booleanValue());
                    }
                    if (catchupTemplate != null) {
                        stream.setCatchupSource(catchupTemplate);
                    }
                    if (extCatchupHost != null) {
                        stream.setCatchupHost(extCatchupHost);
                    } else {
                        stream.setCatchupHost(source.catchupHost);
                    }
                    if (catchupType == null || catchupType.isEmpty()) {
                        stream.setCatchupType(source.catchupType);
                    } else {
                        stream.setCatchupType(catchupType);
                    }
                    // Catchup time priority: the channel attribute, then the source's stored time,
                    // then the default from the stream's rules.
                    if (catchupTime != null) {
                        stream.setCatchupTime(catchupTime.intValue());
                    } else if (source.hasCatchupTime()) {
                        stream.setCatchupTime(source.getCatchupTime());
                    } else {
                        stream.setCatchupTime(stream.getRules().getDefaultRuleTime());
                    }
                } else {
                    stream.setCatchupEnabled(false);
                    stream.setCatchupHost("");
                    stream.setCatchupSource("");
                    stream.setCatchupType("");
                    stream.setCatchupTime(0);
                }
                // Each icon flag below follows one pattern: the channel override if present, else
                // the source value, shown only when above 0. For example, catchup-icon="0" on the
                // channel hides the icon even when the source value is 1.
                boolean shown = false;
                if (catchupIcon != null) {
                    if (catchupIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setCatchupIcon(shown);
                } else {
                    if (source.catchupIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setCatchupIcon(shown);
                }
                shown = false;
                if (this.audioTrackIcon != null) {
                    if (this.audioTrackIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setAudiotrackIcon(shown);
                } else {
                    if (this.source.audioTrackIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setAudiotrackIcon(shown);
                }
                shown = false;
                if (this.parentControlIcon != null) {
                    if (this.parentControlIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setParentcontrolIcon(shown);
                } else {
                    if (this.source.parentControlIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setParentcontrolIcon(shown);
                }
                shown = false;
                if (this.subtitleIcon != null) {
                    if (this.subtitleIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setSubtitleIcon(shown);
                } else {
                    if (this.source.subtitleIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setSubtitleIcon(shown);
                }
                shown = false;
                if (this.actionIcon != null) {
                    if (this.actionIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setActionIcon(shown);
                } else {
                    if (this.source.actionIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setActionIcon(shown);
                }
                shown = false;
                if (this.teletextIcon != null) {
                    if (this.teletextIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setTeletextIcon(shown);
                } else {
                    if (this.source.teletextIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setTeletextIcon(shown);
                }
                shown = false;
                if (this.adsIcon != null) {
                    if (this.adsIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setAdsIcon(shown);
                } else {
                    if (this.source.adsIcon.intValue() > 0) {
                        shown = true;
                    }
                    stream.setAdsIcon(shown);
                }
                // A null here leaves whatever agent StreamInfo chose itself; extUserAgent is
                // normally already seeded from source.userAgent.
                if (this.extUserAgent != null) {
                    stream.setUserAgent(this.extUserAgent);
                }
                if (this.chDecoder != null) {
                    stream.setDecoder(this.chDecoder);
                }
                // Empty aspect, crop, id and catchup URL values are not applied, so the stream
                // keeps its own defaults.
                if (!TextUtils.isEmpty(this.extAspectRatio)) {

                    stream.setAspectRatio(this.extAspectRatio);
                }
                if (!TextUtils.isEmpty(this.extCroppadd)) {
                    stream.setCroppadd(this.extCroppadd);
                }
                if (!TextUtils.isEmpty(this.chId)) {
                    stream.setChId(this.chId);
                }
                if (!TextUtils.isEmpty(this.catchupUrl)) {
                    stream.setCatchupUrl(this.catchupUrl);
                }
                // Every URL line after one #EXTINF is added to the same channel, so several lines
                // give one channel with several streams.
                channel.addEpisode(stream);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the text after the first character with code 58, but only while no group is set for
     * the current context. Otherwise it returns null, so an #EXTGRP cannot replace a group that is
     * already present.
     */
    public String parseValue(String line) {
        if (TextUtils.isEmpty(extGroup)) {
            int spaceLocation = line.indexOf(58);
            if (spaceLocation > -1) {
                return line.substring(spaceLocation + 1);
            }
        }
        return null;
    }

    /**
     * Reads the #EXTM3U attributes. The leading "#EXTM3U" token has no '=' and is dropped by
     * splitAttributes. Keys are matched case-insensitively, and a numeric value that fails to
     * parse is printed and ignored, leaving the previous value.
     */
    public void parseHeader(String line) {
        ArrayList<Pair<String, String>> attributes = splitAttributes(line);

        for (Pair<String, String> pair : attributes) {
            // The three EPG URL key spellings are handled the same way, only when
            // isRemoteEnabled(), and each may hold several comma-separated URLs.
            if (isRemoteEnabled() && pair.first.equalsIgnoreCase("url-tvg")) {
                String[] urls = pair.second.split(",");
                cleanupSources(urls);
            } else if (isRemoteEnabled() && pair.first.equalsIgnoreCase("tvg-url")) {
                String[] urls = pair.second.split(",");
                cleanupSources(urls);
            } else if (isRemoteEnabled() && pair.first.equalsIgnoreCase("x-tvg-url")) {
                String[] urls = pair.second.split(",");
                cleanupSources(urls);
            } else if (pair.first.equalsIgnoreCase("playlist-logo")) {
                source.logo = pair.second;
            } else if (pair.first.equalsIgnoreCase("tvg-logo")) {
                source.tvgLogo = pair.second;
            } else if (pair.first.equalsIgnoreCase("playlist-name")) {
                playlistName = pair.second;
            } else if (pair.first.equalsIgnoreCase("group-title")) {
                defaultGroupTitle = pair.second;
            } else if (pair.first.equalsIgnoreCase("class-title")) {
                defaultClassName = pair.second;
            } else if (pair.first.equalsIgnoreCase("playlist-refreshtime")) {
                try {
                    refreshTime = Integer.parseInt(pair.second);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("catchup-icon")) {
                try {
                    source.catchupIcon = Integer.parseInt(pair.second);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("audiotrack-icon")) {
                try {
                    source.audioTrackIcon = Integer.parseInt(pair.second);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("parentcontrol-icon")) {
                try {
                    source.parentControlIcon = Integer.parseInt(pair.second);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("catchup-enable") || pair
                    .first.equalsIgnoreCase("tvg-rec")) {
                try {
                    // Any integer above 0 enables catchup for the source; "tvg-rec" is an alias. A
                    // non-numeric value leaves the setting unchanged.
                    source.catchupEnabled = Boolean.valueOf((Integer.parseInt(pair.second) > 0));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("catchup-host") && (
                    TextUtils.isEmpty(source.catchupHost) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupHost = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-link") && (
                    TextUtils.isEmpty(source.catchupUrlLink) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupUrlLink = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-prot") && (
                    TextUtils.isEmpty(source.catchupProt) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupProt = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-domen") && (
                    TextUtils.isEmpty(source.catchupDomen) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupDomen = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-port") && (
                    TextUtils.isEmpty(source.catchupPort) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupPort = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-host") && (
                    TextUtils.isEmpty(source.catchupUrlHost) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupUrlHost = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-base") && (
                    TextUtils.isEmpty(source.catchupBase) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupBase = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-base-path") && (
                    TextUtils.isEmpty(source.catchupBasePath) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupBasePath = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-base-ext") && (
                    TextUtils.isEmpty(source.catchupBaseExt) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupBaseExt = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-url-params") && (
                    TextUtils.isEmpty(source.catchupParams) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupParams = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-utc") && (
                    TextUtils.isEmpty(source.catchupUtc) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupUtc = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-current_utc") && (
                    TextUtils.isEmpty(source.catchupCurrentUtc) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupCurrentUtc = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-offset") && (
                    TextUtils.isEmpty(source.paramsD) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.paramsD = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-offset-sec") && (
                    TextUtils.isEmpty(source.catchupOffsetSec) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupOffsetSec = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-offset-min") && (
                    TextUtils.isEmpty(source.catchupOffsetMin) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupOffsetMin = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-timestamp") && (
                    TextUtils.isEmpty(source.catchupTimestamp) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupTimestamp = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-program-duration-sec") && (
                    TextUtils.isEmpty(source.paramsH) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.paramsH = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-program-duration-min") && (
                    TextUtils.isEmpty(source.catchupDurationMin) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupDurationMin = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-YYYY") && (
                    TextUtils.isEmpty(source.catchupYear) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupYear = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-DD") && (
                    TextUtils.isEmpty(source.catchupDay) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupDay = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-MM") && (
                    TextUtils.isEmpty(source.catchupMonth) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupMonth = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-hh") && (
                    TextUtils.isEmpty(source.catchupHour) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupHour = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-mm") && (
                    TextUtils.isEmpty(source.catchupMinute) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupMinute = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-type") && (
                    TextUtils.isEmpty(source.catchupType) || !source.catchupEdited)) {
                // Besides the edit rule, a type that CatchupType.isExclude rejects is never
                // stored.
                if (!CatchupType.isExclude(pair.second) && !TextUtils.isEmpty(pair.second))
                    source.catchupType = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-template") && (
                    TextUtils.isEmpty(source.catchupTemplate) || !source.catchupEdited)) {
                if (!TextUtils.isEmpty(pair.second))
                    source.catchupTemplate = pair.second;
            } else if (pair.first.equalsIgnoreCase("catchup-source") && (
                    TextUtils.isEmpty(source.catchupTemplate) || !source.catchupEdited)) {
                // Normalises a catchup-source value into a template based on the stream URL.
                // "utc={utc}" becomes "{stream-url-link}?utc={utc}", and "&utc={utc}" becomes
                // "{stream-url-link}&utc={utc}", which the replace then turns into
                // "{stream-url-link}?utc={utc}". Values with "://" are kept as full URLs. It
                // shares catchupTemplate with catchup-template.
                if (!TextUtils.isEmpty(pair.second)) {
                    String template = pair.second;
                    if (!template.contains("{stream-url-link}") && !template.contains("://")) {
                        if (template.startsWith("&") || template.startsWith("?")) {
                            template = "{stream-url-link}" + template;
                        } else {
                            template = "{stream-url-link}" + "?" + template;
                        }
                    }
                    source.catchupTemplate = template.replace("{stream-url-link}&", "{stream-url-link}?");
                }
            } else if (pair.first.equalsIgnoreCase("catchup-time") && (
                    !source.hasCatchupTime() || !source.catchupEdited)) {
                try {
                    // The number is stored as given, with no unit conversion, unlike catchup-days.
                    source.setCatchupTime(Integer.parseInt(pair.second));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("catchup-days") && (
                    !source.hasCatchupTime() || source.getCatchupTime() == 0 || !source.catchupEdited)) {
                try {
                    source.setCatchupTime(Integer.parseInt(pair.second) * 86400);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (pair.first.equalsIgnoreCase("aspect-ratio") && AspectMode.isValidTag(pair.second)) {
                defaultAspectRatio = pair.second;
            } else if (pair.first.equalsIgnoreCase("croppadd")) {
                defaultCroppadd = pair.second;
            } else if (pair.first.equalsIgnoreCase("ch-decoder")) {
                defaultDecoder = pair.second;
            }
        }
        // Copies the new header defaults into the per-channel fields at once. This also discards
        // any overrides already collected for the current channel.
        resetAttributes();
    }

    /**
     * Parses an #EXTINF line into a new channel: commits the previous one, takes the name after
     * the attribute section, applies known attributes, then fills a logo template. A line with no
     * comma is ignored, but inExtInf has already been set by the caller.
     */
    public void parseExtInf(String line) {
        String attrs = "";
        // With quotes present, the attribute part ends at the first comma after the last quote, so
        // quoted commas stay inside values. `#EXTINF:-1 group-title="A,B",News` gives attrs up to
        // `"A,B"` and name "News".
        if (line.contains("\"")) {
            int lastQuote = line.lastIndexOf("\"");
            if (lastQuote > -1) {
                int com = line.indexOf(",", lastQuote);
                if (com > -1) attrs = line.substring(0, com);
            }
        }

        // Falls back to the first comma when there are no quotes, or when the last quote sits in
        // the name with no comma after it.
        if (TextUtils.isEmpty(attrs)) {
            int spaceLocation = line.indexOf(",");
            if (spaceLocation > -1) {
                attrs = line.substring(0, spaceLocation);
            }
        }

        if (!TextUtils.isEmpty(attrs)) {
            // Must run before any attribute is applied, so the overrides below land on the fresh
            // channel and its reset fields rather than the previous one.
            flushChannel();

            // The name is everything after the attribute part and its comma, trimmed.
            String name = line.substring(attrs.length() + 1).trim();
            channel.setName(name);

            // Defaults when the attributes are absent: visible, enabled and shown are true;
            // encrypted is false.
            boolean visibleExtended = true;
            boolean enableExtended = true;
            boolean showExtended = true;
            boolean encryptExtended = false;

            String channelExtendedcode = "";

            ArrayList<Pair<String, String>> attributes = splitAttributes(attrs);
            for (Pair<String, String> pair : attributes) {
                // Attributes with empty values are skipped, so an empty value cannot clear
                // anything.
                if (TextUtils.isEmpty(pair.second)) continue;

                if (pair.first.equalsIgnoreCase("tvg-name")) {
                    channel.setTvgName(pair.second);
                } else if (pair.first.equalsIgnoreCase("tvg-id")) {
                    channel.setTvgId(pair.second);
                } else if (pair.first.equalsIgnoreCase("tvg-logo")) {
                    channel.setLogoUrl(pair.second);
                } else if (pair.first.equalsIgnoreCase("group-title")) {
                    groupTitle = pair.second;
                } else if (pair.first.equalsIgnoreCase("class-title")) {
                    className = pair.second;
                } else if (pair.first.equalsIgnoreCase("ch-visible")) {

                    String extendedVisible = pair.second;

                    // The ch-visible, ch-enable, ch-encrypt and ch-show flags each accept 0/1 or
                    // true/false (any case); anything else keeps the default. For example,
                    // ch-visible="2" stays true and ch-visible="FALSE" gives false.
                    if (!TextUtils.isEmpty(extendedVisible)) {
                        try {
                            int visible = Integer.parseInt(extendedVisible);
                            if ((visible == 0) || (visible == 1))
                                visibleExtended = (visible == 1);
                        } catch (Exception ex) {
                            if (extendedVisible.equalsIgnoreCase("true") || extendedVisible.equalsIgnoreCase("false")) {
                                visibleExtended = extendedVisible.equalsIgnoreCase("true");
                            }
                        }
                    }
                } else if (pair.first.equalsIgnoreCase("ch-enable")) {
                    String extendedEnable = pair.second;

                    if (!TextUtils.isEmpty(extendedEnable)) {
                        try {
                            int enable = Integer.parseInt(extendedEnable);
                            if ((enable == 0) || (enable == 1))
                                enableExtended = (enable == 1);
                        } catch (Exception ex) {
                            if (extendedEnable.equalsIgnoreCase("true") || extendedEnable.equalsIgnoreCase("false")) {
                                enableExtended = extendedEnable.equalsIgnoreCase("true");
                            }
                        }
                    }
                } else if (pair.first.equalsIgnoreCase("ch-encrypt")) {
                    String extendedEncrypt = pair.second;

                    if (!TextUtils.isEmpty(extendedEncrypt)) {
                        try {
                            int encrypt = Integer.parseInt(extendedEncrypt);
                            if ((encrypt == 0) || (encrypt == 1))
                                encryptExtended = (encrypt == 1);
                        } catch (Exception ex) {
                            if (extendedEncrypt.equalsIgnoreCase("true") || extendedEncrypt.equalsIgnoreCase("false")) {
                                encryptExtended = extendedEncrypt.equalsIgnoreCase("true");
                            }
                        }
                    }
                } else if (pair.first.equalsIgnoreCase("ch-show")) {
                    String extendedShow = pair.second;

                    if (!TextUtils.isEmpty(extendedShow)) {
                        try {
                            int show = Integer.parseInt(extendedShow);
                            if ((show == 0) || (show == 1))
                                showExtended = (show == 1);
                        } catch (Exception ex) {
                            if (extendedShow.equalsIgnoreCase("true") || extendedShow.equalsIgnoreCase("false")) {
                                showExtended = extendedShow.equalsIgnoreCase("true");
                            }
                        }
                    }
                } else if (pair.first.equalsIgnoreCase("ch-code")) {
                    channelExtendedcode = pair.second;
                } else if (pair.first.equalsIgnoreCase("catchup-enable") || pair
                        .first.equalsIgnoreCase("tvg-rec")) {
                    try {
                        // An unparsable value leaves catchupEnabled null, so the source setting is
                        // used.
                        this.catchupEnabled = Boolean.valueOf((Integer.parseInt(pair.second) > 0));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("catchup-icon")) {
                    try {
                        // Unlike catchup-enable, an unparsable icon value becomes 0 and hides that
                        // icon instead of deferring to the source.
                        this.catchupIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.catchupIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("audiotrack-icon")) {
                    try {
                        this.audioTrackIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.audioTrackIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("parentcontrol-icon")) {
                    try {
                        this.parentControlIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.parentControlIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("subtitle-icon")) {
                    try {
                        this.subtitleIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.subtitleIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("action-icon")) {
                    try {
                        this.actionIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.actionIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("teletext-icon")) {
                    try {
                        this.teletextIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.teletextIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("ads-icon")) {
                    try {
                        this.adsIcon = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.adsIcon = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("catchup-host")) {
                    this.extCatchupHost = pair.second;
                } else if (pair.first.equalsIgnoreCase("catchup-type")) {
                    if (!CatchupType.isExclude(pair.second))
                        this.catchupType = pair.second;
                } else if (pair.first.equalsIgnoreCase("catchup-template")) {
                    this.catchupTemplate = pair.second;
                } else if (pair.first.equalsIgnoreCase("catchup-source") && TextUtils.isEmpty(this.catchupTemplate)) {
                    String template = pair.second;
                    if (!template.contains("{stream-url-link}") && !template.contains("://")) {
                        if (template.startsWith("&") || template.startsWith("?")) {
                            template = "{stream-url-link}" + template;
                        } else {
                            template = "{stream-url-link}" + "?" + template;
                        }
                    }
                    this.catchupTemplate = template.replace("{stream-url-link}&", "{stream-url-link}?");
                } else if (pair.first.equalsIgnoreCase("catchup-time")) {
                    try {
                        // An unparsable value becomes 0, which still lets a later catchup-days set
                        // the time.
                        this.catchupTime = Integer.parseInt(pair.second);
                    } catch (Exception exception) {
                        this.catchupTime = Integer.valueOf(0);
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("catchup-days") && (this.catchupTime == null || this.catchupTime.intValue() == 0)) {
                    try {
                        this.catchupTime = Integer.valueOf(Integer.parseInt(pair.second) * 86400);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("ch-number")) {
                    try {
                        // Runs after flushChannel, so an explicit ch-number replaces the running
                        // number.
                        channel.setNumber(pair.second);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("ch-color-number")) {
                    channel.setColorNumber(pair.second);
                } else if (pair.first.equalsIgnoreCase("ch-order")) {
                    try {
                        int index = Integer.parseInt(pair.second);
                        channel.setOrderPos(index);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("ch-decoder")) {
                    try {
                        this.chDecoder = pair.second;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (pair.first.equalsIgnoreCase("aspect-ratio") && AspectMode.isValidTag(pair.second)) {
                    this.extAspectRatio = pair.second;
                } else if (pair.first.equalsIgnoreCase("croppadd")) {
                    this.extCroppadd = pair.second;
                } else if (pair.first.equalsIgnoreCase("ch-id")) {
                    this.chId = pair.second;
                } else if (pair.first.equalsIgnoreCase("catchup-url")) {
                    this.catchupUrl = pair.second;
                }
            }

            // Visibility is saved once per list id plus lowercased name. After that, ch-visible no
            // longer changes the channel, so a visibility the user changed in settings is kept.
            // Nothing is saved when no application context is available.
            if ((ApplicationBase.getContext() != null) && (!SettingsStore.isStored(ApplicationBase.getContext(), source.listId + channel.getName().toLowerCase()))) {
                channel.setVisible(visibleExtended);
                SettingsStore.setShowChannelByName(ApplicationBase.getContext(), source.listId + channel.getName().toLowerCase(), visibleExtended);
            }

            channel.setEnabled(enableExtended);
            channel.setShow(showExtended);
            channel.setEncrypt(encryptExtended);
            channel.setCode(channelExtendedcode);

            // The header tvg-logo is a template that replaces any per-channel tvg-logo, applied
            // while the channel has no streams. Placeholders with no value stay unreplaced. For
            // example, "logos/%tvg%.png" with tvg-id "bbc1" gives "logos/bbc1.png".
            if (!TextUtils.isEmpty(source.tvgLogo) && (channel.getStreams().size() == 0)) {
                String logoUrl = source.tvgLogo;

                if (!TextUtils.isEmpty(channel.getName())) {
                    try {
                        // The name is lowercased and URL-encoded, so "My TV" becomes "my+tv"; the
                        // raw lowercased name is the fallback if UTF-8 were unsupported.
                        logoUrl = logoUrl.replace("%name%", URLEncoder.encode(channel.getName().toLowerCase(), "UTF-8"));
                    } catch (UnsupportedEncodingException uee) {
                        logoUrl = logoUrl.replace("%name%", channel.getName().toLowerCase());
                    }
                }
                if (!TextUtils.isEmpty(channel.getTvgId())) {
                    logoUrl = logoUrl.replace("%tvg-id%", channel.getTvgId());
                }
                if (!TextUtils.isEmpty(channel.getTvgName())) {
                    logoUrl = logoUrl.replace("%tvg-name%", channel.getTvgName());
                }
                if (!TextUtils.isEmpty(channel.getNumber())) {
                    logoUrl = logoUrl.replace("%num%", channel.getNumber());
                }

                // %tvg% takes tvg-id when present, otherwise tvg-name.
                if (!TextUtils.isEmpty(channel.getTvgId())) {
                    logoUrl = logoUrl.replace("%tvg%", channel.getTvgId());
                } else if (!TextUtils.isEmpty(channel.getTvgName())) {
                    logoUrl = logoUrl.replace("%tvg%", channel.getTvgName());
                }

                channel.setLogoUrl(logoUrl);

            }
        }
    }

    /**
     * Takes the text after the first ':' and splits it on '='. It returns the first field as key
     * and the second, with double quotes removed, as value. `#EXTVLCOPT:http-user-agent="Foo/1.0"`
     * gives ("http-user-agent", "Foo/1.0"). Returns null without a ':' or an '='.
     */
    public Pair<String, String> parseVlcOpt(String line) {
        int spaceLocation = line.indexOf(':');
        if (spaceLocation > -1) {
            line = line.substring(spaceLocation + 1);

            String[] fields = line.split("=");
            if ((fields != null) && (fields.length >= 2)) {
                return Pair.create(fields[0], fields[1].replace("\"", ""));
            }
        }
        return null;
    }

    /**
     * Splits a token at its first '=' and trims both sides. The '=' must not be first, so "=x" and
     * tokens with no '=' return null, and callers drop them.
     */
    public final Pair<String, String> parsePair(String line) {
        Pair<String, String> pair = null;

        int spaceLocation = line.indexOf('=');
        if (spaceLocation > 0) {
            String key = line.substring(0, spaceLocation).trim();
            String value = line.substring(spaceLocation + 1).trim();
            pair = Pair.create(key, value);
        }
        return pair;
    }

    /**
     * Splits on spaces outside quotes. Either quote kind flips the same flag and is dropped from
     * the output. `#EXTINF:-1 tvg-id="a b" x=1` gives ("tvg-id","a b") and ("x","1"); the first
     * token has no '=' and is discarded. Consecutive spaces produce empty tokens, which parsePair
     * drops.
     */
    public ArrayList<Pair<String, String>> splitAttributes(String line) {
        ArrayList<Pair<String, String>> attributes = new ArrayList<>();
        boolean filtered = false;
        StringBuilder attrOrValue = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == ' ') {
                if (filtered) {
                    attrOrValue.append(c);
                } else {
                    Pair pair = parsePair(attrOrValue.toString());
                    if (pair != null) attributes.add(pair);
                    filtered = false;
                    attrOrValue = new StringBuilder();
                }
            } else if ((c == '"') || (c == '\'')) {
                filtered = !filtered;
            } else {
                attrOrValue.append(c);
            }
        }

        // Flushes the last token, which has no trailing space to trigger the branch above.
        Pair pair = parsePair(attrOrValue.toString());
        if (pair != null) attributes.add(pair);
        return attributes;
    }

    /**
     * With a comma, the part before the first comma holds the color and background attributes, the
     * second field is the badge text, and any further fields are ignored. "#EXTBADGE
     * color=red,NEW" gives badge "NEW" coloured red. Without a comma, the text after the first
     * space is used. An empty line returns null.
     */
    public Badge parseBadge(String line) {
        if (!TextUtils.isEmpty(line)) {
            String[] fields = line.split(",");
            if (fields != null) {
                if (fields.length > 1) {
                    String attrs = fields[0];
                    String text = fields[1].trim();
                    Badge badge = new Badge(text);
                    ArrayList<Pair<String, String>> attributes = splitAttributes(attrs);
                    for (Pair<String, String> pair : attributes) {
                        if (TextUtils.isEmpty(pair.second)) continue;

                        if (pair.first.equalsIgnoreCase("color")) {
                            badge.setColor(pair.second);
                        } else if (pair.first.equalsIgnoreCase("background")) {
                            badge.setBackground(pair.second);
                        }
                    }
                    return badge;
                } else if (fields.length == 1) {
                    line = fields[0];
                    int spaceLocation = line.indexOf(' ');
                    if (spaceLocation > -1) {
                        String text = line.substring(spaceLocation).trim();
                        return new Badge(text);
                    } else {
                        spaceLocation = line.indexOf(' ');
                        if (spaceLocation > -1) {
                            String text = line.substring(spaceLocation).trim();
                            return new Badge(text);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets per-channel state to the header defaults. Fields without a header default go to null,
     * so stream building falls back to the source values. It runs after the header and after every
     * flush.
     */
    public void resetAttributes() {
        groupTitle = defaultGroupTitle;
        className = defaultClassName;
        extGroup = playlistGroup;
        extAspectRatio = defaultAspectRatio;
        extCroppadd = defaultCroppadd;
        extUserAgent = source.userAgent;
        extCatchupHost = null;
        catchupEnabled = null;
        catchupType = null;
        catchupTime = null;
        catchupTemplate = null;
        chId = null;
        catchupIcon = null;
        catchupUrl = null;
        audioTrackIcon = null;
        parentControlIcon = null;
        subtitleIcon = null;
        actionIcon = null;
        teletextIcon = null;
        adsIcon = null;
        chDecoder = defaultDecoder;
    }

    /**
     * Commits the current channel, if any, with its EPG source, badge, group and class, then
     * creates the next channel and resets the per-channel fields. It runs before the first channel
     * too, which is what creates the first channel object.
     */
    public void flushChannel() {
        if (channel != null) {
            channel.setEpgSource(sourceId);
            if (extBadge != null) {
                channel.addBadge(extBadge);
            } else {
                // playlistBadge is not cleared here, so it applies to every later channel without
                // its own badge; extBadge is cleared below after use.
                channel.addBadge(playlistBadge);
            }
            if (!TextUtils.isEmpty(groupTitle))
                channel.setGroupTitle(groupTitle);
            if (!TextUtils.isEmpty(className))
                channel.setClassName(className);
            if (!TextUtils.isEmpty(extGroup))
                channel.setGroup(extGroup);
            channels.add(channel);
            extBadge = null;
            channelNumber++;
        }

        // The id comes from source.nextId(); a non-empty initial number is replaced by the running
        // counter. With channelNumber at 1, the first channel gets "1", and after two commits the
        // next one gets "3".
        channel = new ChannelGroup(source.nextId(), startNumber.toString());
        if (!TextUtils.isEmpty(channel.getNumber())) {
            channel.setNumber(channelNumber.toString());
        }
        resetAttributes();
    }

    /**
     * Reconciles this list's stored EPG sources with the header URLs. A URL's options start at its
     * first " -", so "u1 -u" compares as "u1". Stored sources whose URL is no longer listed are
     * deleted along with their EPG data. Then each listed URL, options included, goes to
     * addSource, which leaves existing ones alone.
     */
    public final void cleanupSources(String[] urls) {
        if ((urls != null) && (urls.length > 0)) {
            ArrayList<String> lstUrls = new ArrayList<>();
            ArrayList<String> bareUrls = new ArrayList<>();
            for (String url : urls) {
                lstUrls.add(url.trim());
                bareUrls.add(url.trim().split(" -")[0].trim());
            }
            //删除列表中已不存在的EPG源url，并添加列表中的url
            Context context = ApplicationBase.getContext();
            for (String url : BaseDbHelper.listSourceNames(context, source.listId.toString())) {
                if (!bareUrls.contains(url)) {
                    long lId = BaseDbHelper.findSourceIdByUrlAndList(context, url, source.listId.longValue());
                    BaseDbHelper.deleteSourceById(context, Long.valueOf(lId));
                    EpgDatabase.deleteBySource(context, Long.valueOf(lId));
                }
            }

            for (String url : lstUrls) {
                addSource(url.trim());
            }
        }
    }

    /**
     * Inserts an EPG source for a URL not yet stored for this list. Text after " -" is read as
     * options: "-u" stores it disabled and "-p" turns off logo use. The row is written to the
     * sources table and the EPG provider, and visual ids and numbered names are renumbered within
     * one transaction.
     */
    public final void addSource(String url) {
        String options = "";
        if (url.contains(" -")) {
            String parts[] = url.split(" -");
            options = "-" + parts[1];
            url = url.split(" -")[0];
        }

        Context context = ApplicationBase.getContext();
        // enable is true when BaseDbHelper.isUrlEnabled returns false for the trimmed URL; it also
        // decides below whether the EPG check is queued.
        boolean enable = !BaseDbHelper.isUrlEnabled(context, url.trim());
        //联网源
        if (!BaseDbHelper.existsByUrlAndList(context, url, source.listId)) {
            setNeedCheck(true);

            // The type code is "E" plus a suffix from the playlist type: PB gives "EBP", PO gives
            // "EOP", P gives "EP", and anything else gives "EO".
            String type = "E" + (source.type.equals("PB") ? "BP" : (source.type.equals("PO") ? "OP" : (source.type.equals("P") ? "P" : "O")));

            int visualId = BaseDbHelper.nextVisualId(context, type);

            EpgSource src = new EpgSource(type, "xmltv");

            src.superIndex = EpgSource.REFRESH_DEFAULT;

            src.url = url.trim();
            src.enabled = enable && (!options.contains("-u"));

            src.useLogo = (!options.contains("-p"));

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            // The insert and renumbering commit together; if the loop throws, endTransaction in
            // the finally rolls back the table changes. The provider insert goes through the
            // ContentResolver, not this db handle.
            db.beginTransactionNonExclusive();

            Long sourceId = BaseDbHelper.nextSourceId(context);

            int typeNumber = (int) BaseDbHelper.nextIdForType(context, type);

            String name = EpgSource.buildName(context, typeNumber, type);

            ContentValues values = new ContentValues();
            values.put("id_list", source.listId);
            values.put("id_source", sourceId);
            values.put("id_visual", visualId);
            values.put("refreshDescription", src.superIndex);
            values.put("url", src.url);
            values.put("name", name);
            values.put("typeapi", src.typeApi);
            values.put("type", type);
            values.put("visible", 1);
            values.put("enable", enable && (!options.contains("-u")) ? 1 : 0);
            values.put("isuse_logo", options.contains("-p") ? 0 : 1);

            values.put("priority", PlaylistSource.priorityFor(type, sourceId));

            db.insert("sources", null, values);

            // Later committed channels use this new source for EPG; when several URLs are new, the
            // last one inserted wins.
            this.sourceId = sourceId.longValue();

            src.priority = PlaylistSource.priorityFor(type, this.sourceId);

            // Reuses the row values for the provider. id_source is swapped for id_epgsource, and
            // name and id_visual are put again so the computed ones replace any that toValues
            // supplied.
            values.putAll(src.toValues(context));

            values.remove("id_source");
            values.put("id_epgsource", this.sourceId);
            values.put("name", name);
            values.put("id_visual", visualId);

            context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, values);

            Cursor cursor = null;
            try {
                // Reads every EPG-type row in display order (type descending, then priority) to
                // give id_visual 1..n.
                String query = "SELECT id_source, name, type FROM sources WHERE type='E' OR type='EP' OR type='EO' OR type='EOP' OR type='EDVB' ORDER BY type DESC, priority";

                //更新EPG源的id_visual
                cursor = db.rawQuery(query, null);
                int index = 1;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final long sourceId1 = cursor.getLong(cursor.getColumnIndex("id_source"));
                    final String type1 = cursor.getString(cursor.getColumnIndex("type"));
                    final String name1 = cursor.getString(cursor.getColumnIndex("name"));

                    // Matches a space, '#', one digit and a word boundary. "Source #3" matches and
                    // is renamed for its new index with a fresh priority; "Source #12" does not
                    // match and keeps its name.
                    Pattern p = Pattern.compile("\\s" + "#" + "\\d\\b");
                    Matcher m = p.matcher(name1);

                    ContentValues keyValues = new ContentValues();
                    keyValues.put("id_visual", index);
                    if (m.find()) {
                        String newName = PlaylistSource.nameFor(context, name1, type1, index);
                        keyValues.put("name", newName);

                        keyValues.put("priority", PlaylistSource.priorityFor(type1, sourceId1));
                        keyValues.put("name", newName);
                    }

                    // The same values update the table row by id_source and the provider row by
                    // id_epgsource, keeping both stores' numbering in step.
                    db.update("sources", keyValues, "id_source=" + sourceId1, null);
                    keyValues.put("id_visual", index);
                    context.getContentResolver().update(EPGContentProvider.CONTENT_URI, keyValues,
                            "id_epgsource=" + sourceId1, null);
                    index++;
                    cursor.moveToNext();
                }

                // Reached only when every row was renumbered; otherwise the exception is printed
                // and the transaction rolls back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                db.endTransaction();
            }

            // Queues the EPG checker only when the new source was stored enabled by the
            // isUrlEnabled result; the -u option does not affect this.
            if (enable) {
                EpgCheckerWork.enqueue();
            }
        }
    }
}
