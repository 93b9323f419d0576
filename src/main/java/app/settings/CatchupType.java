/*
 * Turns a catchup (archive playback) type string into one of these constants and builds the URL
 * that replays a past programme. Most constants carry a built-in URL template, and DEFAULT, CUSTOM
 * and MANUAL take the template stored on the StreamInfo. getInstance normalises a type string and
 * returns NO for empty, unknown or excluded names. The exclusion set is read from Features and
 * kept in sExcludeCatchupType, which is built on the first isExclude call while it is null.
 * buildUrl picks a template and hands it to buildUrlDefault, which fills the placeholders first
 * from StreamInfo fields and then from pieces parsed out of the stream and catchup URLs and from
 * the timestamps.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The constant order is load-bearing: getName and getAvailable use each ordinal as an index into
 * sNames, so a new constant needs its display name at the same position in sNames.
 */
public enum CatchupType {

    /**
     * DEFAULT must stay first, because getName shows index 0 with a string resource instead of its
     * sNames entry.
     */
    DEFAULT,
    CUSTOM,
    MANUAL,
    SHIFT_1,
    SHIFT_2,
    SHIFT_3,
    SHIFT_4,
    OFFSET_SEC,
    OFFSET_MIN,
    X_STREAM,
    NIMBLE,
    NIMBLE_DURATION,
    TELEBREEZE,
    WOWZA,
    STALKER,
    FLUSSONIC,
    FLUSSONIC_TS,
    FLUSSONIC_HLS,
    TOLKUN,
    /**
     * NO must stay last, because getName shows index sNames.length - 1 with a string resource.
     * getInstance also returns NO as the fallback for anything it can't match.
     */
    NO;         // "catchup not supported"

    /**
     * Holds the lowercased excluded type names. It stays null until isExclude first runs and is
     * not rebuilt afterwards in this enum.
     */
    public static HashSet<String> sExcludeCatchupType;

    /**
     * Parallel to the constants: 20 names for 20 constants, read by ordinal, e.g. SHIFT_2 (ordinal
     * 4) maps to "Shift 2". The entries at index 0 and 19 are never shown, because getName
     * replaces them with string resources.
     */
    public static String[] sNames = { "Default", "Custom", "Manual", "Shift 1", "Shift 2", "Shift 3", "Shift 4", "Offset Sec", "Offset Min", "X-Stream", "Nimble", "Nimble Duration", "Telebreeze", "Wowza", "Stalker", "(TEMP) Flussonic", "Flussonic TS", "Flussonic HLS", "Tolkun", "No" };

    /**
     * Builds a short label: the display name plus the archive depth in whole hours, found by
     * integer division of time by 3600. For example, 259200 gives ", 72 " followed by the hour
     * string, and 5400 gives 1. Without a time, a type that shows a template gets a "not defined"
     * line instead. NO yields the bare name.
     */
    public static String getArchiveDesc(Context context, String type, Long time, String template) {
        StringBuilder sb = new StringBuilder(getNormilizeName(type));

        CatchupType catchupType = getInstance(type);

        if (catchupType != CatchupType.NO) {
            if (time != null) {
                long hours = time / 3600;
                sb.append(", ").append(String.valueOf(hours)).append(" ").append(context.getString(R.string.hour));

            } else {
                // hasShowedTemplate is false for TOLKUN, so that type gets no "not defined" line
                // when time is null.
                if (catchupType.hasShowedTemplate()) {
                    sb.append("\n").append(context.getString(R.string.not_define));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Longer form of getArchiveDesc. The hour count is appended without a unit, and the template
     * line comes from getRealCatchupTemplate, so a built-in type shows its own rule whatever
     * template is passed in.
     */
    public static String getArchiveDescription(Context context, String type, Long time, String template) {
        StringBuilder sb = new StringBuilder(getNormilizeName(type));

        CatchupType catchupType = getInstance(type);

        if (catchupType != CatchupType.NO) {
            if (time != null) {
                sb.append(", ").append(String.valueOf(time / 3600));
            }

            String realTemplate = catchupType.getRealCatchupTemplate(template);

            // Only types without a built-in rule (DEFAULT, CUSTOM, MANUAL, TOLKUN) can reach the
            // else branch. Those with an empty template get "not defined", except TOLKUN, whose
            // hasShowedTemplate is false.
            if (!TextUtils.isEmpty(realTemplate)) {
                sb.append("\n").append(realTemplate);
            } else {
                if (catchupType.hasShowedTemplate()) {
                    sb.append("\n").append(context.getString(R.string.not_define));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Builds two parallel arrays for a picker: display names and the matching constants, in
     * declaration order, leaving out every excluded type. Index k of one array always pairs with
     * index k of the other.
     */
    public static Pair<String[], CatchupType[]> getAvailable() {
        List<String> names = new ArrayList<>();
        List<CatchupType> values = new ArrayList<>();

        List<String> excludeTypes = Arrays.asList(Features.getExcludedTypes());
        // The counter i tracks each constant's ordinal, so getName(i) looks up that constant's own
        // display name even after earlier constants were skipped.
        int i = 0;
        for (CatchupType r : CatchupType.values()) {

            // Compares the lowercased constant name with underscores, e.g. "shift_1", against the
            // excluded entries exactly as Features returns them, and the hyphenated form the same
            // way getInstance does.
            if (excludeTypes.indexOf(r.name().toLowerCase()) == -1 && !isExclude(r.name().replace("_", "-"))) {
                names.add(getName(i));
                values.add(r);
            }

            i++;
        }

        // Copies the kept constants into an array of the same length as the names array, so both
        // arrays line up.
        String[] names_ret = names.toArray(new String[names.size()]);
        CatchupType[] values_ret = new CatchupType[names_ret.length];

        int j = 0;
        for (CatchupType v : values) {
            values_ret[j] = v;

            j++;
        }

        return Pair.create(names_ret, values_ret);
    }

    /**
     * Normalises both sides before comparing: the input is lowercased, commas are removed and
     * underscores become hyphens, and each constant name gets the same treatment. For example,
     * "Shift_1" and "shift-1" both become "shift-1" and match SHIFT_1. Null, empty, unmatched or
     * excluded input falls through to NO.
     */
    public static CatchupType getInstance(String val) {
        if (val != null && !val.isEmpty()) {
            String _val = val.toLowerCase().replace(",", "");
            _val = _val.replace("_", "-");

            for (CatchupType v : CatchupType.values()) {
                String name_value = v.name().toLowerCase().replace("_", "-");

                if (_val.equalsIgnoreCase(name_value)) {
                    // The exclusion check uses the hyphenated form, e.g. "x-stream" for X_STREAM,
                    // so a match on an excluded type still ends in NO.
                    if (!isExclude(name_value)) {
                        return v;
                    }
                }
            }
        }

        return CatchupType.NO;
    }

    /**
     * Needs the application context from ApplicationBase for the two resource-backed entries. Any
     * index outside 0..sNames.length-1 other than these throws from the array access.
     */
    public static String getName(int index) {
        Context context = ApplicationBase.getContext();

        if (index == 0) {
            return context.getResources().getString(R.string.from_channels);
        } else if (index == sNames.length - 1) {
            return context.getResources().getString(R.string.missing);
        } else {
            return sNames[index];
        }
    }

    /**
     * Maps a raw type string to its display name through its ordinal. For example, "shift_2" gives
     * SHIFT_2, ordinal 4, "Shift 2", and unknown input gives NO, which shows the "missing"
     * resource.
     */
    public static String getNormilizeName(String type) {
        return getName(getInstance(type).ordinal());
    }

    /**
     * Callers pass the hyphenated form from getInstance or getAvailable. The comparison is an
     * exact, lowercased set lookup.
     */
    public static boolean isExclude(String type) {
        if (sExcludeCatchupType == null) {
            sExcludeCatchupType = new HashSet<>();

            for (String v : Arrays.asList(Features.getExcludedTypes())) {
                sExcludeCatchupType.add(v.toLowerCase());
            }
        }

        return sExcludeCatchupType.contains(type.toLowerCase());
    }

    /**
     * DEFAULT, CUSTOM and MANUAL fill the stream's own template. The listed built-in types fill
     * their fixed rule. TOLKUN has its own builder. NO lands in the default branch and plays the
     * unmodified stream URL.
     */
    public String buildUrl(StreamInfo item, Long target_timestamp, Long epg_timestamp) {
        String url = null;

        switch (CatchupType.this) {
            case DEFAULT:
            case CUSTOM:
            case MANUAL:
                url = buildUrlDefault(item, target_timestamp, epg_timestamp, item.getTemplate());
                break;

            case SHIFT_1:
            case SHIFT_2:
            case SHIFT_3:
            case SHIFT_4:
            case OFFSET_SEC:
            case OFFSET_MIN:
            case X_STREAM:
            case NIMBLE:
            case NIMBLE_DURATION:
            case TELEBREEZE:
            case WOWZA:
            case STALKER:
            case FLUSSONIC:
            case FLUSSONIC_HLS:
            case FLUSSONIC_TS:
                url = buildUrlDefault(item, target_timestamp, epg_timestamp, getDefaultRuleTemplate());
                break;

            case TOLKUN:
                url = buildUrlTolkun(item, target_timestamp, epg_timestamp);
                break;

            default:
                url = item.getStreamUrl();
                break;
        }

        return url;
    }

    /**
     * getDefaultRuleTime returns a fixed 259200 for every constant, so defaultValue is returned
     * only if that value is changed to zero or less.
     */
    public int getArchiveTime(int defaultValue) {
        int time = getDefaultRuleTime();

        return time > 0 ? time : defaultValue;
    }

    /**
     * Returns the built-in URL rule, or an empty string for DEFAULT, CUSTOM, MANUAL, TOLKUN and
     * NO. hasShowedTemplate and getRealCatchupTemplate depend on that emptiness. Every placeholder
     * used here is filled by buildUrlDefault.
     */
    public String getDefaultRuleTemplate() {
        String rule = "";

        switch (CatchupType.this) {
            case SHIFT_1:
                // The rule appends its parameters with "&" even when the stream has no query.
                // buildUrlDefault then turns the first "&" into "?" if the finished URL contains
                // no "?".
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&utc={utc}&lutc={current-utc}";
                break;
            case SHIFT_2:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&timeshift={utc}&timenow={current-utc}";
                break;
            case SHIFT_3:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&utcstart={utc}&utcend={current-utc}";
                break;
            case SHIFT_4:
                // offset is written after a literal minus sign, so an offset of 3600 seconds
                // renders as offset=-3600.
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&offset=-{offset}&utcstart={timestamp}";
                break;

            case OFFSET_SEC:
                // The offset is spliced into the file name before the extension. For example,
                // /live/ch.m3u8 with a 600-second offset becomes /live/ch_600.m3u8.
                rule = "{stream-url-host}{stream-url-base-path}_{offset-sec}{stream-url-base-ext}{stream-url-params}";
                break;
            case OFFSET_MIN:
                rule = "{stream-url-host}{stream-url-base-path}_{offset-min}{stream-url-base-ext}{stream-url-params}";
                break;

            case X_STREAM:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&start={YYYY}-{MM}-{DD}:{hh}-{mm}&duration={program-duration-min}";
                break;

            case NIMBLE:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}_dvr_timeshift-{utc}{stream-url-base-ext}{stream-url-params}";
                break;
            case NIMBLE_DURATION:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}_dvr_timeshift-{utc}-{program-duration-sec}{stream-url-base-ext}{stream-url-params}";
                break;

            case TELEBREEZE:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&shift={offset-sec}";
                break;

            case WOWZA:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&DVR&wowzadvrplayliststart={YYYY}{MM}{DD}{hh}{mm}&wowzadvrplaylistduration={program-duration-sec}";
                break;

            case STALKER:
                // The only rule built from the catchup URL rather than the stream URL, plus the
                // channel id from getChannelId.
                rule = "{catchup-url-prot}{catchup-url-domen}{catchup-url-port}/archive/{ch-id}/{YYYY}{MM}{DD}-{hh}.mpg";
                break;

            case FLUSSONIC:
            case FLUSSONIC_HLS:
                // FLUSSONIC and FLUSSONIC_HLS share one rule: the base path gets -start-duration
                // appended, e.g. /live/ch-{utc}-7200.m3u8 with the fixed 7200-second duration.
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}-{utc}-{program-duration-sec}{stream-url-base-ext}{stream-url-params}";
                break;

            case FLUSSONIC_TS:
                rule = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}-timeshift_abs-{utc}{stream-url-base-ext}{stream-url-params}";
                break;
        }

        return rule;
    }

    /**
     * SimpleDateFormat.format on a Number treats it as epoch milliseconds, so timestamp is
     * expected in milliseconds. The UTC zone makes the date fields independent of the device time
     * zone.
     */
    public String getFormatTime(long timestamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter.format(timestamp);
    }

    /**
     * 7200 / 60 gives 120 minutes.
     */
    public int getProgramDurationMin() {
        return (getProgramDurationSec() / 60);
    }

    /**
     * A built-in rule always wins. template is used only by types without one.
     */
    public String getRealCatchupTemplate(String template) {
        String catchup_replace = getDefaultRuleTemplate();

        if (!TextUtils.isEmpty(catchup_replace)) {
            return catchup_replace;
        } else {
            return template;
        }
    }

    /**
     * NO is the only type without an archive.
     */
    public boolean hasArchive() {
        if (this == CatchupType.NO) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for MANUAL, DEFAULT and CUSTOM, and for every type with a built-in rule. Only TOLKUN
     * and NO give false.
     */
    public boolean hasShowedTemplate() {
        return isManualTemplate() || isCustomTemplate() || !TextUtils.isEmpty(getDefaultRuleTemplate());
    }

    /**
     * DEFAULT counts as editable here along with CUSTOM and MANUAL, which are the three types
     * whose buildUrl path reads item.getTemplate().
     */
    public boolean isCustomORManualTemplate() {
        return this == CatchupType.CUSTOM || this == CatchupType.MANUAL || this == CatchupType.DEFAULT;
    }

    public boolean isCustomTemplate() {
        return this == CatchupType.CUSTOM;
    }

    /**
     * True for every type except MANUAL and DEFAULT, so CUSTOM also counts as fixed.
     */
    public boolean isFixedTemplate() {
        return !isManualTemplate();
    }

    public boolean isManualTemplate() {
        return this == CatchupType.MANUAL || this == CatchupType.DEFAULT;
    }

    /**
     * Returns the underscore form, e.g. "x_stream". getInstance accepts it, because it turns
     * underscores into hyphens before matching.
     */
    public String getName() {
        return name().toLowerCase();
    }

    /**
     * Archive depth in seconds, used by getArchiveTime; 259200 / 3600 is 72 hours.
     */
    public int getDefaultRuleTime() {
        return 259200;
    }

    /**
     * A fixed programme length used for {duration} and {program-duration-sec}, and halved down to
     * minutes by getProgramDurationMin.
     */
    public int getProgramDurationSec() {
        return 7200;
    }

    /**
     * Picks a template in priority order: the one passed in, then item.getFallbackTemplate(), then
     * the raw stream URL. It then fills placeholders in two passes. The first uses non-empty
     * StreamInfo fields, and because a replaced token is gone, those values win. The second fills
     * what is left from the stream and catchup URLs and from the timestamps.
     */
    private String buildUrlDefault(StreamInfo item, Long item_timestamp, Long epg_timestamp, String template) {
        String url = template;
        String tmp_stream = item.getStreamUrl();
        String tmp_catchup = item.getCatchupUrl();

        // When both the stream URL and the template contain "?", every "?" in the template becomes
        // "&". The stream's own query, inserted through {stream-url-params}, then supplies the
        // only "?".
        if (!TextUtils.isEmpty(url)) {
            // template from template catchup

            if (tmp_stream.contains("?") && template.contains("?")) {
                url = template.replace("?", "&");
            }
        } else if (!TextUtils.isEmpty(item.getFallbackTemplate())) {
            // fallback template

            if (tmp_stream.contains("?") && item.getFallbackTemplate().contains("?")) {
                url = item.getFallbackTemplate().replace("?", "&");
            } else {
                url = item.getFallbackTemplate();
            }
        } else {
            // base stream url

            url = tmp_stream;
        }

        if (!TextUtils.isEmpty(url)) {

            if (item == null) return url;

            String stream_url = tmp_stream;
            String catchup_url = tmp_catchup;

            // offset is how far epg_timestamp lies after item_timestamp, clamped at zero when the
            // item is later.
            long _offset = epg_timestamp - item_timestamp;
            long offset = _offset < 0 ? 0L : _offset;

            if (!TextUtils.isEmpty(item.link)) {
                url = url.replace("{stream-link}", item.link);
                url = url.replace("{catchup-link}", item.link);

                url = url.replace("{stream-url-link}", item.link);
                url = url.replace("{catchup-url-link}", item.link);
            }

            if (!TextUtils.isEmpty(item.prot)) {
                url = url.replace("{stream-url-prot}", item.prot);
                url = url.replace("{catchup-url-prot}", item.prot);
            }

            if (!TextUtils.isEmpty(item.domen)) {
                url = url.replace("{stream-url-domen}", item.domen);
                url = url.replace("{catchup-url-domen}", item.domen);
            }

            if (!TextUtils.isEmpty(item.port)) {
                url = url.replace("{stream-url-port}", item.port);
                url = url.replace("{catchup-url-port}", item.port);
            }

            if (!TextUtils.isEmpty(item.host)) {
                url = url.replace("{stream-url-host}", item.host);
                url = url.replace("{catchup-url-host}", item.host);
            }

            if (!TextUtils.isEmpty(item.base)) {
                url = url.replace("{stream-url-base}", item.base);
                url = url.replace("{catchup-url-base}", item.base);
            }

            if (!TextUtils.isEmpty(item.caseLabel)) {
                url = url.replace("{stream-url-base-path}", item.caseLabel);
                url = url.replace("{catchup-url-base-path}", item.caseLabel);
            }

            if (!TextUtils.isEmpty(item.ext)) {
                url = url.replace("{stream-url-base-ext}", item.ext);
                url = url.replace("{catchup-url-base-ext}", item.ext);
            }

            if (!TextUtils.isEmpty(item.params)) {
                url = url.replace("{stream-url-params}", item.params);
                url = url.replace("{catchup-url-params}", item.params);
            }

            if (!TextUtils.isEmpty(item.utc)) {
                url = url.replace("{utc}", item.utc);
            }

            if (!TextUtils.isEmpty(item.isPro)) {
                url = url.replace("{current-utc}", item.isPro);
            }

            if (!TextUtils.isEmpty(item.offset)) {
                url = url.replace("{offset}", item.offset);
            }

            if (!TextUtils.isEmpty(item.offsetSec)) {
                url = url.replace("{offset-sec}", item.offsetSec);
            }

            if (!TextUtils.isEmpty(item.offsetMin)) {
                url = url.replace("{offset-min}", item.offsetMin);
            }

            if (!TextUtils.isEmpty(item.timestamp)) {
                url = url.replace("{timestamp}", item.timestamp);
            }

            if (!TextUtils.isEmpty(item.programDurationSec)) {
                url = url.replace("{program-duration-sec}", item.programDurationSec);
            }

            if (!TextUtils.isEmpty(item.programDurationMin)) {
                url = url.replace("{program-duration-min}", item.programDurationMin);
            }

            if (!TextUtils.isEmpty(item.subscription)) {
                url = url.replace("{YYYY}", item.subscription);
            }

            if (!TextUtils.isEmpty(item.month)) {
                url = url.replace("{MM}", item.month);
            }

            if (!TextUtils.isEmpty(item.day)) {
                url = url.replace("{DD}", item.day);
            }

            if (!TextUtils.isEmpty(item.hour)) {
                url = url.replace("{hh}", item.hour);
            }

            if (!TextUtils.isEmpty(item.minute)) {
                url = url.replace("{mm}", item.minute);
            }

            // Rewrites "${name}" tokens to "{name}", so templates in that style are filled by the
            // second pass only; the first pass has already run.
            url = url.replace("${", "{");

            url = url.replace("{stream-url}", stream_url);
            url = url.replace("{catchup-url}", catchup_url);

            url = url.replace("{catchup-host}", item.getCatchupHost());

            url = url.replace("{stream-url-part-base}", getUrlParts(stream_url).first);
            url = url.replace("{catchup-url-part-base}", getUrlParts(catchup_url).first);

            url = url.replace("{stream-url-part-ext}", getUrlParts(stream_url).second);
            url = url.replace("{catchup-url-part-ext}", getUrlParts(catchup_url).second);

            url = url.replace("{stream-url-prot}", getUrlProt(stream_url));
            url = url.replace("{catchup-url-prot}", getUrlProt(catchup_url));

            url = url.replace("{stream-url-port}", getUrlPort(stream_url));
            url = url.replace("{catchup-url-port}", getUrlPort(catchup_url));

            url = url.replace("{stream-url-domen}", getUrlDomen(stream_url));
            url = url.replace("{catchup-url-domen}", getUrlDomen(catchup_url));

            url = url.replace("{stream-url-host}", getUrlProt(stream_url) + getUrlDomen(stream_url) + getUrlPort(stream_url));
            url = url.replace("{catchup-url-host}", getUrlProt(catchup_url) + getUrlDomen(catchup_url) + getUrlPort(catchup_url));

            url = url.replace("{stream-url-base-path}", getUrlPath(stream_url));
            url = url.replace("{catchup-url-base-path}", getUrlPath(catchup_url));

            url = url.replace("{stream-url-base-ext}", getUrlExt(stream_url));
            url = url.replace("{catchup-url-base-ext}", getUrlExt(catchup_url));

            url = url.replace("{stream-url-base}", getUrlPath(stream_url) + getUrlExt(stream_url));
            url = url.replace("{catchup-url-base}", getUrlPath(catchup_url) + getUrlExt(catchup_url));

            url = url.replace("{stream-url-params}", getUrlParams(stream_url));
            url = url.replace("{catchup-url-params}", getUrlParams(catchup_url));

            url = url.replace("{stream-url-params-token}", getUrlParamsToken(stream_url));
            url = url.replace("{catchup-url-params-token}", getUrlParamsToken(catchup_url));

            url = url.replace("{stream-link}", stream_url);
            url = url.replace("{catchup-link}", catchup_url);

            url = url.replace("{stream-url-link}", stream_url);
            url = url.replace("{catchup-url-link}", catchup_url);

            url = url.replace("{ch-id}", item.getChannelId());

            // The time placeholders are filled from the two timestamps through TimeFormat, and the
            // calendar fields through getFormatTime in UTC. A literal {YYYY} is replaced before
            // {YY}, but the closing braces keep the two tokens from overlapping.
            url = url.replace("{current-utc}", TimeFormat.toSeconds(epg_timestamp).toString());
            url = url.replace("{utc}", TimeFormat.toSeconds(item_timestamp).toString());
            url = url.replace("{offset-sec}", TimeFormat.toSeconds(offset).toString());
            url = url.replace("{offset-min}", TimeFormat.toMinutes(offset).toString());

            url = url.replace("{start}", TimeFormat.toSeconds(item_timestamp).toString());
            url = url.replace("{duration}", String.valueOf(getProgramDurationSec()));
            url = url.replace("{offset}", TimeFormat.toSeconds(offset).toString());
            url = url.replace("{timestamp}", TimeFormat.toSeconds(item_timestamp).toString());

            url = url.replace("{program-duration-sec}", String.valueOf(getProgramDurationSec()));
            url = url.replace("{program-duration-min}", String.valueOf(getProgramDurationMin()));

            url = url.replace("{YYYY}", getFormatTime(item_timestamp, "yyyy"));
            url = url.replace("{YY}", getFormatTime(item_timestamp, "yy"));

            url = url.replace("{MM}", getFormatTime(item_timestamp, "MM"));
            url = url.replace("{DD}", getFormatTime(item_timestamp, "dd"));

            url = url.replace("{hh}", getFormatTime(item_timestamp, "HH"));
            url = url.replace("{mm}", getFormatTime(item_timestamp, "mm"));
            url = url.replace("{ss}", getFormatTime(item_timestamp, "ss"));

            // Ensures a query string starts with "?" when a rule appended "&" parameters to a URL
            // that had none. Only the first "&" changes.
            if (!url.contains("?")) {
                if (url.contains("&")) {
                    url = url.replaceFirst("&", "?");
                }
            }
        }

        return url;
    }

    private String buildUrlFlusonic(StreamInfo item, Long timestamp) {
        String stream_url = item.getStreamUrl();

        try {
            String params = null;
            String base_url = stream_url;

            int param_index = base_url.indexOf("?");

            if (param_index > -1) {
                params = base_url.substring(param_index);
                base_url = base_url.substring(0, param_index);
            }

            int path_index = base_url.lastIndexOf("/");
            String base = null;

            if (path_index > -1) {
                int ext_index = base_url.indexOf(".", path_index);

                if (ext_index > -1) {
                    base = base_url.substring(ext_index);
                    base_url = base_url.substring(0, ext_index);
                }
            }

            StringBuilder sb = new StringBuilder(base_url);
            sb.append("-{utc}-7200".replace("{utc}", TimeFormat.toSeconds(timestamp).toString()));

            if (!TextUtils.isEmpty(base)) {
                sb.append(base);
            }

            if (!TextUtils.isEmpty(params)) {
                sb.append(params);
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return stream_url;
        }
    }

    private String buildUrlTolkun(StreamInfo item, Long item_timestamp, Long player_timestamp) {
        String stream_url = item.getStreamUrl();

        try {
            StringBuilder sb = new StringBuilder("http://edge.tolkun.tv/timeshift/");

            String stream_channel = null;
            String channel_delim = "://@";
            String uri_value = TextUtil.substringBetween(stream_url, channel_delim, ":");

            if (!TextUtils.isEmpty(uri_value)) {
                String[] uri_values = uri_value.split("\\.");

                if (uri_values != null) {
                    // Input with fewer than four fields makes uri_values[3] throw. The catch then
                    // returns the unchanged stream URL, as it does when nothing lies between the
                    // delimiters.
                    if (uri_values.length <= 4) {
                        stream_channel = uri_values[3];
                    }
                }
            }

            if (stream_channel != null) {
                // The difference in milliseconds is turned into seconds and then into tens of
                // seconds. For example, 600000 ms gives 600, then 60, producing 3_60.m3u8.
                Long i = ((player_timestamp - item_timestamp) / 1000);
                Long percent = i / 10L;

                sb.append(stream_channel).append("_").append(String.valueOf(percent)).append(".m3u8");

                stream_url = sb.toString();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return stream_url;
    }

    private String getUrlDomen(String stream) {
        String domen = stream;

        try {
            if (stream.contains("://")) {
                domen = stream.split("://")[1];
            } else {
                domen = stream;
            }

            if (domen.contains(":")) {
                domen = domen.split(":")[0];
            } else if (domen.contains("/")) {
                domen = domen.split("/")[0];
            } else if (domen.contains("?")) {
                domen = domen.split("\\?")[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return domen;
    }

    private String getUrlExt(String stream) {
        if (stream.endsWith("/")) return "";

        String ext = "";

        try {
            String tmp_ext = null;

            int param_index = stream.indexOf("?");
            int path_index = -1;

            if (param_index > -1) {
                tmp_ext = stream.substring(0, param_index);
            } else {
                tmp_ext = stream;
            }

            // without protocol

            if (tmp_ext.contains("://")) {
                tmp_ext = tmp_ext.split("://")[1];
            }

            path_index = tmp_ext.lastIndexOf("/");

            if (path_index > -1) {
                // The slash index comes from the scheme-less string but is searched in the full
                // URL, so tmp_ext starts at the first "/" at or after that position. For the
                // example above, that is "/live/ch.m3u8".
                int path_index2 = stream.indexOf("/", path_index);

                if (path_index2 > -1) {
                    tmp_ext = stream.substring(path_index2);
                } else {
                    tmp_ext = stream;
                }

                int ext_index2 = tmp_ext.indexOf(".");
                int ext_index3 = -1;

                if (ext_index2 > -1) {
                    // это конечно медиафайл
                    if (param_index == -1) {
                        ext_index3 = ext_index2;
                    } else {
                        // A dot found only inside the query does not count as an extension.
                        if (ext_index2 < param_index) {
                            ext_index3 = ext_index2;
                        }
                    }
                }

                if (ext_index3 > -1) {
                    ext = tmp_ext.substring(ext_index3);
                }
            }

            if (ext.contains("?")) ext = ext.split("\\?")[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ext;
    }

    /**
     * Returns the query including its leading "?", e.g. "?token=abc&x=1", or "" when there is
     * none.
     */
    private String getUrlParams(String stream) {
        String params = "";

        try {
            int param_index = stream.indexOf("?");

            if (param_index > -1) {
                params = stream.substring(param_index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }

    /**
     * Reduces the query to the token value: "?token=abc&x=1" gives "abc". Without "token=", the
     * whole query is cut at the first "&" or ";" instead.
     */
    private String getUrlParamsToken(String stream) {
        String params = getUrlParams(stream);

        try {
            if (params.contains("token=")) params = params.split("token=")[1];
            if (params.contains("&")) params = params.split("&")[0];
            if (params.contains(";")) params = params.split(";")[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return params;
    }

    private Pair<String,String> getUrlParts(String stream) {
        try {
            int param_index = stream.indexOf("?");
            int path_index = -1;
            String tmp_value = null;

            if (param_index > -1) {
                tmp_value = stream.substring(0, param_index);
            } else {
                tmp_value = stream;
            }

            path_index = tmp_value.lastIndexOf("/");

            if (path_index > -1) {
                int ext_index2 = stream.indexOf(".", path_index);
                int ext_index3 = -1;

                if (ext_index2 > -1) {
                    // это конечно медиафайл
                    if (param_index == -1) {
                        ext_index3 = ext_index2;
                    } else {
                        if (ext_index2 < param_index) {
                            ext_index3 = ext_index2;
                        }
                    }
                }

                if (ext_index3 > -1) {
                    return Pair.create(stream.substring(0, ext_index3), stream.substring(ext_index3));
                }
            }

            if (param_index > -1) {
                return Pair.create(stream.substring(0, param_index), stream.substring(param_index));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return Pair.create(stream, "");
    }

    private String getUrlPath(String stream) {
        String path = "";

        try {
            String tmp_path = null;

            int param_index = stream.indexOf("?");
            int path_index = -1;

            if (param_index > -1) {
                tmp_path = stream.substring(0, param_index);
            } else {
                tmp_path = stream;
            }

            path_index = tmp_path.lastIndexOf("/");

            if (path_index > -1) {
                int ext_index2 = stream.indexOf(".", path_index);
                int ext_index3 = -1;

                if (ext_index2 > -1) {
                    // это конечно медиафайл
                    if (param_index == -1) {
                        ext_index3 = ext_index2;
                    } else {
                        if (ext_index2 < param_index) {
                            ext_index3 = ext_index2;
                        }
                    }
                }

                if (ext_index3 > -1) {
                    path = stream.substring(0, ext_index3);

                    String domen_value = getUrlDomen(stream);

                    if (!domen_value.isEmpty() && path.contains(domen_value)) {
                        // String.split takes a regular expression, so the domain and port act as
                        // patterns. Index 1 is the text after their first match.
                        path = path.split(domen_value)[1];
                    }

                    String port_value = getUrlPort(stream);

                    if (!port_value.isEmpty() && path.contains(port_value)) {
                        path = path.split(port_value)[1];
                    }

                    if (path.contains("?")) path = path.split("\\?")[0];
                } else {
                    // no media extension: take the path from the whole url
                    path = stream;

                    String domen_value = getUrlDomen(stream);

                    if (!domen_value.isEmpty() && stream.contains(domen_value)) {
                        path = stream.split(domen_value)[1];
                    }

                    String port_value = getUrlPort(stream);

                    if (!port_value.isEmpty() && path.contains(port_value)) {
                        path = path.split(port_value)[1];
                    }

                    if (path.contains("?")) path = path.split("\\?")[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return path;
    }

    public static String getUrlPort(String stream) {
        String port = "";

        try {
            String tmp_port;

            if (stream.contains("://")) {
                tmp_port = stream.split("://")[1];
            } else {
                tmp_port = stream;
            }

            if (tmp_port.contains(":")) {
                String[] _ports = tmp_port.split(":");

                port = ":" + _ports[1];

                if (port.contains("/")) {
                    port = port.split("/")[0];
                }

                if (port.contains("?")) port = port.split("\\?")[0];
            }
        } catch (Exception ex) {
            port = "";
            ex.printStackTrace();
        }

        return port;
    }

    private String getUrlProt(String stream) {
        String prot = "http://";

        try {
            if (stream.contains("://")) {
                prot = stream.split("://")[0] + "://";
            }
        } catch (Exception ex) {
            prot = "http://";
            ex.printStackTrace();
        }

        return prot;
    }
}
