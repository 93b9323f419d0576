/*
 * Holds one channel's playlist attributes as a serializable bag: urls, display data, catchup
 * settings, feature flags and video geometry. Most members are public fields with plain setters
 * and getters, and several setters are aliases that write the same field. The derived behaviour is
 * small. The catchup type is resolved from catchupKey through CatchupType, and the player engine
 * from playerKey, filtered by AppConfig. The playable url is chosen between url and streamUrl, and
 * "WxH" resolution text is parsed into widths, heights and their halves. A few getters return ""
 * in place of null.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

public class StreamInfo implements Serializable {
    public String url;
    public String logo;
    public String group;
    public String name;
    public String description;
    public String tvgId;
    public String epgId;
    /**
     * Written by setPlayerKey and setPlayerType; getPlayerEngine resolves it.
     */
    public String playerKey;
    public String quality;
    public String resolution;
    public int videoWidth;
    public int videoHeight;

    /**
     * Written by both setCatchupSource and setCatchupTemplateU. getTemplate prefers it over the
     * resolved playlist template.
     */
    public String catchupSource;

    /**
     * Decides getCatchupType, hasCatchup and the template resolution; setCatchupType also writes
     * it.
     */
    public String catchupKey;

    public String catchupTypeName;

    public String catchupTemplate;

    public String forcedTemplate;

    public String tag;


    /**
     * Read only through getPlayableUrl; see there for when url wins instead.
     */
    public String streamUrl;

    public boolean favorite;
    public boolean seekable;
    public boolean hidden;
    public boolean enabled;

    public String country;
    public String resolutionLabel;
    public String proName;

    public int number;

    public boolean archive;

    public boolean adult;

    public String timeshift;

    public String language;

    public boolean radio;

    public String cookie;
    public String origin;
    /**
     * Integer halves written by applyResolution, e.g. 1920 gives 960. An odd size rounds down, so
     * 1081 gives 540.
     */
    public int widthHalf;
    public int heightHalf;
    public String caseLabel;

	public String subscription;

	public boolean packaged;

	public String referer;

	public int sortOrder;

	public String playlistName;

    public boolean hd;

    public String headers;

    public String extra;

    public String title;

    public String label;

    /**
     * Parts of the stream and catchup urls, and fixed values for the catchup placeholders, as
     * stored with the channel; CatchupType fills a placeholder from them when they are non-empty.
     */
    public String base;
    public String baseExt;
    public String basePath;
    public String catchupBase;
    public String catchupBaseExt;
    public String catchupBasePath;
    public String catchupDomen;
    public String catchupHost;
    public String catchupParams;
    public String catchupPort;
    public String catchupProt;
    /**
     * The raw type text as given; behaviour comes from catchupKey, which setCatchupType sets to
     * the same value.
     */
    public String catchupType;
    public String catchupUrl;
    public String catchupUrlHost;
    public String catchupUrlLink;
    public String channelLogo;
    public String channelNick;
    public String chId;
    public String croppadd;
    public String decoder;
    public String epgSource;
    public String epgUrl;
    public String protectionCode;
    public String currentUtc;
    public String date;
    public String day;
    public String domen;
    public String ext;
    public String host;
    public String hour;
    public String isPro;
    public String link;
    public String min;
    public String minute;
    public String month;
    public String offset;
    public String offsetMin;
    public String offsetSec;
    public String params;
    public String playerType;
    public String port;
    public String programDurationMin;
    public String programDurationSec;
    public String prot;
    public String timestamp;
    public String useragent;
    public String utc;
    public String year;
    public String aspect;

    public boolean actionIcon;
    public boolean adsIcon;
    public boolean audiotrackIcon;
    public boolean catchupEnable;
    public boolean catchupIcon;
    public boolean parentcontrolIcon;
    public boolean subtitleIcon;
    public boolean teletextIcon;
    public boolean epgEnabled;
    public boolean ttxEnabled;
    public boolean recordEnabled;
    public boolean vodEnabled;

    /**
     * Archive depth in seconds.
     */
    public int audiotrack;
    public int cropBottom;
    public int cropLeft;
    public int cropRight;
    public int cropTop;
    /**
     * Written by setCatchupSeconds, setCatchupTime and both setCatchupDuration overloads, and read
     * back through getArchiveDays.
     */
    public int catchupSeconds;

    /**
     * Boxed, so null can mean "not set"; the setters shown store only 1 or 0.
     */
    public Integer streamFlag;
    public Integer catchupFlag;
    public Integer timeshiftFlag;

    /**
     * Only url is set; every other field keeps its default of null, false or 0. url must be
     * non-null before getPlayableUrl is called.
     */
    public StreamInfo(String url) {
        this.url = url;
    }


    public String getCatchupTypeName() {
        return catchupTypeName;
    }

    public boolean hasCatchup() {
        // Compares against the NO constant by identity, which works because
        // CatchupType.getInstance returns shared constants.
        return CatchupType.getInstance(catchupKey) != CatchupType.NO;
    }

    public boolean isPackaged() {
        return packaged;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Получить описание потока
     *
     * @return описание потока
     */
    @NonNull
    public String getDescription() {
        if (description == null) {
            // Never returns null, so callers can use the result directly as text.
            return "";
        }
        return description;
    }

    public void setCatchupTypeName(String catchupTypeName) {
        this.catchupTypeName = catchupTypeName;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPlayableUrl() {
        return TextUtils.isEmpty(streamUrl) && !url.startsWith("udp") ? url : streamUrl;
    }

    /**
     * Разбор разрешения видео
     *
     * @param resXY разрешение видео
     */
    public void applyResolution(String resXY) {
        // For "1920x1080", width becomes 1920 with half 960, and height becomes 1080 with half
        // 540. "1920x" splits into one part and is ignored, and an uppercase "X" is not
        // recognised. resolution is stored in every case, even when parsing fails or the input is
        // null.
        if (!TextUtils.isEmpty(resXY)) {
            if (resXY.contains("x")) {
                if (resXY.split("x").length == 2) {
                    String width = resXY.split("x")[0];
                    String height = resXY.split("x")[1];

                    try {
                        // If the height is not a number, the width fields are already written
                        // before the exception, so only they change.
                        this.widthHalf = Integer.parseInt(width) / 2;
                        this.videoWidth = Integer.parseInt(width);
                        this.heightHalf = Integer.parseInt(height) / 2;
                        this.videoHeight = Integer.parseInt(height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.resolution = resXY;
    }

    @Nullable
    public PlayerEngine getPlayerEngine() {
        if (!TextUtils.isEmpty(playerKey)) {
            PlayerEngine playerEngine = PlayerEngine.byKey(playerKey, null);
            // Returns null both when playerKey is empty and when the resolved engine is not
            // supported by AppConfig.
            return AppConfig.isSupportedPlayer(playerEngine) ? playerEngine : null;
        }
        return null;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isArchive() {
        return archive;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public @NonNull CatchupType getCatchupType() {
        return CatchupType.getInstance(catchupKey);
    }

    public void setCatchupSource(String catchup_source) {
        this.catchupSource = catchup_source;
    }

    public void setHeightHalf(int heightHalf) {
        this.heightHalf = heightHalf;
    }

    public void setWidthHalf(int widthHalf) {
        this.widthHalf = widthHalf;
    }

    public void setCatchupKey(String key) {
        this.catchupKey = key;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPlayerKey(String playerKey) {
        this.playerKey = playerKey;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setCatchupTemplate(String catchup_template) {
        this.catchupTemplate = catchup_template;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPackaged(boolean packaged) {
        this.packaged = packaged;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Получить шаблон для построения ссылки на видеоархив
     *
     * @return шаблон для построения ссылки на видеоархив
     */
    public String getCatchupTemplate() {
        @NonNull CatchupType catchupType = getCatchupType();
        // The same stored template can yield different text under different catchup keys, because
        // the type's getRealCatchupTemplate decides the result.
        return catchupType.getRealCatchupTemplate(catchupTemplate);
    }

    public String getResolution() {
        if (resolution == null) {
            return "";
        }
        return resolution;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setForcedTemplate(String forced_template) {
        this.forcedTemplate = forced_template;
    }

    public boolean isRadio() {
        return radio;
    }

    /**
     * Получить ссылку для формирования ссылки на видеоархив
     *
     * @return ссылка для формирования ссылки на видеоархив, пустая строка если ссылки нет
     */
    @NonNull
    public String getCatchupSource() {
        if (catchupSource == null) return "";
        return catchupSource;
    }

    public boolean isHd() {
        return hd;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Получить шаблон ссылки на видеоархив
     *
     * @return шаблон ссылки на видеоархив
     */
    public String getForcedCatchupUrl() {
        @NonNull CatchupType catchupType = getCatchupType();
        // Resolved in the same way as getCatchupTemplate, but from forcedTemplate.
        return catchupType.getRealCatchupTemplate(forcedTemplate);
    }

    public void setActionIcon(boolean value) {
        this.actionIcon = value;
    }

    public void setAdsIcon(boolean value) {
        this.adsIcon = value;
    }

    public void setAudioTrackIcon(boolean value) {
        this.audiotrackIcon = value;
    }

    public void setAudiotrackIcon(boolean value) {
        this.audiotrackIcon = value;
    }

    public void setParentControlIcon(boolean value) {
        this.parentcontrolIcon = value;
    }

    public void setParentcontrolIcon(boolean value) {
        this.parentcontrolIcon = value;
    }

    public void setSubtitleIcon(boolean value) {
        this.subtitleIcon = value;
    }

    public void setTeletextIcon(boolean value) {
        this.teletextIcon = value;
    }

    public void setCatchupIcon(boolean value) {
        this.catchupIcon = value;
    }

    public void setCatchupEnable(boolean value) {
        this.catchupEnable = value;
    }

    public void setCatchupEnabled(boolean value) {
        this.catchupEnable = value;
    }

    public void setEpgEnabled(boolean value) {
        this.epgEnabled = value;
    }

    public void setTtxEnabled(boolean value) {
        this.ttxEnabled = value;
    }

    public void setRecordEnabled(boolean value) {
        this.recordEnabled = value;
    }

    public void setVodEnabled(boolean value) {
        this.vodEnabled = value;
    }

    public void setCatchupEnabled(Boolean value) {
        // The boxed overload maps null to false; a primitive argument selects the boolean overload
        // instead.
        this.catchupEnable = value != null && value;
    }

    public void setArchiveEnabled(boolean value) {
        setArchive(value);
    }

    public void setArchiveEnabled(Boolean value) {
        // Null archive input counts as not archived.
        setArchive(value != null && value);
    }

    public void setCatchupFlag(boolean value) {
        // Stored as 1 or 0 in the boxed flag, replacing any earlier null.
        this.catchupFlag = value ? 1 : 0;
    }

    public void setTimeshiftEnabled(boolean value) {
        this.timeshiftFlag = value ? 1 : 0;
    }

    public void setCatchupHost(String value) {
        this.catchupHost = value;
    }

    /**
     * The stream's own catchup source as the streams table keeps it (catchup_template_u).
     */
    public void setCatchupTemplateU(String value) {
        this.catchupSource = value;
    }

    public void setCatchupUrl(String value) {
        this.catchupUrl = value;
    }

    public void setChId(String value) {
        this.chId = value;
    }

    public void setChannelNick(String value) {
        this.channelNick = value;
    }

    public void setCroppadd(String value) {
        this.croppadd = value;
    }

    public void setDecoder(String value) {
        this.decoder = value;
    }

    public void setEpgId(String value) {
        this.epgId = value;
    }

    public void setEpgSource(String value) {
        this.epgSource = value;
    }

    public void setEpgUrl(String value) {
        this.epgUrl = value;
    }

    public void setLogo(String value) {
        this.logo = value;
    }

    public void setProtectionCode(String value) {
        this.protectionCode = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setUserAgent(String value) {
        this.useragent = value;
    }

    public void setUseragent(String value) {
        this.useragent = value;
    }

    public void setAspect(String value) {
        this.aspect = value;
    }

    public void setAspectRatio(String value) {
        this.aspect = value;
    }

    public void setAudiotrack(int value) {
        this.audiotrack = value;
    }

    public void setCropBottom(int value) {
        this.cropBottom = value;
    }

    public void setCropLeft(int value) {
        this.cropLeft = value;
    }

    public void setCropRight(int value) {
        this.cropRight = value;
    }

    public void setCropTop(int value) {
        this.cropTop = value;
    }

    public void setCatchupSeconds(int value) {
        this.catchupSeconds = value;
    }

    public void setCatchupTime(int value) {
        this.catchupSeconds = value;
    }

    public void setCatchupDuration(int value) {
        this.catchupSeconds = value;
    }

    public void setCatchupDuration(Integer value) {
        // Null duration becomes 0.
        this.catchupSeconds = value != null ? value : 0;
    }

    /**
     * The catchup type key is kept as given and also decides getCatchupType().
     */
    public void setCatchupType(String value) {
        this.catchupType = value;
        setCatchupKey(value);
    }

    /**
     * The player key is kept as given and also decides getPlayerEngine().
     */
    public void setPlayerType(String value) {
        this.playerType = value;
        setPlayerKey(value);
    }

    public boolean hasAction() {
        return actionIcon;
    }

    public boolean hasAds() {
        return adsIcon;
    }

    public boolean hasAudioTrack() {
        return audiotrackIcon;
    }

    public boolean hasParentControl() {
        return parentcontrolIcon;
    }

    public boolean hasSubtitle() {
        return subtitleIcon;
    }

    public boolean hasTeletext() {
        return teletextIcon;
    }

    public boolean isCatchupEnabled() {
        return catchupEnable;
    }

    /**
     * Archive depth in seconds (3 days give 259200): its callers compare it with ages in seconds.
     */
    public int getArchiveDays() {
        return catchupSeconds;
    }

    public CatchupType getRules() {
        // Both getRules and getCatchupRules are aliases of getCatchupType and resolve from
        // catchupKey on every call.
        return getCatchupType();
    }

    public CatchupType getCatchupRules() {
        return getCatchupType();
    }

    @Nullable
    public PlayerEngine getPlayerType() {
        return getPlayerEngine();
    }

    /** The channel's own catchup-source/template (catchup_template_u) comes before the playlist's. */
    public String getTemplate() {
        // The empty check means an empty-string source also falls back to the resolved playlist
        // template.
        return !TextUtils.isEmpty(catchupSource) ? catchupSource : getCatchupTemplate();
    }

    public String getFallbackTemplate() {
        return getForcedCatchupUrl();
    }

    public String getStreamUrl() {
        return getPlayableUrl();
    }

    /**
     * The catchup url when one is set, otherwise the stream url.
     */
    public String getCatchupUrl() {
        // The fallback goes through getPlayableUrl, so for a udp stream without streamUrl it can
        // be null or empty.
        return !TextUtils.isEmpty(catchupUrl) ? catchupUrl : getStreamUrl();
    }

    @NonNull
    public String getCatchupHost() {
        // Null becomes "", so callers can concatenate the host without a check.
        return catchupHost != null ? catchupHost : "";
    }

    @NonNull
    public String getChannelId() {
        // Null becomes "" in the same way for the channel id.
        return chId != null ? chId : "";
    }

    /**
     * Marked as a pro stream by its pro name.
     */
    public boolean isPro() {
        return !TextUtils.isEmpty(proName);
    }

    public boolean isAvailable() {
        // Availability depends only on the enabled flag; hidden, adult and packaged play no part
        // here.
        return isEnabled();
    }

    public String getLogo() {
        return logo;
    }
}
