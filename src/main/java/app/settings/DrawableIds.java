/*
 * Named int constants for drawable resources, one per drawable, in families that share a name
 * prefix. Each field is a static final int set from a literal, so it is a compile-time constant
 * that Java copies into every class reading it. Changing a value therefore only reaches those
 * classes once they are recompiled. Nothing here computes or checks a value; each number is kept
 * exactly as written.
 */
package app.settings;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    /**
     * Player-control, icon and notification drawables. Their values run upward by one from each
     * field to the next, in declaration order.
     */
    public static final int exo_controls_fastforward = 2131230828;
    public static final int exo_controls_fullscreen_enter = 2131230829;
    public static final int exo_controls_fullscreen_exit = 2131230830;
    public static final int exo_controls_next = 2131230831;
    public static final int exo_controls_pause = 2131230832;
    public static final int exo_controls_play = 2131230833;
    public static final int exo_controls_previous = 2131230834;
    public static final int exo_controls_repeat_all = 2131230835;
    public static final int exo_controls_repeat_off = 2131230836;
    public static final int exo_controls_repeat_one = 2131230837;
    public static final int exo_controls_rewind = 2131230838;
    public static final int exo_controls_shuffle = 2131230839;
    public static final int exo_edit_mode_logo = 2131230840;
    public static final int exo_icon_fastforward = 2131230841;
    public static final int exo_icon_next = 2131230842;
    public static final int exo_icon_pause = 2131230843;
    public static final int exo_icon_play = 2131230844;
    public static final int exo_icon_previous = 2131230845;
    public static final int exo_icon_rewind = 2131230846;
    public static final int exo_icon_stop = 2131230847;
    public static final int exo_notification_fastforward = 2131230848;
    public static final int exo_notification_next = 2131230849;
    public static final int exo_notification_pause = 2131230850;
    public static final int exo_notification_play = 2131230851;
    public static final int exo_notification_previous = 2131230852;
    public static final int exo_notification_rewind = 2131230853;
    public static final int exo_notification_small_icon = 2131230854;
    public static final int exo_notification_stop = 2131230855;
    /**
     * Aspect-ratio icons come in pairs: each plain name is followed by a _hide_b variant whose
     * value is exactly one greater. For example ic_player_aspect_16_10 is 2131231564 and
     * ic_player_aspect_16_10_hide_b is 2131231565. Unlike the block above, consecutive pairs do
     * not always follow on by one.
     */
    public static final int ic_player_aspect_16_10 = 
        2131231564;
    public static final int ic_player_aspect_16_10_hide_b = 
        2131231565;
    public static final int ic_player_aspect_16_9 = 
        2131231566;
    public static final int ic_player_aspect_16_9_hide_b = 
        2131231567;
    public static final int ic_player_aspect_4_3 = 
        2131231568;
    public static final int ic_player_aspect_4_3_hide_b = 
        2131231569;
    public static final int ic_player_aspect_box = 
        2131231570;
    public static final int ic_player_aspect_box_hide_b = 
        2131231571;
    public static final int ic_player_aspect_full = 
        2131231573;
    public static final int ic_player_aspect_full_hide_b = 
        2131231574;
    public static final int ic_player_aspect_none = 
        2131231575;
    public static final int ic_player_aspect_none_hide_b = 
        2131231576;
    public static final int ic_player_aspect_zoom = 
        2131231577;
    public static final int ic_player_aspect_zoom_hide_b = 
        2131231578;
    /**
     * Same pairing rule as the aspect icons: the _hide_b value is the plain value plus one.
     */
    public static final int ic_player_crop = 2131231583;
    public static final int ic_player_crop_hide_b = 2131231584;
    /**
     * Player-type icons, again paired, with each _hide_b one above its plain entry. The seven
     * pairs run without gaps, from ic_typeplayer_aml through ic_typeplayer_onm_hide_b.
     */
    public static final int ic_typeplayer_aml = 
        2131231683;
    public static final int ic_typeplayer_aml_hide_b = 
        2131231684;
    public static final int ic_typeplayer_amp = 
        2131231685;
    public static final int ic_typeplayer_amp_hide_b = 
        2131231686;
    public static final int ic_typeplayer_exo = 
        2131231687;
    public static final int ic_typeplayer_exo_hide_b = 
        2131231688;
    public static final int ic_typeplayer_ffm = 
        2131231689;
    public static final int ic_typeplayer_ffm_hide_b = 
        2131231690;
    public static final int ic_typeplayer_mcp = 
        2131231691;
    public static final int ic_typeplayer_mcp_hide_b = 
        2131231692;
    public static final int ic_typeplayer_mpp = 
        2131231693;
    public static final int ic_typeplayer_mpp_hide_b = 
        2131231694;
    public static final int ic_typeplayer_onm = 
        2131231695;
    public static final int ic_typeplayer_onm_hide_b = 
        2131231696;
    /**
     * Notification background drawables, consecutive values in declaration order.
     */
    public static final int notification_action_background = 2131231762;
    public static final int notification_bg = 2131231763;
    public static final int notification_bg_low = 2131231764;
    public static final int notification_bg_low_normal = 2131231765;
    public static final int notification_bg_low_pressed = 2131231766;
    public static final int notification_bg_normal = 2131231767;
    public static final int notification_bg_normal_pressed = 2131231768;
    public static final int notification_icon_background = 2131231769;
    public static final int notification_template_icon_bg = 2131231770;
    public static final int notification_template_icon_low_bg = 2131231771;
    public static final int notification_tile_bg = 2131231772;
    public static final int notify_panel_notification_icon_bg = 2131231773;
}
