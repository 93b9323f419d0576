/*
 * Builds a leanback guided settings screen whose actions wipe and rebuild cached source data for
 * playlist, EPG, movies, recommended apps and pages, or for all of them at once. createActions
 * decides which actions appear, and two LiveData observers set them enabled or disabled. A click
 * passes a busy check and a confirm dialog, then a background thread resets source rows in the
 * base database, deletes cached files and clears in-memory stores. The EPG and all-sources paths
 * also delete and recreate epg.db and copy enabled EPG source rows into the EPG content provider.
 * EPG refreshing is queued through enqueueReparse as one serial WorkManager chain.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgDeleteTrashWork;
import team.anterra.player.epg.works.EpgPreWork;
import team.anterra.player.epg.works.EpgRefreshWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ReparseFragment extends BaseGuidedFragment {

    /**
     * Action ids handed to refreshActions on every onResume; it holds only the id whose
     * description onResume rewrites from the branding setting.
     */
    public int[] actionIds = {10182};

    /**
     * Returns a new fragment carrying an empty arguments bundle; nothing in this class reads
     * arguments back.
     */
    public static ReparseFragment newInstance() {
        ReparseFragment fragment = new ReparseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any change in connection state resets all six reparse actions through
        // refreshActionStates. The fragment is the lifecycle owner, so the observer stops
        // receiving updates once the fragment is destroyed.
        ConnectionStateHolder.getInstance().observe(this, connectionState -> refreshActionStates());

        EpgLiveList.getInstance().observe(this, builderState -> {
            // hasTasks is true only when the live list is null or empty and the network check
            // passes. For example, one entry in the list, or being offline, gives false and
            // disables each action whose flags are checked below.
            boolean hasTasks = (builderState == null || builderState.isEmpty()) && NetworkChecker.isOnline(false);
            // Each id is toggled only when its feature's visible flag holds, plus the supported
            // flag for every id except 10315.
            if (AppConfig.isReparseAllVisible())
                setActionEnabled(10315L, hasTasks);
            if (AppConfig.isPlaylistVisible() && AppConfig.isPlaylistSupported())
                setActionEnabled(10318L, hasTasks);
            if (AppConfig.isEpgVisible() && AppConfig.isEpgSupported())
                setActionEnabled(10316L, hasTasks);
            if (AppConfig.isMoviesVisible() && AppConfig.isMoviesSupported())
                setActionEnabled(10317L, hasTasks);
            if (AppConfig.isRecommendedVisible() && AppConfig.isRecommendedSupported())
                setActionEnabled(10319L, hasTasks);
            if (AppConfig.isPagesVisible() && AppConfig.isPagesSupported())
                setActionEnabled(10320L, hasTasks);
        });
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The reparse actions are appended first, so the list already holds them when
        // super.onCreateActions receives it.
        actions.addAll(createActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The breadcrumb slot receives the reparse title description string and the description
        // slot receives the data settings title, in the argument order that
        // GuidanceStylist.Guidance takes.
        String title = getResources().getString(R.string.setting_data_reparse_title);
        String breadcrumb = getResources().getString(R.string.setting_data_reparse_title_description);
        String description = getResources().getString(R.string.setting_data_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_reparse);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }


    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base fragment recognizes are fully handled there; only ids it declines fall
        // through to the reparse flow.
        if (super.handleBaseAction(action)) {
            return;
        }

        final Context context = getActivity();

        // A non-empty EPG live list blocks every reparse with a toast before any dialog opens.
        // This is the same condition the onCreate observer uses to disable the actions, so a click
        // that still gets here is refused.
        if (!EpgLiveList.getInstance().getValue().isEmpty()) {
            ToastUtils.showToast(ApplicationBase.getAppContext(), R.string.toast_wait_loader);
            return;
        }

        // The confirm dialog is titled with the clicked action's title. Only onConfirm does any
        // work; cancel and dismiss leave everything as it was.
        DialogUtils.showConfirmDialog(context, action.getTitle().toString(), getString(R.string.setting_data_reparse_dialog), getString(R.string.ok), getString(R.string.cancel), new DialogUtils.CancelableCallback() {
            @Override
            public void onConfirm() {


                // The progress dialog is shown on the UI thread before the worker thread starts,
                // and the thread's last step posts its cancellation back to the UI thread.
                ProgressDialog pd = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                // Database writes, file deletion and store clearing all run off the UI thread.
                // context was captured at click time. If the fragment has been removed by the time
                // the thread runs, the isAdded check skips all reset work, but the progress dialog
                // is still closed below.
                new Thread(() -> {
                    // Reset


                    if (context != null && isAdded()) {

                        // Reset values shared by every branch: need_parse becomes 1, and
                        // content_lastmodified, content_length and last_modifed become 0. Each
                        // branch chooses which sources rows receive them through its where clause.
                        ContentValues cv = new ContentValues();
                        cv.put("need_parse", 1);
                        cv.put("content_lastmodified", 0);
                        cv.put("content_length", 0);
                        cv.put("last_modifed", 0);

                        // db comes from EpgDatabase and mDb from BaseDbHelper; mDb holds sources,
                        // channels, streams and download_checker. The EPG branches close db and
                        // obtain it again around the deletion of epg.db.
                        SQLiteDatabase db = EpgDatabase.getInstance(getActivity()).getWritableDatabase();
                        SQLiteDatabase mDb = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                        // The action id picks one reparse branch. An id matching no case reaches
                        // default, which does nothing, and the progress dialog is then closed.
                        switch ((int) action.getId()) {
                            default:
                                break;

                            // Reparse All

                            case 10315: {
                                // Work under these three tags is cancelled before anything is
                                // removed, so none of that queued work runs against the tables and
                                // files this branch is about to delete.
                                WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                                WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");
                                WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                                // The EPG handle is closed before deleteDatabase removes epg.db.
                                // Both handles are then fetched again, so every later statement
                                // runs on a handle obtained after the deletion.
                                db.close();
                                requireActivity().getApplicationContext().deleteDatabase("epg.db");
                                mDb.close();
                                db = EpgDatabase.getInstance(getActivity()).getWritableDatabase();
                                mDb = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                // The six table wipes and the source reset commit together: if any
                                // statement throws, setTransactionSuccessful is skipped and
                                // endTransaction rolls all of them back. The update has a null
                                // where clause, so every sources row is reset, whatever its type.
                                mDb.beginTransactionNonExclusive();
                                try {
                                    mDb.execSQL("DELETE FROM download_checker");
                                    mDb.execSQL("DELETE FROM picons");
                                    mDb.execSQL("DELETE FROM virtual_playlist");
                                    mDb.execSQL("DELETE FROM catchup_val");
                                    mDb.execSQL("DELETE FROM channels");
                                    mDb.execSQL("DELETE FROM streams");
                                    mDb.update("sources", cv, null, null);
                                    mDb.setTransactionSuccessful();
                                } finally {
                                    mDb.endTransaction();
                                }

                                Cursor cursor = null;
                                try {
                                    // Copies each enabled EPG-type source row into the EPG content
                                    // provider, in ascending priority order. Any exception stops
                                    // the loop and is only logged, leaving later rows uncopied,
                                    // while the rest of the branch still runs.
                                    cursor = mDb.rawQuery("SELECT * FROM sources WHERE enable=1 AND " +
                                            "(type='EB' OR " +
                                            "type='EO' OR " +
                                            "type='E' OR " +
                                            "type='EBP' OR " +
                                            "type='EOP' OR " +
                                            "type='EP' OR " +
                                            "type='EDVB') ORDER BY priority", null);
                                    // On an empty result, moveToFirst leaves isAfterLast true, so
                                    // the loop body never runs and nothing is inserted.
                                    cursor.moveToFirst();
                                    while (!cursor.isAfterLast()) {
                                        ContentValues values = new ContentValues();
                                        DatabaseUtils.cursorRowToContentValues(cursor, values);

                                        // The base row's id_source value is stored as
                                        // id_epgsource, and _id is dropped so the base table's row
                                        // id is not sent to the provider. Example: {_id=4,
                                        // id_source=12, priority=1} is inserted as
                                        // {id_epgsource=12, priority=1}.
                                        if (values.containsKey("id_source")) {
                                            long idSource = values.getAsLong("id_source");
                                            values.remove("id_source");
                                            values.remove("_id");
                                            values.put("id_epgsource", idSource);
                                        }

                                        context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, values);
                                        cursor.moveToNext();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }

                                // Cached downloads are removed from disk: the gz EPG file if it
                                // exists, then every file whose name starts with one of the five
                                // feature prefixes.
                                File file = FileStore.epgGzFile();
                                if (file.exists()) {
                                    file.delete();
                                }

                                FileStore.deleteWithPrefix("playlist_");
                                FileStore.deleteWithPrefix("epg_");
                                FileStore.deleteWithPrefix("pages_");
                                FileStore.deleteWithPrefix("movies_");
                                FileStore.deleteWithPrefix("app_recomended_");

                                // The four in-memory stores are cleared only after their backing
                                // tables and files are gone.
                                ChannelListLiveData.clear();
                                RecommendedAppsLiveData.clear();
                                MovieDownloadStore.clear();
                                CategoryRepository.clear();

                                // A single loader work is queued to rebuild everything. Unlike the
                                // EPG branch, this path does not build a per-source chain through
                                // enqueueReparse.
                                LoaderWork.enqueue();
                            }
                            break;

                            // Reparse EPG
                            case 10316: {

                                // The EPG live list reloads before the reset, and EpgWork-tagged
                                // jobs are cancelled, so no already-queued EPG work runs while the
                                // tables are rebuilt.
                                EpgLiveList.getInstance().reload();


                                WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                                // Only EPG-type source rows are reset here, enabled or not; the
                                // copy further down takes only the enabled ones.
                                mDb.update("sources", cv,
                                        "type='EB' OR " +
                                                "type='EO' OR " +
                                                "type='E' OR " +
                                                "type='EBP' OR " +
                                                "type='EOP' OR " +
                                                "type='EP' OR " +
                                                "type='EDVB'",
                                        null);

                                // epg.db is deleted and recreated as in the all-sources branch.
                                // mDb stays open because none of its tables are dropped, and the
                                // channel list is invalidated after the EPG database is back.
                                db.close();
                                requireActivity().getApplicationContext().deleteDatabase("epg.db");
                                db = EpgDatabase.getInstance(getActivity()).getWritableDatabase();
                                ChannelListLiveData.getInstance().invalidate();

                                // Uses the same priority-ordered copy as reparse all, including
                                // the id_source to id_epgsource rename; a thrown exception ends
                                // the loop early and is only logged.
                                Cursor cursor = null;
                                try {
                                    cursor = mDb.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type='EB' OR " +
                                            "type='EO' OR " +
                                            "type='E' OR " +
                                            "type='EBP' OR " +
                                            "type='EOP' OR " +
                                            "type='EP' OR " +
                                            "type='EDVB') ORDER BY priority", null);
                                    cursor.moveToFirst();
                                    while (!cursor.isAfterLast()) {
                                        ContentValues values = new ContentValues();
                                        DatabaseUtils.cursorRowToContentValues(cursor, values);

                                        if (values.containsKey("id_source")) {
                                            long idSource = values.getAsLong("id_source");
                                            values.remove("id_source");
                                            values.remove("_id");
                                            values.put("id_epgsource", idSource);
                                        }

                                        context.getContentResolver().insert(EPGContentProvider.CONTENT_URI, values);
                                        cursor.moveToNext();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }

                                File file = FileStore.epgGzFile();
                                if (file.exists()) {
                                    file.delete();
                                }
                                FileStore.deleteWithPrefix("epg_");
                                // The ids to refresh come from the recreated EPG database, not
                                // from the cursor above, and keep the order getSourcePairs
                                // returns. For each pair, only the download_checker rows matching
                                // its URL are deleted, whereas reparse all empties the whole
                                // table.
                                ArrayList<Long> ids = new ArrayList<>();
                                for (Pair<Long, String> item : EpgDatabase.getSourcePairs(context)) {
                                    ids.add(item.first);
                                    String serverUrl = item.second;
                                    mDb.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{serverUrl});
                                }
                                // Queues one chain: pre work, one refresh per collected id, then
                                // trash cleanup. Because the chain is started with the KEEP
                                // policy, it is dropped if a chain under the same unique name is
                                // still unfinished.
                                ReparseFragment.enqueueReparse(ids);

                            }
                            break;

                            // Reparse Movies
                            case 10317: {

                                // Movie sources of the two listed types are reset, the store and
                                // its movies_ files are cleared, and then refresh(true) is called
                                // on the store instance. Channel and stream tables are untouched.
                                mDb.update("sources", cv, "type='FO' OR type='F'", null);
                                MovieDownloadStore.clear();
                                FileStore.deleteWithPrefix("movies_");
                                MovieDownloadStore.getInstance(getContext()).refresh(true);
                            }
                            break;

                            // Reparse Playlist
                            case 10318: {
                                // Playlist tables are wiped in one transaction together with the
                                // reset of the four playlist source types, so a failure rolls back
                                // the deletes and the reset alike.
                                mDb.beginTransactionNonExclusive();
                                try {
                                    mDb.execSQL("DELETE FROM virtual_playlist");
                                    mDb.execSQL("DELETE FROM catchup_val");
                                    mDb.execSQL("DELETE FROM channels");
                                    mDb.execSQL("DELETE FROM streams");
                                    mDb.update("sources", cv, "type='PB' OR type='PO' OR type='P' OR type='PC' ", null);
                                    mDb.setTransactionSuccessful();
                                } finally {
                                    mDb.endTransaction();
                                }

                                // After the commit, the in-memory channel list is cleared, cached
                                // playlist_ files are removed, and setPlaylistEnabled(true) is
                                // called on the channel list instance.
                                ChannelListLiveData.clear();
                                FileStore.deleteWithPrefix("playlist_");
                                ChannelListLiveData.getInstance().setPlaylistEnabled(true);
                            }
                            break;

                            // Reparse Recomended
                            case 10319: {
                                // Recommended-app sources of the two listed types are reset, the
                                // store and its app_recomended_ files are cleared, and
                                // refresh(true) is called on the store instance. These are the
                                // same three steps as movies and pages.
                                mDb.update("sources", cv, "type='AO' OR type='C' ", null);
                                RecommendedAppsLiveData.clear();
                                FileStore.deleteWithPrefix("app_recomended_");
                                RecommendedAppsLiveData.getInstance(getContext()).refresh(true);
                            }
                            break;

                            // Reparse Pages
                            case 10320: {

                                // Pages follow the movies pattern, using their own two source
                                // types, CategoryRepository and the pages_ prefix.
                                mDb.update("sources", cv, "type='DO' OR type='D' ", null);
                                CategoryRepository.clear();
                                FileStore.deleteWithPrefix("pages_");
                                CategoryRepository.getInstance(getContext()).refresh(true);
                            }
                            break;
                        }
                    }

                    // This runs whether or not any branch did work. The cancellation is posted
                    // only while an activity is attached, and the inner checks skip it once the
                    // fragment is removed or the dialog is no longer showing. An exception from
                    // cancel is logged, not thrown.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if (isAdded() && pd != null && pd.isShowing()) {
                                try {
                                    pd.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();


    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity context = getActivity();

        // The description is recomputed on every resume, so a branding change made elsewhere shows
        // on return. notifyActionChanged redraws the row at the action's current position.
        GuidedAction action = findActionById(10182L);
        if (action != null) {
            // An enabled manual branding source selects description index 0; otherwise index 1.
            int text = SettingsStore.isBrandingManualEnable(context) ? 0 : 1;
            action.setDescription(UiDefaults.getOnOffLabels()[text]);
            notifyActionChanged(findActionPositionById(10182L));
        }

        // Resume refreshes the ids in actionIds, then resets the six reparse actions through
        // refreshActionStates, the same call the connection observer makes.
        refreshActions(actionIds);
        refreshActionStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets the screen description to the reparse content description string.
        setDescription(R.string.setting_data_reparse_content_description);
    }

    public final List<GuidedAction> createActions() {
        // The cast requires the guided actions stylist to be an ActionStylist, or a
        // ClassCastException is thrown. Actions are laid out in three columns, and each reparse
        // action gets its feature's color keyed by its id.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setColumnCount(3);
        // Build the actions list.
        FragmentActivity context = getActivity();

        List<GuidedAction> items = new ArrayList<>();
        // The version and blank actions always come first. Then follow, in fixed order, playlist,
        // EPG, movies, recommended apps, pages and all sources, each only when its flags allow.
        items.add(ApplicationBase.buildVersionAction(context));
        items.add(ApplicationBase.buildBlankAction(context));

        // One icon drawable is shared by the five single-feature actions; reparse all loads its
        // own icon.
        Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_settings_reparse);

        // Playlist
        if (AppConfig.isPlaylistEnabled() && AppConfig.isPlaylistSupported()) {
            // Each single-feature action is added only when its feature is both enabled and
            // supported; the all-sources action below depends only on its enabled flag.
            items.add(new GuidedAction.Builder(context)
                    .id(10318L)
                    .icon(iconDrawable)
                    .title(context.getResources().getString(R.string.setting_reparseplaylist_title))
                    .description(context.getResources().getString(R.string.setting_reparseplaylist_title_description))
                    .build());
            stylist.setActionColor(10318, AppConfig2.getPlaylistColor());
        }

        // EPG
        if (AppConfig.isEpgEnabled() && AppConfig.isEpgSupported()) {
            items.add(new GuidedAction.Builder(context)
                    .id(10316L)
                    .icon(iconDrawable)
                    .title(context.getResources().getString(R.string.setting_reparseepg_title))
                    .description(context.getResources().getString(R.string.setting_reparseepg_title_description))
                    .build());
            stylist.setActionColor(10316, AppConfig2.getEpgColor());
        }

        // Movies
        if (AppConfig.isMoviesEnabled() && AppConfig.isMoviesSupported()) {
            items.add(new GuidedAction.Builder(context)
                    .id(10317L)
                    .icon(iconDrawable)
                    .title(context.getResources().getString(R.string.setting_reparsemovies_title))
                    .description(context.getResources().getString(R.string.setting_reparsemovies_title_description))
                    .build());
            stylist.setActionColor(10317, AppConfig2.getMoviesColor());
        }

        // Recomended Apps
        if (AppConfig.isRecommendedEnabled() && AppConfig.isRecommendedSupported()) {
            items.add(new GuidedAction.Builder(context)
                    .id(10319L)
                    .icon(iconDrawable)
                    .title(context.getResources().getString(R.string.setting_reparserecomendedapps_title))
                    .description(context.getResources().getString(R.string.setting_reparserecomendedapps_title_description))
                    .build());
            stylist.setActionColor(10319, AppConfig2.getRecommendedColor());
        }

        // Pages
        if (AppConfig.isPagesEnabled() && AppConfig.isPagesSupported()) {
            items.add(new GuidedAction.Builder(context)
                    .id(10320L)
                    .icon(iconDrawable)
                    .title(context.getResources().getString(R.string.setting_reparsepages_title))
                    .description(context.getResources().getString(R.string.setting_reparsepages_title_description))
                    .build());
            stylist.setActionColor(10320, AppConfig2.getPagesColor());
        }

        // All
        if (AppConfig.isReparseAllEnabled()) {
            // The reparse all title is passed as a resource id, while the other actions resolve
            // their titles to strings first.
            items.add(new GuidedAction.Builder(context)
                    .id(10315L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_reparse_all))
                    .title(R.string.setting_reparseallsources_title)
                    .description(context.getResources().getString(R.string.setting_reparseallsources_title_description))
                    .build());
            stylist.setActionColor(10315, AppConfig2.getAllSourcesColor());
        }

        return items;
    }

    public final void refreshActionStates() {
        FragmentActivity activity = getActivity();
        // Acts only while the fragment is attached and has an activity. Each of the six reparse
        // ids gets the same two arguments, true and false, whichever of them createActions added.
        if (isAdded() && activity != null) {
            setActionState(10315L, true, false);
            setActionState(10316L, true, false);
            setActionState(10317L, true, false);
            setActionState(10318L, true, false);

            setActionState(10319L, true, false);
            setActionState(10320L, true, false);
        }
    }


    /**
     * enqueueReparse for EPG source ids given as text, in the same order.
     */
    public static void reparse(ArrayList<String> ids) {
        // Each string is parsed with Long.valueOf, so a non-numeric entry throws
        // NumberFormatException before anything is enqueued. The parsed ids keep the input order.
        ArrayList<Long> sourceIds = new ArrayList<>();
        for (String id : ids) {
            sourceIds.add(Long.valueOf(id));
        }
        enqueueReparse(sourceIds);
    }

    // Chains one refresh work per EPG source between the pre work and the trash cleanup.
    public static void enqueueReparse(ArrayList<Long> ids) {
        Long EMPTY = -1L;

        // WorkManager runs each then() step only after the previous one succeeds, so one failed
        // refresh marks the later refreshes and the trash cleanup as failed too. Sizes zero to ten
        // are handled case by case; larger sizes build the same chain in the default branch.
        switch (ids.size()) {
            // An empty id list still queues pre work, followed directly by trash cleanup, with no
            // refresh step.
            case 0:
                // beginUniqueWork uses the name EpgWork with KEEP, so while a chain under that
                // name is pending or running, this new chain is discarded rather than queued
                // behind it.
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 1:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            // Example with ids [7, 3]: pre work, refresh for 7, refresh for 3, then trash cleanup,
            // each step waiting for the one before it.
            case 2:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 3:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 4:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 5:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 6:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 5 ? EpgRefreshWork.buildRequest(ids.get(5)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 7:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 5 ? EpgRefreshWork.buildRequest(ids.get(5)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 6 ? EpgRefreshWork.buildRequest(ids.get(6)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 8:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 5 ? EpgRefreshWork.buildRequest(ids.get(5)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 6 ? EpgRefreshWork.buildRequest(ids.get(6)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 7 ? EpgRefreshWork.buildRequest(ids.get(7)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 9:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 5 ? EpgRefreshWork.buildRequest(ids.get(5)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 6 ? EpgRefreshWork.buildRequest(ids.get(6)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 7 ? EpgRefreshWork.buildRequest(ids.get(7)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 8 ? EpgRefreshWork.buildRequest(ids.get(8)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            case 10:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest())
                        .then(ids.size() > 0 ? EpgRefreshWork.buildRequest(ids.get(0)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 1 ? EpgRefreshWork.buildRequest(ids.get(1)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 2 ? EpgRefreshWork.buildRequest(ids.get(2)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 3 ? EpgRefreshWork.buildRequest(ids.get(3)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 4 ? EpgRefreshWork.buildRequest(ids.get(4)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 5 ? EpgRefreshWork.buildRequest(ids.get(5)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 6 ? EpgRefreshWork.buildRequest(ids.get(6)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 7 ? EpgRefreshWork.buildRequest(ids.get(7)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 8 ? EpgRefreshWork.buildRequest(ids.get(8)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(ids.size() > 9 ? EpgRefreshWork.buildRequest(ids.get(9)) : EpgRefreshWork.buildRequest(EMPTY))
                        .then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
            default:
                // Beyond ten ids the chain is built in a loop, appending one refresh per id in
                // list order. For twelve ids that gives fourteen steps: pre work, twelve refreshes
                // and trash cleanup.
                WorkContinuation continuation = WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.buildRequest());
                for (Long id : ids) {
                    continuation = continuation.then(EpgRefreshWork.buildRequest(id));
                }
                // enqueue is called once on the finished continuation, so the whole chain is
                // submitted in one call.
                continuation.then(EpgDeleteTrashWork.buildRequest()).enqueue();
                break;
        }
    }
}
