/*
 * A leanback guided settings step that lets the user wipe stored data: preference keys sharing a
 * prefix for decoders, aspect, crop, audio tracks and user agent, plus the current profile's
 * favourite and recent channel lists. buildActions assembles the rows, adding most clear actions
 * only when the matching AppConfig feature is on. A click is first offered to handleBaseAction;
 * otherwise it is dispatched by id to clearPrefs, which removes default-preference keys by prefix.
 * onResume recomputes whether the recent and favourite rows are enabled, and the click handler
 * calls it afterwards so those rows match the new stored state.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ClearDataFragment extends BaseGuidedFragment {
    /**
     * Action ids matched by the switch in onGuidedActionClicked and by the lookups in onResume, so
     * each must be distinct.
     */
    private static final int CLEAR_ALL_ID = 10169;
    private static final int CLEAR_CHANNELS_LATEST_ID = 10170;
    private static final int CLEAR_AUDIO_TRACKS_ID = 10171;
    private static final int CLEAR_DECODERS_ID = 10172;
    private static final int CLEAR_ASPECT_ID = 10173;
    private static final int CLEAR_CROP_ID = 10174;
    private static final int CLEAR_USERAGENT_ID = 10175;
    private static final int CLEAR_FAV_CHANNELS_ID = 10321;

    public static ClearDataFragment newInstance() {
        return new ClearDataFragment();
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Own actions are added before super runs, so anything the base class adds to the list
        // comes after them.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_data_clear_title), getResources().getString(R.string.setting_data_clear_title_description), getResources().getString(R.string.setting_data_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_clear));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles stop here, before any clearing happens.
        if (super.handleBaseAction(action)) {
            return;
        }
        FragmentActivity activity = getActivity();

        // GuidedAction ids are longs; the int cast lets the switch match them and leaves ids of
        // this size unchanged.
        switch ((int) action.getId()) {
            case CLEAR_AUDIO_TRACKS_ID:
                clearPrefs( "audiotrack_", R.string.setting_clear_tracks_done);
                break;
            case CLEAR_ASPECT_ID:
                clearPrefs( "aspect_", R.string.setting_clear_aspect_done);
                break;
            case CLEAR_CROP_ID:
                clearPrefs( "crop_", R.string.setting_clear_crop_done);
                break;
            case CLEAR_USERAGENT_ID:
                // Message 0 makes clearPrefs skip its own toast, so the user-agent clear shows
                // only the generic done toast below.
                clearPrefs( "useragent_", 0);
                break;
            case CLEAR_DECODERS_ID:
                clearPrefs( "player_", R.string.setting_clear_decoder_done);
                break;
            case CLEAR_ALL_ID:
                // Clear all removes only the audiotrack_, player_ and aspect_ prefixes, each
                // silently, then shows one summary toast; crop_ and useragent_ keys and both
                // channel lists stay.
                clearPrefs( "audiotrack_", 0);
                clearPrefs( "player_", 0);
                clearPrefs( "aspect_", 0);
                ToastUtils.showToast(getActivity(), R.string.setting_clear_all_done);
                break;
            case CLEAR_FAV_CHANNELS_ID:
                // The live favourites list is replaced with an empty one so observers update at
                // once, then the stored keys are removed by the prefix made of the current profile
                // name plus _fav_ch.
                PlaylistLiveData.getInstance().setValue(new ArrayList<>());
                clearPrefs( SettingsStore.getProfileCurrent(activity) + "_fav_ch" , R.string.setting_clear_fav_channels_done);
                break;
            case CLEAR_CHANNELS_LATEST_ID:
                // Same pattern for recent channels: the live list is emptied, then keys prefixed
                // with the profile name plus _last_channels are removed.
                RecentItemsLiveData.getInstance().setValue(new ArrayList<>());
                clearPrefs( SettingsStore.getProfileCurrent(activity) + "_last_channels" , R.string.setting_clear_latest_channels_done);
                break;
        }
        // Runs after every click that gets past the base handler, including ids that already
        // showed their own toast and ids the switch does not match.
        ToastUtils.showToast(activity, R.string.done);
        // Rerunning onResume re-evaluates the recent and favourite rows against the stores that
        // were just changed.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        GuidedAction latestAction = findActionById(CLEAR_CHANNELS_LATEST_ID);
        if (latestAction != null) {
            // Same enabled rule used when the row is built: a last channel must be set and
            // hasLastChannels must report entries.
            latestAction.setEnabled(SettingsStore.getLastChannel(activity) != null && SettingsStore.hasLastChannels(activity));
            // notifyActionChanged redraws the row so its new enabled state becomes visible.
            notifyActionChanged(findActionPositionById(CLEAR_CHANNELS_LATEST_ID));
        }

        GuidedAction favoritesAction = findActionById(CLEAR_FAV_CHANNELS_ID);
        if (favoritesAction != null) {
            // Clearing favourites needs both stored favourite prefs and the favourites group being
            // shown; the build step uses the same test.
            favoritesAction.setEnabled(SettingsStore.hasFavChannelPrefs(activity) && SettingsStore.isShowGroupFav(activity));
            notifyActionChanged(findActionPositionById(CLEAR_FAV_CHANNELS_ID));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_data_clear_content_description);
    }

    //    fav только если enabled favorite


    public final List<GuidedAction> buildActions() {
        // The cast requires the base class to supply an ActionStylist as the actions stylist; any
        // other stylist type throws ClassCastException here.
        ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();
        stylist.setDefaultChevronIndex(3);
        final FragmentActivity context = getActivity();

        List<GuidedAction> actions = new ArrayList<>();

        // The version row and a blank row always come first, so the clear actions start at index
        // 2.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        if(AppConfig.hasDecoders()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_DECODERS_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_decoders))
                    .title(R.string.setting_clear_decoder_title)
                    .description(R.string.setting_clear_decoder_title_description)
                    .build());
            // Summary flags from AppConfig2 are set on the stylist per action id; the aspect and
            // crop rows read the same flag.
            stylist.setActionSummary(CLEAR_DECODERS_ID, AppConfig2.clearDecoder());
        }

        if(AppConfig.hasAspect()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_ASPECT_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_aspect))
                    .title(R.string.setting_clear_aspect_title)
                    .description(R.string.setting_clear_aspect_title_description)
                    .build());
            stylist.setActionSummary(CLEAR_ASPECT_ID, AppConfig2.clearAspectAndCrop());
        }

        if(AppConfig.hasCrop()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_CROP_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_crop))
                    .title(R.string.setting_clear_crop_title)
                    .description(R.string.setting_clear_crop_title_description)
                    .build());
            stylist.setActionSummary(CLEAR_CROP_ID, AppConfig2.clearAspectAndCrop());
        }

        if(AppConfig.hasTracks()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_AUDIO_TRACKS_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_audiotracks))
                    .title(R.string.setting_clear_tracks_title)
                    .description(R.string.setting_clear_tracks_title_description)
                    .build());
            stylist.setActionSummary(CLEAR_AUDIO_TRACKS_ID, AppConfig2.clearTracks());
        }

        if(AppConfig.hasUserAgent()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_USERAGENT_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_useragent))
                    .title(R.string.setting_clear_useragent_title)
                    .description(R.string.setting_clear_useragent_title_description)
                    .build());
            stylist.setActionSummary(CLEAR_USERAGENT_ID, AppConfig2.clearUserAgent());
        }

        // The recent and favourite rows are always present but start disabled when there is
        // nothing to clear; onResume re-checks this later.
        actions.add(new GuidedAction.Builder(context)
                .id(CLEAR_CHANNELS_LATEST_ID)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_channels_last))
                .title(R.string.setting_clear_latest_channels_title)
                .description(R.string.setting_clear_latest_channels_title_description)
                .enabled(SettingsStore.getLastChannel(context) != null && SettingsStore.hasLastChannels(context))
                .build());


        actions.add(new GuidedAction.Builder(context)
                .id(CLEAR_FAV_CHANNELS_ID)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_channels_fav))
                .title(R.string.setting_clear_fav_channels_title)
                .description(R.string.setting_clear_fav_channels_title_description)
                .enabled(SettingsStore.hasFavChannelPrefs(context) && SettingsStore.isShowGroupFav(context))
                .build());

        if(AppConfig.hasClearAll()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(CLEAR_ALL_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_channels))
                    .title(R.string.setting_clear_all_title)
                    .description(R.string.setting_clear_all_title_description)
                    .build());
            stylist.setActionSummary(CLEAR_ALL_ID, AppConfig2.isClearDataMarked());
        }

        return actions;
    }

    /**
     * Walks every key in the default shared preferences and removes, through
     * SettingsStore.removeKey, each one beginning with prefix; for example "aspect_" removes
     * "aspect_42" but not "crop_42". A message of 0 or less shows no toast.
     */
    public void clearPrefs(String prefix, int message) {
        FragmentActivity activity = getActivity();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix)) {
                SettingsStore.removeKey(activity, key);
            }
        }
        if (message > 0) {
            ToastUtils.showToast(activity, message);
        }
    }
}
