package app.settings;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import team.anterra.player.BaseContentProvider;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Declares only the static needsRefresh flag; PlaylistEditStep sets it after a save or delete.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment {
    /**
     * Set to true on the UI thread when a playlist save or delete finishes.
     */
    public static boolean needsRefresh;

    /**
     * Guided step that edits one playlist source; the fields hold pending values that the save
     * action writes to the sources table.
     */
    public static class PlaylistEditStep extends BaseGuidedFragment {
        public int[] allowedTypes = {3, 5};
        public String sourceType = "P";
        public Integer refreshHours;
        public boolean hasPassword;
        public String playlistType;
        public TvgIdMode tvgIdMode;
        public String catchupType;
        public Long catchupTime;
        public String catchupTemplate;
        public Long sourceId;
        public String url;
        public boolean enabled;
        public boolean useLogo;
        public boolean isNew;
        public String userAgent;
        public String userAgentHint;

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            // When the base class handles the action, nothing below runs.
            if(super.handleAction(action)) return;

            final Context context = getActivity();
            // Title and URL are read once per click; the save thread uses these values, not later
            // edits.
            final String title = getArgument(1);
            final String url = getUrl();
            final String parentTitle = getGuidanceStylist().getTitleView().getText().toString();
            final int id = (int) action.getId();
            // A writable database handle is taken on every click; only the save branch uses it.
            final SQLiteDatabase db = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
            int pos;

            switch (id) {
                case 1: // source name
                    DialogUtils.showInput(context
                        , context.getString(R.string.setting_sources_playlist_name_title)
                        , context.getString(R.string.setting_sources_playlist_name_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , getArgument(1)
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Only the action's description and its row are refreshed here.
                                findActionById(1L).setDescription(input);
                                int pos = findActionPositionById(1L);
                                notifyActionChanged(pos);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                // A name that fails the check shows a toast and is rejected.
                                if( !AndroidUtils.isValidName(text)){
                                    ToastUtils.show(context, R.string.invalid_source_name);
                                    return false;
                                }
                                return true;
                            }
                        });
                    break;
                case 2: // source url
                    DialogUtils.showInput(context
                        , context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title)
                        , context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , getUrl()
                        , InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Local URLs trigger a network check before the URL is applied.
                                if( AndroidUtils.isLocalUrl(input) ){
                                    NetworkChecker.check();
                                }

                                // The URL is applied and marked changed before it is parsed.
                                applyUrl(input);

                                setChanged(PlaylistEditStep.this, true);

                                parseUrl(input);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                // The URL must be both valid and a supported source.
                                if( !AndroidUtils.isValidUrl(text) || !AndroidUtils.isSupportedSource(text)){
                                    ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                return true;
                            }
                        });
                    break;
                case 3: { // enable / disable
                    OptionsStepFragment window = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_playlist_enable_title)
                        , getResources().getString(R.string.setting_sources_playlist_enable_title_description)
                        , getResources().getString(R.string.setting_sources_playlist_enable_content_description)
                        , R.drawable.ic_guideaction_source_enable
                        , null
                        , this.enabled
                        , null
                    );
                    window.setOptionListener(new OptionsStepFragment.OptionListener(){
                        @Override
                        public void onOptionSelected(final int position, Bundle args){
                            // While this entry is disabled and its URL is reported as enabled,
                            // every choice is refused and nothing changes.
                            boolean isUrlEnabled = BaseDbHelper.isUrlEnabled(requireActivity(), PlaylistEditStep.this.url);
                            if(!PlaylistEditStep.this.enabled && isUrlEnabled){
                                ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                                return;
                            }

                            // Position 0 means enabled; any other position disables.
                            PlaylistEditStep.this.enabled = position == 0;
                            // These actions follow the enabled state, so the ids here must match
                            // the ones built for the list.
                            setActionChecked(1L, PlaylistEditStep.this.enabled);
                            setActionChecked(2L, PlaylistEditStep.this.enabled);
                            setActionChecked(5L, PlaylistEditStep.this.enabled);
                            setActionChecked(12L, PlaylistEditStep.this.enabled);
                            setActionChecked(11L, PlaylistEditStep.this.enabled);
                            setActionChecked(13L, PlaylistEditStep.this.enabled);
                            setActionChecked(7L, PlaylistEditStep.this.enabled);
                            setActionChecked(8L, PlaylistEditStep.this.enabled);
                            setActionChecked(15L, PlaylistEditStep.this.enabled);
                        }
                    });

                    // add
                    FragmentNavigator.add(getFragmentManager(), window);
                    break;
                }
                case 5: { // tvg-id mode
                    OptionsStepFragment window2 = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_title)
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_title_description)
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_content_description)
                        , R.drawable.ic_guideaction_source_tvgid
                        , null
                        , this.tvgIdMode.getArrNames(context)
                        , null
                        , TvgIdMode.getIconsRes()
                        , Integer.valueOf( this.tvgIdMode.ordinal() )
                        , null
                    );
                    window2.setOptionListener(new OptionsStepFragment.OptionListener(){
                        @Override
                        public void onOptionSelected(final int position, Bundle args){
                            // Only positions below the last TvgIdMode constant change the mode;
                            // picking the last option keeps the current mode, yet the action is
                            // still redrawn from it.
                            if (TvgIdMode.values().length - 1 > position) {
                                PlaylistEditStep.this.tvgIdMode = TvgIdMode.getInstanceByIndex(position);
                            }

                            final GuidedAction action = findActionById(5L);
                            action.setIcon(PlaylistEditStep.this.tvgIdMode.getIconDrawable(context));
                            action.setDescription(PlaylistEditStep.this.tvgIdMode.getName(context));

                            int pos = findActionPositionById(5L);
                            notifyActionChanged(pos);
                        }
                    });

                    // add
                    FragmentNavigator.add(getFragmentManager(), window2);
                    break;
                }
                case 6: { // playlist type
                    ArrayList<String> arrOptionNames = new ArrayList<String>();
                    arrOptionNames.add(PlaylistSource.SourceType.m3u.name());
                    arrOptionNames.add(PlaylistSource.SourceType.tolkun.name());

                    // Excluded types are removed by name, so they must match the enum names
                    // exactly.
                    for(String item: AppConfig.getExcludedTypes()){
                        arrOptionNames.remove(item);
                    }

                    // A type that is missing from the offered names, such as an excluded or null
                    // one, preselects the first entry; playlistType itself changes only when an
                    // option is picked.
                    pos = arrOptionNames.indexOf(this.playlistType);
                    if(pos == -1){
                        pos = 0;
                    }

                    OptionsStepFragment window6 = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_title)
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_title_description)
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_content_description)
                        , R.drawable.ic_guideaction_source_type_channels
                        , null
                        , arrOptionNames.toArray(new String[arrOptionNames.size()])
                        , Integer.valueOf(pos)
                        , null
                    );
                    // The enum name string is stored, not the enum.
                    window6.setOptionListener((position, args) -> this.playlistType = arrOptionNames.get(position));

                    // add
                    FragmentNavigator.add(getFragmentManager(), window6);
                    break;
                }
                case 15: // user agent
                    DialogUtils.showInput(context
                        , context.getString(R.string.setting_sources_playlist_useragent_title)
                        , context.getString(R.string.setting_sources_playlist_useragent_title_description)
                        , this.getUserAgent()
                        , context.getString(R.string.save)
                        , context.getString(R.string.cancel)
                        , userAgent
                        , userAgentHint
                        , InputType.TYPE_CLASS_TEXT
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                PlaylistEditStep.this.userAgent = input;
                                GuidedAction action = findActionById(15L);
                                // The description shows getUserAgent(), not the raw input.
                                action.setDescription( PlaylistEditStep.this.getUserAgent() );
                                int pos = findActionPositionById(15L);
                                notifyActionChanged(pos);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                // Any text is accepted, including an empty one.
                                return true;
                            }
                        });
                    break;
                case 7:
                    // login
                    DialogUtils.showInput(context
                        , context.getString(R.string.login)
                        , context.getString(R.string.login_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , this.getLogin()
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                applyLogin(input);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                // Any login is accepted, including an empty one.
                                return true;
                            }
                        });
                    break;
                case 8:
                    // password
                    DialogUtils.showInput(context
                        , context.getString(R.string.password)
                        , context.getString(R.string.password_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , this.getPassword()
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                applyPassword(input);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                // Any password is accepted, including an empty one.
                                return true;
                            }
                        });
                    break;
                case 9: // save
                    // Checks run in this order and the first failure shows a toast, selects the
                    // action to fix and saves nothing.
                    if(TextUtils.isEmpty(title)){
                        ToastUtils.show(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(1L));
                        break;
                    }
                    if(TextUtils.isEmpty(url)){
                        ToastUtils.show(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    // The duplicate URL check applies only to new entries, so an edit may keep its
                    // own URL.
                    if(this.isNew && BaseDbHelper.urlExists(getActivity(), url)){
                        ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    // Repeats the dialog's URL check, because a URL can also come from a file pick
                    // or the clipboard, which test only isValidUrl.
                    if(!AndroidUtils.isValidUrl(url) || !AndroidUtils.isSupportedSource(url)){
                        ToastUtils.show(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }

                    // The progress dialog is shown on the UI thread before the work starts and is
                    // dismissed from the UI thread when it ends.
                    final ProgressDialog dialog = DialogUtils.showProgress(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    Thread t = new Thread(() -> {
                        SQLiteDatabase db1 = db;
                        // The picons update and the source insert or update commit together; if an
                        // exception escapes before setTransactionSuccessful, endTransaction rolls
                        // both back.
                        db1.beginTransactionNonExclusive();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", title);
                            values.put("url", url);
                            // Login and password are written only when their actions are in the
                            // list; otherwise the values leave those columns as they are on
                            // update.
                            if( findActionById(7L) != null ){
                                values.put("login", getLogin());
                            }
                            if( findActionById(8L) != null ){
                                values.put("password", getPassword());
                            }
                            values.put("typeapi", playlistType);
                            // Booleans are stored as 1 or 0.
                            values.put("enable", PlaylistEditStep.this.enabled ? 1 : 0);
                            // Stored in seconds: 24 hours becomes 86400.
                            values.put("refreshDescription", PlaylistEditStep.this.refreshHours * 3600);
                            values.put("isuse_logo", PlaylistEditStep.this.useLogo ? 1 : 0);
                            values.put("catchup_type", PlaylistEditStep.this.catchupType);
                            values.put("catchup_time", PlaylistEditStep.this.catchupTime);
                            values.put("catchup_template", PlaylistEditStep.this.catchupTemplate);
                            values.put("mode_tvgid", PlaylistEditStep.this.tvgIdMode.getKey());
                            values.put("useragent_items", PlaylistEditStep.this.userAgent);

                            // picons
                            try {
                                ContentValues pValues = new ContentValues();
                                // Picons stay enabled only while both the source and the logo
                                // option are on.
                                pValues.put("enable", (PlaylistEditStep.this.enabled && PlaylistEditStep.this.useLogo) ? 1 : 0);
                                db.update("picons", pValues, "id_source=?", new String[]{PlaylistEditStep.this.sourceId.toString()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(PlaylistEditStep.this.isNew){
                                PlaylistEditStep.this.sourceId = BaseDbHelper.nextSourceId(context);
                                // For a new entry the visual number is the count of existing
                                // sources of this type plus one, e.g. two rows of this type give
                                // "#3".
                                String sql = "SELECT count(*) FROM sources WHERE type='" + this.sourceType + "'";
                                Cursor cursor = db1.rawQuery(sql, null);

                                int nextVisualId = 1;
                                if (cursor.moveToFirst()) {
                                    nextVisualId = cursor.getInt(0) + 1;
                                }
                                cursor.close();

                                // For new entries the typed name is replaced by the generated
                                // "<label> #N" name; updates keep the typed title.
                                values.put("name", getString(R.string.source_channels_user).concat(" #").concat(Integer.toString(nextVisualId)));
                                // id_visual comes from BaseDbHelper rather than from the count
                                // above, so the stored number and the "#N" in the name are
                                // computed separately.
                                values.put("id_visual", BaseDbHelper.nextVisualId(context, this.sourceType));
                                values.put("type", this.sourceType);
                                values.put("id_source", PlaylistEditStep.this.sourceId);
                                values.put("visible", 1);
                                // Priority is offset from the source id, e.g. sourceId 7 gives
                                // priority 1007.
                                values.put("priority", PlaylistEditStep.this.sourceId + 1000L);
                                db1.insert("sources", null, values);
                            }else{
                                try {
                                    // The update matches both id and type, so a row with the same
                                    // id under another type is left alone.
                                    db1.update("sources", values, "id_source=? AND type=?", new String[]{PlaylistEditStep.this.sourceId.toString(), this.sourceType});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            db1.setTransactionSuccessful();
                        } finally {
                            AndroidUtils.log("PLAYERAPP:FSourcesPL", "New/update PL:" +url);
                            db1.endTransaction();
                            ChannelListLiveData.getInstance().refresh();
                        }

                        SourceLiveData.getInstance().refresh();
                        ChannelListLiveData.getInstance().selectSource(PlaylistEditStep.this.sourceId);

                        // The activity may be gone by the time the thread finishes; UI work is
                        // posted only while it exists.
                        if( getActivity() != null ){
                            getActivity().runOnUiThread(() -> {
                                // Cancel only while the fragment is still added and the dialog
                                // still showing.
                                if( isAdded() && dialog != null && dialog.isShowing() ){
                                    try{
                                        dialog.cancel();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // Static flag, set after both save and delete once the work is
                                // done.
                                SourceSettingsFragment5.needsRefresh = true;

                                // Leave the step by popping the back stack when it has entries,
                                // otherwise finish the activity.
                                if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0 ){
                                    getFragmentManager().popBackStack();
                                }else if( getActivity() != null ){
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                    t.start();
                    break;
                case 10: // delete
                    final ProgressDialog dialog2 = DialogUtils.showProgress(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    Thread t2 = new Thread(() -> {
                        // stop pending EPG work
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                        ArrayList<Long> arrListIds = BaseDbHelper.findListIds(context, PlaylistEditStep.this.sourceId);

                        // drop epg files
                        EpgDatabase.removeEpgFile(getActivity(), url);

                        // drop main epg files
                        String fileEpg = EpgDatabase.getEpgFileName(getActivity(), PlaylistEditStep.this.sourceId.toString());
                        // An empty name means there is no main EPG file to delete; otherwise the
                        // file is "epg_<name>.gz".
                        if( !fileEpg.isEmpty() ){
                            FileStore.deleteFile("epg_" + fileEpg + ".gz");
                        }

                        SQLiteDatabase db1 = EpgDatabase.getHelper(getActivity()).getWritableDatabase();

                        // With no list ids the cleanup runs for the source id itself; otherwise it
                        // runs once per listed id and not for the source id.
                        if( arrListIds.isEmpty() ){
                            ChannelListLiveData.getInstance().removeSource(PlaylistEditStep.this.sourceId);
                            db1.delete("epgsources", "id_list='" + PlaylistEditStep.this.sourceId + "'", null);
                            context.getContentResolver().delete(BaseContentProvider.CHANNEL_LINKS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + PlaylistEditStep.this.sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" + PlaylistEditStep.this.sourceId + "'", null);
                        }else{
                            for(long idList: arrListIds){
                                ChannelListLiveData.getInstance().removeSource(idList);
                                db1.delete("epgsources", "id_list='" + idList + "'", null);
                                context.getContentResolver().delete(BaseContentProvider.CHANNEL_LINKS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + idList + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" + idList + "'", null);
                            }
                        }

                        // delete in sources
                        BaseDbHelper.removeSourceLinks(context, url, PlaylistEditStep.this.sourceId);

                        // delete in epg
                        EpgDatabase.removeEpgSource(context, url, PlaylistEditStep.this.sourceId);

                        BaseDbHelper.deleteSource(context, PlaylistEditStep.this.sourceType);
                        AndroidUtils.log("PLAYERAPP:FSourcesPL", "Delete PL:" +url);

                        // drop epg cache
                        EpgDatabase.clearEpgCache(context);

                        // Source and item data are reloaded after all rows and files are gone.
                        SourceLiveData.getInstance().refresh();
                        ItemListLiveData.getInstance().reload();

                        if( getActivity() != null ){
                            getActivity().runOnUiThread(() -> {
                                // Same teardown as after saving: dismiss, set the flag, then leave
                                // the step.
                                if( isAdded() && dialog2 != null && dialog2.isShowing() ){
                                    try{
                                        dialog2.cancel();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                SourceSettingsFragment5.needsRefresh = true;

                                if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0 ){
                                    getFragmentManager().popBackStack();
                                }else if( getActivity() != null ){
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                    t2.start();
                    break;
                case 16: // re-parse the url
                    this.parseUrl(this.getUrl());
                    break;
                case 11: // select a local file
                    ToastUtils.showLong(context, R.string.toast_load_from_file);

                    // title, action title, action description, action hint, extensions, start path
                    FileBrowserFragment fb = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                        getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                        "m3u|m3u8",
                        url
                    );

                    fb.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener(){
                        @Override
                        public void onFileSelected(File path, FileBrowser.FileItem item){
                            // The picked file is addressed as the directory path plus its name.
                            String filename = path.toString() + "/" + item.getName();
                            if( !AndroidUtils.isValidUrl(filename) ){
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            // The file browser is closed before the new URL is applied.
                            getFragmentManager().popBackStack();
                            applyUrl(filename);
                        }

                        @Override
                        public void onFileLongPressed(File path, FileBrowser.FileItem item){
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fb);
                    break;
                case 12: // copy a local file
                    // title, action title, action description, action hint, extensions, start path
                    FileBrowserFragment fb2 = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                        "m3u|m3u8",
                        url
                    );

                    fb2.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener(){
                        @Override
                        public void onFileSelected(File path, FileBrowser.FileItem item){
                            String filename = path.toString() + "/" + item.getName();
                            if( !AndroidUtils.isValidUrl(filename) ){
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            getFragmentManager().popBackStack();

                            String fileName = item.getName();
                            File itemFile = new File(path, fileName);
                            String ext = TextUtil.getExtension(fileName);
                            // The extension becomes a numbered suffix, e.g. "list.m3u" gives
                            // "list-copy{s}.m3u" and the first try is "list-copy1.m3u".
                            String fileNewTemplate = fileName.replace(".".concat(ext), "-copy{s}.".concat(ext));

                            // find the first free "-copyN" name and copy there
                            File targetFilePath = null;
                            boolean continueSearch = true;
                            // Counts up from 1 until a name does not exist yet, and copies only
                            // into that first free name.
                            for(int i = 1; continueSearch; i++){
                                targetFilePath = FileStore.getFile(fileNewTemplate.replace("{s}", Integer.toString(i)));
                                if(!targetFilePath.exists()){
                                    continueSearch = false;
                                    AndroidUtils.copyFile(itemFile, targetFilePath);
                                }
                            }

                            if(targetFilePath != null){
                                applyUrl(targetFilePath.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFileLongPressed(File path, FileBrowser.FileItem item){
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fb2);
                    break;
                case 14: // paste url from clipboard
                    // The URL action is selected before the clipboard checks, so selection moves
                    // even when nothing is pasted.
                    setSelectedActionPosition(findActionPositionById(2L));

                    // No URL on the clipboard ends silently; a text that is not a valid URL shows
                    // a toast.
                    if( !AndroidUtils.hasClipboardUrl(context) ){
                        return;
                    }

                    String clipText = AndroidUtils.getClipboardText(context);
                    if( !AndroidUtils.isValidUrl(clipText) ){
                        ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                        return;
                    }

                    this.applyUrl(clipText);
                    break;
                case 13:
                    // refresh hours
                    DialogUtils.showInput(context
                        , context.getResources().getString(R.string.setting_sources_playlist_refresh_title)
                        , context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , String.valueOf(this.refreshHours)
                        , InputType.TYPE_CLASS_NUMBER
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Input that cannot be parsed, such as an empty string or a value
                                // beyond int range, sets the hours to 0.
                                try{
                                    PlaylistEditStep.this.refreshHours = Integer.parseInt(input);
                                }catch(Exception e){
                                    e.printStackTrace();
                                    PlaylistEditStep.this.refreshHours = 0;
                                }

                                findActionById(13L).setDescription(String.valueOf(PlaylistEditStep.this.refreshHours));
                                int pos = findActionPositionById(13L);
                                notifyActionChanged(pos);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean isValid(String text) {
                                return true;
                            }
                        });
                    break;
                default:
                    break;
            }
        }
    }
}
