/*
 * Shows a leanback guided-step settings screen where the user picks which section the app opens
 * on, plus a nested screen of channel-start options. The outer fragment adds one radio-style entry
 * for each section that AppConfig enables and checks the entry whose id matches the stored start
 * partition. It rebuilds the whole list on resume and after every click, so the checks and icon
 * opacity follow the stored value. Clicking a plain entry saves its id through SettingsStore,
 * while clicking the channels entry when it carries a chevron pushes ChannelStartScreenFragment
 * instead. The nested fragment offers play-last-channel and play-last-archive entries. Each opens
 * an OptionsStepFragment whose listener writes the choice back, and its onResume relabels the
 * entries from the stored values.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class StartScreenFragment extends BaseGuidedFragment {

    public static StartScreenFragment newInstance()
    {
        return new StartScreenFragment();
    }

    /**
     * The list leanback passes in is left untouched; the actions go in through setActions instead,
     * so first display and later refreshes share the same buildActions path.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        setActions(this.buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // Guidance takes title, description, breadcrumb and icon in that order, so the general
        // settings title appears as the breadcrumb for this screen.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_base_startscreen_title),
                getResources().getString(R.string.setting_base_startscreen_title_description),
                getString(R.string.setting_base_title),
                AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final FragmentActivity activity = getActivity();
        // When the stylist reports the id as flagged, the click only shows a toast: it neither
        // saves a start screen nor opens the submenu.
        boolean disabled = ((ActionStylist)getGuidedActionsStylist()).isFlagged((int) action.getId());

        if (disabled) {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
        } else {
            // Of the start-screen entries built below, only the channels entry can have hasNext
            // set, and only when channels is already stored and a submenu exists. For example,
            // with 100021 stored and a submenu, a click opens ChannelStartScreenFragment; with
            // 100020 stored, the same click saves 100021 instead.
            if (action.hasNext()) {
                switch ((int)action.getId()) {
                    case 100021: {
                        FragmentNavigator.add(getFragmentManager(), ChannelStartScreenFragment.newInstance());
                        break;
                    }
                }
            } else {
                // The action id itself is the stored value, so buildActions later compares
                // getStartPartitions against these same ids.
                SettingsStore.setStartPartitions(activity, (int) action.getId());
            }
        }

        // Calling onResume re-runs buildActions, so the check marks, icon opacity and channels
        // chevron reflect the value just saved.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up start-screen or AppConfig changes made while this
        // screen was not showing.
        setActions(this.buildActions());
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_base_startscreen_content_description);
    }

    public final ArrayList<GuidedAction> buildActions()
    {
        final FragmentActivity activity = getActivity();
        // The stored id decides which entry is checked; if it matches no enabled section, no entry
        // is checked at all.
        int checkedId = SettingsStore.getStartPartitions(activity);
        ArrayList<GuidedAction> actions = new ArrayList<>();
        ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();
        // Cleared before any per-entry setActionType and setStrikeThrough calls, so each rebuild
        // registers its entries on a cleared stylist.
        actionStylist.clearActions();

        // Every list starts with the version and blank entries from ApplicationBase, followed by
        // the enabled sections in a fixed order: main, channels, movies, collections, apps, pages,
        // settings.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // Each section block follows the same pattern: skip it when AppConfig disables it, fetch
        // an icon and dim or brighten it, add a radio entry, then register its action type and
        // strike-through state with the stylist under the same id.
        if (AppConfig.isMainEnabled()) {
            boolean startsWithMain = (checkedId == 100020);
            // the icon of the selected start screen is opaque, the others are dimmed
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                // Drawable alpha runs from 0 to 255, so 51 leaves unselected icons at 20% opacity.
                recommendedIcon.setAlpha(startsWithMain ? 255 : 51);
            }

            if (startsWithMain) {
                // This runs on every rebuild while main is the stored start screen, not only at
                // the moment main is chosen.
                AppConfig.applyMainSelection();
            }

            // DEFAULT_CHECK_SET_ID places all these entries in one leanback check set, so checking
            // one unchecks the others, which matches a single stored start screen.
            actions.add(new GuidedAction.Builder(activity)
                    .id(100020L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithMain)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getMainSetting(),
                            AppConfig2.getMainSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_main_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_main_title_description))
                    .build());

            // Main is always registered with type 9, unlike the sections whose type depends on a
            // config call.
            actionStylist.setActionType(9, new int[]{100020});
            actionStylist.setStrikeThrough(100020, AppConfig2.getMainSetting());
        }

        if (AppConfig.isChannelsEnabled()) {
            boolean startsWithChannels = (checkedId == 100021);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithChannels ? 255 : 51);
            }

            // The chevron needs both conditions. With a submenu but channels not yet stored, a
            // click saves 100021 instead, and the rebuild after that click shows the chevron.
            boolean showSubmenu = (startsWithChannels && AppConfig2.hasChannelSubmenu());

            actions.add(new GuidedAction.Builder(activity)
                    .id(100021L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithChannels)
                    .hasNext(showSubmenu)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getChannelsSetting(),
                            AppConfig2.getChannelsSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_channels_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_channels_title_description))
                    .build());

            // The type here depends on hasChannelSubmenu alone, so it can differ from hasNext
            // above, which also requires channels to be the stored value.
            actionStylist.setActionType(AppConfig2.hasChannelSubmenu() ? 9 : 13, new int[]{100021});
            actionStylist.setStrikeThrough(100021, AppConfig2.getChannelsSetting());
        }

        if (AppConfig.isMoviesEnabled()) {
            boolean startsWithMovies = (checkedId == 100026);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithMovies ? 255 : 51);
            }

            // As with main, this runs on every rebuild while movies is the stored start screen.
            if (startsWithMovies) {
                AppConfig2.applyMoviesSelection();
            }

            actions.add(new GuidedAction.Builder(activity)
                    .id(100026L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithMovies)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getMoviesSetting(),
                            AppConfig2.getMoviesSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_movies_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_movies_title_description))
                    .build());

            actionStylist.setActionType(AppConfig2.applyMoviesSelection() ? 9 : 13, new int[]{100026});
            actionStylist.setStrikeThrough(100026, AppConfig2.getMoviesSetting());
        }

        if (AppConfig.isCollectionsEnabled()) {
            // Collections follows the same pattern as movies, keyed on id 100032.
            boolean startsWithCollections = (checkedId == 100032);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithCollections ? 255 : 51);
            }

            if (startsWithCollections) {
                AppConfig2.applyCollectionsSelection();
            }

            actions.add(new GuidedAction.Builder(activity)
                    .id(100032L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithCollections)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getCollectionsSetting(),
                            AppConfig2.getCollectionsSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_collections_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_collections_title_description))
                    .build());

            actionStylist.setActionType(AppConfig2.applyCollectionsSelection() ? 9 : 13, new int[]{100032});
            actionStylist.setStrikeThrough(100032, AppConfig2.getCollectionsSetting());
        }

        if (AppConfig.isAppsEnabled()) {
            // Apps follows the same pattern, keyed on id 100024.
            boolean startsWithApps = (checkedId == 100024);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithApps ? 255 : 51);
            }

            if (startsWithApps) {
                AppConfig2.applyAppsSelection();
            }

            actions.add(new GuidedAction.Builder(activity)
                    .id(100024L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithApps)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getAppsSetting(),
                            AppConfig2.getAppsSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_apps_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_apps_title_description))
                    .build());

            actionStylist.setActionType(AppConfig2.applyAppsSelection() ? 9 : 13, new int[]{100024});
            actionStylist.setStrikeThrough(100024, AppConfig2.getAppsSetting());
        }

        if (AppConfig.isPagesEnabled()) {
            // Pages follows the same pattern, keyed on id 100025.
            boolean startsWithPages = (checkedId == 100025);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithPages ? 255 : 51);
            }

            if (startsWithPages) {
                AppConfig2.applyPagesSelection();
            }

            actions.add(new GuidedAction.Builder(activity)
                    .id(100025L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithPages)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getPagesSetting(),
                            AppConfig2.getPagesSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_pages_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_pages_title_description))
                    .build());

            actionStylist.setActionType(AppConfig2.applyPagesSelection() ? 9 : 13, new int[]{100025});
            actionStylist.setStrikeThrough(100025, AppConfig2.getPagesSetting());
        }

        // Like channels, the settings entry makes no apply call, and like main it is always
        // registered with type 9.
        if (AppConfig.isSettingsEnabled()) {
            boolean startsWithSettings = (checkedId == 100027);
            Drawable recommendedIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_startscreen);
            if (recommendedIcon != null) {
                recommendedIcon.setAlpha(startsWithSettings ? 255 : 51);
            }

            actions.add(new GuidedAction.Builder(activity)
                    .id(100027L)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(startsWithSettings)
                    .hasNext(false)
                    .icon(recommendedIcon)
                    .title(TextUtil.devPrefix(AppConfig2.getSettingsSetting(),
                            AppConfig2.getSettingsSettingFallback(),
                            getResources().getString(R.string.setting_base_startscreen_settings_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_settings_title_description))
                    .build());

            actionStylist.setActionType(9, new int[]{100027});
            actionStylist.setStrikeThrough(100027, AppConfig2.getSettingsSetting());
        }

        // Nothing is cached: each call creates new GuidedAction objects and fetches new icons.
        return actions;
    }


    /**
     * Sub-screen reached from the channels entry of the start-screen list; its two options are
     * stored separately from the start partition.
     */
    public static class ChannelStartScreenFragment extends BaseGuidedFragment {

        public static ChannelStartScreenFragment newInstance()
        {
            return new ChannelStartScreenFragment();
        }

        /**
         * Ids passed to refreshActions on each resume; they match the two option entries that
         * buildChannelActions may add.
         */
        public int[] actionIds = {
                10241,
                10242
        };

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Unlike the outer screen, this one fills the supplied list before calling super, so
            // leanback builds its initial actions from it; buildChannelActions also registers the
            // stylist settings for those entries.
            actions.addAll(this.buildChannelActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_base_startscreen_channels_title),
                    getResources().getString(R.string.setting_base_startscreen_channels_title_description),
                    getResources().getString(R.string.setting_base_startscreen_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_startscreen));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // When the base class reports that it handled the action, nothing else happens here.
            if (super.handleBaseAction(action)) { return; }

            // The option listeners below write through this captured context when the step
            // fragment reports a choice.
            final Context context = getContext();

            switch ((int)action.getId()) {
                case 10241: {
                    // The current state is passed as a Boolean, and the listener maps position 0
                    // to on and any other position to off; onResume uses the same convention, with
                    // label index 0 meaning on.
                    OptionsStepFragment step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_startscreen_channels_title),
                            getResources().getString(R.string.setting_player_playlastchannel_title),
                            getResources().getString(R.string.setting_player_playlastchannel_title_description),
                            getResources().getString(R.string.setting_player_playlastchannel_content_description),
                            R.drawable.ic_guideaction_autolanchchannel,
                            null,
                            Boolean.valueOf(SettingsStore.isPlayLastChannel(context)),
                            null);
                    step.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle bundle) {
                            SettingsStore.setPlayLastChannel(context, (position == 0));
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                }
                case 10242: {
                    // Here the stored value is passed as an int, and the chosen position is stored
                    // unchanged, so stored values and option positions share one numbering.
                    OptionsStepFragment step = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_base_startscreen_channels_title),
                            getResources().getString(R.string.setting_player_playlastarchive_title),
                            getResources().getString(R.string.setting_player_playlastarchive_title_description),
                            getResources().getString(R.string.setting_player_playlastarchive_content_description),
                            R.drawable.ic_guideaction_autolancharchive,
                            null,
                            (int)SettingsStore.getPlayAlastArchive(context),
                            null);
                    step.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle bundle) {
                            SettingsStore.setPlaylistsAlastArchive(context, (position));
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), step);
                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            final FragmentActivity activity = getActivity();

            // findActionById returns null when the matching AppConfig switch left the entry out,
            // so each update is guarded.
            GuidedAction playLastChannelAction = findActionById(10241L);
            if (playLastChannelAction != null) {
                playLastChannelAction.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isPlayLastChannel(activity) ? 0 : 1]);
                // After changing the description, the entry's position is notified so its row
                // redraws with the new label.
                notifyActionChanged(findActionPositionById(10241L));
            }

            GuidedAction playLastArchiveAction = findActionById(10242L);
            if (playLastArchiveAction != null) {
                // The stored value is used directly as an index into getArchiveLabels, so it must
                // lie within that array's bounds.
                playLastArchiveAction.setDescription(UiDefaults.getArchiveLabels()[(int)SettingsStore.getPlayAlastArchive(activity)]);
                notifyActionChanged(findActionPositionById(10242L));
            }

            // Runs after both descriptions have been updated from the stored values.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_base_startscreen_channels_content_description);
        }

        public final List<GuidedAction> buildChannelActions()
        {
            ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();

            actionStylist.setDefaultChevronIndex(3);

            final FragmentActivity activity = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // Each option entry exists only when its AppConfig switch is on; hasNext shows a
            // chevron because a click opens an OptionsStepFragment instead of toggling in place.
            if (AppConfig.isPlayLastChannelEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10241L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_autolanchchannel))
                        .title(getResources().getString(R.string.setting_player_playlastchannel_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                // Registered under the same int id that the click switch and onResume use to find
                // this entry.
                actionStylist.setActionKey(10241, AppConfig2.getPlayLastChannelKey());
            }

            if (AppConfig.isPlayLastArchiveEnabled()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10242L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_autolancharchive))
                        .title(getResources().getString(R.string.setting_player_playlastarchive_title))
                        .hasNext(true)
                        .editable(false)
                        .build());
                actionStylist.setActionKey(10242, AppConfig2.getPlayLastArchiveKey());
            }

            return actions;
        }
    }

}
