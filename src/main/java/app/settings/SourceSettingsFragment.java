/*
 * Edits one manually entered account source on a leanback guided-step screen. buildActions copies
 * the stored enable flag, URL, login, password and refresh value from SettingsStore into the
 * public fields, then builds the rows that show them. Row clicks open dialogs, file browsers or an
 * option step, and their callbacks change the fields and row descriptions through setUrl, setLogin
 * and setPassword. Apply validates the URL, writes every field back and restarts account loading,
 * while delete empties the stored values. onStart runs loadCredentials once the rows exist, so
 * credentials found in the URL can fill and lock the auth rows.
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
import team.anterra.player.account.AccountWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceSettingsFragment extends BaseGuidedFragment {
    /**
     * While set, the settings screen ignores the left key for this step.
     */
    public boolean leftKeyLocked;

    /**
     * Row and button ids that onGuidedActionClicked switches on. ID_GROUP_AUTH and ID_GROUP_SOURCE
     * are not the id of any row built here; they appear only in the list passed to
     * setActionGroupIds.
     */
    private static final int ID_APPLY = 10;
    private static final int ID_DELETE = 11;
    private static final int ID_PASTE = 12;
    private static final int ID_RELOAD = 9;
    private static final int ID_ACTION_FILE_COPY = 8;
    private static final int ID_ACTION_FILE = 7;
    private static final int ID_BUTTONS_TOGGLE = 6;
    private static final int ID_BUTTONS_LOGIN = 5;
    private static final int ID_GROUP_AUTH = 333;
    private static final int ID_SOURCE_URL = 3;
    private static final int ID_GROUP_SOURCE = 222;
    private static final int ID_ENABLE = 1;
    /**
     * Working copies of the stored settings, filled by buildActions and written back only by
     * apply. Nothing in this class changes sourceType after it is loaded, so apply stores the
     * value it read.
     */
    public boolean sourceEnabled;
    public Integer sourceType;
    public String url;
    public String login;
    public String password;
    /**
     * True only while the apply, delete or paste button has focus; the reload button and the list
     * rows clear it.
     */
    public boolean buttonFocused;
    /**
     * Passed to refreshActions on every onResume.
     */
    public int[] defaultActionIds = new int[]{ID_ENABLE};

    /**
     * Used by the URL dialog with state true, so credentials are parsed even when login and
     * password are empty.
     */
    public static void reloadCredentials(SourceSettingsFragment fragment, boolean state) {
        fragment.loadCredentials(state);
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast requires the stylist to be an ActionStylist; any other type throws
        // ClassCastException here.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setDefaultPosition(ID_ENABLE);
        stylist.setActionGroups(8, new int[]{ID_ENABLE});
        stylist.setActionGroups(5, new int[]{ID_ACTION_FILE, ID_ACTION_FILE_COPY});
        // buildActions also loads the fields from SettingsStore, so sourceEnabled, url and the
        // rest are set from here on.
        actions.addAll(buildActions());
        buttonFocused = false;
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply is always the first button.
        actions.add(new GuidedAction.Builder(getActivity()).id(ID_APPLY).title(getString(R.string.apply)).build());
        // Delete is shown only for a stored source and paste only for a new one, so the two never
        // appear together; paste also needs text on the clipboard at build time.
        if (!isNewSource()) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ID_DELETE).title(getString(R.string.del)).build());
        } else if (AndroidUtils.clipboardHasText(getActivity())) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ID_PASTE).title(getString(R.string.paste)).build());
        }

        // Reads the url field, so buildActions must already have loaded it; reload needs a stored
        // source, saving turned on and a stream URL.
        if ((!isNewSource()) && (AppConfig.isSaveEnabled()) && (AndroidUtils.isStreamUrl(url))) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ID_RELOAD).title(getString(R.string.reload)).build());
        }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new ActionButtonStylist();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Here a source counts as new when the id_source argument is 0 or missing, which differs
        // from isNewSource, which checks for a stored URL. getArguments() must not be null.
        boolean newSource = getArguments().getLong("id_source") == 0;
        return new GuidanceStylist.Guidance(
                newSource ? getString(R.string.setting_sources_account_user_title) : getArguments().getString("source_name"),
                getString(newSource ? R.string.setting_sources_account_user_title_description : R.string.setting_sources_account_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_account));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The base class gets the first chance; an action it consumes is not handled again below.
        if (super.handleBaseAction(action)) {
            return;
        }
        final Context activity = getActivity();
        // Read for every click but used only by the enable option step.
        String steptitle = getGuidanceStylist().getTitleView().getText().toString();
        switch ((int) action.getId()) {
            case ID_APPLY:
                // The duplicate check runs only for new sources, so an existing source can be
                // saved again with its own URL.
                if ((isNewSource()) && (BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl()))) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(ID_SOURCE_URL));
                    return;
                }
                // Each failed check shows a toast, moves the selection to the URL row and returns
                // before anything is written.
                if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(ID_SOURCE_URL));
                    return;
                }
                if (!(AndroidUtils.isValidCustomUrl(getUrl()) && (AndroidUtils.isQuoteFree(getUrl())))) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(ID_SOURCE_URL));
                    return;
                }
                // All five working fields are written before loading starts, so the loading work
                // sees the new values.
                SettingsStore.setAccountManualEnable(activity, sourceEnabled);
                SettingsStore.setAccountManualUrl(activity, url);
                SettingsStore.setAccountManualLogin(activity, login);
                SettingsStore.setAccountManualPass(activity, password);
                SettingsStore.setAccountManualRefresh(activity, sourceType);
                FileStore.saveSource("accounts_source.json", "");

                // An enabled source loads from its own URL. A disabled one falls back, in order,
                // to the account manager's first CO entry, then the account source, and otherwise
                // clears the settings and posts a null status.
                if (sourceEnabled) {
                    AccountWork.start(url);
                } else {
                    if (AppConfig.hasAccountManager()) {
                        Pair<String, String> source = BaseDbHelper.getFirstPairByType(activity, "CO");
                        AccountWork.start(source.second);
                    } else if (AppConfig.hasAccountSource()) {
                        AccountSource.load(activity);
                    } else {
                        SettingsStore.clear();
                        StatusLiveData.getInstance().postValue(null);
                    }
                }

                // Leaves the step only after the settings are saved.
                getFragmentManager().popBackStack();
                break;

            case ID_DELETE:
                // Delete re-enables the source and empties URL, login and password. With the URL
                // empty, isNewSource is true the next time this screen opens.
                SettingsStore.setAccountManualEnable(activity, true);
                SettingsStore.setAccountManualUrl(activity, "");
                SettingsStore.setAccountManualLogin(activity, "");
                SettingsStore.setAccountManualPass(activity, "");
                SettingsStore.setAccountManualRefresh(activity, 0);

                FileStore.saveSource("accounts_source.json", "");

                // The same fallback chain as a disabled apply, run whatever the other settings
                // are.
                if (AppConfig.hasAccountManager()) {
                    Pair<String, String> source = BaseDbHelper.getFirstPairByType(activity, "CO");
                    AccountWork.start(source.second);
                } else if (AppConfig.hasAccountSource()) {
                    AccountSource.load(activity);
                } else {
                    SettingsStore.clear();
                    StatusLiveData.getInstance().postValue(null);
                }

                getFragmentManager().popBackStack();
                break;

            case ID_PASTE:
                // The selection moves to the URL row first. The clipboard is checked again because
                // it may have changed since the button was built. The pasted text is not validated
                // here; apply validates it.
                setSelectedActionPosition(findActionPositionById(ID_SOURCE_URL));
                if (AndroidUtils.clipboardHasText(activity)) {
                    setUrl(AndroidUtils.getClipboardText(activity));
                }
                break;

            case ID_RELOAD:
                // Does nothing when saving is turned off, since promptSave checks that itself.
                promptSave(url);
                break;

            case ID_ACTION_FILE_COPY: {
                // Lets the user pick a json file, copies it under a new name in the source store
                // and points the URL at the copy.
                FileBrowserFragment browser = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json", "");

                browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(File folder, FileBrowser.FileItem file) {
                        // The chosen path is checked by joining folder and name with a slash.
                        if (AndroidUtils.isValidCustomUrl(folder.toString() + "/" + file.getName())) {
                            // The browser is closed before the copy is made.
                            getFragmentManager().popBackStack();

                            File sourceFile = new File(folder, file.getName());
                            String extension = TextUtil.getFileExtension(file.getName());
                            // Builds a numbered template; for example, list.json with extension
                            // json gives list-copy{s}.json.
                            String fileTemplate1 = file.getName().replace("." + extension, "-copy{s}." + extension);

                            Integer i = 1;
                            boolean processed = true;
                            File fileResult = null;
                            // Tries list-copy1.json, then list-copy2.json and so on, and copies to
                            // the first name that does not exist yet. The loop ends only after
                            // that copy, so fileResult holds the new file.
                            while (processed) {
                                String currentResult = fileTemplate1.replace("{s}", i.toString());
                                fileResult = FileStore.sourceFile(currentResult);
                                if (!fileResult.exists()) {
                                    processed = false;
                                    AndroidUtils.copyFile(sourceFile, fileResult);
                                }
                                i++;
                            }

                            if (fileResult != null) {
                                // The URL points at the copy, not the original.
                                setUrl(fileResult.getAbsolutePath());
                            }
                        } else {
                            ToastUtils.showError(activity, R.string.toast_notvalid_urlorfile);
                        }
                    }

                    @Override
                    public void onFolderSelected(File folder, FileBrowser.FileItem file) {

                    }
                });
                FragmentNavigator.add(getFragmentManager(), browser);
            }
            break;

            case ID_ACTION_FILE: {
                ToastUtils.showToast(activity, R.string.toast_load_from_file);
                // Same browser as the copy flow, but it gets the current url where the copy flow
                // passes an empty string.
                FileBrowserFragment browser = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json", url);

                browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(File folder, FileBrowser.FileItem file) {

                        // The joined path is used as the URL as it stands, with no copy.
                        String newUrl = folder.toString() + "/" + file.getName();
                        if (AndroidUtils.isValidCustomUrl(newUrl)) {
                            // Unlike the URL dialog, a picked file does not reload credentials or
                            // offer to save.
                            getFragmentManager().popBackStack();
                            setUrl(newUrl);
                        } else {
                            ToastUtils.showError(activity, R.string.toast_notvalid_urlorfile);
                        }
                    }

                    @Override
                    public void onFolderSelected(File folder, FileBrowser.FileItem file) {

                    }
                });
                FragmentNavigator.add(getFragmentManager(), browser);
            }
            break;
            case ID_ENABLE: {

                // Opens an on/off option step starting from the current sourceEnabled value.
                OptionsStepFragment oFragment = OptionsStepFragment.newInstance(steptitle, getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, sourceEnabled, null);
                oFragment.setListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, Bundle payload) {
                        // Option 0 means enabled; any other option disables the source.
                        sourceEnabled = option == 0;
                        // The URL, file and copy rows are always built. The login and password
                        // rows exist only when auth is enabled, hence the null checks. Turning the
                        // source on here re-enables auth rows even if loadCredentials had locked
                        // them.
                        findActionById(ID_SOURCE_URL).setEnabled(sourceEnabled);
                        if (findActionById(ID_BUTTONS_TOGGLE) != null) {
                            findActionById(ID_BUTTONS_TOGGLE).setEnabled(sourceEnabled);
                        }
                        if (findActionById(ID_BUTTONS_LOGIN) != null) {
                            findActionById(ID_BUTTONS_LOGIN).setEnabled(sourceEnabled);
                        }
                        findActionById(ID_ACTION_FILE).setEnabled(sourceEnabled);
                        findActionById(ID_ACTION_FILE_COPY).setEnabled(sourceEnabled);
                    }
                });
                FragmentNavigator.add(getFragmentManager(), oFragment);
            }
            break;

            case ID_SOURCE_URL: {
                // The dialog is pre-filled with the current URL and uses a URI keyboard with
                // suggestions off.
                DialogUtils.showInputDialog(activity,
                        activity.getString(R.string.setting_sources_account_url_title),
                        activity.getString(R.string.setting_sources_account_url_title_description),
                        "",
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel),
                        getUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String input) {
                                // The same format check as apply; an invalid entry shows a toast
                                // and makes validate return false.
                                if (AndroidUtils.isValidCustomUrl(input) && (AndroidUtils.isQuoteFree(input))) {
                                    return true;
                                } else {
                                    ToastUtils.showError(activity, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit(String url) {
                                if (AndroidUtils.isStreamUrl(url)) {
                                    NetworkChecker.isOnline();
                                }
                                // Order matters: setUrl stores the new URL first, so
                                // loadCredentials parses it. Forcing the parse fills or unlocks
                                // the auth rows even when no login is held. The save prompt then
                                // gets the new field value; the field is named in full because the
                                // parameter url hides it.
                                setUrl(url);
                                reloadCredentials(SourceSettingsFragment.this, true);
                                promptSave(SourceSettingsFragment.this.url);
                            }
                        }
                );
            }
            break;

            case ID_BUTTONS_LOGIN:
                // The login dialog accepts any input, empty text included, and shows it at once
                // through setLogin.
                DialogUtils.showInputDialog(activity,
                        activity.getResources().getString(R.string.login),
                        activity.getResources().getString(R.string.login_description),
                        "",
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String input) {
                                return true;
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit(String login) {
                                setLogin(login);
                            }
                        }
                );
                break;
            case ID_BUTTONS_TOGGLE:
                // ID_BUTTONS_TOGGLE is the password row. This dialog accepts any input in the same
                // way and stores it through setPassword.
                DialogUtils.showInputDialog(activity,
                        activity.getString(R.string.password),
                        activity.getString(R.string.password_description),
                        "",
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String input) {
                                return true;
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit(String password) {
                                setPassword(password);
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        // Only the apply, delete and paste buttons count as focused buttons.
        buttonFocused = (action.getId() == ID_APPLY) ||
                (action.getId() == ID_DELETE) ||
                (action.getId() == ID_PASTE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enable row is built only in some configurations, so it may be missing. Label index 0
        // is on and 1 is off, matching option 0 meaning enabled; this redraws the row after the
        // option step returns.
        GuidedAction action = findActionById(ID_ENABLE);
        if (action != null) {
            action.setDescription(UiDefaults.getOnOffLabels()[sourceEnabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ID_ENABLE));
        }
        refreshActions(defaultActionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the rows exist. Without force, credentials are parsed only when a login and a
        // password are both already held.
        loadCredentials(false);
        // The default description is replaced by the configured account URL when one is set.
        setDescription(getString(R.string.setting_sources_account_user_content_description));
        if (!TextUtils.isEmpty(AppConfig.getAccountUrl())) {
            setDescription(AppConfig.getAccountUrl(), getResources().getString(R.string.setting_sources_accounts_title));
        }
    }

    public String getUrlSummary() {
        // When URLs are hidden the URL row has no description. Otherwise an empty URL shows the
        // not-defined label; for example, an empty url gives that label instead of blank text.
        if (!AppConfig.isUrlVisible()) {
            return null;
        }
        return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public final List<GuidedAction> buildActions() {
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        // Sets group 8 again because buildActions can be called on its own.
        stylist.setActionGroups(8, new int[]{ID_ENABLE});

        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        // The version row and a blank row come before the settings rows.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // A new source always starts enabled, whatever enable flag is stored.
        sourceEnabled = isNewSource() || SettingsStore.isAccountManualEnable(activity);
        sourceType = SettingsStore.getAccountManualRefresh(activity);
        url = SettingsStore.getAccountManualUrl(activity);
        login = SettingsStore.getAccountManualLogin(activity);
        password = SettingsStore.getAccountManualPass(activity);

        // disabled decides whether the enable row is built at all: for new sources or when
        // enabling is fixed. enabled decides whether that row can be selected.
        boolean disabled = (isNewSource() || AppConfig.isEnableFixed());
        boolean enabled = isNewSource() || AppConfig.isToggleAllowed();

        //[TOGGLE]
        if (disabled) {
            actions.add(new GuidedAction.Builder(activity)
                    .id(ID_ENABLE)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(sourceEnabled ? R.string.on : R.string.off))
                    .enabled(enabled)
                    .hasNext(false)
                    .build());

            // The extra grouping is set only when the enable row exists.
            stylist.setActionGroups(1, AppConfig2.getEnableActionIds());
        }

        // A header row with no icon or description for the data-source rows.
        actions.add(new GuidedAction.Builder(activity)
                .id(-9223372036854775807L)
                .title(getString(R.string.setting_datasource_group) + ":")
                .build());

        // [URL]
        actions.add(new GuidedAction.Builder(activity)
                .id(ID_SOURCE_URL)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlSummary())
                .enabled(sourceEnabled)
                .build());

        // [FILE]
        actions.add(new GuidedAction.Builder(activity)
                .id(ID_ACTION_FILE)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(sourceEnabled)
                .build());

        // [FILE COPY]
        actions.add(new GuidedAction.Builder(activity)
                .id(ID_ACTION_FILE_COPY)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(sourceEnabled)
                .build());

        // [AUTH]
        if (AppConfig.isAuthEnabled()) {
            actions.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group) + ":")
                    .build());

            actions.add(new GuidedAction.Builder(activity)
                    .id(ID_BUTTONS_LOGIN)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginSummary())
                    .enabled(sourceEnabled)
                    .build());

            // Shows the password in plain text as its description.
            actions.add(new GuidedAction.Builder(activity)
                    .id(ID_BUTTONS_TOGGLE)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordSummary())
                    .enabled(sourceEnabled)
                    .build());

            stylist.setActionGroupIds(AppConfig2.getAuthLayout(), new Integer[]{ID_BUTTONS_TOGGLE, ID_BUTTONS_LOGIN, ID_GROUP_AUTH, ID_GROUP_SOURCE});
        }

        return actions;
    }

    public String getLoginSummary() {
        // Shows the not-defined label for a null or empty login.
        return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
        return login;
    }

    /**
     * The URL row is always built, so this works in any configuration.
     */
    public void setUrl(String url) {
        this.url = url;
        findActionById(ID_SOURCE_URL).setDescription(getUrlSummary());
        notifyActionChanged(findActionPositionById(ID_SOURCE_URL));
    }

    /**
     * The login row exists only when auth is enabled. Callers must make sure of that, and
     * loadCredentials checks it before calling.
     */
    public void setLogin(String login) {
        this.login = login;
        findActionById(ID_BUTTONS_LOGIN).setDescription(getLoginSummary());
        notifyActionChanged(findActionPositionById(ID_BUTTONS_LOGIN));
    }

    /**
     * Parses credentials out of the URL only when both rows exist and force or a login and password are
     * already held. If the URL yields a pair, it overwrites both fields and locks the rows so they
     * stay in step with the URL. Otherwise the rows are unlocked for manual entry.
     */
    public final void loadCredentials(boolean force) {
        GuidedAction loginAction = findActionById(ID_BUTTONS_LOGIN);
        GuidedAction passAction = findActionById(ID_BUTTONS_TOGGLE);
        // The && groups tighter than the ||, so the test is force OR (login non-empty AND password
        // non-empty). For example, force false with login "a" and an empty password skips parsing
        // and leaves both rows as they are.
        if ((loginAction != null) && (passAction != null)
                && (force || (!TextUtils.isEmpty(getLogin())) && (!TextUtils.isEmpty(getPassword())))) {
            // parse credentials from the url
            Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());
            if (credentials != null) {
                setLogin(credentials.first);
                setPassword(credentials.second);
                // Locking both rows stops manual edits from conflicting with the credentials taken
                // from the URL.
                loginAction.setEnabled(false);
                passAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passAction.setEnabled(true);
            }
        }
    }

    public final boolean isNewSource() {
        // Reads storage on every call, so it changes only after apply or delete writes the URL.
        return TextUtils.isEmpty(SettingsStore.getAccountManualUrl(getActivity()));
    }

    /**
     * Like setLogin, this needs the password row, which exists only when auth is enabled.
     */
    public void setPassword(String password) {
        this.password = password;
        findActionById(ID_BUTTONS_TOGGLE).setDescription(getPasswordSummary());
        notifyActionChanged(findActionPositionById(ID_BUTTONS_TOGGLE));
    }

    public void promptSave(final String url) {
        final Context context = getActivity();
        // Shows nothing if the fragment is detached, has no activity or saving is turned off.
        if (!(isAdded() && context != null && AppConfig.isSaveEnabled())) {
            return;
        }

        DialogUtils.showConfirmDialog(context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogUtils.CancelableCallback() {
                    @Override
                    public void onConfirm() {
                        // Saves the given URL as an account source in the default group. Cancel
                        // and dismiss do nothing.
                        SourceSaverWork.save(url, "account", UiDefaults.DEFAULT_GROUP);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }

        );
    }

    public String getPasswordSummary() {
        // Returns the raw password text, or the not-defined label when it is null or empty.
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }
}
