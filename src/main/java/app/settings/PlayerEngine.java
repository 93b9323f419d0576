/*
 * Lists the playback engines and maps each one to a short key, two icons and three localized
 * names. The key and icon arrays are indexed by ordinal, so their entries follow the constant
 * order. Lookups by key or ordinal fall back to MEDIAPLAYER or a given default, and getNext and
 * getPrev cycle through all seven constants. The list methods build matching engine and name
 * arrays, leaving out AMCODEC when AmCodecSupport reports it unavailable.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public enum PlayerEngine {
    /* Система */
    MEDIAPLAYER,

    /* Движки*/
    EXOPLAYER,
    ENGINE_OPENMAX,
    ENGINE_FFMPEG,
    ENGINE_MEDIACODEC,
    ENGINE_AMCODEC,

    ENGINE_MEDIAPLAYERPLUS;

    /**
     * One key per constant in declaration order, seven in all. Adding or reordering a constant
     * needs the same change here and in both icon arrays, because lookups index them with
     * ordinal().
     */
    public static String[] sKeys = {"AMP", "EXO", "ONM", "FFM", "MCP", "AML", "MPP"};
    public static int[] sIcons = {
            R.drawable.ic_typeplayer_amp,
            R.drawable.ic_typeplayer_exo,
            R.drawable.ic_typeplayer_onm,
            R.drawable.ic_typeplayer_ffm,
            R.drawable.ic_typeplayer_mcp,
            R.drawable.ic_typeplayer_aml,
            R.drawable.ic_typeplayer_mpp
    };

    /**
     * Alternate icon per engine, indexed by ordinal exactly like sIcons.
     */
    public static int[] sIconsHide = {
            R.drawable.ic_typeplayer_amp_hide_b,
            R.drawable.ic_typeplayer_exo_hide_b,
            R.drawable.ic_typeplayer_onm_hide_b,
            R.drawable.ic_typeplayer_ffm_hide_b,
            R.drawable.ic_typeplayer_mcp_hide_b,
            R.drawable.ic_typeplayer_aml_hide_b,
            R.drawable.ic_typeplayer_mpp_hide_b
    };

    /**
     * Matches without regard to case, so "exo" gives EXOPLAYER; an unknown or null key gives
     * MEDIAPLAYER.
     */
    public static PlayerEngine byKey(String key) {
        for (PlayerEngine value : values()) {
            if (sKeys[value.ordinal()].equalsIgnoreCase(key)) {
                return value;
            }
        }
        return MEDIAPLAYER;
    }

    /**
     * Same matching as byKey(String), but it returns def, which may be null, when no key matches.
     */
    public static PlayerEngine byKey(String key, PlayerEngine def) {
        for (PlayerEngine value : PlayerEngine.values()) {
            if (sKeys[value.ordinal()].equalsIgnoreCase(key)) {
                return value;
            }
        }
        return def;
    }

    /**
     * Valid range is 0 to 6; anything else, such as -1 or 7, gives MEDIAPLAYER.
     */
    public static PlayerEngine byOrdinal(int idx) {
        if (0 <= idx && idx <= ENGINE_MEDIAPLAYERPLUS.ordinal()) {
            return PlayerEngine.values()[idx];
        }
        return MEDIAPLAYER;
    }

    public static int[] getIconsRes() {
        return sIcons;
    }

    /**
     * Keeps, in declaration order, the engines the filter accepts and isHardwareEnable allows.
     * Since isHardwareEnable returns true for every engine, the result is just what the filter
     * accepts. The filter must be non-null.
     */
    public static PlayerEngine[] getActiveListMediaPlayerId(PlayerEngineFilter filter) {
        ArrayList<PlayerEngine> l = new ArrayList<>();

        for (PlayerEngine playerEngine : PlayerEngine.values()) {

            if (!filter.accept(playerEngine)) continue;
            if (!PlayerEngine.isHardwareEnable(playerEngine)) continue;

            l.add(playerEngine);
        }

        return l.toArray(new PlayerEngine[0]);
    }

    /**
     * Returns engines in declaration order and leaves AMCODEC out when AmCodecSupport reports it
     * unavailable. MEDIACODEC is also checked, but isMediaPlayerAvailable returns true for it.
     */
    public static PlayerEngine[] getListMediaPlayerId() {
        ArrayList<PlayerEngine> l = new ArrayList<>();

        l.add(MEDIAPLAYER);
        l.add(EXOPLAYER);
        l.add(ENGINE_OPENMAX);
        l.add(ENGINE_FFMPEG);
        if (PlayerEngine.isMediaPlayerAvailable(ENGINE_MEDIACODEC)) {
            l.add(ENGINE_MEDIACODEC);
        }
        if (PlayerEngine.isMediaPlayerAvailable(ENGINE_AMCODEC)) {
            l.add(ENGINE_AMCODEC);
        }

        l.add(ENGINE_MEDIAPLAYERPLUS);

        return l.toArray(new PlayerEngine[l.size()]);
    }

    /**
     * Uses the same order and the same checks as getListMediaPlayerId, so index i in both arrays
     * refers to the same engine.
     */
    public static String[] getListMediaPlayerNames(Context context) {
        ArrayList<String> l = new ArrayList<>();

        l.add(getFullNameMediaPlayer(context, MEDIAPLAYER));
        l.add(getFullNameMediaPlayer(context, EXOPLAYER));

        l.add(getFullNameMediaPlayer(context, ENGINE_OPENMAX));

        l.add(getFullNameMediaPlayer(context, ENGINE_FFMPEG));
        if (PlayerEngine.isMediaPlayerAvailable(ENGINE_MEDIACODEC)) {
            l.add(getFullNameMediaPlayer(context, ENGINE_MEDIACODEC));
        }
        if (PlayerEngine.isMediaPlayerAvailable(ENGINE_AMCODEC)) {
            l.add(getFullNameMediaPlayer(context, ENGINE_AMCODEC));
        }

        l.add(getFullNameMediaPlayer(context, ENGINE_MEDIAPLAYERPLUS));

        return l.toArray(new String[l.size()]);
    }

    public static boolean isHardwareEnable(PlayerEngine playerEngine) {
        switch (playerEngine) {
            case ENGINE_AMCODEC:
                // the availability result is not used; every engine counts as enabled
                isMediaPlayerAvailable(ENGINE_AMCODEC);
                return true;
            default:
                return true;
        }
    }

    /**
     * Only AMCODEC has a real check, which is delegated to AmCodecSupport; every other engine
     * counts as available.
     */
    public static boolean isMediaPlayerAvailable(PlayerEngine id) {
        switch (id) {
            case ENGINE_AMCODEC:
                return AmCodecSupport.isAvailable();
            default:
                return true;
        }
    }

    public String getDescriptionNameMediaPlayer(final Context context) {
        return getDescriptionNameMediaPlayer(context, this);
    }

    public String getFullNameMediaPlayer(final Context context) {
        return getFullNameMediaPlayer(context, this);
    }

    public int getIconRes() {
        return sIcons[ordinal()];
    }

    public int getIconResHide() {
        return sIconsHide[ordinal()];
    }

    public String getKey() {
        return sKeys[ordinal()];
    }

    /**
     * Wraps from the last constant to MEDIAPLAYER; otherwise it steps to ordinal()+1, so EXOPLAYER
     * gives ENGINE_OPENMAX.
     */
    public PlayerEngine getNext() {
        if (this == ENGINE_MEDIAPLAYERPLUS) {
            return MEDIAPLAYER;
        }
        return byOrdinal(ordinal() + 1);
    }

    /**
     * Wraps from MEDIAPLAYER to ENGINE_MEDIAPLAYERPLUS. The explicit check matters because
     * byOrdinal(-1) would return MEDIAPLAYER again.
     */
    public PlayerEngine getPrev() {
        if (this == MEDIAPLAYER) {
            return ENGINE_MEDIAPLAYERPLUS;
        }
        return byOrdinal(ordinal() - 1);
    }

    public String getShortNameMediaPlayer(final Context context) {
        return getShortNameMediaPlayer(context, this);
    }

    /**
     * Maps each engine to its description string resource. None of the seven constants reaches the
     * default branch, and a null id throws NullPointerException at the switch.
     */
    public static String getDescriptionNameMediaPlayer(final Context context, PlayerEngine id) {

        switch (id) {
            case MEDIAPLAYER:
                return context.getResources().getString(R.string.player_virtual_desc_android);

                //Engines
            case ENGINE_OPENMAX:
                return context.getResources().getString(R.string.player_virtual_desc_engine_openmax);
            case ENGINE_FFMPEG:
                return context.getResources().getString(R.string.player_virtual_desc_engine_ffmpeg);
            case ENGINE_MEDIACODEC:
                return context.getResources().getString(R.string.player_virtual_desc_engine_mediacodec);
            case ENGINE_AMCODEC:
                return context.getResources().getString(R.string.player_virtual_desc_engine_amcodec);
            case ENGINE_MEDIAPLAYERPLUS:
                return context.getResources().getString(R.string.player_virtual_desc_engine_mediaplayerplus);
            case EXOPLAYER:
                return context.getResources().getString(R.string.player_virtual_desc_exoplayer);
            default:
                return "Unknow";
        }
    }

    /**
     * Full display name for each engine, using the same case layout as the description lookup.
     */
    public static String getFullNameMediaPlayer(final Context context, PlayerEngine id) {
        switch (id) {
            case MEDIAPLAYER:
                return context.getResources().getString(R.string.player_virtual_android);

                //Engines
            case ENGINE_OPENMAX:
                return context.getResources().getString(R.string.player_virtual_engine_openmax);
            case ENGINE_FFMPEG:
                return context.getResources().getString(R.string.player_virtual_engine_ffmpeg);
            case ENGINE_MEDIACODEC:
                return context.getResources().getString(R.string.player_virtual_engine_mediacodec);
            case ENGINE_AMCODEC:
                return context.getResources().getString(R.string.player_virtual_engine_amcodec);
            case ENGINE_MEDIAPLAYERPLUS:
                return context.getResources().getString(R.string.player_virtual_engine_mediaplayerplus);
            case EXOPLAYER:
                return context.getResources().getString(R.string.player_virtual_exoplayer);
            default:
                return "Unknow";
        }
    }

    /**
     * Short name for each engine, using the same layout as the other two lookups.
     */
    public static String getShortNameMediaPlayer(final Context context, PlayerEngine id) {
        switch (id) {
            case MEDIAPLAYER:
                return context.getResources().getString(R.string.player_virtual_short_android);

                //Engines
            case ENGINE_OPENMAX:
                return context.getResources().getString(R.string.player_virtual_short_engine_openmax);
            case ENGINE_FFMPEG:
                return context.getResources().getString(R.string.player_virtual_short_engine_ffmpeg);
            case ENGINE_MEDIACODEC:
                return context.getResources().getString(R.string.player_virtual_short_engine_mediacodec);
            case ENGINE_AMCODEC:
                return context.getResources().getString(R.string.player_virtual_short_engine_amcodec);
            case ENGINE_MEDIAPLAYERPLUS:
                return context.getResources().getString(R.string.player_virtual_short_engine_mediaplayerplus);
            case EXOPLAYER:
                return context.getResources().getString(R.string.player_virtual_short_exoplayer);
            default:
                return "Unknow";
        }
    }

    /**
     * Predicate for getActiveListMediaPlayerId that returns true to keep an engine.
     */
    public interface PlayerEngineFilter {
        public boolean accept(PlayerEngine engine);
    }
}
