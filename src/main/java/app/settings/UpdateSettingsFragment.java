/*
 * Runs the data refresh settings screen and keeps the "last updated" times that it displays.
 * Static helpers write the current time from ApplicationBase under preference keys such as
 * last_update_playlist. refreshLastUpdateTimes reads those same keys back into the action
 * descriptions. buildActions adds a refresh action for each source that is both available and
 * enabled, an all-sources action, and two period editors; the ids 10184 to 10191 link
 * buildActions, the click switch, the observers and the description refresh. onCreate observes
 * connection state and the EpgLiveList loader list to enable or disable refresh actions. A click
 * starts a refresh only when no loader is running and the device is online, while a period click
 * opens a numeric dialog that stores hours as seconds.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UpdateSettingsFragment extends BaseGuidedFragment {

    public static UpdateSettingsFragment newInstance() {
        UpdateSettingsFragment fragment = new UpdateSettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static void saveLastUpdateAll(Context context) {
        // Each saveLastUpdate helper differs only in its key, and each key must match the one read
        // in refreshLastUpdateTimes for the time to appear on screen.
        saveUpdateTime(context, "last_update_all");
    }

    public static int getPlaylistPeriodHours(Context context) {
        // The stored period is in seconds and integer division turns it into whole hours, e.g.
        // 5400 gives 1 and anything under 3600 gives 0.
        return SettingsStore.getPlaylistsRefresh(context) / 3600;
    }

    public static void saveLastUpdateApp(Context context) {
        saveUpdateTime(context, "last_update_app");
    }

    public static void saveLastUpdateMovies(Context context) {
        saveUpdateTime(context, "last_update_movies");
    }

    public static void saveLastUpdateEpg(Context context) {
        saveUpdateTime(context, "last_update_epg");
    }

    public static void saveLastUpdatePlaylist(Context context) {
        saveUpdateTime(context, "last_update_playlist");
    }

    public static void saveLastUpdatePages(Context context) {
        saveUpdateTime(context, "last_update_pages");
    }

    /**
     * Called when a source of the type has been checked: records the type's update time.
     */
    public static void openChannels(Context context) {
        saveLastUpdatePlaylist(context);
    }

    public static void openPages(Context context) {
        saveLastUpdatePages(context);
    }

    public static void openMovies(Context context) {
        saveLastUpdateMovies(context);
    }

    public static void openApps(Context context) {
        saveLastUpdateApp(context);
    }

    /**
     * Called when a full load has finished.
     */
    public static void notifyLoaded(Context context) {
        saveLastUpdateAll(context);
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any connection change re-reads the stored times and resets the action states.
        ConnectionStateHolder.getInstance().observe(this, state -> {
            refreshLastUpdateTimes();
            updateActionsEnabled();
        });

        EpgLiveList.getInstance().observe(this, keys -> {
            // Refreshing is allowed only when no loader key is pending, a null value counting as
            // none, and the device is online. Each action is toggled only under the same condition
            // that buildActions used to add it, so an action that was never built is not touched.
            boolean enabled = (keys == null || keys.isEmpty()) && NetworkChecker.isOnline(false);
            if (AppConfig.allSourcesAvailable()) {
                setActionEnabled(10184L, enabled);
            }

            if (AppConfig.playlistAvailable() && AppConfig.isPlaylistEnabled()) {
                setActionEnabled(10187L, enabled);
            }
            if (AppConfig.epgAvailable() && AppConfig.isEpgEnabled()) {
                setActionEnabled(10185L, enabled);
            }
            if (AppConfig.moviesAvailable() && AppConfig.isMoviesEnabled()) {
                setActionEnabled(10186L, enabled);
            }
            if (AppConfig.appsAvailable() && AppConfig.isAppsEnabled()) {
                setActionEnabled(10188L, enabled);
            }
            if (AppConfig.pagesAvailable() && AppConfig.isPagesEnabled()) {
                setActionEnabled(10189L, enabled);
            }

        });
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The built actions are added before the super call so the base implementation receives
        // the full list.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        String title = getResources().getString(R.string.setting_data_refreshing_title);
        String description = getResources().getString(R.string.setting_data_refreshing_title_description);
        String breadcrumb = getResources().getString(R.string.setting_data_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_refresh);

        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Actions handled by the base class end the click here, before any refresh logic runs.
        if (super.handleBaseAction(action))
            return;

        Activity context = getActivity();
        // The list of running loaders is read once and is shared by all refresh cases below. Every
        // refresh case first refuses with a toast while this list is non-empty, and does nothing
        // at all when offline.
        LinkedList<String> loaders = EpgLiveList.getInstance().getValue();
        switch ((int) action.getId()) {
            case 10184:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    // Refreshing all sources starts both the EPG checker work and the loader work.
                    EpgCheckerWork.startNow();
                    LoaderWork.startNow();

                    ToastUtils.showToast(context, R.string.toast_start_refresh_allsources);
                }
                break;
            case 10185:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    // last_modifed is set to 0 on every epgsources row before EpgDatabase.refresh
                    // runs. endTransaction in finally always closes the transaction, and without
                    // setTransactionSuccessful, for example when execSQL throws, the update is
                    // rolled back.
                    SQLiteDatabase db = EpgDatabase.getInstance(context).getWritableDatabase();
                    db.beginTransactionNonExclusive();
                    try {
                        db.execSQL("UPDATE epgsources SET last_modifed=0");
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                    EpgDatabase.refresh(context);
                    ToastUtils.showToast(context, R.string.toast_start_refresh_epg);
                }
                break;
            case 10186:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    MovieDownloadStore.getInstance(getContext()).start();
                    ToastUtils.showToast(context, R.string.toast_start_refresh_movies);
                }
                break;
            case 10187:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    ChannelListLiveData.getInstance().reload();
                    ToastUtils.showToast(context, R.string.toast_start_refresh_playlist);
                }
                break;

            case 10188:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    RecommendedAppsLiveData.getInstance(getContext()).start();
                    ToastUtils.showToast(context, R.string.toast_start_refresh_app);
                }
                break;

            case 10189:
                if (!loaders.isEmpty()) {
                    ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
                    break;
                }

                if (NetworkChecker.isOnline()) {
                    CategoryRepository.getInstance(getContext()).start();
                    ToastUtils.showToast(context, R.string.toast_start_refresh_pages);
                }
                break;

            case 10190:

                // The dialog is prefilled with the current EPG period in hours and accepts only
                // numeric input.
                DialogUtils.showInputDialog(context,
                        context.getString(R.string.setting_base_refreshepg_title),
                        context.getString(R.string.setting_base_refreshepg_title_description),
                        "", context.getString(R.string.save), context.getString(R.string.cancel),
                        String.valueOf(getEpgPeriodHours(getActivity())), InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String value) {

                                try {
                                    // The value is parsed as an int. Text that fails to parse,
                                    // zero, or a negative number falls through to the toast and
                                    // returns false.
                                    int seconds = Integer.parseInt(value);
                                    if (seconds > 0) {
                                        return true;
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                ToastUtils.showToast(context, R.string.update_period_not_zero);
                                return false;
                            }

                            @Override
                            public void onSubmit(String value) {
                                try {
                                    // The hours are stored as seconds, e.g. 6 becomes 21600. The
                                    // description is then rebuilt from the value read back from
                                    // the store, and the action is refreshed at its current
                                    // position.
                                    int hours = Integer.parseInt(value);
                                    SettingsStore.setEpgsRefresh(getActivity(), hours * 3600);

                                    GuidedAction action = findActionById(10190L);
                                    action.setDescription(String.valueOf(getEpgPeriodHours(context)));

                                    notifyActionChanged(findActionPositionById(10190L));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;

            case 10191:

                // This works like the EPG period dialog above but reads and writes the playlist
                // refresh period and updates action 10191.
                DialogUtils.showInputDialog(context,
                        context.getString(R.string.setting_base_refreshplaylist_title),
                        context.getString(R.string.setting_base_refreshplaylist_title_description),
                        "", context.getString(R.string.save), context.getString(R.string.cancel),
                        String.valueOf(getPlaylistPeriodHours(getActivity())), InputType.TYPE_CLASS_NUMBER,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String value) {
                                try {
                                    int seconds = Integer.parseInt(value);
                                    if (seconds > 0) {
                                        return true;
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                ToastUtils.showToast(context, R.string.update_period_not_zero);
                                return false;
                            }

                            @Override
                            public void onSubmit(String value) {
                                try {
                                    int hours = Integer.parseInt(value);
                                    // For example, an input of 12 stores 43200 seconds, which
                                    // getPlaylistPeriodHours shows as 12.
                                    SettingsStore.setPlaylistsRefresh(getActivity(), hours * 3600);

                                    GuidedAction action = findActionById(10191L);
                                    action.setDescription(String.valueOf(getPlaylistPeriodHours(context)));

                                    notifyActionChanged(findActionPositionById(10191L));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
        // This runs after every click, including clicks that started nothing or only opened a
        // dialog.
        refreshLastUpdateTimes();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onResume() {
        super.onResume();
        // On resume, the stored times are re-read and the action states are reset, so refreshes
        // recorded while the screen was hidden are shown.
        refreshLastUpdateTimes();
        updateActionsEnabled();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_data_refreshing_content_description);
    }

    public final List<GuidedAction> buildActions() {
        ActionStylist stylist = ((ActionStylist) getGuidedActionsStylist());
        stylist.setViewType(3);
        // Group 1 of the stylist holds the two period editor ids.
        stylist.setActionIds(1, new int[]{10191, 10190});

        Context context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        // The version action and a blank action always come first, ahead of the conditional
        // refresh actions.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_refresh_source);

        // The same availability and enabled checks decide both whether an action exists and, in
        // the EpgLiveList observer, whether it is toggled.
        if (AppConfig.playlistAvailable() && AppConfig.isPlaylistEnabled()) {
            actions.add(new GuidedAction.Builder(context).id(10187L).icon(drawable)
                    .title(context.getResources().getString(R.string.setting_refreshingplaylist_title)).build());
            stylist.setActionIds(10187, StylistConfig.playlistActionIds());
        }

        if (AppConfig.epgAvailable() && AppConfig.isEpgEnabled()) {
            actions.add(new GuidedAction.Builder(context).id(10185L).icon(drawable)
                    .title(context.getResources().getString(R.string.setting_refreshingepg_title)).build());
            stylist.setActionIds(10185, StylistConfig.epgActionIds());
        }
        if (AppConfig.moviesAvailable() && AppConfig.isMoviesEnabled()) {
            actions.add(new GuidedAction.Builder(context).id(10186L).icon(drawable)
                    .title(context.getResources().getString(R.string.seting_refreshingmovies_title)).build());
            stylist.setActionIds(10186, StylistConfig.moviesActionIds());
        }
        if (AppConfig.appsAvailable() && AppConfig.isAppsEnabled()) {
            actions.add(new GuidedAction.Builder(context).id(10188L).icon(drawable)
                    .title(context.getResources().getString(R.string.seting_refreshingrecomendedapps_title)).build());
            stylist.setActionIds(10188, StylistConfig.appsActionIds());
        }

        if (AppConfig.pagesAvailable() && AppConfig.isPagesEnabled()) {
            actions.add(new GuidedAction.Builder(context).id(10189L).icon(drawable)
                    .title(context.getResources().getString(R.string.seting_refreshingpages_title)).build());
            stylist.setActionIds(10189, StylistConfig.pagesActionIds());
        }

        if (AppConfig.allSourcesAvailable()) {
            actions.add(new GuidedAction.Builder(context).id(10184L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_refresh_source_all))
                    .title(R.string.seting_refreshallsources_title).build());
            stylist.setActionIds(10184, StylistConfig.allActionIds());
        }

        // The period editors are always listed, but they are enabled only when their period is
        // configured as editable.
        if (AppConfig.playlistPeriodAvailable() && AppConfig.isPlaylistEnabled()) {
            boolean periodEditable = AppConfig.playlistPeriodEditable();
            actions.add(new GuidedAction.Builder(context).id(10191L)
                    .title(getResources().getString(R.string.setting_base_refreshplaylist_title))
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_refresh_channels_time))
                    .description(String.valueOf(getPlaylistPeriodHours(context)))
                    .enabled(periodEditable).build());
            stylist.setActionIds(10191, StylistConfig.playlistPeriodActionIds());
        }

        if (AppConfig.epgPeriodAvailable() && AppConfig.isEpgEnabled()) {
            boolean periodEditable = AppConfig.epgPeriodEditable();
            actions.add(new GuidedAction.Builder(context).id(10190L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_refresh_epg_time))
                    .title(getResources().getString(R.string.setting_base_refreshepg_title))
                    .description(String.valueOf(getEpgPeriodHours(context)))
                    .enabled(periodEditable).build());
            stylist.setActionIds(10190, StylistConfig.epgPeriodActionIds());
        }
        return actions;
    }

    public void refreshLastUpdateTimes() {
        // Each action id is paired with the preference key its save helper writes: 10184 with
        // last_update_all, 10185 with epg, 10187 with playlist, 10188 with app, 10189 with pages
        // and 10186 with movies.
        updateLastUpdateDescription(10184, "last_update_all", R.string.never);
        updateLastUpdateDescription(10185, "last_update_epg", R.string.never);
        updateLastUpdateDescription(10187, "last_update_playlist", R.string.never);
        updateLastUpdateDescription(10188, "last_update_app", R.string.never);
        updateLastUpdateDescription(10189, "last_update_pages", R.string.never);
        updateLastUpdateDescription(10186, "last_update_movies", R.string.never);
    }

    public final void updateActionsEnabled() {

        FragmentActivity context = getActivity();
        // This returns early when the fragment is detached and has no activity to work with.
        if (!isAdded() || context == null)
            return;

        // All six refresh actions receive the same setActionState flags.
        setActionState(10184L, true, false);
        setActionState(10185L, true, false);
        setActionState(10186L, true, false);

        setActionState(10187L, true, false);
        setActionState(10188L, true, false);
        setActionState(10189L, true, false);
    }

    public static int getEpgPeriodHours(Context context) {
        return SettingsStore.getEpgsRefresh(context) / 3600;
    }

    public final void updateLastUpdateDescription(int actionId, String key, int never_msg_id) {
        Context context = getActivity();
        GuidedAction action = findActionById(actionId);
        // An action that buildActions did not add is skipped.
        if (action != null) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as 0 and shows the "never" string. Otherwise the timestamp is
            // formatted by TimeFormat and placed on a new line after the label.
            long last_update_ts = prefs.getLong(key, 0);
            String time;
            if (last_update_ts == 0) {
                time = context.getResources().getString(never_msg_id);
            } else {
                time = TimeFormat.format(last_update_ts);
            }


            action.setDescription(context.getResources().getString(R.string.setting_refreshing_time_event) + "\n" + time);
        }
    }

    public static void saveUpdateTime(Context context, String key) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a read on the next screen refresh already sees the new time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, ApplicationBase.getCurrentTime()).apply();
    }
}
