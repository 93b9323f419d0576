package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import team.anterra.player.ActivityMain;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings fragment: each action opens the step or dialog for one setting.
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment {

    /**
     * These ids are matched against action ids in onGuidedActionClicked and must stay unique. They
     * are not in numeric order, so a new id must be checked against the whole list, not just the
     * last entry.
     */
    static final int KEY_PLAYER_SETTINGS = 10001;
    static final int KEY_MEDIAPLAYER_SETTINGS = 10002;
    static final int KEY_VOICEPREFERRED_SETTINGS = 10003;
    static final int KEY_BROWSER_SETTINGS = 10004;
    static final int KEY_EPGLANGUAGE_SETTINGS = 10005;
    static final int KEY_GENRE_SETTINGS = 10006;
    static final int KEY_ASPECTDEFAULT_SETTINGS = 10007;
    static final int KEY_MERGE_SETTINGS = 10008;
    static final int KEY_PLAYERSCREENSHOOT_SETTINGS = 10009;
    static final int KEY_REMOTECONTROL_SETTINGS = 10012;
    static final int KEY_TRANSLCUENT_SETTINGS = 10030;
    static final int KEY_HIDENAVIGATION_SETTINGS = 10017;
    static final int KEY_STARTONBOOT_SETTINGS = 10016;
    static final int KEY_BLACKSCREEN_SETTINGS = 10013;
    static final int KEY_HTTPTIMEOUT_SETTINGS = 10015;
    static final int KEY_AGELIMIT_SETTINGS = 10014;
    static final int KEY_APPLANGUAGE_SETTINGS = 10018;
    static final int KEY_PARSER_SETTINGS = 10022;
    static final int KEY_CLEARDATA_SETTINGS = 10020;
    static final int KEY_ACTIONS_SETTINGS = 10025;
    static final int KEY_UPDATE_SETTINGS = 10019;
    static final int KEY_DATACLEAR_SETTINGS = 10021;
    static final int KEY_REGION_SETTINGS = 10033;
    static final int KEY_TIMEZONE_SETTINGS = 10011;
    static final int KEY_FONTS_SETTINGS = 10023;
    static final int KEY_SOFTAUDIO_SETTINGS = 10024;
    static final int KEY_RESTARTCHANNEL_SETTINGS = 10034;
    static final int KEY_USERAGENT_SETTINGS = 10026;
    static final int KEY_NTPTIME_SETTINGS = 10035;
    static final int KEY_CHECKCONNECTION_SETTINGS = 10036;
    static final int KEY_SUBSCRIPTION_SETTINGS = 10037;
    static final int KEY_DATETIME_SETTINGS = 10028;
    static final int KEY_DEPTH_SETTINGS = 10031;
    static final int KEY_SCREENS_SETTINGS = 10029;
    static final int KEY_START_SCREEN_SETTINGS = 10038;
    static final int KEY_MORE_SETTINGS = 10314;

    /**
     * The black-screen arrays and ageLimits are read when their actions are clicked. They must be
     * set before then, with matching lengths and order.
     */
    public float[] blackScreenLevels;
    public String[] blackScreenTitles;
    public String[] blackScreenDescriptions;
    public int[] languageIcons;

    public Pair<String[], String[]> ageLimits;
    /**
     * languageCodes is matched by position with R.array.set_language and languageIcons.
     */
    public String[] languageCodes;
    public String[] languageNames;
    public int[] blackScreenIcons;
    public int[] actionIds = {
            KEY_STARTONBOOT_SETTINGS,
            KEY_HIDENAVIGATION_SETTINGS,
            KEY_VOICEPREFERRED_SETTINGS,
            KEY_MERGE_SETTINGS,
            KEY_EPGLANGUAGE_SETTINGS,
            KEY_SOFTAUDIO_SETTINGS,
            KEY_PLAYERSCREENSHOOT_SETTINGS,
            KEY_BLACKSCREEN_SETTINGS,
            KEY_GENRE_SETTINGS,
            KEY_SUBSCRIPTION_SETTINGS,
            KEY_RESTARTCHANNEL_SETTINGS};

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base fragment handles end here, so they never reach the switch below.
        if (handleBaseAction(action)) return;


        // The activity is captured once, at click time. Most callbacks use this context, while
        // some call getActivity() again when they run.
        final Context context = getActivity();

        // getId() returns a long. Every KEY_ value fits in an int, so the cast keeps it unchanged
        // for the switch.
        switch ((int) action.getId()) {
            case KEY_MORE_SETTINGS:
                DialogLauncher.add(getFragmentManager(), MoreSettingsFragment.newInstance());
                break;
            case KEY_PARSER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ParserSettingsFragment.newInstance());
                break;
            case KEY_PLAYER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ColorSettingsFragment.newInstance());
                break;
            case KEY_MEDIAPLAYER_SETTINGS:
                // Only engines that AppConfig reports as available are offered. The list may be
                // shorter than the full set of engines.
                final PlayerEngine[] availablePlayers = PlayerEngine.getActiveListMediaPlayerId(new PlayerEngine.PlayerEngineFilter() {
                    @Override
                    public boolean accept(PlayerEngine player) {
                        return AppConfig.isSupportedPlayer(player);
                    }
                });
                int defaultIndex = SettingsStore.getDefaultPlayerEngine(context).ordinal();
                int selectedPlayerEngine = 0;
                String[] playerEngineification = new String[availablePlayers.length];
                String[] playerEngineDescription = new String[availablePlayers.length];
                int[] playerEngineImages = new int[availablePlayers.length];
                // index always advances together with i, so the three arrays line up with
                // availablePlayers position for position, and the listener can map an option index
                // straight back to availablePlayers[index]. If the stored default engine is not
                // among the available ones, selectedPlayerEngine stays 0 and the first available
                // engine is preselected. For example, with available engines [A, C] and default C,
                // the dialog opens on option 1.
                for (int i = 0, index = 0, length = availablePlayers.length; i < length; i++) {
                    final PlayerEngine playerEngine = availablePlayers[i];

                    playerEngineification[index] = playerEngine.getFullNameMediaPlayer(context);
                    playerEngineDescription[index] = playerEngine.getDescriptionNameMediaPlayer(context);
                    if (playerEngine.ordinal() == defaultIndex) selectedPlayerEngine = index;
                    playerEngineImages[index] = playerEngine.getIconRes();
                    index++;
                }

                final OptionsStepFragment childFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_default_title), getResources().getString(R.string.setting_player_default_title_description), getResources().getString(R.string.setting_player_default_content_description), R.drawable.ic_guideaction_decoder, null, playerEngineification, playerEngineDescription, playerEngineImages, selectedPlayerEngine, null);
                childFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        // Only indexes inside availablePlayers are acted on. Any other index
                        // neither stores an engine nor restarts the player.
                        if (index < availablePlayers.length) {

                            SettingsStore.setDefaultPlayerEngine(context, availablePlayers[index]);
                            // The engine is stored before the restart, so the restarted player
                            // comes up with the newly chosen engine.
                            ActivityMain.restartPlayer(context);
                        }
                    }
                });
                DialogLauncher.add(getFragmentManager(), childFragment);
                break;
            case KEY_VOICEPREFERRED_SETTINGS:
                // In the boolean form of OptionsStepFragment, option 0 stands for enabled. Every
                // listener of this kind stores index == 0.
                final OptionsStepFragment secondChildFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_voicepreffer_title), getResources().getString(R.string.setting_base_voicepreffer_title_description), getResources().getString(R.string.setting_base_voicepreffer_content_description), R.drawable.ic_guideaction_voicesearch, null, SettingsStore.isVoiceSearchPreferred(context), null);
                secondChildFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setVoiceSearchPreferred(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), secondChildFragment);
                break;
            case KEY_DEPTH_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new DepthEpgFragment());
                break;
            case KEY_BROWSER_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new WebBrowserStep());
                break;
            case KEY_EPGLANGUAGE_SETTINGS:
                final OptionsStepFragment thirdFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.setting_region_epglanguage_title), getResources().getString(R.string.setting_region_epglanguage_title_description), getResources().getString(R.string.setting_region_epglanguage_content_description), R.drawable.ic_guideaction_epglanguage, null, SettingsStore.isEpgLanguageEnabled(context), null);
                thirdFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setEpgLanguageEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), thirdFragment);
                break;
            case KEY_GENRE_SETTINGS:
                OptionsStepFragment interfaceBaseSettings = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_interface_title), getResources().getString(R.string.setting_interface_focusgenrelist_title), getResources().getString(R.string.setting_interface_focusgenrelist_title_description), getResources().getString(R.string.setting_interface_focusgenrelist_content_description), R.drawable.ic_settings_returntogrouplist, null, SettingsStore.isFocusGenreList(context), null);
                interfaceBaseSettings.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setFocusGenreList(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), interfaceBaseSettings);
                break;
            case KEY_ASPECTDEFAULT_SETTINGS:
                // Options are listed in AspectMode order. Preselection uses the stored mode's
                // ordinal, and the listener maps the chosen index back through
                // AspectMode.getInstance, so list position and ordinal must agree.
                final OptionsStepFragment ppFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_aspectdefault_title), getResources().getString(R.string.setting_player_aspectdefault_title_description), getResources().getString(R.string.setting_player_aspectdefault_content_description), R.drawable.ic_guideaction_aspectratio, null, AspectMode.getAspectModeStringList(context), AspectMode.getAspectModeDescriptionStringList(context), AspectMode.getIconsRes(), SettingsStore.getAspectMode(context).ordinal(), null);
                ppFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setAspectMode(context, AspectMode.getInstance(index));
                        // The player is reloaded so the new aspect mode takes effect immediately.
                        ActivityMain.reloadPlayer(getActivity());
                    }
                });
                DialogLauncher.add(getFragmentManager(), ppFragment);
                break;
            case KEY_SCREENS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new ScreensSettingsScreen());
                break;
            case KEY_TRANSLCUENT_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new TransparentMenuStep());
                break;
            case KEY_MERGE_SETTINGS:
                // The stored value is read once, when the dialog opens. The listener compares the
                // choice against this snapshot, not against the current store, and writes only
                // when it differs. Picking the option that was already active therefore leaves the
                // setting untouched.
                final boolean splitPlaylist = SettingsStore.isSplitPlaylist(context);
                final OptionsStepFragment mergeFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_mergechannels_title), getResources().getString(R.string.setting_base_mergechannels_title_description), getResources().getString(R.string.setting_base_mergechannels_content_description), R.drawable.ic_guideaction_mergechannels, null, SettingsStore.isSplitPlaylist(context), null);
                mergeFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        if (splitPlaylist != (index == 0)) {
                            SettingsStore.setSplitPlaylist(context, index == 0);
                        }
                    }
                });
                DialogLauncher.add(getFragmentManager(), mergeFragment);
                break;
            case KEY_PLAYERSCREENSHOOT_SETTINGS:
                final OptionsStepFragment fourFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_playerscreenshoot_title), getResources().getString(R.string.setting_player_playerscreenshoot_title_description), getResources().getString(R.string.setting_player_playerscreenshoot_content_description), R.drawable.ic_guideaction_playerscreenshoot, null, SettingsStore.isPlayerScreenshotEnabled(context), null);
                fourFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setPlayerScreenshotEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), fourFragment);
                break;
            case KEY_HIDENAVIGATION_SETTINGS:
                final OptionsStepFragment fiveFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_interface_hidenavigationbar_title), getResources().getString(R.string.setting_interface_hidenavigationbar_title_description), getResources().getString(R.string.setting_interface_hidenavigationbar_content_description), R.drawable.ic_guideaction_navbar, null, SettingsStore.isNavigationBarHidden(context), null);
                fiveFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setNavigationBarHidden(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), fiveFragment);
                break;
            case KEY_STARTONBOOT_SETTINGS:
                final OptionsStepFragment sixFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_base_title), getResources().getString(R.string.setting_base_startonboot_title), getResources().getString(R.string.setting_base_startonboot_title_description), getResources().getString(R.string.setting_base_startonboot_content_description), R.drawable.ic_guideaction_startonboot, null, SettingsStore.isStartOnBoot(context), null);
                sixFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setStartOnBoot(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), sixFragment);
                break;
            case KEY_BLACKSCREEN_SETTINGS:
                // blackScreenTitles, blackScreenDescriptions, blackScreenIcons and
                // blackScreenLevels are read as parallel arrays, with option i standing for
                // blackScreenLevels[i]. They must be filled before this action is clicked. When
                // the stored level is not found among the levels, indexOf falls back to 0 and the
                // first option is preselected.
                final OptionsStepFragment sevenFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_blackscreen_title), getResources().getString(R.string.setting_player_blackscreen_title_description), getResources().getString(R.string.setting_player_blackscreen_content_description), R.drawable.ic_guideaction_blackscreen, null, blackScreenTitles, blackScreenDescriptions, blackScreenIcons, AndroidUtils.indexOf(blackScreenLevels, SettingsStore.getBlackScreenLevel(context), 0), null);
                sevenFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setBlackScreenLevel(context, blackScreenLevels[index]);
                    }
                });
                DialogLauncher.add(getFragmentManager(), sevenFragment);
                break;
            case KEY_HTTPTIMEOUT_SETTINGS:
                // The input type asks for digits only, but isValid accepts anything. Empty text,
                // non-numeric text or a value beyond int range makes parseInt throw. The catch
                // only logs it, so the stored timeout and the action description stay as they
                // were.
                InfoDialogs.showInputDialog(context, context.getString(R.string.setting_base_httptimeout_title), context.getString(R.string.setting_base_httptimeout_title_desctiption), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getHttpTimeout(
                        getActivity()).toString(), InputType.TYPE_CLASS_NUMBER, new InfoDialogs.InputCallback() {
                    @Override
                    public void onConfirm(final String input) {
                        try {
                            final int number = Integer.parseInt(input);
                            SettingsStore.setHttpTimeout(context, number);
                            // The description is rebuilt from what the store returns after saving,
                            // not from the raw input. The row then always shows the value actually
                            // kept.
                            findActionById(KEY_HTTPTIMEOUT_SETTINGS).setDescription(SettingsStore.getHttpTimeout(context).toString());
                            notifyActionChanged(findActionPositionById(KEY_HTTPTIMEOUT_SETTINGS));
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean isValid(String input) {
                        return true;
                    }
                });
                break;
            case KEY_AGELIMIT_SETTINGS:
                // ageLimits.first holds the stored values and ageLimits.second the labels shown,
                // matched by position. An unknown stored limit preselects option 0.
                final OptionsStepFragment octoFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.setting_region_agelimit_title), getResources().getString(R.string.setting_region_agelimit_title_description), getResources().getString(R.string.setting_region_agelimit_content_description), R.drawable.ic_guideaction_agelimitsystem, null, ageLimits.second, AndroidUtils.indexOf(ageLimits.first, SettingsStore.getAgeLimit(context), 0), null);
                octoFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setAgeLimit(context, ageLimits.first[index]);
                    }
                });
                DialogLauncher.add(getFragmentManager(), octoFragment);
                break;
            case KEY_APPLANGUAGE_SETTINGS:
                // Labels come from R.array.set_language, while the stored value comes from
                // languageCodes[index]. The two must share order and length. The ternary turns any
                // negative index into 0, so an unknown stored code preselects the first language.
                final int languageIndex = AndroidUtils.indexOf(languageCodes, SettingsStore.getAppLanguage(context), 0);
                final OptionsStepFragment nineFragment = OptionsStepFragment.newInstance(getString(R.string.setting_region_title), getString(R.string.setting_region_applanguage_title), getString(R.string.setting_region_applanguage_title_description), getString(R.string.setting_region_applanguage_content_description), R.drawable.ic_guideaction_language, null, getResources().getStringArray(R.array.set_language), getResources().getStringArray(R.array.set_language_description), languageIcons, languageIndex > 0 ? languageIndex : 0, null);
                nineFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setAppLanguage(context, languageCodes[index]);
                        // The choice is saved first, so that applyLanguage on the current activity
                        // picks up the new code.
                        DeviceInfo.applyLanguage(getActivity());
                    }
                });
                DialogLauncher.add(getFragmentManager(), nineFragment);
                break;
            case KEY_UPDATE_SETTINGS:
                DialogLauncher.add(getFragmentManager(), UpdateSettingsFragment.newInstance());
                break;
            case KEY_CLEARDATA_SETTINGS:
                DialogLauncher.add(getFragmentManager(), ClearDataFragment.newInstance());
                break;
            case KEY_DATACLEAR_SETTINGS:
                DialogLauncher.add(getFragmentManager(), DataClearFragment.newInstance());
                break;
            case KEY_REMOTECONTROL_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new NavigationRemoteFragment());
                break;
            case KEY_ACTIONS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new InterfaceSettingsActions());
                break;
            case KEY_TIMEZONE_SETTINGS:
                // The time zone data is prepared before the step fragment is created and shown.
                SettingsStore.prepareTimeZone(context);
                final TimeZoneStepFragment dragFragment = TimeZoneStepFragment.newInstance();
                dragFragment.setOnTimeZoneSelectedListener(new TimeZoneStepFragment.OnTimeZoneSelectedListener() {
                    @Override
                    public void onTimeZoneSelected(String id) {
                        // The chosen zone id is passed on unchanged to the store.
                        SettingsStore.setTimeZone(getActivity(), id);
                    }
                });
                DialogLauncher.add(getFragmentManager(), dragFragment);
                break;
            case KEY_REGION_SETTINGS:
                DialogLauncher.add(getFragmentManager(), RegionSettingsFragment.newInstance());
                break;
            case KEY_FONTS_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new FontsFragment());
                break;

            case KEY_SOFTAUDIO_SETTINGS:
                final OptionsStepFragment dragOtherFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_info_softaudio_title), getResources().getString(R.string.setting_info_softaudio_title_description), getResources().getString(R.string.setting_info_softaudio_content_description), R.drawable.ic_guideaction_ac3, null, SettingsStore.isSoftAudioEnabled(context), null);
                dragOtherFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setSoftAudioEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), dragOtherFragment);
                break;
            case KEY_RESTARTCHANNEL_SETTINGS:
                final OptionsStepFragment restartFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_player_title), getResources().getString(R.string.setting_player_restartchannel_title), getResources().getString(R.string.setting_player_restartchannel_title_description), getResources().getString(R.string.setting_player_restartchannel_content_description), R.drawable.ic_settings_player, null, SettingsStore.isRestartChannelEnabled(context), null);
                restartFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle data) {
                        SettingsStore.setRestartChannelEnabled(context, index == 0);
                    }
                });
                DialogLauncher.add(getFragmentManager(), restartFragment);
                break;
            case KEY_USERAGENT_SETTINGS:
                InfoDialogs.showInputDialog(context,
                        context.getString(R.string.setting_player_useragent_title),
                        context.getString(R.string.setting_player_useragent_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        SettingsStore.getUserAgent(getActivity()), InputType.TYPE_CLASS_TEXT,
                        new InfoDialogs.InputCallback() {
                            @Override
                            public void onConfirm(String input) {
                                SettingsStore.setUserAgent(getActivity(), input);
                                final String text = SettingsStore.getUserAgent(getActivity());
                                // An empty stored user agent is shown as the by_build label
                                // instead of a blank description. The text shown is read back from
                                // the store, not taken from the input.
                                action.setDescription(TextUtils.isEmpty(text) ? getString(R.string.by_build) : text);
                                notifyActionChanged(findActionPositionById(KEY_USERAGENT_SETTINGS));
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean isValid(String input) {
                                return true;
                            }
                        });
                break;
            case KEY_NTPTIME_SETTINGS:
                InfoDialogs.showInputDialog(context, context.getString(R.string.setting_info_ntptime_title), context.getString(R.string.setting_info_ntptime_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getNtpTime(getActivity()), InputType.TYPE_CLASS_TEXT, new InfoDialogs.InputCallback() {
                    @Override
                    public void onConfirm(String input) {
                        SettingsStore.setNtpTime(getActivity(), input);
                        // Unlike the timeout and user-agent rows, the description here is set from
                        // the raw input, not read back from the store.
                        action.setDescription(input);
                        notifyActionChanged(findActionPositionById(KEY_NTPTIME_SETTINGS));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public boolean isValid(String input) {
                        return true;
                    }
                });
                break;
            case KEY_CHECKCONNECTION_SETTINGS:
                InfoDialogs.showInputDialog(context, context.getString(R.string.checkconnection_title_url), context.getString(R.string.checkconnection_title_url), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), SettingsStore.getCheckConnectionUrl(getActivity()), InputType.TYPE_CLASS_TEXT, new InfoDialogs.InputCallback() {
                    @Override
                    public void onConfirm(String input) {
                        // Validity is checked again here, after isValid, and only a valid URL or
                        // an empty string is saved. Empty is accepted, so the field can be
                        // cleared. The checker work is started only after the new URL has been
                        // stored.
                        if (AndroidUtils.isValidUrl(input) || input.isEmpty()) {
                            SettingsStore.setCheckConnectionUrl(getActivity(), input);
                            action.setDescription(input);
                            notifyActionChanged(findActionPositionById(KEY_CHECKCONNECTION_SETTINGS));
                            // The checker work is restarted so it uses the URL just saved.
                            ConnectionLinkCheckerWork.start();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean isValid(String input) {
                        // A non-empty string that is not a valid URL shows a toast and returns
                        // false, rejecting the input. Empty text is allowed through.
                        if (!AndroidUtils.isValidUrl(input) && !input.isEmpty()) {
                            ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                            return false;
                        }
                        return true;
                    }
                });
                break;
            case KEY_SUBSCRIPTION_SETTINGS:
                final OptionsStepFragment subscription = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_region_title), getResources().getString(R.string.checkconnection_gen_title), getResources().getString(R.string.checkconnection_gen_title_description), getResources().getString(R.string.checkconnection_content_description), R.drawable.ic_guideaction_checkconnection, null, SettingsStore.subscription(context), null);
                // Option 0 means enabled. The two branches call different overloads of
                // ConnectionLinkCheckerWork.start, the no-argument one when enabling and the
                // context one when disabling.
                subscription.setOptionListener((index, data) -> {
                    SettingsStore.setSubscription(context, index == 0);
                    if (index == 0) {
                        ConnectionLinkCheckerWork.start();
                    } else {
                        ConnectionLinkCheckerWork.start(context);
                    }
                });
                DialogLauncher.add(getFragmentManager(), subscription);
                break;
            case KEY_DATETIME_SETTINGS:
                DialogLauncher.add(getFragmentManager(), new DateTimeStep());
                break;
            case KEY_START_SCREEN_SETTINGS:
                DialogLauncher.add(getFragmentManager(), StartScreenFragment.newInstance());
                break;
        }
    }
}
