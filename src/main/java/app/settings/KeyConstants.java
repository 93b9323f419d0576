package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Engine settings read from the default preferences. Each key is the setting's resource name
 * without the "enginesetting_" prefix (for example "base_httpbufferms"), stored as a string; an
 * unset key gives the value of the setting's _default string resource.
 */
public final class KeyConstants {

    public static String getString(Context context, String key, int defaultId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, context.getString(defaultId));
    }

    /**
     * A value that is not a number gives the resource default.
     */
    public static int getInt(Context context, String key, int defaultId) {
        try {
            return Integer.parseInt(getString(context, key, defaultId).trim());
        } catch (NumberFormatException e) {
            return Integer.parseInt(context.getString(defaultId).trim());
        }
    }

    /**
     * "1" and "true" are on; anything else is off.
     */
    public static boolean getFlag(Context context, String key, int defaultId) {
        String value = getString(context, key, defaultId);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Folder for recordings; empty means the engine's default folder. */
    public static String getCacheFolder(Context context) {
        return getString(context, "base_pathrecord", R.string.enginesetting_base_pathrecord_default);
    }

    /**
     * The timeshift file, used only when timeshift in file is on; otherwise null.
     */
    public static String getLocalFile(Context context) {
        if (!getFlag(context, "base_timeshift_infile", R.string.enginesetting_base_timeshift_infile_default)) {
            return null;
        }
        String path = getString(context, "base_pathtimeshift", R.string.enginesetting_base_pathtimeshift_default);
        return TextUtils.isEmpty(path) ? null : path;
    }

    /** Timeshift length in ms. */
    public static int getSourceDelay(Context context) {
        return getInt(context, "base_timeshiftms", R.string.enginesetting_base_timeshiftms_default);
    }

    /** Deinterlace mode for MPEG-2 video. */
    public static String getDecoderMpeg2(Context context) {
        return getString(context, "codec_deinterlace_mpeg", R.string.enginesetting_codec_deinterlace_mpeg_default);
    }

    /** Deinterlace mode for H.264 video. */
    public static String getDecoderH264(Context context) {
        return getString(context, "codec_deinterlace_h", R.string.enginesetting_codec_deinterlace_h_default);
    }

    public static boolean isHwDecodeEnabled(Context context) {
        return getFlag(context, "codec_remuxforopenmax", R.string.enginesetting_codec_remuxforopenmax_default);
    }

    public static boolean isSwDecodeEnabled(Context context) {
        return getFlag(context, "codec_savescreen", R.string.enginesetting_codec_savescreen_default);
    }

    /** Audio gain control on. */
    public static boolean isApEnabled(Context context) {
        return getFlag(context, "audio_agc_enable", R.string.enginesetting_audio_agc_enable_default);
    }

    /** Audio gain control measured over a period. */
    public static boolean isApHidden(Context context) {
        return getFlag(context, "audio_agc_useperiod", R.string.enginesetting_audio_agc_useperiod_default);
    }

    /** Audio gain control period in ms. */
    public static int getApInterval(Context context) {
        return getInt(context, "audio_agc_periodms", R.string.enginesetting_audio_agc_periodms_default);
    }

    /** Audio processor on. */
    public static boolean isApStrict(Context context) {
        return getFlag(context, "audio_enableprocessor", R.string.enginesetting_audio_enableprocessor_default);
    }

    /** Network buffer in ms. */
    public static Integer getBufferSize(Context context) {
        return getInt(context, "base_httpbufferms", R.string.enginesetting_base_httpbufferms_default);
    }
}
