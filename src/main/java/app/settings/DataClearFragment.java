/*
 * Builds a leanback guided settings screen whose actions clear stored data: cache, EPG, channels,
 * downloads and events, plus a link to the system app settings. createActions fills the list,
 * adding optional actions only when their feature flag is on and registering their subtitles with
 * the ActionStylist. onStart appends storage sizes to the descriptions and keeps the first-built
 * text in baseDescriptions, so each start replaces the size line. Clicks are matched by id after
 * the base fragment's handler. Channel and EPG clearing ask for confirmation, then run an
 * AsyncTask on the serial executor that shows a progress dialog, deletes in the background, then
 * shows a toast and refreshes live data.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings screen for clearing cached and stored data.
 */
public class DataClearFragment extends BaseGuidedFragment {

    /**
     * Ids for the clear actions. createActions assigns them, and onGuidedActionClicked and
     * appendActionDescription find actions by them, so each must stay distinct from every other id
     * in the list.
     */
    private static final int ACTION_CLEAR_APPDATA = 10176;
    private static final int ACTION_CLEAR_CACHE = 10177;
    private static final int ACTION_CLEAR_EPG = 10178;
    private static final int ACTION_CLEAR_DOWNLOADED = 10179;
    private static final int ACTION_CLEAR_EVENTS = 10180;
    private static final int ACTION_CLEAR_CHANNEL = 10181;

    // Descriptions of the actions as first built, before any size line was appended.
    private final Map<Integer, CharSequence> baseDescriptions = new HashMap<>();

    /**
     * Sets no arguments bundle.
     */
    public static DataClearFragment newInstance() {
        DataClearFragment fragment = new DataClearFragment();

        return fragment;
    }

    // Appends the current storage sizes to the action descriptions
    public void updateStorageSizes() {
        // App data is measured on the parent of the files directory, so the size covers the files
        // directory and everything beside it under that parent, cache included.
        File file = requireActivity().getFilesDir();
        String appData = TextUtil.formatSize(StorageUtils.getFolderSize(file.getParentFile()));
        String cache = TextUtil.formatSize(StorageUtils.getFolderSize(ApplicationBase.getAppContext().getCacheDir()));
        String downloads = TextUtil.formatSize(StorageUtils.getFolderSize(FileStore.downloadedDir()));
        // The EPG size counts only the epg.db file; File.length gives 0 when that file does not
        // exist.
        String epg = TextUtil.formatSize(requireActivity().getDatabasePath("epg.db").length());
        String events = TextUtil.formatPrefsSize(requireActivity(), "events");
        // Sizes go only to actions that are in the list; the channel action gets no size line.
        appendActionDescription(ACTION_CLEAR_APPDATA, appData);
        appendActionDescription(ACTION_CLEAR_CACHE, cache);
        appendActionDescription(ACTION_CLEAR_DOWNLOADED, downloads);
        appendActionDescription(ACTION_CLEAR_EPG, epg);
        appendActionDescription(ACTION_CLEAR_EVENTS, events);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The list is filled with createActions before calling super, so the base class receives
        // it already populated.
        actions.addAll(createActions());
        super.onCreateActions(actions, savedInstanceState);
    }


    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_data_delete_title);
        String description = getResources().getString(R.string.setting_data_delete_title_description);
        String breadcrumb = getResources().getString(R.string.setting_data_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_clear_cache);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Clicks the base fragment handles end here; only the remaining ids reach the switch.
        if (super.handleBaseAction(action)) {
            return;
        }
        Context appContext = getContext();
        // Action ids are stored as long; casting back to int is exact because they were set from
        // the int constants.
        switch ((int) action.getId()) {
            case ACTION_CLEAR_CHANNEL:
                // Channel clearing runs only after the user confirms; cancelling or dismissing the
                // dialog does nothing.
                DialogUtils.showConfirmDialog(appContext,
                        appContext.getString(R.string.setting_clear_channel_title),
                        appContext.getString(R.string.setting_clear_channel_title_description) + "?",
                        getString(R.string.yes),
                        getString(R.string.no), new DialogUtils.CancelableCallback() {

                            @Override
                            public void onConfirm() {
                                // A new task is made on each confirm, since an AsyncTask instance
                                // can run only once. The serial executor keeps channel and EPG
                                // clears from running at the same time.
                                new ChannelClearTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                break;
            case ACTION_CLEAR_EPG:
                clearEpg();
                break;
            case ACTION_CLEAR_CACHE:
                clearCache();

                ToastUtils.showToast(appContext, R.string.done);
                break;
            case ACTION_CLEAR_DOWNLOADED:
                // Downloaded files are removed on the main thread, with no confirmation.
                AndroidUtils.deleteRecursively(FileStore.downloadedDir());
                ToastUtils.showToast(getActivity(), R.string.toast_deleted_download_data);
                break;
            case ACTION_CLEAR_EVENTS:
                EventMessage.clearEvents(getActivity());
                ToastUtils.showToast(appContext, R.string.done);
                break;
            case ACTION_CLEAR_APPDATA:
                // App data is not cleared here; the user is sent to the system settings page for
                // this package.
                PackageUtils.openOwnAppSettings(getActivity());
                break;
            // Ids with no case here are ignored.
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        //adapt title
        setDescription(R.string.setting_data_clear_content_description);
        // Sizes are refreshed on every start. Each call replaces the size line in the descriptions
        // (see appendActionDescription).
        updateStorageSizes();
    }

    public final List<GuidedAction> createActions() {
        // The stylist must be an ActionStylist or this cast throws ClassCastException; the
        // subtitles registered below are keyed by action id.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setDefaultChevronIndex(3);

        FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        // The version and blank rows always come first. The clear actions follow in a fixed order:
        // cache, EPG, channels, downloads, events, app data.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        // Each optional action is added only when its feature is enabled, and its subtitle is set
        // in the same branch.
        if (Features.isCacheEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ACTION_CLEAR_CACHE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_cache_title)
                    .description(R.string.setting_clear_cache_title_description)
                    .build());
            stylist.setActionSubtitle(ACTION_CLEAR_CACHE, AppConfig2.getCacheSubtitle());
        }

        if (Features.isEpgEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ACTION_CLEAR_EPG)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_epg_title)
                    .description(R.string.setting_clear_epg_title_description)
                    .build());
            stylist.setActionSubtitle(ACTION_CLEAR_EPG, AppConfig2.getEpgSubtitle());
        }

        // Channel clearing has no feature flag and no subtitle, so it is listed every time the
        // actions are built.
        actions.add(new GuidedAction.Builder(context)
                .id(ACTION_CLEAR_CHANNEL)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                .title(R.string.setting_clear_channel_title)
                .description(R.string.setting_clear_channel_title_description)
                .build());


        if (Features.isDownloadEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ACTION_CLEAR_DOWNLOADED)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_downloaded_title)
                    .description(R.string.setting_clear_downloaded_title_description)
                    .build());
            stylist.setActionSubtitle(ACTION_CLEAR_DOWNLOADED, AppConfig2.getDownloadedSubtitle());
        }

        if (Features.isEventsEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ACTION_CLEAR_EVENTS)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_delete_events_title)
                    .description(R.string.setting_delete_events_title_description)
                    .build());
            stylist.setActionSubtitle(ACTION_CLEAR_EVENTS, AppConfig2.getEventsSubtitle());
        }

        if (Features.isAppDataEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ACTION_CLEAR_APPDATA)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_app))
                    .title(R.string.setting_clear_appdata_title)
                    .description(R.string.setting_clear_appdata_title_description)
                    .build());
            stylist.setActionSubtitle(ACTION_CLEAR_APPDATA, AppConfig2.getAppDataSubtitle());
        }
        return actions;
    }

    public void clearCache() {
        // Runs on the calling thread with no confirmation, unlike the EPG and channel clears.
        // Files go first, then loader sources are reset and their queued work is cancelled.
        FileStore.clearAll(getActivity());

        LoaderWork.resetAllSources(getActivity());
        WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");

        ToastUtils.showToast(getActivity(), R.string.toast_deleted_cache_data);
    }

    public void clearEpg() {
        Context context = getActivity();
        // A question mark is appended to the description so the dialog reads as a question; only
        // confirming starts the task.
        DialogUtils.showConfirmDialog(context,
                context.getString(R.string.setting_clear_epg_title),
                context.getString(R.string.setting_clear_epg_title_description) + "?",
                getString(R.string.yes),
                getString(R.string.no), new DialogUtils.CancelableCallback() {

                    @Override
                    public void onConfirm() {
                        // A fresh task is made each time, since an AsyncTask runs only once; the
                        // serial executor queues it behind any channel clear.
                        new EpgClearTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * This appends after a newline to the original description, so each call replaces the
     * previous size line. It does
     * nothing when the action is not in the list, for example when its feature flag left it out.
     */
    public final void appendActionDescription(int actionId, String description) {
        GuidedAction action = findActionById(actionId);
        if (action != null) {
            CharSequence oldDescription = baseDescriptions.get(actionId);
            if (oldDescription == null) {
                oldDescription = action.getDescription();
                baseDescriptions.put(actionId, oldDescription);
            }
            action.setDescription(oldDescription + "\n" + description);
        }
    }

    /**
     * Inner, not static, so onPostExecute can call the fragment's isAdded and getActivity. It
     * holds the context it was built with, the activity, for the whole run.
     */
    public class ChannelClearTask extends AsyncTask<Void, Void, Boolean> {

        public ProgressDialog progressDialog;
        public Context context;
        public String name;


        public ChannelClearTask(Context context) {

            this.context = context;
            // name is the label filled into the done and error toasts.
            this.name = context.getString(R.string.toast_debug_channels);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts, and cancelled in
            // onPostExecute.
            progressDialog = DialogUtils.showProgressDialog(
                    context,
                    context.getString(R.string.setting_clear_channel_title),
                    context.getString(R.string.execution),
                    true,
                    false
            );
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Sources of types PO, P and PB are read before the delete below, which passes no
            // selection and so removes every row at that URI.
            ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndUrlsByThreeTypes(context, "PO", "P", "PB");
            context.getContentResolver().delete(BaseContentProvider.CONTENT_URI, null, null);
            for (Pair<Long, String> source : sources) {
                // Each source is handled by its id: for id 7 this cancels work tagged
                // ChannelWork.tagPrefix + 7, deletes the source by its URL and id, and removes
                // playlist_7.m3u.
                WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.tagPrefix + source.first);
                BaseDbHelper.deleteSource(context, source.second, source.first);
                FileStore.deleteSource("playlist_" + source.first + ".m3u");
            }
            // Visual ids are recomputed once, after all sources are gone.
            BaseDbHelper.updateVisualIds(context);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is cancelled only if it is still showing.
            if (context != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();

            }
            if (success) {
                // The toast needs the fragment attached; the channel list is emptied and refreshed
                // whether or not it is.
                if (isAdded())
                    ToastUtils.showToast(getActivity(), context.getString(R.string.toast_deleted_data, name));
                ChannelListLiveData.getInstance().postValue(new ArrayList<>());
                ChannelListLiveData.getInstance().refreshList();
            } else {

                if (isAdded())
                    ToastUtils.showToast(getActivity(), context.getString(R.string.toast_deleted_data_error, name));
            }
        }
    }

    /**
     * Same flow as ChannelClearTask, for EPG data: files, pending checks and the three EPG tables
     * are cleared, and a failure in the database step yields false.
     */
    public class EpgClearTask extends AsyncTask<Void, Void, Boolean> {

        public ProgressDialog progressDialog;
        public Context context;
        public String name;


        public EpgClearTask(Context context) {

            this.context = context;
            this.name = context.getString(R.string.toast_debug_epg);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.showProgressDialog(
                    context,
                    context.getString(R.string.setting_clear_epg_title),
                    context.getString(R.string.execution),
                    true,
                    false
            );
        }


        @Override
        protected Boolean doInBackground(Void... params) {

            // Cached EPG files are named by source id: for types EO and E, id 3 gives epg_3.gz.
            ArrayList<Pair<Long, String>> sources = BaseDbHelper.getIdAndUrlsByTwoTypes(context, "EO", "E");
            for (Pair<Long, String> source : sources) {
                FileStore.deleteSource("epg_" + source.first + ".gz");
            }
            // Sources of types EOP and EP use the same file naming.
            sources = BaseDbHelper.getIdAndUrlsByTwoTypes(context, "EOP", "EP");
            for (Pair<Long, String> source : sources) {
                FileStore.deleteSource("epg_" + source.first + ".gz");
            }
            // Pending EPG checks are cancelled before the tables are emptied.
            EpgCheckerWork.cancelChecks();

            try {
                SQLiteDatabase sqLiteDatabase = EpgDatabase.getInstance(context).getWritableDatabase();
                // The three deletes commit together. If any throws, setTransactionSuccessful is
                // skipped, endTransaction rolls everything back, and the catch below returns
                // false.
                sqLiteDatabase.beginTransaction();
                try {
                    sqLiteDatabase.delete("channels", null, null);
                    sqLiteDatabase.delete("multidata", null, null);
                    sqLiteDatabase.delete("programs", null, null);
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is cancelled even when the fragment is no longer attached. Errors from
            // cancel are logged and ignored.
            if (context != null) {
                if (context != null && progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // On success the channel list and EPG database are reloaded and the EPG state reset,
            // even if the fragment is detached; only the toast needs it attached.
            if (success && context != null) {
                if (isAdded())
                    ToastUtils.showToast(getActivity(), context.getString(R.string.toast_deleted_data, name));
                ChannelListLiveData.getInstance().reload();
                EpgDatabase.reloadDatabase(context);
                EpgDatabase.resetState(context);
            } else {
                // The error toast uses the task's context rather than getActivity.
                if (isAdded() && context != null) {
                    ToastUtils.showToast(context, context.getString(R.string.toast_deleted_data_error, name));
                }
            }
        }
    }
}
