/*
 * Holds named int ids as public constants. Because each one is a static final int with a constant
 * initializer, javac copies its value into every class that reads it, so a change here reaches a
 * caller only after that caller is recompiled. Every value in the class is distinct.
 */
package app.settings;

public final class ResourceIds {

    /**
     * Each enginesetting entry comes as a _default and _title pair, and each _title is exactly one
     * above its _default; for example, 2131689902 is followed by 2131689903. Nothing else in this
     * class ties the two together.
     */
    public final static int enginesetting_audio_agc_enable_default = 2131689902;

    public final static int enginesetting_audio_agc_enable_title = 2131689903;

    public final static int enginesetting_audio_agc_periodms_default = 2131689904;

    public final static int enginesetting_audio_agc_periodms_title = 2131689905;

    public final static int enginesetting_audio_agc_useperiod_default = 2131689906;

    public final static int enginesetting_audio_agc_useperiod_title = 2131689907;

    public final static int enginesetting_audio_enableprocessor_default = 2131689908;

    public final static int enginesetting_audio_enableprocessor_title = 2131689909;

    public final static int enginesetting_base_httpbufferms_default = 2131689910;

    public final static int enginesetting_base_httpbufferms_title = 2131689911;

    public final static int enginesetting_base_pathrecord_default = 2131689912;

    public final static int enginesetting_base_pathrecord_title = 2131689913;

    public final static int enginesetting_base_pathtimeshift_default = 2131689914;

    public final static int enginesetting_base_pathtimeshift_title = 2131689915;

    public final static int enginesetting_base_timeshift_infile_default = 2131689916;

    public final static int enginesetting_base_timeshift_infile_title = 2131689917;

    public final static int enginesetting_base_timeshiftms_default = 2131689918;

    public final static int enginesetting_base_timeshiftms_title = 2131689919;

    public final static int enginesetting_codec_deinterlace_h_default = 2131689920;

    public final static int enginesetting_codec_deinterlace_h_title = 2131689921;

    public final static int enginesetting_codec_deinterlace_mpeg_default = 2131689922;

    public final static int enginesetting_codec_deinterlace_mpeg_title = 2131689923;

    public final static int enginesetting_codec_remuxforopenmax_default = 2131689924;

    public final static int enginesetting_codec_remuxforopenmax_title = 2131689925;

    public final static int enginesetting_codec_savescreen_default = 2131689926;

    public final static int enginesetting_codec_savescreen_title = 2131689927;

    /**
     * The exo_ ids run without gaps from 2131689937 to 2131689968: first the control descriptions,
     * then download states, the item list and the track labels.
     */
    public final static int exo_controls_fastforward_description = 2131689937;

    public final static int exo_controls_fullscreen_description = 2131689938;

    public final static int exo_controls_next_description = 2131689939;

    public final static int exo_controls_pause_description = 2131689940;

    public final static int exo_controls_play_description = 2131689941;

    public final static int exo_controls_previous_description = 2131689942;

    public final static int exo_controls_repeat_all_description = 2131689943;

    public final static int exo_controls_repeat_off_description = 2131689944;

    public final static int exo_controls_repeat_one_description = 2131689945;

    public final static int exo_controls_rewind_description = 2131689946;

    public final static int exo_controls_shuffle_description = 2131689947;

    public final static int exo_controls_stop_description = 2131689948;

    public final static int exo_download_completed = 2131689949;

    public final static int exo_download_description = 2131689950;

    public final static int exo_download_downloading = 2131689951;

    public final static int exo_download_failed = 2131689952;

    public final static int exo_download_notification_channel_name = 2131689953;

    public final static int exo_download_removing = 2131689954;

    public final static int exo_item_list = 2131689955;

    public final static int exo_track_bitrate = 2131689956;

    public final static int exo_track_mono = 2131689957;

    public final static int exo_track_resolution = 2131689958;

    public final static int exo_track_selection_auto = 2131689959;

    public final static int exo_track_selection_none = 2131689960;

    public final static int exo_track_selection_title_audio = 2131689961;

    public final static int exo_track_selection_title_text = 2131689962;

    public final static int exo_track_selection_title_video = 2131689963;

    public final static int exo_track_stereo = 2131689964;

    public final static int exo_track_surround = 2131689965;

    public final static int exo_track_surround_5_point_1 = 2131689966;

    public final static int exo_track_surround_7_point_1 = 2131689967;

    public final static int exo_track_unknown = 2131689968;

    /**
     * hz, mbitsec and yes stand alone, apart from the ranges around them.
     */
    public final static int hz = 2131689989;

    public final static int mbitsec = 2131690090;

    /**
     * The player_virtual ids fill 2131690254 to 2131690278, but desc_vlc (2131690262) and vlc
     * (2131690278) are declared further down, so declaration order is not value order within this
     * group.
     */
    public final static int player_virtual_android = 2131690254;

    public final static int player_virtual_desc_android = 2131690255;

    public final static int player_virtual_desc_engine_amcodec = 2131690256;

    public final static int player_virtual_desc_engine_ffmpeg = 2131690257;

    public final static int player_virtual_desc_engine_mediacodec = 2131690258;

    public final static int player_virtual_desc_engine_mediaplayerplus = 2131690259;

    public final static int player_virtual_desc_engine_openmax = 2131690260;

    public final static int player_virtual_desc_exoplayer = 2131690261;

    /**
     * The engine, short and plain name variants of each engine use separate ranges, so an id of
     * one variant cannot be found by a fixed offset from another.
     */
    public final static int player_virtual_engine = 2131690263;

    public final static int player_virtual_engine_amcodec = 2131690264;

    public final static int player_virtual_engine_ffmpeg = 2131690265;

    public final static int player_virtual_engine_mediacodec = 2131690266;

    public final static int player_virtual_engine_mediaplayerplus = 2131690267;

    public final static int player_virtual_engine_openmax = 2131690268;

    public final static int player_virtual_exoplayer = 2131690269;

    public final static int player_virtual_short_android = 2131690270;

    public final static int player_virtual_short_engine_amcodec = 2131690271;

    public final static int player_virtual_short_engine_ffmpeg = 2131690272;

    public final static int player_virtual_short_engine_mediacodec = 2131690273;

    public final static int player_virtual_short_engine_mediaplayerplus = 2131690274;

    public final static int player_virtual_short_engine_openmax = 2131690275;

    public final static int player_virtual_short_exoplayer = 2131690276;

    public final static int player_virtual_standart = 2131690277;

    /**
     * The track_ ids run without gaps from 2131692355 to 2131692362.
     */
    public final static int track_audio = 2131692355;

    public final static int track_default = 2131692356;

    public final static int track_disable = 2131692357;

    public final static int track_metadata = 2131692358;

    public final static int track_subtitle = 2131692359;

    public final static int track_timedtext = 2131692360;

    public final static int track_unknow = 2131692361;

    public final static int track_video = 2131692362;

    /**
     * The virtualmetada_ ids run without gaps from 2131692414 to 2131692431.
     */
    public final static int virtualmetada_audiobitrade = 2131692414;

    public final static int virtualmetada_audioformat = 2131692415;

    public final static int virtualmetada_ispresent3d = 2131692416;

    public final static int virtualmetada_ispresentsubtitle = 2131692417;

    public final static int virtualmetada_ispresentteletext = 2131692418;

    public final static int virtualmetada_isrecording = 2131692419;

    public final static int virtualmetada_language = 2131692420;

    public final static int virtualmetada_networkbuffer = 2131692421;

    public final static int virtualmetada_playbackmode = 2131692422;

    public final static int virtualmetada_player = 2131692423;

    public final static int virtualmetada_url = 2131692424;

    public final static int virtualmetada_videobitrade = 2131692425;

    public final static int virtualmetada_videoformat = 2131692426;

    public final static int virtualmetada_videoframerate = 2131692427;

    public final static int virtualmetada_videoframeskipped = 2131692428;

    public final static int virtualmetada_videosamplerate = 2131692429;

    public final static int virtualmetada_videosize = 2131692430;

    public final static int virtualmetada_videostreamratio = 2131692431;

    public final static int yes = 2131692498;

    /**
     * The aspect_ ids fill 2131689572 to 2131689585, but they are declared out of value order; for
     * example, full, original and zoom come first yet hold the three highest values, so code must
     * not derive one aspect id from another by position.
     */
    public final static int aspect_full = 2131689583;

    public final static int aspect_original = 2131689584;

    public final static int aspect_zoom = 2131689585;

    public final static int aspect_16_10 = 2131689572;

    public final static int aspect_16_9 = 2131689573;

    public final static int aspect_4_3 = 2131689574;

    public final static int aspect_box = 2131689575;

    /**
     * The aspect_description ids sit between 2131689576 and 2131689582. aspect_description_full
     * (2131689580) and aspect_description_16_10 (2131689576) are declared last even though their
     * values fall inside that range.
     */
    public final static int aspect_description_16_9 = 2131689577;

    public final static int aspect_description_4_3 = 2131689578;

    public final static int aspect_description_box = 2131689579;

    public final static int aspect_description_original = 2131689581;

    public final static int aspect_description_zoom = 2131689582;

    public final static int aspect_description_full = 2131689580;

    public final static int aspect_description_16_10 = 2131689576;

    /**
     * These two player_virtual ids fall inside and at the end of the player_virtual range above,
     * even though they are declared here.
     */
    public final static int player_virtual_desc_vlc = 2131690262;

    public final static int player_virtual_vlc = 2131690278;

    /**
     * This one is also standalone and falls outside every range above.
     */
    public final static int status_bar_notification_info_overflow = 2131692040;
}
