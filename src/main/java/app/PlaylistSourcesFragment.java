/*
 * Builds the edit form for one playlist source and handles each clicked action by its numeric id.
 * Text dialogs, option pickers and file browsers change inherited fields or action descriptions on
 * the UI thread. The save and delete actions each run on a background thread that writes the
 * sources, channel and EPG tables. When that work finishes, the thread closes the form and sets
 * the static needsRefresh flag. Saving reads the list name from action 1's description and the URL
 * through getUrl, so edits must be made through those actions before the save action is clicked.
 */
package app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.settings.AppConfig;
import app.settings.AndroidUtils;
import app.settings.BaseDbHelper;
import app.settings.ChannelListLiveData;
import app.settings.EpgDatabase;
import app.settings.FileBrowser;
import app.settings.FileBrowserFragment;
import app.settings.FileStore;
import app.settings.FragmentNavigator;
import app.settings.ItemListLiveData;
import app.settings.NetworkChecker;
import app.settings.OptionsStepFragment;
import app.settings.PlaylistSource;
import app.settings.SourceLiveData;
import app.settings.TextUtil;
import app.settings.ToastUtils;
import app.settings.TvgIdMode;
import app.settings.BaseGuidedFragment;
import app.settings.DialogUtils;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.works.ListWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Adds to BaseGuidedFragment only the static flag below and the nested edit form that does all of
 * the work.
 */
public class PlaylistSourcesFragment extends BaseGuidedFragment {
    /**
     * Set to true on the UI thread when a save or delete finishes with the activity still
     * attached. Nothing in this file clears it.
     */
    public static boolean needsRefresh;

    /**
     * Edit form for one playlist source. The fields, inherited from the edit step, hold the form
     * state; case 9 writes them into the "sources" table, with refreshHours (hours) written as
     * seconds, so 12 becomes 43200 in refreshDescription.
     */
    public static class PlaylistEditFragment extends SourceSettingsFragment.PlaylistEditStep {
        /**
         * Holds ids 3 and 5, which the switch below maps to the enable picker and the TVG-id mode
         * picker.
         */
        public int[] actionTypes = {3, 5};
        public boolean changed;

        /**
         * Arguments as SourceSettingsFragment.PlaylistEditFragment.newInstance takes them; an id of
         * 0 opens the form for a new list.
         */
        public static PlaylistEditFragment newInstance(long id, int logoRes, String title, String url, String logoUrl) {
            // Builds the argument bundle with the other edit fragment's factory and copies it, so
            // both forms read the same argument keys. The fragment made inside that call is used
            // only for its bundle.
            PlaylistEditFragment fragment = new PlaylistEditFragment();
            fragment.setArguments(SourceSettingsFragment.PlaylistEditFragment.newInstance(id, logoRes, title, url, logoUrl).getArguments());
            return fragment;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Actions the base step recognises are consumed there, and the switch never sees them.
            if (super.handleBaseAction(action)) return;
            Context context = getActivity();
            // These values are read once per click. The save and delete threads therefore use the
            // name and URL as they were when the action was pressed, not any later edits.
            String listName = getActionDescription(1);
            String listUrl = getUrl();
            String headerText = getGuidanceStylist().getTitleView().getText().toString();
            final int id = (int) action.getId();
            // The writable database is opened on every click, but only the save branch uses it,
            // inside its background thread.
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            switch (id) {
                // Ids with no case of their own fall through to case 0 and do nothing.
                default:
                case 0:
                    break;
                case 1: //Ask list name
                    // Opens a text dialog pre-filled with the current name. The submitted text
                    // becomes action 1's description, which is where the save branch reads the
                    // list name.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(id),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(final String input) {
                                    // A name that fails the quote check is rejected with a toast,
                                    // and the description is not changed.
                                    if (!AndroidUtils.isQuoteFree(input)) {
                                        ToastUtils.showToast(context, R.string.invalid_list_name);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onSubmit(final String input) {
                                    // The description is set before notifyActionChanged, so the
                                    // redrawn row shows the new name.
                                    findActionById(id).setDescription(input);
                                    notifyActionChanged(findActionPositionById(id));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 2: //Ask list Url
                    // Uses a URI keyboard without suggestions. Input passes only if it satisfies
                    // both isUrlValid and isFileValid.
                    DialogUtils.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_list_url_title),
                            context.getResources().getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,

                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(final String input) {
                                    boolean isValid = AndroidUtils.isUrlValid(input) &&
                                            AndroidUtils.isFileValid(input);
                                    if (!isValid) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }

                                @Override
                                public void onSubmit(final String input) {
                                    // For stream URLs, a connectivity check runs before the new
                                    // value is stored.
                                    if (AndroidUtils.isStreamUrl(input)) NetworkChecker.isOnline();
                                    // The URL is set first so that refreshAuth and saveSource
                                    // both see the new value.
                                    setUrl(input);
                                    refreshAuth(PlaylistEditFragment.this, true);
                                    // Submitting a URL immediately calls saveSource with it, in
                                    // the same way as action 16.
                                    saveSource(input);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 6:
                    final String[] maps = new String[]{
                            PlaylistSource.SourceType.m3u.name(),
                            PlaylistSource.SourceType.tolkun.name()
                    };

                    // Arrays.asList returns a fixed-size list whose remove throws, so the names
                    // are copied into an ArrayList before excluded types are removed. Excluded
                    // names that are not in the list are ignored.
                    final List<String> mapsArr = new ArrayList<>(Arrays.asList(maps));
                    String[] excludedTypes = AppConfig.getExcludedSourceTypes();
                    for (String type : excludedTypes) {
                        mapsArr.remove(type);
                    }
                    // If apiType is excluded or unknown, the first remaining type is preselected.
                    int mapsIndex = mapsArr.indexOf(apiType);
                    // For example, if "tolkun" is excluded, the list is just [m3u]. An apiType of
                    // "tolkun" then gives index -1, which becomes 0, so m3u is shown as selected.
                    if(mapsIndex == -1)mapsIndex = 0;
                    final OptionsStepFragment typePicker = OptionsStepFragment.newInstance(
                            headerText,
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),
                            R.drawable.ic_guideaction_source_type_channels,
                            null,
                            mapsArr.toArray(new String[mapsArr.size()]),
                            mapsIndex,
                            null);
                    // The chosen name is stored in apiType at once. It reaches the database only
                    // when the save action writes it as typeapi.
                    typePicker.setListener((position, extras) -> apiType = mapsArr.get(position));
                    FragmentNavigator.add(getFragmentManager(), typePicker);
                    break;
                case 13:
                    // Shows the current refreshHours with a numeric keyboard. The validator
                    // accepts every input, so the parse in onSubmit is the only check.
                    DialogUtils.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,

                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(final String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(final String input) {
                                    try {
                                        // Input that does not parse as an int, such as an empty
                                        // string or a value above Integer.MAX_VALUE, leaves
                                        // refreshHours at 0 rather than keeping the old value.
                                        refreshHours = Integer.parseInt(input);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    // The description shows the stored hours, not the seconds
                                    // value that the save branch writes.
                                    findActionById(id).setDescription(String.valueOf(refreshHours));
                                    notifyActionChanged(findActionPositionById(id));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 15:
                    // Besides the current userAgent, the dialog also receives userAgentFromSource,
                    // and it is prefilled from getUserAgentText.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_useragent_title),
                            context.getString(R.string.setting_sources_list_useragent_title_description),
                            getUserAgentText(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel), userAgent, userAgentFromSource, InputType.TYPE_CLASS_TEXT,

                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(final String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(final String input) {
                                    userAgent = input;
                                    // The description is rebuilt after userAgent changes, because
                                    // getUserAgentText reads the field.
                                    findActionById(id).setDescription(getUserAgentText());
                                    notifyActionChanged(findActionPositionById(id));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 7: {
                    // Login is accepted without validation. It only changes the inherited field
                    // through setLogin, and no action row is redrawn here.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String input) {
                                    // The save branch writes this login only if action 7 exists in
                                    // the form.
                                    setLogin(input);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                }
                break;
                case 8:
                    // Like the login dialog, any text is accepted. The value reaches the database
                    // only if action 8 exists when saving.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPasswordValue(),
                            new DialogUtils.InputValidatorCallback() {

                                @Override
                                public boolean validate(final String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(final String input) {
                                    // The password is stored through setPassword, and no action
                                    // row is redrawn here.
                                    setPassword(input);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 3: {
                    // The picker opens with the current enabled value preselected.
                    final OptionsStepFragment enablePicker = OptionsStepFragment.newInstance(
                            headerText,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    enablePicker.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle extras) {
                            // The lookup runs each time an option is picked, using
                            // requireActivity, which throws if the fragment is no longer attached.
                            final boolean isUrlExist = BaseDbHelper
                                    .isUrlEnabled(requireActivity(), packageName);
                            //если существует включенный аналогичный url не даем включить
                            //эту запись
                            if (!enabled && isUrlExist) {
                                ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            } else {
                                // Option 0 means enabled, and any other option disables the list.
                                enabled = (option == 0);
                                // The nine editing actions follow the enabled state, so a disabled
                                // list cannot have its name, URL, files, mode, refresh, login,
                                // password or user agent changed until it is enabled again.
                                setActionEnabled(1, enabled);
                                setActionEnabled(2, enabled);
                                setActionEnabled(5, enabled);
                                setActionEnabled(12, enabled);
                                setActionEnabled(11, enabled);
                                setActionEnabled(13, enabled);
                                setActionEnabled(7, enabled);
                                setActionEnabled(8, enabled);
                                setActionEnabled(15, enabled);
                            }
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), enablePicker);
                }
                break;
                case 5:
                    // The picker gets the mode names and icons plus the current mode's ordinal,
                    // which is the preselected row.
                    final OptionsStepFragment modePicker = OptionsStepFragment.newInstance(
                            headerText,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            tvgIdMode.getArrNames(context),
                            null,
                            TvgIdMode.getIconsRes(),
                            tvgIdMode.ordinal(),
                            null);
                    modePicker.setListener(
                            (option, extras) -> {
                                // Only options below the last constant (no, which is not offered)
                                // change the mode; the icon and description are then refreshed.
                                if(TvgIdMode.values().length -1 > option)tvgIdMode = TvgIdMode.getInstanceByIndex(option);
                                // Action 5 is redrawn after every pick, even when the option did
                                // not change tvgIdMode.
                                GuidedAction modeAction = findActionById(5);
                                modeAction.setIcon(tvgIdMode.getIconDrawable(context));
                                modeAction.setDescription(tvgIdMode.getName(context));
                                notifyActionChanged(findActionPositionById(5));

                            });
                    FragmentNavigator.add(getFragmentManager(), modePicker);
                    break;
                case 10: {//Delete list
                    // The progress dialog is shown on the UI thread before the deletion thread
                    // starts. Only the thread's UI-thread callback dismisses it.
                    final ProgressDialog mProgressDialog = DialogUtils.showProgressDialog(getActivity(),
                            getString(R.string.please_wait), getString(R.string.execution),
                            true, false);

                    new Thread(() -> {
                        // Work tagged "EpgWork" is cancelled before any rows or files for this
                        // list are removed.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        // Collects the source ids tied to this list. The branch below uses them
                        // when there are any, and falls back to sourceId alone otherwise.
                        ArrayList<Long> removeSourceIds = BaseDbHelper.getSourceIdsByList(context, sourceId);
                        EpgDatabase.deleteEpgList(getActivity(), listUrl);
                        String epgName = EpgDatabase.getEpgName(getActivity(), sourceId.toString());
                        // The compressed EPG file is deleted only when getEpgName returns a
                        // non-empty name.
                        if (!epgName.isEmpty()) {
                            FileStore.deleteSource("epg_" + epgName + ".gz");
                        }
                        SQLiteDatabase ep = EpgDatabase.getHelper(getActivity()).getWritableDatabase();
                        // With no linked ids, this list's own data is removed. Live channel data,
                        // the EPG source rows, channels referenced through the channels subquery
                        // and the source items are removed in that order.
                        if (removeSourceIds.isEmpty()) {
                            ChannelListLiveData.getInstance().removeSource(sourceId);
                            ep.delete("epgsources", "id_list='" + sourceId + "'", null);
                            context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI,
                                    "uid_channel IN (SELECT _id FROM channels WHERE id_source='" +
                                            sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" +
                                    sourceId + "'", null);
                        } else {
                            // Each linked id gets the same four removals as the single-id branch.
                            for (long removeSourceId : removeSourceIds) {
                                ChannelListLiveData.getInstance().removeSource(removeSourceId);
                                ep.delete("epgsources", "id_list='" + removeSourceId + "'", null);
                                context.getContentResolver().delete(BaseContentProvider.CHANNELS_URI,
                                        "uid_channel IN (SELECT _id FROM channels WHERE id_source='" +
                                                removeSourceId + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" +
                                        removeSourceId + "'", null);
                            }
                        }
                        // The source row and its EPG entry are deleted only after the per-id data
                        // above has been removed.
                        BaseDbHelper.deleteSource(context, listUrl, sourceId);
                        EpgDatabase.removeEpg(context, listUrl, sourceId);
                        // Duplicate renaming runs with "P" after the deletion. The live-data
                        // refreshes that follow then publish the remaining sources and items.
                        BaseDbHelper.renameDuplicates(context, "P");
                        AndroidUtils.logDebug("PLAYERAPP:FSourcesPL", "Delete PL:" + listUrl);
                        EpgDatabase.notifyEpgChanged(context);
                        SourceLiveData.getInstance().refresh();
                        ItemListLiveData.getInstance().update();

                        // If the fragment was detached while the thread ran, no UI work happens
                        // and needsRefresh stays unchanged.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                // The dialog is cancelled only if the fragment is still added and
                                // the dialog is showing. Any exception from cancel is printed
                                // rather than thrown.
                                if (isAdded() && mProgressDialog != null && mProgressDialog.isShowing()) {
                                    try {
                                        mProgressDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                needsRefresh = true;
                                // Closing returns to the previous back-stack entry when there is
                                // one, and otherwise finishes the host activity.
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {

                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) getActivity().finish();
                            });

                    }).start();
                }
                break;
                case 16: //LoadPlayList
                    // Passes the current URL to saveSource without the checks that the save action
                    // makes.
                    saveSource(getUrl());
                    break;
                case 14:
                    // Selection moves to the URL action before the clipboard is read, so the URL
                    // row is focused even if the clipboard is empty or invalid.
                    setSelectedActionPosition(findActionPositionById(2));
                    if (AndroidUtils.clipboardHasText(context)) {
                        String url = AndroidUtils.getClipboardText(context);
                        // Clipboard text is used only if isUrlValid accepts it. An empty clipboard
                        // does nothing and shows no toast.
                        if (AndroidUtils.isUrlValid(url)) setUrl(url);
                        else ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                    }

                    break;
                case 11: {//Load from file
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    // The browser gets "txt" and the current URL. The chosen file is used in
                    // place, with no copy made.
                    final FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                            getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                            "txt",
                            listUrl);
                    fileBrowser.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem file) {
                            // The path is built by joining the folder and file name with "/".
                            String path = folder.toString() + "/" + file.getName();
                            if (!AndroidUtils.isUrlValid(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            } else {
                                // The browser is popped before setUrl, so the form is back on
                                // screen when its URL changes.
                                getFragmentManager().popBackStack();
                                setUrl(path);
                            }
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem file) {

                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fileBrowser);
                }
                break;
                case 12: {//Copy file and use the copy
                    // Unlike action 11, the chosen file is copied into the app's source store, and
                    // the copy's path becomes the URL.
                    final FileBrowserFragment browserFragment2 = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "txt",
                            listUrl);
                    browserFragment2.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem file) {
                            if (!AndroidUtils.isUrlValid(folder.toString() + "/" + file.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            } else {
                                getFragmentManager().popBackStack();
                                final String fileName = file.getName();
                                final File sourceFile = new File(folder, fileName);
                                String extension = TextUtil.getFileExtension(fileName);
                                // For example, "list.txt" with extension "txt" gives the mask
                                // "list-copy{s}.txt".
                                String mask = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));
                                File copy = null;
                                int counter = 1;
                                boolean noFile = true;
                                // find the first free copy name
                                while (noFile) {
                                    // Counters are tried from 1 upward. If list-copy1.txt exists
                                    // and list-copy2.txt does not, the file is copied to
                                    // list-copy2.txt and the loop ends.
                                    copy = FileStore.sourceFile(mask.replace("{s}", String.valueOf(counter)));
                                    if (!copy.exists()) {
                                        noFile = false;
                                        AndroidUtils.copyFile(sourceFile, copy);
                                    }
                                    counter++;
                                }
                                // After the loop, copy holds the first free name, and the form's
                                // URL is set to that file's absolute path.
                                if (copy != null) {
                                    setUrl(copy.getAbsolutePath());
                                }
                            }
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem file) {

                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), browserFragment2);
                }
                break;
                case 9://Save list
                    // Checks run in order: the name is present, the URL is present, the URL has a
                    // valid format, a new list does not duplicate an existing URL, and the URL
                    // passes isUrlValid and isFileValid. A failure shows a toast, moves selection
                    // to the action at fault and returns before any database work.
                    if (TextUtils.isEmpty(listName)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(1));
                        return;
                    } else if (TextUtils.isEmpty(listUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    } else if (!AndroidUtils.isUrlFormat(listUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    }
                    // The duplicate check applies only to new lists, so an existing list can be
                    // saved with its own URL.
                    if (isNew && EpgDatabase.isListExist(getActivity(), listUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    }

                    if (!AndroidUtils.isUrlValid(listUrl) || !AndroidUtils.isFileValid(listUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    }
                    //PROGRESS DIALOG OPEN
                    final ProgressDialog mProgressDialog = DialogUtils.showProgressDialog(getActivity(),
                            getString(R.string.please_wait),
                            getString(R.string.execution),
                            true,
                            false);

                    new Thread(() -> {
                        long uid = -1;
                        // All inserts and updates below run in one non-exclusive transaction,
                        // committed only if setTransactionSuccessful is reached.
                        db.beginTransactionNonExclusive();
                        try {
                            ContentValues cv = new ContentValues();
                            cv.put("name", listName);
                            cv.put("url", listUrl);
                            // Login and password are written only when actions 7 and 8 exist, so a
                            // form without them leaves those columns untouched.
                            GuidedAction aLogin = findActionById(7);
                            if (aLogin != null) cv.put("login", getLogin());
                            GuidedAction aPasswordAction = findActionById(8);
                            if (aPasswordAction != null)
                                cv.put("password", getPasswordValue());

                            // Holds the type name chosen in the type picker, or the inherited
                            // value if the picker was never used.
                            cv.put("typeapi", apiType);

                            cv.put("enable", enabled ? 1 : 0);
                            cv.put("refreshDescription", refreshHours * 3600);
                            cv.put("isuse_logo", logoUsed ? 1 : 0);
                            cv.put("catchup_type", catchupType);
                            cv.put("catchup_time", catchupTime);
                            cv.put("catchup_template", catchupTemplate);
                            cv.put("mode_tvgid", tvgIdMode.getKey());
                            cv.put("useragent_items", userAgent);
                            // A new list gets fresh ids here. Existing lists keep their ids,
                            // visual id, type, visibility and priority, because the update path
                            // never writes those columns.
                            if (isNew) {
                                // sourceId is assigned inside the thread, and the log line and
                                // ListWork.schedule below use this new value.
                                sourceId = BaseDbHelper.nextSourceId(context);
                                cv.put("id_visual", BaseDbHelper.nextVisualId(context, "PL"));
                                cv.put("type", "PL");
                                cv.put("id_source", sourceId);
                                cv.put("visible", 1);
                                // Priority is the source id plus 1000, so source id 5 gets
                                // priority 1005.
                                cv.put("priority", sourceId + 1000);

                                // uid is set only on this path. An update logs it as -1.
                                uid = db.insert("sources", null, cv);

                            } else {

                                // The first update changes the list's own row, matched by
                                // id_source. Its exception is printed, and the transaction can
                                // still be committed.
                                try {
                                    db.update("sources", cv,
                                            "id_source=?",
                                            new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The second update copies a smaller set of columns to every row
                                // whose id_list is this list's id. The name, URL, typeapi and
                                // catchup columns are not copied.
                                cv = new ContentValues();
                                cv.put("enable", enabled ? 1 : 0);
                                cv.put("refreshDescription", refreshHours * 3600);
                                cv.put("isuse_logo", logoUsed ? 1 : 0);
                                cv.put("useragent_items", userAgent);
                                cv.put("mode_tvgid", tvgIdMode.getKey());
                                if (aLogin != null) cv.put("login", getLogin());
                                if (aPasswordAction != null)
                                    cv.put("password", getPasswordValue());
                                try {
                                    db.update("sources", cv,
                                            "id_list=?",
                                            new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Exceptions thrown by insert skip this line, so endTransaction rolls
                            // the insert back. The exception then ends the thread before the
                            // scheduling and UI steps run.
                            db.setTransactionSuccessful();
                        } finally {
                            // always logged and closed; on failure the error propagates
                            final String operation = isNew ? "New" : "Update";
                            AndroidUtils.logDebug("PLAYERAPP:FSourcesPL", operation + " list PL:" + listUrl + " " +
                                    sourceId + " " + uid + " " + listName);
                            // Ending the transaction in finally means the database is never left
                            // in an open transaction, whether the work commits or fails.
                            db.endTransaction();
                        }
                        // The list's work is scheduled only after the transaction has ended, with
                        // the id that the insert or update used.
                        ListWork.schedule(sourceId);
                        // This uses the same closing sequence as deletion: cancel the dialog if
                        // still shown, set needsRefresh, then pop the back stack or finish the
                        // activity.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && mProgressDialog != null && mProgressDialog.isShowing()) {
                                    try {
                                        mProgressDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The flag is set before the form closes, so it is already true
                                // when the previous screen becomes visible.
                                needsRefresh = true;
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {

                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) getActivity().finish();
                            });

                    }).start();
                    break;
            }
        }
    }
}
