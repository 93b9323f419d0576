/*
 * Builds a leanback guided settings screen for a manually entered limits source: an on/off switch,
 * a URL or local JSON file, and an optional login and password. buildActions reads the stored
 * values from SettingsStore into the public fields and creates the rows. The click handlers then
 * edit only those fields, through dialogs, an option step and file browsers, and setUrl, setLogin
 * and setPassword redraw the matching row after each edit. Nothing is persisted until Apply writes
 * the fields back, or Delete resets them; either one then refreshes the limits data and pops the
 * screen. buildActions runs from onCreateActions, so the fields and rows exist before onStart and
 * onResume use them.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.limits.LimitsWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LimitsSourceFragment extends BaseGuidedFragment {

    /**
     * Row ids are declared as ints so the switch in onGuidedActionClicked can match the long
     * action id after casting it to int.
     */
    private static final int SOURCE_ENABLE_ID = 1;
    private static final int SOURCE_URL_ID = 3;
    private static final int SOURCE_LOGIN_ID = 5;
    private static final int SOURCE_PASS_ID = 6;
    private static final int SOURCE_FILE_SELECT_ID = 7;
    private static final int SOURCE_FILE_COPY_ID = 8;
    private static final int RELOAD_ID = 9;
    private static final int APPY_ID = 10;
    private static final int CLEAR_ID = 11;
    private static final int PASTE_URL_ID = 12;

    /**
     * enabled holds the switch choice that Apply will save, not the stored value. leftKeyLocked is
     * written in onCreateActions and onGuidedActionFocused.
     */
    public boolean enabled, leftKeyLocked;

    /**
     * Handed to refreshActions on every onResume; it holds the single entry 1.
     */
    public int[] actionIndexes = new int[]{1};

    /**
     * sourceId is loaded from getLimitsManualRefresh and written back unchanged by Apply, because
     * no row on this screen edits it.
     */
    public Integer sourceId;
    public String url, login, password;

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // An id_source argument of 0 selects the generic user-limits title and description; any
        // other id shows the source_name argument as the title, with the edit description.
        boolean defaultSource = getArguments().getLong("id_source") == 0;
        return new GuidanceStylist.Guidance(
                defaultSource ? getString(R.string.setting_sources_limit_user_title)
                        : getArguments().getString("source_name"),
                getString(defaultSource ?
                        R.string.setting_sources_limit_user_title_description
                        : R.string.setting_sources_limit_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_limit)
        );
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the base fragment's actions stylist is an
        // ActionStylist; the same holds in buildActions.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setExpandMode(1);
        stylist.setChildActions(8, new int[]{1});
        stylist.setChildActions(5, new int[]{7, 8});

        // buildActions also loads url, login, password, enabled and sourceId from settings, so it
        // runs before super and before onStart reads those fields.
        actions.addAll(buildActions());
        leftKeyLocked = false;

        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a login that was never set shows the not_define
     * text instead of a blank.
     */
    public String getLoginDescription() {
        return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPasswordDescription() {
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Returns null when URLs are disabled in AppConfig, so the URL row then shows no description
     * line at all; otherwise it follows the same fallback rule as login.
     */
    public String getUrlDescription() {
        if (!AppConfig.isUrlEnabled()) {
            return null;
        }
        return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public final List<GuidedAction> buildActions() {
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        // The child mapping for id 8 is registered again on every build, because buildActions can
        // run separately from onCreateActions.
        stylist.setChildActions(8, new int[]{1});

        FragmentActivity activity = getActivity();
        final List<GuidedAction> list = new ArrayList<>();
        // The version row and a blank spacer always come first, ahead of every settings row.
        list.add(ApplicationBase.buildVersionAction(activity));
        list.add(ApplicationBase.buildBlankAction(activity));

        // When no URL is stored yet, enabled is forced to true, so a first-time setup starts
        // switched on whatever the stored flag says.
        enabled = isLoginEmpty() || SettingsStore.isLimitsManualEnable(activity);
        sourceId = SettingsStore.getLimitsManualRefresh(activity);
        url = SettingsStore.getLimitsManualUrl(activity);
        login = SettingsStore.getLimitsManualLogin(activity);
        password = SettingsStore.getLimitsManualPass(activity);

        // Both flags are true whenever no URL is stored, so the switch row appears and can be used
        // during first setup even if the config would hide or lock it.
        boolean sourceAvail = isLoginEmpty() || AppConfig.isSourceEnabled();
        boolean submenuEnable = isLoginEmpty() || AppConfig.isLoginEnabled();

        if (sourceAvail) {
            list.add(new GuidedAction.Builder(activity)
                    .id(SOURCE_ENABLE_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(submenuEnable)
                    .hasNext(false).build());
            // Registers the child ids from AppConfig2 under the switch row; this happens only when
            // that row is added.
            stylist.setChildActions(SOURCE_ENABLE_ID, AppConfig2.getSourceActionIds());
        }


        // A header row with no icon or description labels the data-source group; the auth header
        // below reuses the same id.
        list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L).
                title(getString(R.string.setting_datasource_group) + ":").build());

        list.add(new GuidedAction.Builder(activity)
                .id(SOURCE_URL_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlDescription())
                .enabled(enabled)
                .build());

        list.add(new GuidedAction.Builder(activity)
                .id(SOURCE_FILE_SELECT_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build());

        list.add(new GuidedAction.Builder(activity)
                .id(SOURCE_FILE_COPY_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build());

        // The auth header, login and password rows exist only when auth is enabled. That is why
        // fillCredentials and the switch listener check those rows for null.
        if (AppConfig.isAuthEnabled()) {
            list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L).
                    title(getString(R.string.setting_auth_group) + ":").build());
            list.add(new GuidedAction.Builder(activity)
                    .id(SOURCE_LOGIN_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginDescription())
                    .enabled(enabled)
                    .build());

            list.add(new GuidedAction.Builder(activity)
                    .id(SOURCE_PASS_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDescription())
                    .enabled(enabled)
                    .build());

            // Registers the password and login row ids, plus two further ids, as children of the
            // id given by AppConfig2.getAuthActionsId.
            stylist.setChildActions(
                    AppConfig2.getAuthActionsId()
                    , new Integer[]{SOURCE_PASS_ID
                    , SOURCE_LOGIN_ID
                    , 333
                    , 222});
        }


        return list;
    }

    /**
     * Apply is always shown. With a stored URL, Delete is added, and Reload is added too if saving
     * is enabled and the field URL is a stream URL. Without a stored URL, Paste appears only if
     * the clipboard held text when the buttons were built.
     */
    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity())
                .id(APPY_ID)
                .title(getString(R.string.apply))
                .build());

        if (!isLoginEmpty()) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(CLEAR_ID)
                    .title(getString(R.string.del))
                    .build());
        } else if (AndroidUtils.clipboardHasText(getActivity())) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(PASTE_URL_ID)
                    .title(getString(R.string.paste))
                    .build());
        }

        if (!isLoginEmpty() && AppConfig.isSaveEnabled() && AndroidUtils.isStreamUrl(url)) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(RELOAD_ID)
                    .title(getString(R.string.reload))
                    .build());
        }

    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        // Button rows use their own ActionButtonStylist instead of the stylist that draws the
        // settings rows.
        return new ActionButtonStylist();
    }

    public void setUrl(String url) {
        // Stores the value first, because getUrlDescription reads the field; then the adapter is
        // told which position to redraw. The URL row is always built, so the lookup cannot miss.
        this.url = url;
        findActionById(SOURCE_URL_ID).setDescription(getUrlDescription());
        notifyActionChanged(findActionPositionById(SOURCE_URL_ID));
    }

    public void setLogin(String login) {
        // Same pattern as setUrl, but the login row exists only when auth is enabled.
        this.login = login;
        findActionById(SOURCE_LOGIN_ID).setDescription(getLoginDescription());
        notifyActionChanged(findActionPositionById(SOURCE_LOGIN_ID));
    }

    /**
     * Runs only if both auth rows exist and login and password are set, or onAction. If the URL
     * carries credentials, they replace the fields and the rows are locked. Otherwise the rows are
     * unlocked for editing.
     */
    public final void fillCredentials(boolean onAction) {
        // Both rows are looked up once and reused for the enable and disable calls below.
        GuidedAction loginAction = findActionById(SOURCE_LOGIN_ID),
                passAction = findActionById(SOURCE_PASS_ID);

        if (loginAction == null ||
                passAction == null) {
            return;
        }

        // && binds tighter than ||, so this reads as onAction || (login set && password set).
        // Example: on start with an empty password and onAction false, nothing changes.
        if (onAction || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
            // A null result means the URL carries no credentials, so the rows are unlocked and the
            // typed values are kept.
            Pair<String, String> creds = HttpRequests.parseCredentials(getUrl());
            if (creds != null) {
                setLogin(creds.first);
                setPassword(creds.second);
                loginAction.setEnabled(false);
                passAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passAction.setEnabled(true);
            }
        }
    }

    /**
     * Static form used from the URL dialog callback with LimitsSourceFragment.this.
     */
    public static void fillCredentials(LimitsSourceFragment fragment, boolean onAction) {
        fragment.fillCredentials(onAction);
    }

    public final boolean isLoginEmpty() {
        // Despite the name, this checks the URL already saved in settings, not the url field. So
        // it reflects the saved state until Apply or Delete changes it.
        return TextUtils.isEmpty(SettingsStore.getLimitsManualUrl(getActivity()));
    }

    public void setPassword(String password) {
        this.password = password;
        findActionById(SOURCE_PASS_ID).setDescription(getPasswordDescription());
        notifyActionChanged(findActionPositionById(SOURCE_PASS_ID));
    }

    public String getPassword() {
        return password;
    }

    public String getLogin() {
        return login;
    }

    public String getUrl() {
        return url;
    }

    public void saveSource(final String url) {
        final Context context = getActivity();
        // Shows the offer only while the fragment is attached and saving is enabled; otherwise the
        // call does nothing.
        if (isAdded() && context != null && AppConfig.isSaveEnabled()) {
            DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.savesource_title),
                    context.getResources().getString(R.string.savesource_title_description), context.getResources()
                            .getString(R.string.save),
                    context.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming queues a SourceSaverWork for the given URL with the type
                            // "limit" and the default source name. Cancel and dismiss leave
                            // everything as it was.
                            SourceSaverWork.schedule(url, "limit", UiDefaults.defaultSourceName);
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

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Actions handled by the base fragment stop here, before any row-specific handling.
        if (super.handleBaseAction(action)) {
            return;
        }

        final Context context = getActivity();
        // The current guidance title is passed on as the breadcrumb of each sub-screen opened
        // below.
        String source = getGuidanceStylist().getTitleView().getText().toString();
        switch ((int) action.getId()) {
            case SOURCE_ENABLE_ID:
                // The option step preselects the current enabled value; the choice is applied to
                // the rows through the listener.
                OptionsStepFragment step = OptionsStepFragment.newInstance(
                        source,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, enabled, null);
                step.setListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int position, Bundle args) {
                        // Position 0 means on. Every data row follows the choice, and the auth
                        // rows are touched only if auth was enabled when the rows were built. The
                        // switch row's own label is refreshed in onResume after returning.
                        enabled = position == 0;
                        findActionById(SOURCE_URL_ID).setEnabled(enabled);
                        if (findActionById(SOURCE_PASS_ID) != null) {
                            findActionById(SOURCE_PASS_ID).setEnabled(enabled);
                            findActionById(SOURCE_LOGIN_ID).setEnabled(enabled);
                        }
                        findActionById(SOURCE_FILE_SELECT_ID).setEnabled(enabled);
                        findActionById(SOURCE_FILE_COPY_ID).setEnabled(enabled);
                    }
                });
                FragmentNavigator.add(getFragmentManager(), step);
                break;
            case SOURCE_LOGIN_ID:
                // Any text is accepted for the login; the submit parameter is named password but
                // holds the entered login.
                DialogUtils.showInputDialog(context, context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description), "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel), getLogin(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String text) {
                                return true;
                            }

                            @Override
                            public void onSubmit(String password) {
                                setLogin(password);
                            }

                            @Override
                            public void onCancel() {
                                //Ignored
                            }
                        });
                break;
            case SOURCE_PASS_ID:
                DialogUtils.showInputDialog(context, context.getString(R.string.password),
                        context.getString(R.string.password_description), "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel), getPassword(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String text) {
                                return true;
                            }

                            @Override
                            public void onSubmit(String password) {
                                setPassword(password);
                            }

                            @Override
                            public void onCancel() {
                                //Ignored
                            }
                        });
                break;

            case SOURCE_URL_ID:
                // Opens a URI keyboard without suggestions. validate returns false, with an error
                // toast, for text that is not a valid custom URL or that contains quotes.
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_limit_url_title),
                        context.getString(R.string.setting_sources_limit_url_title_description), "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel), getUrl(), InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String text) {
                                if (AndroidUtils.isValidCustomUrl(text) && AndroidUtils.isQuoteFree(text)) {
                                    return true;
                                } else {
                                    ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                            }

                            @Override
                            public void onSubmit(String text) {
                                if (AndroidUtils.isStreamUrl(text)) {
                                    NetworkChecker.isOnline();
                                }
                                // The URL is set before fillCredentials so credentials are parsed
                                // from the new text; onAction true forces the parse even when
                                // login or password is empty. The user is then offered a save.
                                setUrl(text);
                                fillCredentials(LimitsSourceFragment.this, true);
                                saveSource(url);
                            }

                            @Override
                            public void onCancel() {
                                //Ignored
                            }
                        });
                break;
            // Copies a chosen JSON file into the app's source storage under a free "-copy" name,
            // then points the URL at the copy.
            case SOURCE_FILE_COPY_ID: {
                FileBrowserFragment fragment = FileBrowserFragment
                        .newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                getString(R.string.setting_sources_app_sourcecopyfile_title),
                                getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                                getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                                "json", "");
                fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(File file, FileBrowser.FileItem item) {
                        String path = file.toString() + "/" + item.getName();
                        if (!AndroidUtils.isValidCustomUrl(path)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return;
                        }
                        // The browser is popped only after the path passes validation; an invalid
                        // path leaves it open with an error toast.
                        getFragmentManager().popBackStack();
                        String fileName = item.getName();
                        File in = new File(file, fileName);
                        File out = null;
                        String ext = TextUtil.getFileExtension(fileName);
                        // Example: for "list.json" the extension is "json", so the template
                        // becomes "list-copy{s}.json".
                        fileName = fileName.replace(".".concat(ext), "-copy{s}.".concat(ext));
                        // keeps looking for a free copy number until one is found
                        boolean exists = true;
                        Integer fileNum = 1;
                        // Tries list-copy1.json, then list-copy2.json and so on, until a name is
                        // free in FileStore.sourceFile; only that free file is written.
                        do {
                            out = FileStore.sourceFile(fileName.replace("{s}", fileNum.toString()));
                            if (out.exists()) {
                                ++fileNum;
                            } else {
                                exists = false;
                                AndroidUtils.copyFile(in, out);
                            }
                        } while (exists);
                        if (out != null) {
                            // The URL now names the copy's absolute path, not the picked original,
                            // and it is saved only on Apply.
                            setUrl(out.getAbsolutePath());
                        }
                    }

                    public void onCancelled(File file, FileBrowser.FileItem item) {
                    }
                });
                FragmentNavigator.add(getFragmentManager(), fragment);
                break;
            }
            // The browser opens at the current url; a valid pick only replaces the url field, and
            // nothing is persisted until Apply.
            case SOURCE_FILE_SELECT_ID: {
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                FileBrowserFragment fragment = FileBrowserFragment
                        .newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                getString(R.string.setting_sources_app_sourceselectfile_title),
                                getString(R.string.setting_sources_app_sourceselectfile_title_description),
                                getString(R.string.setting_sources_app_sourceselectfile_content_description), "json",
                                url);
                fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(File file, FileBrowser.FileItem item) {
                        String path = file.toString() + "/" + item.getName();
                        if (!AndroidUtils.isValidCustomUrl(path)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return;
                        }
                        getFragmentManager().popBackStack();
                        setUrl(path);
                    }

                    public void onCancelled(File file, FileBrowser.FileItem item) {
                        //Ignored
                    }
                });

                FragmentNavigator.add(getFragmentManager(), fragment);
                break;
            }
            case PASTE_URL_ID:
                // Focus moves to the URL row even if the clipboard has emptied since the button
                // was built; the URL is replaced only if text is still there.
                setSelectedActionPosition(findActionPositionById(SOURCE_URL_ID));
                if (AndroidUtils.clipboardHasText(context)) {
                    setUrl(AndroidUtils.getClipboardText(context));
                }
                break;
            case CLEAR_ID:
                // Delete resets the stored source to enabled with an empty URL, login, password
                // and refresh value, and empties limits_devices.json.
                SettingsStore.setLimitsManualEnable(context, true);
                SettingsStore.setLimitsManualUrl(context, "");
                SettingsStore.setLimitsManualLogin(context, "");
                SettingsStore.setLimitsManualPass(context, "");
                SettingsStore.setLimitsManualRefreshValue(context, 0);
                FileStore.saveSource("limits_devices.json", "");

                // Limits are refreshed by the first of three routes the config allows: LimitsWork
                // on the second value of the first "RO" pair, then LimitsLoader, then clearing the
                // stored limits and posting null to VersionedLiveData.
                if (AppConfig.isLimitsWorkEnabled()) {
                    LimitsWork.schedule(BaseDbHelper.getFirstPairByType(context, "RO").second);
                } else if (AppConfig.isLimitsLoaderEnabled()) {
                    LimitsLoader.load(context);
                } else {
                    SettingsStore.clearLimits();
                    VersionedLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            case RELOAD_ID:
                saveSource(url);
                break;
            case APPY_ID: {
                // Checks run in order and each failure focuses the URL row and keeps the screen
                // open. The duplicate check applies only while no URL is stored, which means a new
                // source.
                if (isLoginEmpty() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(SOURCE_URL_ID));
                    break;
                }
                if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(SOURCE_URL_ID));
                    break;
                }
                if (!(AndroidUtils.isValidCustomUrl(getUrl())
                        && AndroidUtils.isQuoteFree(getUrl()))) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(SOURCE_URL_ID));
                    break;
                }
                // The fields are persisted only after all three checks pass; limits_devices.json
                // is emptied so stale data is not reused.
                SettingsStore.setLimitsManualEnable(context, enabled);
                SettingsStore.setLimitsManualUrl(context, url);
                SettingsStore.setLimitsManualLogin(context, login);
                SettingsStore.setLimitsManualPass(context, password);
                SettingsStore.setLimitsManualRefreshValue(context, sourceId.intValue());
                FileStore.saveSource("limits_devices.json", "");

                // An enabled source schedules LimitsWork on its own URL; a disabled one falls back
                // to the same chain that Delete uses.
                if (enabled) {
                    LimitsWork.schedule(url);
                } else if (AppConfig.isLimitsWorkEnabled()) {
                    LimitsWork.schedule(BaseDbHelper.getFirstPairByType(context, "RO").second);
                } else if (AppConfig.isLimitsLoaderEnabled()) {
                    LimitsLoader.load(context);
                } else {
                    SettingsStore.clearLimits();
                    VersionedLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            }
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        long actionId = action.getId();
        // Only the Apply, Delete and Paste buttons set the lock; focusing Reload or any settings
        // row clears it.
        leftKeyLocked = actionId == APPY_ID || actionId == CLEAR_ID || actionId == PASTE_URL_ID;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onAction false locks the auth rows only when a login and password are both already set
        // and the URL embeds credentials.
        fillCredentials(false);
        setDescription(getString(R.string.setting_sources_limit_user_content_description));

        // Re-applying the current url redraws the URL row description, for example after AppConfig
        // has changed whether URLs are shown.
        setUrl(url);

        // A non-empty limits URL in AppConfig replaces the default description with that URL under
        // the limits title.
        if (!TextUtils.isEmpty(AppConfig.getLimitsUrl())) {
            setDescription(AppConfig.getLimitsUrl(),
                    getResources().getString(R.string.setting_sources_limits_title));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GuidedAction action = findActionById(SOURCE_ENABLE_ID);
        if (action != null) {
            // Label index 0 is on and 1 is off, so a choice made in the option step shows here
            // after the step is closed.
            action.setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(SOURCE_ENABLE_ID));
        }
        // Refreshes the rows listed in actionIndexes each time the screen resumes.
        refreshActions(actionIndexes);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
