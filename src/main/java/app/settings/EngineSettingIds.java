/*
 * Re-exports Android string resource ids for engine settings under static names, so callers can
 * reference them without importing the app's R class. Each setting has a pair of ids, one for its
 * default value and one for its title, grouped by the audio, base and codec prefixes.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public final class EngineSettingIds {
	/**
	 * The fields hold integer resource ids, not text; the strings themselves must be resolved
	 * through a Context or Resources, for example with getString and the id.
	 */
	public static final int enginesetting_audio_agc_enable_default = R.string.enginesetting_audio_agc_enable_default;
	public static final int enginesetting_audio_agc_enable_title = R.string.enginesetting_audio_agc_enable_title;

	/**
	 * Each field must point at its own matching R.string entry; swapping a default and a title id
	 * would still compile but show the wrong text.
	 */
	public static final int
			enginesetting_audio_agc_periodms_default =
			R.string.enginesetting_audio_agc_periodms_default;
	public static final int
			enginesetting_audio_agc_periodms_title =
			R.string.enginesetting_audio_agc_periodms_title;

	public static final int
			enginesetting_audio_agc_useperiod_default =
			R.string.enginesetting_audio_agc_useperiod_default;
	public static final int
			enginesetting_audio_agc_useperiod_title =
			R.string.enginesetting_audio_agc_useperiod_title;

	public static final int
			enginesetting_audio_enableprocessor_default =
			R.string.enginesetting_audio_enableprocessor_default;
	public static final int
			enginesetting_audio_enableprocessor_title =
			R.string.enginesetting_audio_enableprocessor_title;

	/**
	 * The base_ group follows the same default-and-title pairing; the value each id resolves to is
	 * defined in the string resources, not in this class.
	 */
	public static final int
			enginesetting_base_httpbufferms_default =
			R.string.enginesetting_base_httpbufferms_default;
	public static final int
			enginesetting_base_httpbufferms_title =
			R.string.enginesetting_base_httpbufferms_title;

	public static final int
			enginesetting_base_pathrecord_default =
			R.string.enginesetting_base_pathrecord_default;
	public static final int
			enginesetting_base_pathrecord_title =
			R.string.enginesetting_base_pathrecord_title;

	public static final int
			enginesetting_base_pathtimeshift_default =
			R.string.enginesetting_base_pathtimeshift_default;
	public static final int
			enginesetting_base_pathtimeshift_title =
			R.string.enginesetting_base_pathtimeshift_title;

	public static final int
			enginesetting_base_timeshift_infile_default =
			R.string.enginesetting_base_timeshift_infile_default;
	public static final int
			enginesetting_base_timeshift_infile_title =
			R.string.enginesetting_base_timeshift_infile_title;

	public static final int
			enginesetting_base_timeshiftms_default =
			R.string.enginesetting_base_timeshiftms_default;
	public static final int
			enginesetting_base_timeshiftms_title =
			R.string.enginesetting_base_timeshiftms_title;

	/**
	 * Adding a setting means adding both strings to the resources and both fields here, or the R
	 * reference will not compile.
	 */
	public static final int
			enginesetting_codec_deinterlace_h_default =
			R.string.enginesetting_codec_deinterlace_h_default;
	public static final int
			enginesetting_codec_deinterlace_h_title =
			R.string.enginesetting_codec_deinterlace_h_title;

	public static final int
			enginesetting_codec_deinterlace_mpeg_default =
			R.string.enginesetting_codec_deinterlace_mpeg_default;
	public static final int
			enginesetting_codec_deinterlace_mpeg_title =
			R.string.enginesetting_codec_deinterlace_mpeg_title;

	public static final int
			enginesetting_codec_remuxforopenmax_default =
			R.string.enginesetting_codec_remuxforopenmax_default;
	public static final int
			enginesetting_codec_remuxforopenmax_title =
			R.string.enginesetting_codec_remuxforopenmax_title;

	public static final int
			enginesetting_codec_savescreen_default =
			R.string.enginesetting_codec_savescreen_default;
	public static final int
			enginesetting_codec_savescreen_title =
			R.string.enginesetting_codec_savescreen_title;
}
