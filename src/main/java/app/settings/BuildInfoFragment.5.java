package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds the settings report as a flat list of rows. The order of the add calls in
 * createSettingsRows is the order the report is shown in.
 */
public class BuildInfoFragment extends BaseGuidedFragment {

    /**
     * Константы строк.
     */
    private static final int TYPE_MARK = 7;
    /**
     * These levels are passed to headerRow. Below, 7 opens each top-level screen, 6 a major block
     * and 4 a section. 3 and 2 mark sub-headings and 1 a colour group.
     */
    private static final int TYPE_PASSED = 6;
    private static final int TYPE_TITLE = 4;
    private static final int TYPE_LINE = 3;
    private static final int TYPE_INFO = 2;
    private static final int TYPE_COLOR = 1;

    // Строка отчёта: тип и текст
    public class Row2 {
        public RowType type;
        public String text;

        public Row2(RowType t, String s) {
            this.type = t;
            this.text = s;
        }
    }

    // Типы строк
    public enum RowType {title, subtitle, text, oldline}

    public final Row2 flagEntry(Context context, int roleId, boolean state) {
        return flagEntryColored(context, roleId, state, "");
    }

    public final Row2 levelEntry(Context context, int roleId, boolean state) {
        return formattedEntry(context, roleId, 6, state, true, "");
    }

    // Заголовок и список значений; пустой массив выводится как «не задано»
    public final ArrayList<Row2> listRows(Context context, int roleId, String[] values, String detail) {
        // values must not be null, because values.length is read without a check. detail may be
        // null or empty; both count as "no detail".
        ArrayList<Row2> list = new ArrayList<>();
        // The label is used as resources return it, with no case change, in the form "# Label: ".
        String header = "# ".concat(context.getString(roleId)) + ": ";
        // A non-empty detail is added to the heading as well as to every value, so both carry it.
        if (!TextUtils.isEmpty(detail)) {
            header = appendDetail(header, detail);
        }
        // With no values, one text row is produced instead of a heading plus items. Example: label
        // "Hosts", no values, no detail gives a single row "# Hosts: " followed by the red "not
        // defined" text.
        if (values.length == 0) {
            String notDefined = context.getString(R.string.not_define);
            // When detail is set, the placeholder goes through appendDetail and is not marked red.
            String valueText = !TextUtils.isEmpty(detail) ? appendDetail(notDefined, detail) : markRed(notDefined);
            list.add(new Row2(RowType.text, header + valueText));
        } else {
            // The heading is a row of its own here. Example: values {"a", "b"} with no detail give
            // three oldline rows: "# Label: ", green("a"), green("b").
            list.add(new Row2(RowType.oldline, header));
            for (String line : values) {
                // Detail takes the place of the green colouring. The two are never applied
                // together.
                String lineText = !TextUtils.isEmpty(detail) ? appendDetail(line, detail) : green(line);
                list.add(new Row2(RowType.oldline, lineText));
            }
        }
        return list;
    }

    // Зелёное выделение текста
    public final String green(String s) {
        // The colour is passed to colorText by name.
        return colorText(s, "green");
    }

    public final Row2 switchEntry(Context context, int roleId, boolean state) {
        return switchEntryColored(context, roleId, state, "");
    }

    // Строка состояния: «включено» зелёным, «выключено» выделенным
    public final Row2 tableEntry(Context context, int roleId, boolean state, String value) {
        // value must not be null, because String.isEmpty is called on it directly, unlike the
        // TextUtils check in listRows. The label is uppercased using the default locale.
        String header = "# " + context.getString(roleId).toUpperCase() + ": ";
        if (!value.isEmpty()) {
            header = appendDetail(header, value);
        }
        // Example: state true and value "" give "# LABEL: " followed by the "activate" text in
        // green. With state false the "deactivate" text is marked red instead.
        if (state) {
            return new Row2(RowType.text, header + green(context.getString(R.string.activate)));
        }
        return new Row2(RowType.text, header + markRed(context.getString(R.string.deactivate)));
    }

    /**
     * Создание строк со всеми текущими настройками.
     */
    public ArrayList createSettingsRows() {
        // getActivity returns null when the fragment is not attached, and the first getString call
        // would then throw. Call this method only while attached.
        Context context = getActivity();
        // This is a raw list. It holds whatever headerRow, boolRow, valueRow, colorRow and tagRow
        // return, in insertion order.
        ArrayList list = new ArrayList();

        // This opens the settings screen. A header row only starts a group. Every row added after
        // it belongs under it until the next header, so moving a line moves it to a different
        // section.
        list.add(headerRow(context.getString(R.string.build_param_screen_settings), TYPE_MARK));
        list.add(headerRow(context.getString(R.string.setting_title_row1), TYPE_PASSED));
        list.add(headerRow(context.getString(R.string.setting_base_title), TYPE_TITLE));
        list.add(headerRow(context.getString(R.string.setting_base_startscreen_settings_title), TYPE_LINE));
        list.add(headerRow(context.getString(R.string.setting_base_startscreen_channels_title), TYPE_INFO));
        // boolRow takes the flag as it is. valueRow takes a String, so numeric settings below are
        // converted with String.valueOf before being passed.
        list.add(boolRow(context, R.string.setting_player_playlastchannel_title, AppConfig.getDefaultPlayLastChannel()));
        list.add(valueRow(context, R.string.setting_player_playlastarchive_title, AppConfig2.getOffMode()));
        list.add(boolRow(context, R.string.setting_base_startonboot_title, AppConfig.getDefaultStartBoot()));
        list.add(boolRow(context, R.string.setting_interface_hidenavigationbar_title, AppConfig.getDefaultHideNavigationBar()));
        list.add(boolRow(context, R.string.setting_base_voicepreffer_title, AppConfig.getDefaultVoicePrefer(context)));
        list.add(boolRow(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.externalWebBrowser()));
        list.add(boolRow(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.getStopPlayerInBrowser()));
        // The user agent goes through agentValue, not value, unlike the other web browser string
        // settings.
        list.add(valueRow(context, R.string.setting_base_webbrowseruseragent_title, agentValue(AppConfig2.getUserAgent())));
        list.add(valueRow(context, R.string.setting_base_webbrowserhomepage_title, value(AppConfig.getConnectivityCheckUrl())));
        list.add(valueRow(context, R.string.setting_base_webbrowserhelperpage_title, value(AppConfig.getDefaultWebBrowserHelperPage())));
        list.add(boolRow(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));
        list.add(boolRow(context, R.string.setting_base_mergechannels_title, AppConfig2.getMergeChannels()));
        // The timeout is shown as a bare number with no unit added here.
        list.add(valueRow(context, R.string.setting_base_httptimeout_title, String.valueOf(AppConfig.getDefaultHttpTimeout())));

        list.add(headerRow(context.getString(R.string.setting_region_title), TYPE_TITLE));
        list.add(valueRow(context, R.string.setting_info_language_title, AppConfig2.getInfoLanguage()));
        list.add(valueRow(context, R.string.setting_region_timezone_title, AppConfig.getDefaultTimeZone()));
        list.add(valueRow(context, R.string.setting_region_agelimit_title, AppConfig2.getLanguageCode()));
        list.add(boolRow(context, R.string.setting_region_epglanguage_title, AppConfig2.epgLanguage()));
        list.add(valueRow(context, R.string.setting_info_ntptime_title, value(AppConfig.getNtpServer())));
        list.add(boolRow(context, R.string.checkconnection_gen_title, AppConfig.getDefaultCheckConnectionGen()));
        list.add(valueRow(context, R.string.checkconnection_title_url, value(AppConfig.getDefaultCheckConnectionUrl())));

        list.add(headerRow(context.getString(R.string.setting_interface_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_interface_epglist_title, AppConfig.getDefaultEpgList()));
        list.add(boolRow(context, R.string.setting_interface_epgdetails_title, AppConfig.getDefaultEpgDetails()));

        list.add(headerRow(context.getString(R.string.setting_interface_theme_title), TYPE_LINE));
        list.add(valueRow(context, R.string.setting_interface_theme_title, value(AppConfig2.getThemeName())));

        // Colour rows pass each setting twice: once through value() for the displayed text and
        // once raw. Both arguments must name the same getter.
        list.add(headerRow(context.getString(R.string.setting_interface_color_interfacecolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain1_title, value(AppConfig2.getMainColor1()), AppConfig2.getMainColor1()));
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain2_title, value(AppConfig2.getMainColor2()), AppConfig2.getMainColor2()));
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain3_title, value(AppConfig2.getMainColor3()), AppConfig2.getMainColor3()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_selectcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_selectitem_title, value(AppConfig2.getSelectItemColor()), AppConfig2.getSelectItemColor()));
        list.add(colorRow(context, R.string.setting_interface_color_selectcard_title, value(AppConfig.getDefaultSelectCardColor()), AppConfig.getDefaultSelectCardColor()));
        list.add(colorRow(context, R.string.setting_interface_color_selecttext_title, value(AppConfig.getDefaultSelectTextColor()), AppConfig.getDefaultSelectTextColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_cardcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain1_title, value(AppConfig2.getCardColor1()), AppConfig2.getCardColor1()));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain2_title, value(AppConfig2.getCardColor2()), AppConfig2.getCardColor2()));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain3_title, value(AppConfig2.getCardColor3()), AppConfig2.getCardColor3()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_pbcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_pbmain_title, value(AppConfig.getDefaultProgressMainColor()), AppConfig.getDefaultProgressMainColor()));
        list.add(colorRow(context, R.string.setting_interface_color_pbactive_title, value(AppConfig.getDefaultProgressActiveColor()), AppConfig.getDefaultProgressActiveColor()));
        list.add(colorRow(context, R.string.setting_interface_color_pbbuffer_title, value(AppConfig.getDefaultProgressBufferColor()), AppConfig.getDefaultProgressBufferColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_buttoncolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_buttonsearch_title, value(AppConfig2.getDefaultAccentColor()), AppConfig2.getDefaultAccentColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonsearcha_title, value(AppConfig2.getHighlightColor()), AppConfig2.getHighlightColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonmenu_title, value(AppConfig2.getMenuButtonColor()), AppConfig2.getMenuButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonmenua_title, value(AppConfig2.getMenuButtonColorAlt()), AppConfig2.getMenuButtonColorAlt()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonnav_title, value(AppConfig2.getNavButtonColor()), AppConfig2.getNavButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonnava_title, value(AppConfig2.getNavButtonColorAlt()), AppConfig2.getNavButtonColorAlt()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonact_title, value(AppConfig2.getActButtonColor()), AppConfig2.getActButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonacta_title, value(AppConfig2.getActButtonColorAlt()), AppConfig2.getActButtonColorAlt()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_toast_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_toast_warning_title, value(AppConfig.getDefaultToastWarningColor()), AppConfig.getDefaultToastWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_notif_title, value(AppConfig2.getToastNotifColor()), AppConfig2.getToastNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_error_title, value(AppConfig.getDefaultToastErrorColor()), AppConfig.getDefaultToastErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_debug_title, value(AppConfig.getDefaultToastDebugColor()), AppConfig.getDefaultToastDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_wait_title, value(AppConfig.getDefaultToastWaitColor()), AppConfig.getDefaultToastWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_nicon_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_warning_title, value(AppConfig.getDefaultNiconWarningColor()), AppConfig.getDefaultNiconWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_notif_title, value(AppConfig2.getNiconNotifColor()), AppConfig2.getNiconNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_error_title, value(AppConfig.getDefaultNiconErrorColor()), AppConfig.getDefaultNiconErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_debug_title, value(AppConfig.getDefaultNiconDebugColor()), AppConfig.getDefaultNiconDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_wait_title, value(AppConfig.getDefaultNiconWaitColor()), AppConfig.getDefaultNiconWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_dialog_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_warning_title, value(AppConfig.getDefaultDialogWarningColor()), AppConfig.getDefaultDialogWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_notif_title, value(AppConfig2.getDialogNotifColor()), AppConfig2.getDialogNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_error_title, value(AppConfig.getDefaultDialogErrorColor()), AppConfig.getDefaultDialogErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_debug_title, value(AppConfig.getDefaultDialogDebugColor()), AppConfig.getDefaultDialogDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_wait_title, value(AppConfig.getDefaultDialogWaitColor()), AppConfig.getDefaultDialogWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_status_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_status_warning_title, value(AppConfig2.getStatusWarningColor()), AppConfig2.getStatusWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_notif_title, value(AppConfig2.getStatusNotifColor()), AppConfig2.getStatusNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_error_title, value(AppConfig.getDefaultStatusErrorColor()), AppConfig.getDefaultStatusErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_debug_title, value(AppConfig.getDefaultStatusDebugColor()), AppConfig.getDefaultStatusDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_wait_title, value(AppConfig.getDefaultStatusWaitColor()), AppConfig.getDefaultStatusWaitColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_enterchannel_title, value(AppConfig2.getStatusEnterChannelColor()), AppConfig2.getStatusEnterChannelColor()));

        list.add(valueRow(context, R.string.setting_interface_transparent_title, AppConfig2.getOffValue()));
        // The past and future EPG period and priority rows are four separate numeric values, each
        // shown as converted by String.valueOf.
        list.add(valueRow(context, R.string.setting_interface_depthepg_period_title_past, String.valueOf(AppConfig2.getEpgPastPeriod())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_priority_title_past, String.valueOf(AppConfig2.getEpgPastPriority())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_period_title_future, String.valueOf(AppConfig2.getEpgFuturePeriod())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_priority_title_future, String.valueOf(AppConfig2.getEpgFuturePriority())));
        list.add(valueRow(context, R.string.setting_interface_epgslicing_title, String.valueOf(AppConfig2.getTimeoutSeconds())));

        list.add(boolRow(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig.getDefaultShowChannelNextEpg()));
        list.add(boolRow(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig.getDefaultShowChannelNextEpgInfo()));
        list.add(boolRow(context, R.string.setting_interface_datetime_title, AppConfig2.getDateTimeVisible()));
        list.add(boolRow(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig.hasPlayerClock()));
        list.add(valueRow(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig2.getOverlayPosition()));

        list.add(boolRow(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig.isInterfaceUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.getInterfaceWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig.isTitleUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.getTitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig.isSubtitleUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.getSubtitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.getDescTitleUppercase()));
        list.add(boolRow(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.getDescTitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.getDescriptionUppercase()));
        list.add(boolRow(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.getDescriptionWideStyle()));

        list.add(boolRow(context, R.string.setting_interface_showdecodername_title, AppConfig2.getShowDecoderName()));
        list.add(boolRow(context, R.string.setting_interface_showcatchupicon_title, AppConfig.getDefaultShowCatchupIcon()));
        list.add(boolRow(context, R.string.setting_interface_showaudioicon_title, AppConfig.getDefaultShowAudioTrackIcon()));
        list.add(boolRow(context, R.string.setting_interface_showparentcontrol_title, AppConfig.getDefaultShowParentControlIcon()));
        list.add(boolRow(context, R.string.setting_interface_showsubtitleicon_title, AppConfig.getDefaultShowSubtitleIcon()));
        list.add(boolRow(context, R.string.setting_interface_showteletexticon_title, AppConfig.getDefaultShowTeletextIcon()));
        list.add(boolRow(context, R.string.setting_interface_showactionicon_title, AppConfig.getDefaultShowActionIcon()));
        list.add(boolRow(context, R.string.setting_interface_showadsicon_title, AppConfig.getDefaultShowAdsIcon()));

        // Player settings start a new section at the same level as the base, region and interface
        // sections above.
        list.add(headerRow(context.getString(R.string.setting_player_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_player_restartchannel_title, AppConfig2.getRestartChannel()));
        list.add(valueRow(context, R.string.setting_player_default_title, AppConfig2.getPlayerDefault()));
        list.add(boolRow(context, R.string.setting_info_softaudio_title, AppConfig2.getSoftAudio()));
        list.add(valueRow(context, R.string.setting_player_aspectdefault_title, AppConfig2.getFullModeKey()));
        list.add(boolRow(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.getPlayerScreenshot()));
        list.add(valueRow(context, R.string.setting_player_blackscreen_title, String.valueOf(AppConfig2.getBlackScreen())));
        list.add(valueRow(context, R.string.setting_player_useragent_title, AppConfig.getDefaultPlayerUserAgent()));

        // Each navigation row shows the setting stored for one remote key. The label names the key
        // and the value is the configured action.
        list.add(headerRow(context.getString(R.string.setting_navigation_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.focusGenreList()));
        list.add(valueRow(context, R.string.setting_navigation_ok_title, AppConfig2.getChannelsListKey()));
        list.add(valueRow(context, R.string.setting_navigation_back_title, AppConfig2.getPlayerControlsKey()));
        list.add(valueRow(context, R.string.setting_navigation_menu_title, AppConfig2.getProgramsListKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadright_title, AppConfig2.getVolumeUpKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadleft_title, AppConfig2.getVolumeDownKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadup_title, AppConfig2.getChannelNextKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpaddown_title, AppConfig2.getChannelPrevKey()));

        // A second level-6 header splits the settings screen into two major blocks. The rows above
        // belong to the first block.
        list.add(headerRow(context.getString(R.string.setting_title_row2), TYPE_PASSED));

        list.add(headerRow(context.getString(R.string.setting_sources_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.epg_dvb, AppConfig.isEpgDvbEnabled()));
        list.add(boolRow(context, R.string.setting_sources_app_internal_title, AppConfig2.getAppInternalSource()));

        list.add(headerRow(context.getString(R.string.setting_data_title), TYPE_TITLE));
        list.add(valueRow(context, R.string.setting_base_refreshplaylist_title, String.valueOf(AppConfig2.getRefreshPlaylist())));
        list.add(valueRow(context, R.string.setting_base_refreshepg_title, String.valueOf(AppConfig2.getRefreshEpg())));
        list.add(boolRow(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig.getDefaultIgnoreEpgError()));
        // Tag rows pass the literal tag name rather than a string resource id. The label is this
        // fixed text, and the order here is the display order.
        list.add(tagRow(context, "title", AppConfig2.getTitleTag()));
        list.add(tagRow(context, "desc", AppConfig2.getDescTag()));
        list.add(tagRow(context, "category", AppConfig2.getCategoryTag()));
        list.add(tagRow(context, "parental", AppConfig2.getParentalTag()));
        list.add(tagRow(context, "rating", AppConfig2.getRatingTag()));
        list.add(tagRow(context, "star-rating", AppConfig2.getStarRatingTag()));
        list.add(tagRow(context, "title-orig", AppConfig2.getOrigTitleTag()));
        list.add(tagRow(context, "subtitle", AppConfig2.getSubtitleTag()));
        list.add(tagRow(context, "desc-subtitle", AppConfig2.getDescSubtitleTag()));
        list.add(tagRow(context, "topic", AppConfig2.getTopicTag()));
        list.add(tagRow(context, "genre", AppConfig2.getGenreTag()));
        list.add(tagRow(context, "country", AppConfig2.getCountryTag()));
        list.add(tagRow(context, "production", AppConfig2.getProductionTag()));
        list.add(tagRow(context, "award", AppConfig2.getAwardTag()));
        list.add(tagRow(context, "poster", AppConfig2.getPosterTag()));
        list.add(tagRow(context, "frame", AppConfig2.getFrameTag()));
        list.add(tagRow(context, "date", AppConfig2.getDateTag()));
        list.add(tagRow(context, "year", AppConfig2.getYearTag()));
        list.add(tagRow(context, "serial", AppConfig2.getSerialTag()));
        list.add(tagRow(context, "season", AppConfig2.getSeasonTag()));
        list.add(tagRow(context, "episode-number", AppConfig2.getEpisodeNumberTag()));
        list.add(tagRow(context, "premier", AppConfig2.getPremierTag()));
        list.add(tagRow(context, "regular", AppConfig2.getRegularTag()));
        list.add(tagRow(context, "live", AppConfig2.getLiveTag()));
        list.add(tagRow(context, "budget", AppConfig2.getBudgetTag()));
        list.add(tagRow(context, "timing", AppConfig2.getTimingTag()));
        list.add(tagRow(context, "fees", AppConfig2.getFeesTag()));
        list.add(tagRow(context, "fees-ros", AppConfig2.getFeesRosTag()));
        list.add(tagRow(context, "url", AppConfig2.getUrlTag()));
        list.add(tagRow(context, "kinopoisk", AppConfig2.getKinopoiskTag()));
        list.add(tagRow(context, "imdb", AppConfig2.getImdbTag()));
        list.add(tagRow(context, "tmdb", AppConfig2.getTmdbTag()));
        list.add(tagRow(context, "tvdb", AppConfig2.getTvdbTag()));
        list.add(tagRow(context, "rotten", AppConfig2.getRottenTag()));

        // A second level-7 header starts the system screen. Everything below it up to the next
        // level-7 header belongs to that screen.
        list.add(headerRow(context.getString(R.string.build_param_screen_system), TYPE_MARK));
        list.add(headerRow(context.getString(R.string.service), TYPE_PASSED));
        list.add(headerRow(context.getString(R.string.profile), TYPE_TITLE));
        list.add(headerRow(context.getString(R.string.setting_profile_master_title), TYPE_INFO));
        // The master and root profiles use the same pin label. They differ only by the level-2
        // heading placed just above each group.
        list.add(valueRow(context, R.string.pin, value(AppConfig2.getPin())));
        list.add(boolRow(context, R.string.setting_profile_master_enablepin_title, AppConfig2.getEnablePin()));
        list.add(colorRow(context, R.string.setting_profile_master_colorsystem_title, value(AppConfig2.getDefaultColor()), AppConfig2.getDefaultColor()));
        // The colour system list is flattened into one value with ", " between entries, so it
        // takes a single row.
        list.add(valueRow(context, R.string.setting_profile_master_colorsystem_list_title, TextUtil.join(", ", AppConfig2.getColorSystemList())));
        list.add(headerRow(context.getString(R.string.setting_profile_root_title), TYPE_INFO));
        list.add(valueRow(context, R.string.pin, value(AppConfig2.getRootPin())));
        list.add(boolRow(context, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        list.add(colorRow(context, R.string.setting_profile_root_colorsystem_title, value(AppConfig.getAccentColor()), AppConfig.getAccentColor()));
        list.add(valueRow(context, R.string.setting_profile_root_colorsystem_list_title, TextUtil.join(", ", AppConfig2.getRootColorSystemList())));

        list.add(headerRow(context.getString(R.string.contact), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.account), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.information), TYPE_PASSED));

        list.add(headerRow(context.getString(R.string.reference), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_debug_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_debug_loggingplayer_title, DeviceInfo.isMaster()));
        list.add(boolRow(context, R.string.setting_debug_showmessages_title, DeviceInfo.isMaster()));
        list.add(boolRow(context, R.string.setting_debug_dev_title, DeviceInfo.isMaster()));

        list.add(headerRow(context.getString(R.string.android), TYPE_PASSED));

        list.add(headerRow(context.getString(R.string.setting_system_settings_tv), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_settings), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_home), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_reloading), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_exit), TYPE_TITLE));

        // A third level-7 header gathers rows not yet placed under a screen. New settings added at
        // the end of the method fall under it.
        list.add(headerRow(context.getString(R.string.build_param_new_unsorted), TYPE_MARK));
        list.add(valueRow(context, R.string.setting_interface_channels_button_title, AppConfig2.getChannelsButton()));
        list.add(valueRow(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.getGroupSource()));
        list.add(valueRow(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.getGroupGroups()));
        list.add(valueRow(context, R.string.app_name_title, AppConfig2.getAppName()));
        list.add(valueRow(context, R.string.app_version_title, AppConfig2.getAppVersion()));

        return list;
    }

}
