/*
 * Builds a leanback guided-step screen that adds a new playlist source or edits one row of the
 * sources table. The activity reads the data path of its launching intent, strips a leading
 * "/root" segment and roots a SourceFragment on it. Without such a path it clears main state, sets
 * result 3333 and finishes. The fragment's buildActions loads either defaults or the stored row
 * into public fields and turns them into actions; click handlers open dialogs or option sub-steps
 * that write those fields back and refresh the action descriptions. Apply validates the name and
 * URL, writes the row on a background thread inside a transaction, then starts the splash
 * activity.
 */
package team.anterra.player.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.ChannelListLiveData;
import app.settings.ActionStylist;
import app.settings.EpgDatabase;
import app.settings.ToastUtils;
import app.settings.AndroidUtils;
import app.settings.FileBrowserFragment;
import app.settings.UiDefaults;
import app.settings.FileStore;
import app.settings.ThemeColors;
import app.settings.BaseDbHelper;
import app.settings.OptionsStepFragment;
import app.settings.PosterActivity;
import app.settings.AppConfig;
import app.settings.PlaylistSource;
import app.settings.TextUtil;
import app.settings.BaseGuidedFragment;
import app.settings.CapsText;
import app.settings.ImageLoader;
import app.settings.NetworkChecker;
import app.settings.FragmentNavigator;
import app.settings.DialogUtils;
import app.settings.FileBrowser;
import app.settings.TvgIdMode;
import app.settings.ActionButtonStylist;
import app.settings.HttpRequests;
import app.settings.SourceLiveData;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings activity whose only content is one SourceFragment. Its key dispatch reads the
 * fragment's focus flags (isSubStep, isButtonsFocused) before the default dispatch runs, so Back,
 * Left and Right can close the screen or move focus between panels.
 */
public class ActivitySettingsAddSource extends PosterActivity {
    //region Variables
    public SourceFragment sourceFragment;
    //endregion

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and only once the fragment exists. When onCreate
        // finished early the field stays null, and every key falls through to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && sourceFragment != null) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK 
                    || keyCode == KeyEvent.KEYCODE_B
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // Back, B and Escape close the activity only when the root source step is on top.
                // While a file browser or option step added over it is on top, the event falls
                // through to the default dispatch instead.
                if (getCurrentFragment() instanceof SourceFragment) {
                    // Same exit sequence as the other exit paths: clear the main activity's state,
                    // report result code 3333, then finish.
                    ActivityMain.clearState();
                    setResult(3333);
                    finish();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left is always consumed here. In a sub-step (sub-actions expanded or a button
                // focused) it moves focus back to the action list; otherwise it leaves the
                // activity just as Back does.
                if (sourceFragment.isSubStep()) {
                    // Both lookups are guarded because the fragment's view may not exist yet, and
                    // the leanback list view may be absent from the inflated layout.
                    if (sourceFragment.getView() != null && sourceFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment) != null) {
                        sourceFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment).requestFocus();
                    }
                } else {
                    ActivityMain.clearState();
                    setResult(3333);
                    finish();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // DPAD_RIGHT is consumed only when focus is on neither the buttons nor a sub-step.
                // It then moves focus to the buttons' panel (Apply). Otherwise the default
                // handling moves focus.
                if (!sourceFragment.isButtonsFocused() && !sourceFragment.isSubStep()) {
                    if (sourceFragment.getView() != null && sourceFragment.getView().findViewById(androidx.leanback.app.R.id.guidedactions_list2) != null) {
                        sourceFragment.getView().findViewById(androidx.leanback.app.R.id.guidedactions_list2).requestFocus();
                    }
                    // Consumed even when the buttons' panel view is missing, so in this state the
                    // default handling never moves focus.
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The guided step on top of the back stack, or the root step when none was added.
     */
    public GuidedStepSupportFragment getCurrentFragment() {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
    }

    //region Overrides
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the fragments inflate
        // with it. It comes from the styleSettings attribute, with the transparent settings theme
        // as the fallback.
        setTheme(ThemeColors.getThemeAttrResourceId(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));

        super.onCreate(savedInstanceState);

        // The activity window gets a dimmed base background drawable.
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed));

        // The intent's data path is required. It becomes the source_url argument, and the fragment
        // always starts as a new source here: id 0, empty name, no logo URL.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getPath() != null) {
            String pathCorrect = getIntent().getData().getPath();
            // Example: "/root/sdcard/list.m3u" becomes "/sdcard/list.m3u". The startsWith check
            // guarantees that the first match replaced by replaceFirst is the leading prefix.
            if (pathCorrect.startsWith("/root/")) {
                pathCorrect = pathCorrect.replaceFirst("/root/", "/");
            }
            sourceFragment = SourceFragment.newInstance(0, "", pathCorrect,null);
            // The step becomes the root of the activity's content container, so getCurrentFragment
            // returns it until another step is added over it.
            GuidedStepSupportFragment.addAsRoot(this, sourceFragment, R.id.content);
        } else {
            // With no usable path there is nothing to edit, so the activity exits through the same
            // sequence as Back.
            ActivityMain.clearState();
            setResult(3333);
            finish();
        }
	}
    //endregion

    //region Subtype
    public static class SourceFragment extends BaseGuidedFragment {
        //region Variables
        public Long sourceId;
        /**
         * True when the argument id is 0. It decides between insert and update on Apply, enables
         * the duplicate-URL check, and changes which actions are built and enabled.
         */
        public boolean isNew;
        /**
         * Source type name stored in the typeapi column. It defaults to the m3u name, and the type
         * picker can only set names from its filtered list.
         */
        public String typeApi;
        /**
         * userAgent is the value the user edits, and Apply saves it. userAgentFromSource is read
         * from the row and is only handed to the user-agent dialog.
         */
        public String url, login, password, userAgent, userAgentFromSource;
        /**
         * Refresh interval in whole hours. Apply stores it in refreshDescription as seconds, hours
         * times 3600, and buildActions divides by 3600 when loading.
         */
        public Integer refreshHours;
        public boolean enabled;
        public boolean useLogo;
        /**
         * Catchup values are loaded from the row and written back unchanged; no action on this
         * step edits them.
         */
        public String catchupType, catchupTemplate;
        public Long catchupTime;
        /**
         * Selected TVG-ID mode; its key is saved as mode_tvgid, and its ordinal selects the
         * current option in the mode picker.
         */
        public TvgIdMode tvgIdMode;
        /**
         * True while the focused action is Apply or the clipboard action. onGuidedActionFocused
         * sets it, and onCreateActions resets it.
         */
        public boolean buttonFocused;

        /**
         * Action ids. They serve both as switch cases in onGuidedActionClicked and as keys for
         * findActionById and findActionPositionById.
         */
        private static final int CHANGE_NAME = 1;
        private static final int CHANGE_URL = 2;
        private static final int CHANGE_ENABLED = 3;
        private static final int CHANGE_USE_LOGO = 4;
        private static final int CHANGE_TVGID_MODE = 5;
        private static final int CHANGE_TYPE = 6;
        private static final int CHANGE_LOGIN = 7;
        private static final int CHANGE_PASSWORD = 8;
        private static final int CHANGE_SAVE = 9;
        private static final int CHANGE_SOURCE_FILE_SELECT = 11;
        private static final int CHANGE_SOURCE_FILE_COPY = 12;
        private static final int CHANGE_REFRESH_HOURS = 13;
        private static final int CHANGE_SOURCE_FROM_CLIPBOARD = 14;
        private static final int CHANGE_USER_AGENT = 15;

        /**
         * Ids handed to refreshActions on every resume.
         */
        public int[] actionIds = {CHANGE_ENABLED, CHANGE_USE_LOGO, CHANGE_TVGID_MODE};
        //endregion

        public static SourceFragment newInstance(long id, String name, String url, String logoUrl) {
            // Argument contract: id 0 means a new source. source_url, when present, seeds url and
            // preselects the URL action. logo_url, when non-empty, is loaded into the guidance
            // icon on resume. source_name is the title used when editing.
            SourceFragment fragment = new SourceFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", name);
            args.putString("source_url", url);
            args.putString("logo_url", logoUrl);
            fragment.setArguments(args);
            return fragment;
        }

        //region Accessors
        public String getUrl() {
            return url;
        }

        /**
         * Each setter stores the value, rewrites its action's description and notifies the
         * adapter. It assumes the action is already in the list, so it is usable only after
         * actions are created.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(CHANGE_URL).setDescription(getUrlDisplay());
            notifyActionChanged(findActionPositionById(CHANGE_URL));
        }

        public String getLogin() {
            return login;
        }

        /**
         * Called only where the login action is known to exist: from its own dialog, and from
         * updateAuthButtons after its null checks. The login action is built only when auth is
         * enabled by config.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(CHANGE_LOGIN).setDescription(getLoginDisplay());
            notifyActionChanged(findActionPositionById(CHANGE_LOGIN));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(CHANGE_PASSWORD).setDescription(getPasswordDisplay());
            notifyActionChanged(findActionPositionById(CHANGE_PASSWORD));
        }

        public String getUrlDisplay() {
            // When config hides URLs, the URL action shows no description at all. Otherwise an
            // empty URL shows the not-defined label.
            if (!AppConfig.isUrlVisible()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginDisplay() {
            // Login and password are shown as their stored text; an empty value shows the
            // not-defined label.
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordDisplay() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUserAgentDisplay() {
            // An empty user agent shows the default label rather than not-defined.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }
        //endregion

        //region Overrides
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // An id of 0 selects the add wording for title and description; otherwise the title is
            // the source_name argument. The breadcrumb and icon are the same in both cases.
            boolean isAdd = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance((isAdd ? getString(R.string.setting_sources_playlist_add_title) : getArguments().getString("source_name")),
                    (isAdd ? getString(R.string.setting_sources_playlist_add_title_description) : getString(R.string.setting_sources_playlist_edit_title_description)),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_channels_manual));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // buildActions also loads every source field, so it must run here before any click,
            // focus or resume handler reads those fields.
            actions.addAll(buildActions());
            buttonFocused = false;
            FragmentActivity fa = getActivity();
            // From API 23 (above LOLLIPOP_MR1) the write-storage permission is requested at
            // runtime when not yet granted, with request code 0; file browsing and copying below
            // depend on storage access.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                    ContextCompat.checkSelfPermission(fa, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fa, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is the only action on the buttons' panel, the list that the Right key focuses
            // from the activity.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(CHANGE_SAVE)
                    .title(getString(R.string.apply)).build());
            AndroidUtils.clipboardHasText(getActivity());
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Buttons use their own stylist, separate from the ActionStylist of the main list.
            return new ActionButtonStylist();
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Name, URL and title are captured when the click happens. The save thread uses these
            // captured values, so edits made after Apply starts are not saved.
            final Context context = getActivity();
            // The name action is always built, and its description is the only place the edited
            // name is kept; Apply reads it from here.
            final String name = findActionById(CHANGE_NAME).getDescription().toString();
            final String mUrl = getUrl();
            final String title = getGuidanceStylist().getTitleView().getText().toString();
            int id = (int) action.getId();
            // The writable database is opened for every click, although only the Apply branch uses
            // it, from its worker thread.
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

            switch (id) {
                case CHANGE_SOURCE_FROM_CLIPBOARD:
                    // Clipboard text becomes the URL only if it passes the path-or-stream test; an
                    // invalid value shows a toast, and an empty clipboard does nothing.
                    if (AndroidUtils.clipboardHasText(context)) {
                        String clipdata = AndroidUtils.getClipboardText(context);
                        if (AndroidUtils.isPathOrStream(clipdata)) {
                            setUrl(clipdata);
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                    break;
                case CHANGE_NAME:
                    // The submitted name only rewrites the action description; nothing else stores
                    // it until Apply reads the description back.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_name_title),
                            context.getString(R.string.setting_sources_playlist_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(CHANGE_NAME).getDescription().toString(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String text) {
                                    findActionById(CHANGE_NAME).setDescription(text);
                                    notifyActionChanged(findActionPositionById(CHANGE_NAME));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String text) {
                                    // Returning false rejects the input; names that fail the
                                    // quote-free test also show a toast.
                                    if (!AndroidUtils.isQuoteFree(text)) {
                                        ToastUtils.showToast(context, R.string.invalid_source_name);
                                        return false;
                                    }
                                    return true;
                                }
                            });
                    break;
                case CHANGE_URL:
                    // URL dialog with a URI keyboard and no suggestions, prefilled with the
                    // current URL; input must pass the same path-or-stream test as the clipboard.
                    DialogUtils.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title),
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT,
                            new DialogUtils.InputValidatorCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String text) {
                                    if (!AndroidUtils.isPathOrStream(text)) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onSubmit(String text) {
                                    // A connectivity check runs only for stream URLs; local file
                                    // paths skip it.
                                    if (AndroidUtils.isStreamUrl(text)) {
                                        NetworkChecker.isOnline();
                                    }
                                    // Order matters: the URL is stored first so that
                                    // refreshAuthFields can parse credentials from it, forced so
                                    // they are re-read even when login and password are empty.
                                    // confirmSave then offers to save the source through the
                                    // background worker.
                                    setUrl(text);
                                    refreshAuthFields(SourceFragment.this, true);
                                    confirmSave(text);
                                }
                            });
                    break;
                case CHANGE_SOURCE_FILE_SELECT:
                        // Opens a file browser limited to m3u and m3u8 files, starting from the
                        // current URL, pushed over this step.
                        ToastUtils.showToast(context, R.string.toast_load_from_file);
                        FileBrowserFragment fragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                getString(R.string.setting_sources_playlist_sourceselectfile_title),
                                getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                                getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                                "m3u|m3u8",
                                mUrl);
                        fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                            @Override
                            public void onFileSelected(File currentFolder, FileBrowser.FileItem fileItem) {
                                // The selected path is the folder plus the file name; for example
                                // folder /sdcard/lists and file a.m3u give /sdcard/lists/a.m3u.
                                String srcurl = currentFolder.toString() + "/" + fileItem.getName();
                                if (!AndroidUtils.isPathOrStream(srcurl)) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                } else {
                                    // The browser is popped first so this step is back on top when
                                    // setUrl rewrites the URL action.
                                    getFragmentManager().popBackStack();
                                    setUrl(srcurl);
                                }
                            }

                            @Override
                            public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {
                            }
                        });
                        FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                case CHANGE_SOURCE_FILE_COPY:
                    // Same browser as file select, but the chosen playlist is copied into the
                    // app's source storage and the copy becomes the URL.
                    FileBrowserFragment fb = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "m3u|m3u8",
                            mUrl);
                    fb.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File currentFolder, FileBrowser.FileItem fileItem) {
                            String url = currentFolder.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isPathOrStream(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            } else {
                                getFragmentManager().popBackStack();
                                String srcFilename = fileItem.getName();
                                File srcFile = new File(currentFolder, srcFilename);
                                File newFile = null;
                                Integer pos = 1;
                                boolean searching = true;
                                String ext = TextUtil.getFileExtension(srcFilename);
                                // For list.m3u the extension is m3u and the mask is
                                // list-copy{s}.m3u, so the candidates are list-copy1.m3u,
                                // list-copy2.m3u and onward.
                                String filenameMask = srcFilename.replace(".".concat(ext), "-copy{s}.".concat(ext));
                                // Looks for the first free "-copyN" name and copies the file there
                                while (searching) {
                                    // FileStore decides the folder. The loop stops at the first
                                    // candidate that does not exist yet and copies the file there;
                                    // if list-copy1.m3u exists, the copy goes to list-copy2.m3u.
                                    newFile = FileStore.sourceFile(filenameMask.replace("{s}", pos.toString()));
                                    if (!newFile.exists()) {
                                        searching = false;
                                        AndroidUtils.copyFile(srcFile, newFile);
                                    }
                                    pos++;
                                }
                                if (newFile != null) {
                                    setUrl(newFile.getAbsolutePath());
                                }
                            }
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fb);
                    break;
                case CHANGE_ENABLED:
                    // Opens a two-choice option step preselected from the current enabled flag.
                    OptionsStepFragment fragmentEn = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled, null
                    );
                    fragmentEn.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int index, Bundle args) {
                            // Option index 0 means on. The new value then enables or disables
                            // every editable action except type and enabled itself, so a disabled
                            // source can only be switched back on.
                            enabled = (index == 0);
                            setActionEnabled(CHANGE_USE_LOGO, enabled);
                            setActionEnabled(CHANGE_NAME, enabled);
                            setActionEnabled(CHANGE_URL, enabled);
                            setActionEnabled(CHANGE_TVGID_MODE, enabled);
                            setActionEnabled(CHANGE_SOURCE_FILE_COPY, enabled);
                            setActionEnabled(CHANGE_SOURCE_FILE_SELECT, enabled);
                            setActionEnabled(CHANGE_REFRESH_HOURS, enabled);
                            setActionEnabled(CHANGE_LOGIN, enabled);
                            setActionEnabled(CHANGE_PASSWORD, enabled);
                            setActionEnabled(CHANGE_USER_AGENT, enabled);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragmentEn);
                    break;
                case CHANGE_USE_LOGO:
                    OptionsStepFragment fragmentUlg = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),
                            R.drawable.ic_guideaction_source_logo,
                            null,
                            useLogo, null);
                    fragmentUlg.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int index, Bundle args) {
                            // Index 0 means on. The use-logo description is not updated here;
                            // onResume rewrites it when this step comes back on top.
                            useLogo = (index == 0);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragmentUlg);
                    break;
                case CHANGE_REFRESH_HOURS:
                    // Numeric dialog prefilled with the current hours.
                    DialogUtils.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(this.refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String text) {
                                    try {
                                        // Text that does not parse as an int, such as an empty
                                        // submission or a value beyond the int range like
                                        // 99999999999, stores 0 hours.
                                        refreshHours = Integer.parseInt(text);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    findActionById(CHANGE_REFRESH_HOURS).setDescription(String.valueOf(refreshHours));
                                    notifyActionChanged(findActionPositionById(CHANGE_REFRESH_HOURS));
                                }

                                @Override
                                public boolean validate(String text) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case CHANGE_TVGID_MODE:
                    // The picker lists the mode names with their icons and preselects the current
                    // mode by its ordinal.
                    OptionsStepFragment fragmentTvgIdMode = OptionsStepFragment.newInstance(title,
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
                    fragmentTvgIdMode.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int index, Bundle args) {
                            TvgIdMode oldMode = tvgIdMode;
                            // The chosen index maps back to a mode, and the action's icon and
                            // description follow it right away.
                            tvgIdMode = TvgIdMode.getInstanceByIndex(index);
                            GuidedAction act = findActionById(CHANGE_TVGID_MODE);
                            act.setIcon(tvgIdMode.getIconDrawable(context));
                            act.setDescription(tvgIdMode.getName(context));
                            notifyActionChanged(findActionPositionById(CHANGE_TVGID_MODE));
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragmentTvgIdMode);
                    break;
                case CHANGE_TYPE:
                    // Rebuilds the same type list as buildActions: the two known type names minus
                    // those that config disables.
                    List<String> arrServices = new ArrayList<>();
                    arrServices.add(PlaylistSource.SourceType.m3u.name());
                    arrServices.add(PlaylistSource.SourceType.tolkun.name());

                    String[] disabledTypes = AppConfig.getDisabledTypes();
                    for (String disabledType: disabledTypes) {
                        arrServices.remove(disabledType);
                    }

                    // A stored type that is not in the list, for example one disabled later,
                    // preselects the first entry.
                    int selected = arrServices.indexOf(typeApi);
                    if (selected == -1) {
                        selected = 0;
                    }

                    OptionsStepFragment fragmentType = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),
                            R.drawable.ic_guideaction_source_type_channels,
                            null,
                            arrServices.toArray(new String[arrServices.size()]),
                            selected,
                            null);
                    // The index maps back into the same filtered list; the action description is
                    // refreshed by onResume.
                    fragmentType.setListener((index, args) -> typeApi = arrServices.get(index));
                    FragmentNavigator.add(getFragmentManager(), fragmentType);
                    break;
                case CHANGE_LOGIN:
                    // Login and password dialogs accept any text, including empty; the setters
                    // update the descriptions.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String text) {
                                    setLogin(text);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String text) {
                                    return true;
                                }
                            });
                    break;
                case CHANGE_PASSWORD:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String text) {
                                    setPassword(text);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String text) {
                                    return true;
                                }
                            });
                    break;

                case CHANGE_USER_AGENT:
                    // The dialog gets the current display text, the edited value and the value
                    // stored from the source.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgentDisplay(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent,
                            userAgentFromSource,
                            InputType.TYPE_CLASS_TEXT,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String text) {
                                    // An empty submission clears the user agent, and the action
                                    // then shows the default label.
                                    userAgent = text;
                                    findActionById(CHANGE_USER_AGENT).setDescription(getUserAgentDisplay());
                                    notifyActionChanged(findActionPositionById(CHANGE_USER_AGENT));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String text) {
                                    return true;
                                }
                            });
                    break;

                case CHANGE_SAVE:
                    // Checks run in order (name, URL, then duplicate URL), and each failure shows
                    // a toast and moves selection to the action to fix.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(CHANGE_NAME));
                    } else if (TextUtils.isEmpty(mUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(CHANGE_URL));
                    } else if (isNew && EpgDatabase.exists(getActivity(), mUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                        setSelectedActionPosition(findActionPositionById(CHANGE_URL));
                    } else {
                        // A progress dialog is shown while the worker writes; the worker closes it
                        // on the UI thread.
                        final ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(),
                                getString(R.string.please_wait),
                                getString(R.string.execution), true, false);

                        Thread thread = new Thread(() -> {
                            // Non-exclusive transaction. If anything throws before
                            // setTransactionSuccessful, endTransaction in the finally block rolls
                            // the write back.
                            db.beginTransactionNonExclusive();
                            try {
                                ContentValues values = new ContentValues();
                                values.put("name", name);
                                values.put("url", mUrl);
                                // Login and password are written only when their actions exist,
                                // that is when auth is enabled; otherwise an update leaves those
                                // columns as they were.
                                if (findActionById(CHANGE_LOGIN) != null) {
                                    values.put("login", getLogin());
                                }
                                if (findActionById(CHANGE_PASSWORD) != null) {
                                    values.put("password", getPassword());
                                }
                                values.put("typeapi", typeApi);
                                values.put("enable", enabled ? 1 : 0);
                                // Hours become seconds; for example 6 hours are stored as 21600.
                                values.put("refreshDescription", refreshHours * 3600);
                                // Stored from a boolean and read back in buildActions as true when
                                // the column equals 1.
                                values.put("isuse_logo", useLogo);
                                values.put("catchup_type", catchupType);
                                values.put("catchup_time", catchupTime);
                                values.put("catchup_template", catchupTemplate);
                                values.put("mode_tvgid", tvgIdMode.getKey());
                                values.put("useragent_items", userAgent);

                                // A new source gets a fresh id from nextSourceId here, replacing
                                // the one taken in buildActions; checkSource later receives this
                                // value.
                                if (isNew) {
                                    sourceId = BaseDbHelper.nextSourceId(context);
                                    // Counts rows of the three playlist types; the new source's
                                    // ordinal is count plus one, so two existing rows give #3,
                                    // used for both the name and id_visual.
                                    Cursor cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);

                                    int pos = 1;
                                    if (cursor.moveToFirst()) {
                                        pos = cursor.getInt(0) + 1;
                                    }
                                    cursor.close();
                                    // For a new source, the name from the step is replaced by the
                                    // generated label with that ordinal.
                                    values.put("name", getString(R.string.source_channels_user).concat(" #").concat(Integer.toString(pos)));
                                    values.put("id_visual", pos);
                                    values.put("type", "P");
                                    values.put("id_source", sourceId);
                                    values.put("visible", 1);
                                    // Priority is the id plus 1000; for example id 5 gives 1005.
                                    values.put("priority", sourceId + 1000);
                                    db.insert("sources", null, values);
                                } else {
                                    try {
                                        // Only the row of type P with this id is updated; a
                                        // failing update is logged, and the transaction is still
                                        // marked successful.
                                        db.update("sources", values, "id_source=? AND type=?", new String[]{sourceId.toString(), "P"});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                db.setTransactionSuccessful();
                            } finally {
                                // The finally block ends the transaction and reloads the channel
                                // list even when the write threw; the refresh steps after it run
                                // only when no exception escaped.
                                AndroidUtils.logDebug("ANT:ActivityModal", "New/update PL:" + mUrl);
                                db.endTransaction();
                                ChannelListLiveData.getInstance().reload();
                            }

                            // The source list refreshes first, then the channel list checks the
                            // saved source's id.
                            SourceLiveData.getInstance().refresh();
                            ChannelListLiveData.getInstance().checkSource(sourceId);

                            // UI work goes back to the main thread. The progress dialog is
                            // canceled only if the fragment is still attached, and the splash
                            // activity starts whenever an activity is still available.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    if (isAdded() && dialog != null && dialog.isShowing()) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (getActivity() != null) {
                                        ActivitySplash.start(getActivity());
                                    }
                                });
                            }
                        });

                        thread.start();
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * True while sub-actions are expanded or the buttons have the focus (the side label then
         * reads "to left"): DPAD_LEFT then returns focus to the action list.
         */
        public boolean isSubStep() {
            return isSubActionsExpanded() || buttonFocused;
        }

        /**
         * The guidance panel's back label, which serves as the side button of this step.
         */
        public static class ButtonHolder {
            private final TextView buttonView;

            public ButtonHolder(TextView buttonView) {
                this.buttonView = buttonView;
            }

            public TextView getButtonView() {
                return buttonView;
            }
        }

        /**
         * Set once the guidance view exists; null before.
         */
        public ButtonHolder buttonHolder;

        public boolean isButtonsFocused() {
            return buttonFocused;
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            final long id = action.getId();
            // Apply and the clipboard action count as buttons. The back label then reads "to left"
            // instead of cancel, matching the Left-key handling in the activity.
            buttonFocused = (id == CHANGE_SAVE || id == CHANGE_SOURCE_FROM_CLIPBOARD);
            if (buttonHolder != null) {
                buttonHolder.getButtonView().setText(CapsText.getCapsString(getContext(), buttonFocused ? R.string.toleft : R.string.cancel));
            }
        }

        /**
         * Static entry point to updateAuthButtons, used from the URL dialog callback.
         */
        public static void refreshAuthFields(SourceFragment fragment, boolean force) {
            fragment.updateAuthButtons(force);
        }

        // Fills and locks login and password when the URL carries credentials
        public final void updateAuthButtons(boolean force) {
            GuidedAction loginAction = findActionById(CHANGE_LOGIN);
            GuidedAction passwordAction = findActionById(CHANGE_PASSWORD);
            // Both auth actions must exist. The check then runs when forced, or when login and
            // password are both non-empty; an unforced call on a source without stored credentials
            // changes nothing.
            if (loginAction != null && passwordAction != null && (force || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword()))) {
                // When the URL carries credentials, they fill login and password and both actions
                // are locked; otherwise both are unlocked for manual entry.
                Pair credentials = HttpRequests.parseCredentials(getUrl());
                if (credentials != null) {
                    setLogin((String) credentials.first);
                    setPassword((String) credentials.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public void confirmSave(final String mUrl) {
            Context context = getActivity();
            // Runs only while the fragment is attached with an activity and config enables saving.
            // The name is read when the dialog opens, and confirming hands the URL and name to
            // SourceSaverWork with the default mode.
            if (isAdded() && context != null && AppConfig.isSaveEnabled()) {
                final String name = findActionById(CHANGE_NAME).getDescription().toString();
                DialogUtils.showConfirmDialog(context,
                        context.getResources().getString(R.string.savesource_title),
                        context.getResources().getString(R.string.savesource_title_description),
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        new DialogUtils.CancelableCallback() {
                            @Override
                            public void onConfirm() {
                                SourceSaverWork.save(mUrl, name, UiDefaults.defaultMode);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        }

        public boolean isDismissible() {
            return true;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The back label view exists only after the guidance view is built, so the holder is
            // created on the first resume where that view is present.
            if (buttonHolder == null && descriptionStylist != null && descriptionStylist.backView != null)
                buttonHolder = new ButtonHolder(descriptionStylist.backView);
            // The enabled action is built only when enabling is allowed, hence the null check;
            // use-logo and type are always built and are not checked.
            if (findActionById(CHANGE_ENABLED) != null) {
                findActionById(CHANGE_ENABLED).setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(CHANGE_ENABLED));
            }

            // Label index 0 is on and index 1 is off, matching the option steps, where index 0
            // sets true.
            findActionById(CHANGE_USE_LOGO).setDescription(UiDefaults.getOnOffLabels()[useLogo ? 0 : 1]);
            notifyActionChanged(findActionPositionById(CHANGE_USE_LOGO));

            findActionById(CHANGE_TYPE).setDescription(typeApi);
            notifyActionChanged(findActionPositionById(CHANGE_TYPE));

            // Refreshes the enabled, use-logo and TVG-ID actions, the ones that option sub-steps
            // may have changed while this step was covered.
            refreshActions(actionIds);

            // A logo URL passed in the arguments replaces the guidance icon.
            final String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // Not forced, so only a source that already has both login and password re-derives
            // them from its URL. The description also depends on whether the argument id is 0.
            updateAuthButtons(false);
            setDescription(getString(getArguments().getLong("id_source") == 0 ?
                    R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // When the fragment was started with a source_url argument, as the activity always
            // does, the URL action starts selected.
            if (getArguments().containsKey("source_url")) {
                setSelectedActionPosition(findActionPositionById(CHANGE_URL));
            }
        }
        //endregion

        //region Implements
        public final List<GuidedAction> buildActions() {
            ((ActionStylist) getGuidedActionsStylist()).setLayout(1);

            ((ActionStylist) getGuidedActionsStylist()).setSubGroup(8, new int[]{CHANGE_ENABLED, CHANGE_USE_LOGO, CHANGE_TVGID_MODE, CHANGE_TYPE});
            ((ActionStylist) getGuidedActionsStylist()).setSubGroup(5, new int[]{CHANGE_SOURCE_FILE_SELECT, CHANGE_SOURCE_FILE_COPY});

            // Runs from onCreateActions. Besides building the list, it fills every source field
            // that the handlers and Apply read later.
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            // A version row and a blank row always lead the list.
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            // isNew comes from the argument id before a new id is assigned below, so a new source
            // stays new even though sourceId becomes non-zero.
            sourceId = getArguments().getLong("id_source");
            isNew = (sourceId == 0);

            // Without a source_url argument the URL starts empty, and Apply then stops at the
            // empty-URL check.
            if (getArguments().containsKey("source_url")) {
                url = getArguments().getString("source_url");
            } else {
                url = "";
            }

            // Defaults for a new source. They also stay in effect when an edited id has no
            // matching row, in which case Apply updates no row.
            boolean isMod = false;
            String name = "";
            login = "";
            password = "";
            refreshHours = 0;
            enabled = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();
            typeApi = PlaylistSource.SourceType.m3u.name();
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";
            userAgent = "";
            userAgentFromSource = "";

            if (isNew) {
                // Counts the playlist rows to build the default name; with three existing rows the
                // name ends in "#4".
                Cursor cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);

                Integer pos = 1;
                if (cursor.moveToFirst()) {
                    pos = cursor.getInt(0) + 1;
                }
                cursor.close();
                sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_channels_user).concat(" #").concat(pos.toString());

            } else {
                // Editing loads the row of type P with this id and copies its columns into the
                // fields.
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;

                    try {
                        // getColumnIndexOrThrow throws when the column is missing, and the refresh
                        // then defaults to 1 hour. Integer division floors, so 7200 seconds give 2
                        // hours and 5400 give 1.
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception e) {
                        refreshHours = 1;
                    }

                    catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime = cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));

                    // Both user-agent values pass through TextUtil.sanitize before use.
                    userAgent = TextUtil.sanitize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    userAgentFromSource = TextUtil.sanitize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

                    tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                    // A row whose last_modifed value is above 0 counts as modified; only then can
                    // the name be edited.
                    isMod = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            // New sources always get the enable action and can use it; for existing ones config
            // decides whether it is shown and whether it can be clicked.
            boolean isEnableAllowed = isNew || AppConfig.isEnableAllowed();
            boolean isEditAllowed = isNew || AppConfig.isEditAllowed();

            if (isEnableAllowed) {
                actions.add(new GuidedAction.Builder(context)
                        .id(CHANGE_ENABLED)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(enabled ? getString(R.string.on) : getString(R.string.off))
                        .enabled(isEditAllowed)
                        .build());
            }

            // Use-logo, TVG-ID mode, user agent and refresh start disabled when the source is
            // disabled, matching the enable toggle's cascade.
            actions.add(new GuidedAction.Builder(context)
                    .id(CHANGE_USE_LOGO)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_logo))
                    .title(getResources().getString(R.string.setting_sources_playlist_uselogo_title))
                    .description(useLogo ? getString(R.string.on) : getString(R.string.off))
                    .enabled(enabled)
                    .build());

            // The TVG-ID mode action exists only when editing an existing source.
            if (!isNew) {
                actions.add(new GuidedAction.Builder(context)
                        .id(CHANGE_TVGID_MODE)
                        .icon(tvgIdMode.getIconDrawable(context))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(context))
                        .enabled(enabled)
                        .build());
            }

            // The user-agent action appears only when config enables it.
            if (AppConfig.hasUserAgent()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(CHANGE_USER_AGENT)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgentDisplay())
                        .enabled(enabled)
                        .build());
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(CHANGE_REFRESH_HOURS)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());

            // Non-clickable header row that opens the data-source group; the auth header below
            // uses the same fixed id.
            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group).toUpperCase() + ":")
                    .build());

            // Same type list as in the type picker; its size decides whether the type action can
            // be clicked.
            List<String> arrServices = new ArrayList<>();
            arrServices.add(PlaylistSource.SourceType.m3u.name());
            arrServices.add(PlaylistSource.SourceType.tolkun.name());

            String[] disabledTypes = AppConfig.getDisabledTypes();
            for (String disabledType: disabledTypes) {
                arrServices.remove(disabledType);
            }

            // With both types available the action is enabled; if config disables one, a single
            // type remains and the action is greyed out.
            actions.add(new GuidedAction.Builder(context)
                    .id(CHANGE_TYPE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_type_channels))
                    .title(getResources().getString(R.string.setting_sources_playlist_typeapi_title))
                    .description(typeApi)
                    .enabled(arrServices.size() > 1)
                    .build());

            // The name is editable only for a modified, enabled source, so new sources keep the
            // generated name, which Apply also writes.
            actions.add(new GuidedAction.Builder(context)
                    .id(CHANGE_NAME)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(name)
                    .enabled(isMod && enabled)
                    .build());

            // The URL action gets no enabled flag here; only the enable toggle's cascade disables
            // it.
            actions.add(new GuidedAction.Builder(context)
                    .id(CHANGE_URL)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrlDisplay())
                    .build());

            // The auth block is added only when config enables it; without it, Apply leaves login
            // and password columns unwritten.
            if (AppConfig.isAuthEnabled()) {

                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group).toUpperCase() + ":")
                        .build());

                // Informational row without an id, always disabled, showing the base auth type.
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                // Login and password start enabled with the source; updateAuthButtons in onStart
                // may lock them when the URL carries credentials.
                actions.add(new GuidedAction.Builder(context)
                        .id(CHANGE_LOGIN)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDisplay())
                        .enabled(enabled)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(CHANGE_PASSWORD)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDisplay())
                        .enabled(enabled)
                        .build());

                // Informational key row without an id, always disabled and always showing the
                // not-defined label.
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());
            }

            return actions;
        }
        //endregion
    }
    //endregion
}
