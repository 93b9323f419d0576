/*
 * Builds the Leanback guided-step settings screens that list content source categories: one outer
 * screen plus four nested screens for TV channels, operator, ads and service. Each screen's
 * createActions reads AppConfig switches, SourcePreferences and DeviceInfo.isDebugMode() to decide
 * which rows appear. It builds GuidedAction rows under fixed numeric ids and registers per-id
 * state on the shared ActionStylist. onGuidedActionClicked matches those same ids to push the next
 * screen through FragmentNavigator, so each id in a builder and its click switch must stay paired.
 * Rows are built in onCreateActions and rebuilt on every onResume, and the static helpers at the
 * end forward source checks to other screen classes.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A guided step that presents the sources settings.
 */
public class SourcesFragment extends BaseGuidedFragment {

    /**
     * Factory with no arguments. Unlike TvChannelSourcesFragment.newInstance it stores no Bundle,
     * so this screen's breadcrumb always comes from a fixed resource string.
     */
    public static SourcesFragment newInstance() {
        return new SourcesFragment();
    }

    /**
     * Fills the list before delegating to the base class, so the base sees the rows already in
     * place. On API 23 and above, where storage access is a runtime permission, it asks for
     * WRITE_EXTERNAL_STORAGE with request code 0 if not yet granted. The request is asynchronous,
     * so the rows are built whether or not the user grants it.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // createActions also writes enabled and donate state into the ActionStylist, so that state
        // exists before the base class receives the rows.
        actions.addAll(createActions());

        FragmentActivity activity = getActivity();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Header beside the list: the sources title and its description, the general settings title as
     * breadcrumb, and the sources icon. The icon is loaded through AppCompatResources so vector
     * drawables resolve on older platform versions as well.
     */
    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_sources_title),
                getResources().getString(R.string.setting_sources_title_description),
                getResources().getString(R.string.setting_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_sources));
    }

    /**
     * Routes a click in three stages: actions the base class handles come first. Next, ids the
     * ActionStylist reports as module-disabled get a toast and no navigation. Last, the row id
     * selects the child screen to push. An id with no case is ignored.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleBaseAction(action)) {
            return;
        }
        // GuidedAction stores ids as long; every id set in createActions is a five-digit int, so
        // the cast keeps the value intact for the switch.
        int id = (int) action.getId();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // Uses the raw long id and runs before the switch, so the state ActionStylist keeps for an
        // id decides whether its screen can open at all.
        if (actionStylist.isModuleDisabled(action.getId())) {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
            return;
        }
        switch (id) {
            case 10294:
                FragmentNavigator.add(getFragmentManager(), new OperatorSourcesFragment());
                break;
            case 10290:
                FragmentNavigator.add(getFragmentManager(), new TvChannelSourcesFragment());
                break;
            case 10291:
                FragmentNavigator.add(getFragmentManager(), new SourcesMoviesFragment());
                break;
            case 10292:
                FragmentNavigator.add(getFragmentManager(), new AppSourcesFragment());
                break;
            case 10293:
                FragmentNavigator.add(getFragmentManager(), new AdSourcesFragment());
                break;
            case 10295:
                FragmentNavigator.add(getFragmentManager(), new ServiceSourcesFragment());
                break;
            case 10306:
                FragmentNavigator.add(getFragmentManager(), new PagesSourcesFragment());
                break;
        }
    }

    /**
     * Rebuilds every row each time this screen returns to the foreground. Titles and states are
     * read again from SourcePreferences and the source checks, so changes made in a child screen
     * pushed from here show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActions(createActions());
    }

    /**
     * Sets the content description after the base start logic, and does so on every start,
     * including the return from a child screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_content_description);
    }

    /**
     * Builds rows in a fixed order: two leading rows from ApplicationBase, then TV channels,
     * movies, apps, pages, ads, operator and service. Each category row is added only when its
     * AppConfig test passes or the device is in debug mode. Besides returning the list, it
     * registers each added row's id with the ActionStylist, so every call reapplies that state for
     * the same ids.
     */
    public List<GuidedAction> createActions() {
        FragmentActivity context = getActivity();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        int id;
        String title;

        Resources resources;
        boolean enabled;
        //tv channels
        boolean isTvChannel = (AppConfig.isTvChannelsAllowed() &&
                ((AppConfig.isPlaylistAllowed() && AppConfig.isPlaylistEnabled())
                        || (AppConfig.isEpgAllowed() && AppConfig.isEpgEnabled())
                        || (AppConfig.isPremiumAllowed() && AppConfig.isPiconsEnabled())
                        || (AppConfig.isBaseChannelAllowed() && AppConfig.isBaseChannel())
                        || (AppConfig.isArchiveAllowed() && AppConfig.isArchive())));
        // The TV channels row needs the category allowed plus at least one sub-source that is both
        // allowed and switched on. For example, playlist allowed and enabled is enough even with
        // EPG, picons, base channel and archive all off. Debug mode shows the row regardless.
        if (isTvChannel || DeviceInfo.isDebugMode()) {
            // Unlike the movies, apps and pages rows, this row's state comes from a preference
            // rather than a source check, and it has no donate variant.
            enabled = SourcePreferences.isTvChannelsEnabled();
            resources = getResources();
            id = 10290;
            // Passes the preference flag, the stored URL and the default label to
            // TextUtil.selectTitle. This is the three-argument form; the donate-capable rows below
            // pass the AppConfig flag as an extra first argument.
            title = TextUtil.selectTitle(enabled, SourcePreferences.getTvChannelsUrl(),
                    resources.getString(R.string.setting_sources_tvchannel_title));

            resources = getResources();
            // hasNext is fixed to true and .enabled is never called, so the GuidedAction keeps the
            // builder's default enabled state. Only the ActionStylist call below reflects the
            // preference.
            actions.add(new GuidedAction.Builder(context)
                    .id(id)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_tvchannels))
                    .title(title)
                    .description(resources.getString(R.string.setting_sources_tvchannel_title_description))
                    .hasNext(true)
                    .build()
            );
            actionStylist.setActionEnabled(id, enabled);
        }

        //movies
        boolean moviesDonate;
        // Movies row: visible when allowed and enabled in AppConfig, or in debug mode.
        // moviesDonate can only be true in debug mode with movies switched off, so outside debug
        // mode the row appears only in its normal form, and only when both AppConfig checks pass.
        boolean moviesVisible = (AppConfig.isMoviesAllowed() && AppConfig.isMoviesEnabled());
        moviesDonate = DeviceInfo.isDebugMode() && !AppConfig.isMoviesEnabled();
        if (moviesVisible || DeviceInfo.isDebugMode()) {
            // Here enabled comes from SourcesMoviesFragment.hasSources through isMoviesEnabled,
            // not from a preference. It feeds both hasNext and .enabled below.
            enabled = isMoviesEnabled(context);
            // The donate flag picks the donate icon variant; @DrawableRes lets lint check that
            // icon holds a drawable resource id.
            @DrawableRes
            int icon = moviesDonate
                    ? R.drawable.ic_guideaction_sources_movie_donate : R.drawable.ic_guideaction_sources_movie;
            id = 10291;
            title = TextUtil.selectTitle(AppConfig.isMoviesEnabled(), SourcePreferences.isMoviesEnabled(),
                    SourcePreferences.getMoviesUrl(), getResources().getString(R.string.setting_sources_movies_title));
            // Worked cases: sources present and no donate gives hasNext true and enabled true. No
            // sources and no donate gives both false. Donate gives hasNext false but enabled true,
            // so the row stays enabled in Leanback while showing the donate icon.
            actions.add(new GuidedAction.Builder(context)
                    .icon(AppCompatResources.getDrawable(context, icon))
                    .id(id)
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_movies_title_description))
                    .hasNext(enabled && !moviesDonate)
                    .enabled(enabled || moviesDonate)
                    .build());
            // A donate row has 13 applied to its id, is marked as a donate action and is set
            // disabled in the stylist. Otherwise the stylist state follows the movies preference,
            // which can differ from the builder's enabled flag: for example, sources present with
            // the preference off.
            if (moviesDonate) {
                actionStylist.applyActionIds(13, new int[]{10291});
                actionStylist.markDonateActions(new int[]{10291});
                actionStylist.setActionEnabled(10291, false);
            } else {
                actionStylist.setActionEnabled(10291,
                        SourcePreferences.isMoviesEnabled());
            }
        }
        //apps
        boolean appsDonate;
        // Apps row, built like the movies row: in debug mode with apps switched off in AppConfig
        // it becomes a donate row; outside debug mode it needs apps both allowed and enabled.
        boolean appVisible = (AppConfig.isAppsAllowed() && AppConfig.isAppsEnabled());
        appsDonate = DeviceInfo.isDebugMode() && !AppConfig.isAppsEnabled();
        if (appVisible || DeviceInfo.isDebugMode()) {
            // Calls the instance method isAppsEnabled below, which forwards to
            // AppSourcesFragment.isAppsEnabled.
            enabled = isAppsEnabled(context);
            @DrawableRes
            int icon = appsDonate
                    ? R.drawable.ic_guideaction_sources_apps_donate : R.drawable.ic_guideaction_sources_apps;
            id = 10292;
            title = TextUtil.selectTitle(AppConfig.isAppsEnabled(), SourcePreferences.isAppsEnabled(),
                    SourcePreferences.getAppsUrl(), getResources().getString(R.string.setting_sources_app_title));
            actions.add(new GuidedAction.Builder(context)
                    .icon(AppCompatResources.getDrawable(context, icon))
                    .id(id)
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_app_title_description))
                    .hasNext(enabled && !appsDonate)
                    .enabled(enabled || appsDonate)
                    .build());
            // As with movies, the donate path disables the id in the stylist, while the normal
            // path uses the apps preference.
            if (appsDonate) {
                actionStylist.applyActionIds(13, new int[]{10292});
                actionStylist.markDonateActions(new int[]{10292});
                actionStylist.setActionEnabled(10292, false);
            } else {
                actionStylist.setActionEnabled(10292,
                        SourcePreferences.isAppsEnabled());
            }
        }

        //pages
        boolean pagesDonate;
        // Pages row, same shape: shown when pages are allowed and enabled, or in debug mode, where
        // pages switched off in AppConfig makes it a donate row.
        boolean pagesVisible = (AppConfig.isPagesAllowed() && AppConfig.isPagesEnabled());
        pagesDonate = DeviceInfo.isDebugMode() && !AppConfig.isPagesEnabled();
        if (pagesVisible || DeviceInfo.isDebugMode()) {
            // Resolves to the static isPagesEnabled below, which asks
            // PagesSourcesFragment.hasAnySource.
            enabled = isPagesEnabled(context);
            @DrawableRes
            int icon = pagesDonate
                    ? R.drawable.ic_guideaction_sources_pages_donate : R.drawable.ic_guideaction_sources_pages;
            id = 10306;
            title = TextUtil.selectTitle(AppConfig.isPagesEnabled(), SourcePreferences.isPagesEnabled(),
                    SourcePreferences.getPagesUrl(), getResources().getString(R.string.setting_sources_pages_title));
            actions.add(new GuidedAction.Builder(context)
                    .icon(AppCompatResources.getDrawable(context, icon))
                    .id(id)
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_pages_title_description))
                    .hasNext(enabled && !pagesDonate)
                    .enabled(enabled || pagesDonate)
                    .build());
            if (pagesDonate) {
                actionStylist.applyActionIds(13, new int[]{10306});
                actionStylist.markDonateActions(new int[]{10306});
                actionStylist.setActionEnabled(10306, false);
            } else {
                actionStylist.setActionEnabled(10306,
                        SourcePreferences.isPagesEnabled());
            }
        }

        //ads
        boolean adValidBanner = (AppConfig.isAdAllowed()
                && (AppConfig.isBannersAllowed() && AppConfig.isBannersEnabled()
                || AppConfig.isPremiumAllowed() && AppConfig.isLabelsEnabled()));
        // Ads row: needs ads allowed plus either banners allowed and enabled, or premium allowed
        // and labels enabled. Because && binds tighter than ||, the inner test groups as banners
        // pair OR labels pair. Debug mode shows the row regardless.
        if (adValidBanner || DeviceInfo.isDebugMode()) {
            id = 10293;
            // Like the TV channels row, title and stylist state come from the ad preference alone,
            // with no donate path.
            enabled = SourcePreferences.isAdEnabled();
            title = TextUtil.selectTitle(enabled, SourcePreferences.getAdUrl(),
                    getResources().getString(R.string.setting_sources_ad_title));
            actions.add(new GuidedAction.Builder(context)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_ad))
                    .id(id)
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_ad_title_description))
                    .hasNext(true)
                    .build());
            actionStylist.setActionEnabled(id, enabled);
        }
        //operator
        boolean adValidSettings = AppConfig.isOperatorAllowed()
                && ((AppConfig.isBrandingAllowed() && AppConfig.isBrandingEnabled())
                || AppConfig.isContactsAllowed() && AppConfig.isContactsEnabled()
                || AppConfig.isAccountsAllowed() && AppConfig.isAccountsEnabled()
                || AppConfig.isEventsAllowed() && AppConfig.isEventsEnabled());
        // Operator row: needs operator allowed plus any one of branding, contacts, accounts or
        // events being allowed and enabled, or debug mode.
        if (adValidSettings || DeviceInfo.isDebugMode()) {
            id = 10294;
            // Title and stylist state follow the operator preference; the row always offers a next
            // step.
            enabled = SourcePreferences.isOperatorEnabled();
            title = TextUtil.selectTitle(enabled, SourcePreferences.getOperatorUrl(),
                    getResources().getString(R.string.setting_sources_operator_title));
            actions.add(new GuidedAction.Builder(context)
                    .id(id)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_operator))
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_operator_title_description))
                    .hasNext(true)
                    .build());
            actionStylist.setActionEnabled(id, enabled);
        }

        //service
        boolean serviceFlag = AppConfig.isServiceAllowed() && AppConfig.isLimitsAllowed()
                && AppConfig.isLimitsEnabled();
        // Service row: all three AppConfig checks must hold (service allowed, limits allowed,
        // limits enabled), so any one false hides it outside debug mode.
        if (serviceFlag || DeviceInfo.isDebugMode()) {
            id = 10295;
            enabled = SourcePreferences.isServiceEnabled();
            title = TextUtil.selectTitle(enabled, SourcePreferences.getServiceUrl(),
                    getResources().getString(R.string.setting_sources_service_title));

            actions.add(new GuidedAction.Builder(context)
                    .id(id)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_service))
                    .title(title)
                    .description(getResources().getString(R.string.setting_sources_service_title_description))
                    .hasNext(true)
                    .build());
            actionStylist.setActionEnabled(id, enabled);
        }

        // Always holds at least the two leading rows. Outside debug mode, with every category test
        // false, it holds exactly those two.
        return actions;
    }

    /**
     * An instance method, unlike the static helpers below. It forwards to
     * AppSourcesFragment.isAppsEnabled and is used for the apps row in createActions.
     */
    public final boolean isAppsEnabled(Context context) {
        return AppSourcesFragment.isAppsEnabled(context);
    }

    /**
     * Forwards to SourcesSettingsFragment.hasLabelSources. isLabelsEnabled below reaches it, and
     * AdSourcesFragment uses that result for the labels row.
     */
    public static boolean isLabelSourceEnabled(Context context) {
        return SourcesSettingsFragment.hasLabelSources(context);
    }

    /**
     * Screen for TV-channel sub-sources: playlist, EPG, picons, base channel and archive. It can
     * carry a breadcrumb through its arguments. For the archive row it queries the sources table
     * directly to decide whether the row can be opened.
     */
    public static class TvChannelSourcesFragment extends BaseGuidedFragment {

        /**
         * Stores the breadcrumb under the key "breadcrumb", which onCreateGuidance reads. The
         * outer screen creates this class with its no-argument constructor, so in that path the
         * fallback title is shown.
         */
        public static TvChannelSourcesFragment newInstance(String breadcrumb) {
            TvChannelSourcesFragment fragment = new TvChannelSourcesFragment();
            Bundle args = new Bundle();
            args.putString("breadcrumb", breadcrumb);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Same order as the outer screen: rows first, then the storage permission request on API
         * 23 and above, then the base class.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(createActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * A null Bundle, or one without the key, falls back to the sources title. If the key is
         * present but stored with a null value, getString returns null and that becomes the
         * breadcrumb.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title;
            if (getArguments() != null && getArguments().containsKey("breadcrumb")) {
                title = getArguments().getString("breadcrumb");
            } else {
                title = getString(R.string.setting_sources_title);
            }
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_tvchannel_title),
                    getResources().getString(R.string.setting_sources_tvchannel_title_description),
                    title,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_tvchannels));
        }

        /**
         * Works like the outer click handler, except that the archive row 10305 skips the
         * module-disabled check and chooses its own toast.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            int id = (int) action.getId();

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            if (id != 10305 && actionStylist.isModuleDisabled(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }
            switch (id) {
                case 10301:
                    FragmentNavigator.add(getFragmentManager(), new SourceSettingsFragment5());
                    break;
                case 10303:
                    FragmentNavigator.add(getFragmentManager(), new EpgSourcesFragment());
                    break;
                case 10304:
                    FragmentNavigator.add(getFragmentManager(), new PiconSourcesFragment());
                    break;
                case 10302:
                    FragmentNavigator.add(getFragmentManager(), new BaseChannelSourcesStep());
                    break;
                case 10305:
                    // isDonate repeats the archiveDonate test from createActions: outside debug
                    // mode with archive switched off in AppConfig. Otherwise the row's hasNext,
                    // derived from the sources-table lookup, decides between opening
                    // CatchupSettingsFragment and an error toast. For example, with no enabled
                    // source of an available type, hasNext is false and the toast appears.
                    boolean isDonate = !DeviceInfo.isDebugMode() && !AppConfig.isArchive();
                    if (isDonate) {
                        ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                    } else if (action.hasNext()) {
                        FragmentNavigator.add(getFragmentManager(), new CatchupSettingsFragment());
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.toast_archive_error_exist);
                    }
                    break;
            }
        }

        /**
         * Rebuilds the rows on each return, so changes made in a pushed sub-screen appear here.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(createActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sets the TV-channel content description on each start, after the base start logic.
            setDescription(R.string.setting_sources_tvchannel_content_description);
        }

        /**
         * Builds the two leading rows and then up to five source rows in the order playlist, EPG,
         * picons, base channel, archive. Each donate flag on this screen is computed as "not debug
         * mode and the matching AppConfig switch off".
         */
        public List<GuidedAction> createActions() {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            int id;
            String title;
            boolean enabled;

            boolean playlistDonate;
            boolean playlistFlag = AppConfig.isPlaylistAllowed() && AppConfig.isPlaylistEnabled();
            playlistDonate = !DeviceInfo.isDebugMode() && !AppConfig.isPlaylistEnabled();
            // The playlist row shows when allowed and enabled, or in debug mode. Its enabled value
            // means SourceSettingsFragment5 reports any source, reached through isPlaylistEnabled.
            if (playlistFlag || DeviceInfo.isDebugMode()) {
                enabled = isPlaylistEnabled(context);
                @DrawableRes
                int icon = playlistDonate
                        ? R.drawable.ic_guideaction_sources_channels_donate : R.drawable.ic_guideaction_sources_channels;
                id = 10301;
                title = TextUtil.selectTitle(AppConfig.isPlaylistEnabled(), SourcePreferences.isPlaylistEnabled(),
                        SourcePreferences.getPlaylistUrl(), getResources().getString(R.string.setting_sources_playlist_title));
                // hasNext needs both an existing source and no donate state. .enabled is true when
                // a source exists or the row is in donate state.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_playlist_title_description))
                        .hasNext(enabled && !playlistDonate)
                        .enabled(enabled || playlistDonate)
                        .build());
                // Outside the donate case the stylist follows the playlist preference. A row can
                // therefore have sources and still be set disabled in the stylist when the
                // preference is off.
                if (playlistDonate) {
                    actionStylist.applyActionIds(13, new int[]{10301});
                    actionStylist.markDonateActions(new int[]{10301});
                    actionStylist.setActionEnabled(10301, false);
                } else {
                    actionStylist.setActionEnabled(10301,
                            SourcePreferences.isPlaylistEnabled());
                }
            }

            boolean epgDonate;
            boolean epgFlag = AppConfig.isEpgAllowed() && AppConfig.isEpgEnabled();
            epgDonate = !DeviceInfo.isDebugMode() && !AppConfig.isEpgEnabled();
            // EPG row, same pattern. Its enabled value comes from EpgSourcesFragment.isEpgEnabled
            // through the static forwarders at the end of the file.
            if (epgFlag || DeviceInfo.isDebugMode()) {
                enabled = isEpgEnabled(context);
                @DrawableRes
                int icon = epgDonate
                        ? R.drawable.ic_guideaction_sources_epg_donate : R.drawable.ic_guideaction_sources_epg;
                id = 10303;
                title = TextUtil.selectTitle(AppConfig.isEpgEnabled(), SourcePreferences.isEpgEnabled(),
                        SourcePreferences.getEpgUrl(), getResources().getString(R.string.setting_sources_epg_title));
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .id(id)
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_epg_title_description))
                        .hasNext(enabled && !epgDonate)
                        .enabled(enabled || epgDonate)
                        .build());

                // Donate marks and disables the EPG id. Otherwise the EPG preference decides the
                // stylist state.
                if (epgDonate) {
                    actionStylist.applyActionIds(13, new int[]{10303});
                    actionStylist.markDonateActions(new int[]{10303});
                    actionStylist.setActionEnabled(10303, false);
                } else {
                    actionStylist.setActionEnabled(10303,
                            SourcePreferences.isEpgEnabled());
                }
            }

            boolean piconsDonate;
            // Picons are gated on the premium allow check rather than a picons-specific one,
            // paired with the picons enable switch.
            boolean piconsFlag = AppConfig.isPremiumAllowed() && AppConfig.isPiconsEnabled();
            piconsDonate = !DeviceInfo.isDebugMode() && !AppConfig.isPiconsEnabled();
            if (piconsFlag || DeviceInfo.isDebugMode()) {
                // Resolves through isPiconsEnabled and isPiconSourceEnabled to
                // PiconSourcesFragment.hasPiconSources.
                enabled = isPiconsEnabled(context);
                @DrawableRes
                int icon = piconsDonate
                        ? R.drawable.ic_guideaction_sources_picons_donate : R.drawable.ic_guideaction_sources_picons;
                id = 10304;
                title = TextUtil.selectTitle(AppConfig.isPiconsEnabled(), SourcePreferences.isPiconsEnabled(),
                        SourcePreferences.getPiconsUrl(), getResources().getString(R.string.setting_sources_picons_title));
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .id(id)
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_picons_title_description))
                        .hasNext(enabled && !piconsDonate)
                        .enabled(enabled || piconsDonate)
                        .build());
                if (piconsDonate) {
                    actionStylist.applyActionIds(13, new int[]{10304});
                    actionStylist.markDonateActions(new int[]{10304});
                    actionStylist.setActionEnabled(10304, false);
                } else {
                    actionStylist.setActionEnabled(10304,
                            SourcePreferences.isPiconsEnabled());
                }
            }

            boolean baseChannelDonate;
            boolean baseChannelsFlag = AppConfig.isBaseChannelAllowed() && AppConfig.isBaseChannel();
            baseChannelDonate = !DeviceInfo.isDebugMode() && !AppConfig.isBaseChannel();
            // Base channel row: AppConfig.isBaseChannel() serves as the enable switch, and enabled
            // comes from BaseChannelSourcesStep.hasActiveSources.
            if (baseChannelsFlag || DeviceInfo.isDebugMode()) {
                enabled = isBaseChannelEnabled(context);
                @DrawableRes
                int icon = baseChannelDonate
                        ? R.drawable.ic_guideaction_sources_basechannel_donate : R.drawable.ic_guideaction_sources_basechannel;
                id = 10302;
                title = TextUtil.selectTitle(AppConfig.isBaseChannel(), SourcePreferences.isBaseChannelEnabled(),
                        SourcePreferences.getBaseChannelUrl(), getResources().getString(R.string.setting_sources_basechannel_title));
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_basechannel_title_description))
                        .hasNext(enabled && !baseChannelDonate)
                        .enabled(enabled || baseChannelDonate)
                        .build());
                if (baseChannelDonate) {
                    actionStylist.applyActionIds(13, new int[]{10302});
                    actionStylist.markDonateActions(new int[]{10302});
                    actionStylist.setActionEnabled(10302, false);
                } else {
                    actionStylist.setActionEnabled(10302,
                            SourcePreferences.isBaseChannelEnabled());
                }
            }

            boolean archiveDonate;
            boolean archiveFlag = AppConfig.isArchiveAllowed() && AppConfig.isArchive();
            archiveDonate = !DeviceInfo.isDebugMode() && !AppConfig.isArchive();
            // Archive row: visibility follows the archive allow and enable checks or debug mode.
            // Its hasNext does not come from enabled; it comes from the table lookup below.
            if (archiveFlag || DeviceInfo.isDebugMode()) {
                enabled = isCatchupEnabled(context);

                // hasNext starts false and becomes true only when a source type found in the table
                // is also available in AppConfig. The three type flags stay false for any query
                // that fails or is never reached.
                boolean hasNext = false;
                boolean poSource = false;
                boolean PSource = false;
                boolean PBSource = false;

                // look up enabled sources of each playlist type
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // All three lookups run in one non-exclusive transaction on the readable database
                // from BaseDbHelper. The transaction is always ended in finally, and marked
                // successful only if all three queries complete.
                db.beginTransactionNonExclusive();
                Cursor cursor = null;
                try {
                    // moveToFirst returns true when the query yields at least one row, so each
                    // flag means at least one enabled source of that type exists. The _id values
                    // themselves are not read.
                    cursor = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='PO'", null);
                    poSource = cursor.moveToFirst();
                    // Each cursor is closed before the variable is reassigned; otherwise the
                    // earlier cursor would stay open once the variable points to the next query.
                    cursor.close();
                    cursor = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='P'", null);
                    PSource = cursor.moveToFirst();
                    cursor.close();
                    cursor = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='PB'", null);
                    PBSource = cursor.moveToFirst();
                    cursor.close();

                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    // The exception is printed and swallowed, so the screen still builds, with any
                    // flags not yet set left false.
                    ex.printStackTrace();
                } finally {
                    // isClosed avoids closing again a cursor already closed in the try. That is
                    // the case when a later rawQuery threw and the variable still held the
                    // previous, closed cursor.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                @DrawableRes
                int icon = archiveDonate
                        ? R.drawable.ic_guideaction_sources_catchup_donate : R.drawable.ic_guideaction_sources_catchup;
                // Uses the four-argument selectTitle form: AppConfig archive switch, archive
                // preference, archive URL, default label.
                title = TextUtil.selectTitle(AppConfig.isArchive(),
                        SourcePreferences.isArchiveEnabled(), SourcePreferences.getArchiveUrl(), getResources().getString(R.string.setting_sources_archive_title));

                // Example: PO available in AppConfig, an enabled PO row in the table, and no
                // donate state gives hasNext true. A PB row in the table with PB not available in
                // AppConfig does not count. && binds tighter than ||, so each type pairs its
                // AppConfig check with its table flag.
                if ((AppConfig.isPoSourceAvailable() && poSource
                        || AppConfig.isPSourceAvailable() && PSource
                        || AppConfig.isPbSourceAvailable() && PBSource) && !archiveDonate) {
                    hasNext = true;
                }
                // The id is written as the literal 10305, matching the click switch. .enabled uses
                // the catchup check or donate state while hasNext uses the table lookup, so the
                // two can differ.
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .id(10305)
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_archive_title_description))
                        .hasNext(hasNext)
                        .enabled(enabled || archiveDonate)
                        .build());

                // With a usable source, the stylist follows the archive preference. Without one,
                // 13 is applied to the id, and the donate mark and disable call are added only
                // when archiveDonate holds. A row that just lacks sources is therefore not marked
                // as donate; clicking it reaches the archive error toast because hasNext is false.
                if (!archiveDonate && hasNext) {
                    actionStylist.setActionEnabled(10305, SourcePreferences.isArchiveEnabled());
                } else {
                    actionStylist.applyActionIds(13, new int[]{10305});
                    if (archiveDonate) {
                        actionStylist.markDonateActions(new int[]{10305});
                        actionStylist.setActionEnabled(10305, false);
                    }
                }
            }

            return actions;
        }
    }

    /**
     * Screen for operator sub-sources: branding, contacts, accounts and events, each row leading
     * to its own source screen.
     */
    public static class OperatorSourcesFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(createActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Header for the operator screen. The breadcrumb is always the sources title, since this
         * class reads no arguments.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_operator_title),
                    getResources().getString(R.string.setting_sources_operator_title_description),
                    getResources().getString(R.string.setting_sources_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_operator));
        }

        /**
         * Module-disabled ids get a toast. Otherwise ids 10296 to 10299 each push one screen;
         * 10298 opens SourceSettingsFragment.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            int id = (int) action.getId();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            if (actionStylist.isModuleDisabled(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }
            switch (id) {
                case 10297:
                    FragmentNavigator.add(getFragmentManager(), new BrandingSourceFragment());
                    break;
                case 10296:
                    FragmentNavigator.add(getFragmentManager(), new ContactsSourceFragment());
                    break;
                case 10298:
                    FragmentNavigator.add(getFragmentManager(), new SourceSettingsFragment());
                    break;
                case 10299:
                    FragmentNavigator.add(getFragmentManager(), new EventsSourceFragment());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds rows on every resume so preference edits in a pushed screen appear on
            // return.
            setActions(createActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_operator_content_description);
        }

        /**
         * None of these four rows calls .enabled on the builder, so their Leanback enabled state
         * stays at the default and only the ActionStylist gets the preference-driven state. Donate
         * flags here follow the outer screen's rule: debug mode with the AppConfig switch off.
         */
        public List<GuidedAction> createActions() {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            int id;
            String title;
            boolean enabled;

            boolean brandingDonate;
            boolean brandingFlag = AppConfig.isBrandingAllowed() && AppConfig.isBrandingEnabled();
            // Branding hasNext depends only on not being a donate row; there is no navigable check
            // like the one on contacts, accounts and events.
            brandingDonate = DeviceInfo.isDebugMode() && !AppConfig.isBrandingEnabled();
            if (brandingFlag || DeviceInfo.isDebugMode()) {
                @DrawableRes
                int icon = brandingDonate
                        ? R.drawable.ic_guideaction_sources_branding_donate : R.drawable.ic_guideaction_sources_branding;
                id = 10297;
                title = TextUtil.selectTitle(AppConfig.isBrandingEnabled(),
                        SourcePreferences.isBrandingEnabled(), SourcePreferences.getBrandingUrl(),
                        getResources().getString(R.string.setting_sources_branding_title));
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_branding_title_description))
                        .hasNext(!brandingDonate)
                        .build());

                if (brandingDonate) {
                    actionStylist.applyActionIds(13, new int[]{10297});
                    actionStylist.markDonateActions(new int[]{10297});
                    actionStylist.setActionEnabled(10297, false);
                } else {
                    // enabled is assigned only in this branch, the one place in this method that
                    // reads it.
                    enabled = SourcePreferences.isBrandingEnabled();
                    actionStylist.setActionEnabled(10297,
                            enabled);
                }
            }

            boolean contactDonate;
            // Contacts row: in debug mode with contacts switched off it becomes a donate row.
            boolean contactFlag = AppConfig.isContactsAllowed() && AppConfig.isContactsEnabled();
            contactDonate = DeviceInfo.isDebugMode() && !AppConfig.isContactsEnabled();
            if (contactFlag || DeviceInfo.isDebugMode()) {
                @DrawableRes
                int icon = contactDonate
                        ? R.drawable.ic_guideaction_sources_contacts_donate : R.drawable.ic_guideaction_sources_contacts;
                id = 10296;
                title = TextUtil.selectTitle(AppConfig.isContactsEnabled(),
                        SourcePreferences.isContactsEnabled(), SourcePreferences.getContactsUrl(),
                        getResources().getString(R.string.setting_sources_contacts_title));
                // hasNext also needs AppConfig.isContactsNavigable(). The click switch does not
                // look at hasNext, so a click still opens ContactsSourceFragment unless the
                // stylist reports the module disabled.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_contacts_title_description))
                        .hasNext(!contactDonate && AppConfig.isContactsNavigable())
                        .build());

                if (contactDonate) {
                    actionStylist.applyActionIds(13, new int[]{10296});
                    actionStylist.markDonateActions(new int[]{10296});
                    actionStylist.setActionEnabled(10296, false);
                } else {
                    actionStylist.setActionEnabled(10296,
                            SourcePreferences.isContactsEnabled());
                }
            }
            boolean accountDonate;
            // Accounts row, same rules as contacts; its id 10298 opens SourceSettingsFragment when
            // clicked.
            boolean accountFlag = AppConfig.isAccountsAllowed() && AppConfig.isAccountsEnabled();
            accountDonate = DeviceInfo.isDebugMode() && !AppConfig.isAccountsEnabled();
            if (accountFlag || DeviceInfo.isDebugMode()) {
                @DrawableRes
                int icon = accountDonate
                        ? R.drawable.ic_guideaction_sources_account_donate : R.drawable.ic_guideaction_sources_account;
                id = 10298;
                title = TextUtil.selectTitle(AppConfig.isAccountsEnabled(),
                        SourcePreferences.isAccountsEnabled(), SourcePreferences.getAccountsUrl(),
                        getResources().getString(R.string.setting_sources_accounts_title));
                // With donate off and accounts not navigable, hasNext is false, but the stylist
                // state still follows the accounts preference.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_accounts_title_description))
                        .hasNext(!accountDonate && AppConfig.isAccountsNavigable())
                        .build());

                if (accountDonate) {
                    actionStylist.applyActionIds(13, new int[]{10298});
                    actionStylist.markDonateActions(new int[]{10298});
                    actionStylist.setActionEnabled(10298, false);
                } else {
                    actionStylist.setActionEnabled(10298,
                            SourcePreferences.isAccountsEnabled());
                }
            }
            boolean eventDonate;
            // Events row, same rules, with its own navigable switch deciding hasNext.
            boolean eventFlag = AppConfig.isEventsAllowed() && AppConfig.isEventsEnabled();
            eventDonate = DeviceInfo.isDebugMode() && !AppConfig.isEventsEnabled();
            if (eventFlag || DeviceInfo.isDebugMode()) {
                id = 10299;
                @DrawableRes
                int icon = eventDonate
                        ? R.drawable.ic_guideaction_sources_event_donate : R.drawable.ic_guideaction_sources_event;
                title = TextUtil.selectTitle(AppConfig.isEventsEnabled(),
                        SourcePreferences.isEventsEnabled(), SourcePreferences.getEventsUrl(),
                        getResources().getString(R.string.setting_sources_events_title));
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_events_title_description))
                        .hasNext(!eventDonate && AppConfig.isEventsNavigable())
                        .build());

                // Donate disables id 10299 in the stylist; otherwise the events preference
                // decides.
                if (eventDonate) {
                    actionStylist.applyActionIds(13, new int[]{10299});
                    actionStylist.markDonateActions(new int[]{10299});
                    actionStylist.setActionEnabled(10299, false);
                } else {
                    actionStylist.setActionEnabled(10299,
                            SourcePreferences.isEventsEnabled());
                }
            }
            return actions;
        }
    }

    /**
     * Screen for ad sub-sources: banners and labels. Each row is shown under the same
     * allowed-and-enabled-or-debug rule as elsewhere.
     */
    public static class AdSourcesFragment extends BaseGuidedFragment {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(createActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_ad_title),
                    getResources().getString(R.string.setting_sources_ad_title_description),
                    getResources().getString(R.string.setting_sources_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_ad));
        }

        /**
         * Module-disabled ids get a toast. 10307 opens banners, and 10308 opens
         * SourcesSettingsFragment.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            int id = (int) action.getId();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            if (actionStylist.isModuleDisabled(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }
            switch (id) {
                case 10307:
                    FragmentNavigator.add(getFragmentManager(), new BannersSourceFragment());
                    break;
                case 10308:
                    FragmentNavigator.add(getFragmentManager(), new SourcesSettingsFragment());
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds rows on every resume so changes in a pushed screen appear on return.
            setActions(createActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_ad_content_description);
        }

        /**
         * Builds the two leading rows, then banners and labels. Only the labels row sets the
         * builder's enabled flag.
         */
        public List<GuidedAction> createActions() {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            int id;
            String title;
            boolean enabled;

            //banner
            boolean bannerDonate;
            // Banners row: shown when allowed and enabled, or in debug mode, where banners
            // switched off in AppConfig makes it a donate row.
            boolean bannerFlag = AppConfig.isBannersAllowed() && AppConfig.isBannersEnabled();
            bannerDonate = DeviceInfo.isDebugMode() && !AppConfig.isBannersEnabled();
            if (bannerFlag || DeviceInfo.isDebugMode()) {
                @DrawableRes
                int icon = bannerDonate
                        ? R.drawable.ic_guideaction_sources_banners_donate : R.drawable.ic_guideaction_sources_banners;
                id = 10307;
                title = TextUtil.selectTitle(AppConfig.isBannersEnabled(),
                        SourcePreferences.isBannersEnabled(), SourcePreferences.getBannersUrl(),
                        getResources().getString(R.string.setting_sources_banners_title));
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_banners_title_description))
                        .hasNext(!bannerDonate)
                        .build());

                // Donate marks and disables 10307. Otherwise the banners preference decides the
                // stylist state.
                if (bannerDonate) {
                    actionStylist.applyActionIds(13, new int[]{10307});
                    actionStylist.markDonateActions(new int[]{10307});
                    actionStylist.setActionEnabled(10307, false);
                } else {
                    actionStylist.setActionEnabled(10307,
                            SourcePreferences.isBannersEnabled());
                }
            }
            //labels
            boolean pageDonate;
            // Labels are gated on premium allowed with labels enabled, mirroring the labels half
            // of the outer ads test. enabled comes from isLabelsEnabled, which ends at
            // SourcesSettingsFragment.hasLabelSources.
            boolean pageFlag = AppConfig.isPremiumAllowed() && AppConfig.isLabelsEnabled();
            pageDonate = DeviceInfo.isDebugMode() && !AppConfig.isLabelsEnabled();
            if (pageFlag || DeviceInfo.isDebugMode()) {
                enabled = isLabelsEnabled(context);
                @DrawableRes
                int icon = pageDonate
                        ? R.drawable.ic_guideaction_sources_labels_donate : R.drawable.ic_guideaction_sources_labels;
                id = 10308;
                title = TextUtil.selectTitle(AppConfig.isLabelsEnabled(),
                        SourcePreferences.isLabelsEnabled(), SourcePreferences.getLabelsUrl(),
                        getResources().getString(R.string.setting_sources_labels_title));
                // hasNext needs all three: label sources present, no donate state, and labels
                // navigable. For example, sources present but navigation off gives hasNext false
                // while .enabled stays true.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_labels_title_description))
                        .hasNext(enabled && !pageDonate && AppConfig.isLabelsNavigable())
                        .enabled(enabled || pageDonate)
                        .build());

                // As with banners, donate disables the id in the stylist, while the normal path
                // follows the labels preference.
                if (pageDonate) {
                    actionStylist.applyActionIds(13, new int[]{10308});
                    actionStylist.markDonateActions(new int[]{10308});
                    actionStylist.setActionEnabled(10308, false);
                } else {
                    actionStylist.setActionEnabled(10308,
                            SourcePreferences.isLabelsEnabled());
                }
            }
            return actions;
        }
    }

    /**
     * Screen with a single service sub-source row for limits.
     */
    public static class ServiceSourcesFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(createActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_service_title),
                    getResources().getString(R.string.setting_sources_service_title_description),
                    getResources().getString(R.string.setting_sources_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_service));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            int id = (int) action.getId();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            if (actionStylist.isModuleDisabled(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }

            // Only this one id is routed; any other id that passes the base and module checks does
            // nothing.
            if (id == 10300) {
                FragmentNavigator.add(getFragmentManager(), new LimitsSourceFragment());
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            setActions(createActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_service_content_description);
        }

        /**
         * Builds the two leading rows and, when shown, the limits row. No local enabled variable
         * is used; the stylist gets the preference directly.
         */
        public List<GuidedAction> createActions() {
            FragmentActivity context = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            int id;
            String title;

            //service limits
            boolean limitDonate;
            // Limits row: shown when allowed and enabled, or in debug mode, where limits switched
            // off in AppConfig makes it a donate row.
            boolean limitFlag = AppConfig.isLimitsAllowed() && AppConfig.isLimitsEnabled();
            limitDonate = DeviceInfo.isDebugMode() && !AppConfig.isLimitsEnabled();
            if (limitFlag || DeviceInfo.isDebugMode()) {
                @DrawableRes
                int icon = limitDonate
                        ? R.drawable.ic_guideaction_sources_limit_donate : R.drawable.ic_guideaction_sources_limit;
                id = 10300;
                title = TextUtil.selectTitle(AppConfig.isLimitsEnabled(),
                        SourcePreferences.isLimitsEnabled(), SourcePreferences.getLimitsUrl(),
                        getResources().getString(R.string.setting_sources_limits_title));
                // hasNext needs no donate state and AppConfig.isLimitsNavigable(). .enabled is
                // never set, so the GuidedAction keeps the default enabled state.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, icon))
                        .title(title)
                        .description(getResources().getString(R.string.setting_sources_limits_title_description))
                        .hasNext(!limitDonate && AppConfig.isLimitsNavigable())
                        .build());

                // Donate marks and disables 10300. Otherwise the limits preference decides the
                // stylist state.
                if (limitDonate) {
                    actionStylist.applyActionIds(13, new int[]{10300});
                    actionStylist.markDonateActions(new int[]{10300});
                    actionStylist.setActionEnabled(10300, false);
                } else {
                    actionStylist.setActionEnabled(10300,
                            SourcePreferences.isLimitsEnabled());
                }
            }

            return actions;
        }
    }

    /**
     * Each static helper from here on forwards to a check on another screen class, giving
     * createActions one name per row kind.
     */
    public static boolean isCatchupSourceEnabled(Context context) {
        return CatchupSettingsFragment.hasArchiveItems(context);
    }

    public static boolean isPiconSourceEnabled(Context context) {
        return PiconSourcesFragment.hasPiconSources(context);
    }

    public static boolean isBaseChannelSourceEnabled(Context context) {
        return BaseChannelSourcesStep.hasActiveSources(context);
    }

    public static boolean isEpgSourceEnabled(Context context) {
        return EpgSourcesFragment.isEpgEnabled(context);
    }

    /**
     * Called unqualified from the outer createActions for the pages row; it forwards straight to
     * PagesSourcesFragment.hasAnySource with no second layer.
     */
    public static boolean isPagesEnabled(Context context) {
        return PagesSourcesFragment.hasAnySource(context);
    }

    /**
     * This gives the same result as isPlaylistSourceEnabled. Both names reach
     * SourceSettingsFragment5.
     */
    public static boolean isPlaylistEnabled(Context context) {
        return isPlaylistSourceEnabled(context);
    }

    /**
     * The final step for the playlist row's enabled value used in TvChannelSourcesFragment.
     */
    public static boolean isPlaylistSourceEnabled(Context context) {
        return SourceSettingsFragment5.hasAnySources(context);
    }

    /**
     * Second forwarding layer: isPiconsEnabled calls isPiconSourceEnabled, which calls
     * PiconSourcesFragment.hasPiconSources. The catchup, base channel, EPG and labels wrappers
     * below have the same two-step shape.
     */
    public static boolean isPiconsEnabled(Context context) {
        return isPiconSourceEnabled(context);
    }

    /**
     * Feeds the archive row's .enabled flag; the row's hasNext comes from the sources-table query
     * instead.
     */
    public static boolean isCatchupEnabled(Context context) {
        return isCatchupSourceEnabled(context);
    }

    public static boolean isBaseChannelEnabled(Context context) {
        return isBaseChannelSourceEnabled(context);
    }

    public static boolean isEpgEnabled(Context context) {
        return isEpgSourceEnabled(context);
    }

    public static boolean isLabelsEnabled(Context context) {
        return isLabelSourceEnabled(context);
    }

    /**
     * Used for the movies row's enabled value, which drives both its hasNext and its .enabled
     * flag.
     */
    public static boolean isMoviesEnabled(Context context) {
        return SourcesMoviesFragment.hasSources(context);
    }

}
