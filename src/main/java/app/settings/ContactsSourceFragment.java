/*
 * Provides a Leanback guided step that edits the manually entered contacts source: an on/off
 * switch, a URL, a file pick or file copy, and an optional login and password. `buildActions`
 * loads the stored values from `SettingsStore` into the fields and builds the rows. The click
 * handlers change the fields through setters, which also refresh the matching row descriptions.
 * Apply (id 10) writes the fields back, clears the cached `contacts.json` and starts contact
 * loading or a fallback. Delete (id 11) resets the stored values the same way. Rows are found by
 * id: 1 switch, 3 URL, 5 login, 6 password, 7 pick file, 8 copy file; buttons are 9 reload, 10
 * apply, 11 delete, 12 paste.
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
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ContactsSourceFragment extends BaseGuidedFragment {
    /**
     * While set, the settings screen ignores the left key for this step.
     */
    public boolean leftKeyLocked;
    /**
     * Working copies of the stored values, loaded in `buildActions` and only persisted when Apply
     * is clicked.
     */
    public String username;
    public String password;
    public String url;
    /**
     * Stored refresh setting; it is read in `buildActions` and written back unchanged on Apply.
     */
    public Integer sourceType;
    /**
     * Whether the source is switched on; it also decides whether the URL, file and credential rows
     * are enabled.
     */
    public boolean enabled;
    /**
     * Focus ids handed to `refreshActions` on every resume.
     */
    public int[] focusIds = new int[]{1};

    public String getUrl() {
        return url;
    }

    /**
     * Returns null when the URL field is hidden by config, so the row gets no description;
     * otherwise returns the URL or the "not defined" label.
     */
    public String getUrlSummary() {
        return !AppConfig.isUrlFieldVisible() ? null : !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Expects row 3 to exist, so it must not run before `buildActions` has added the rows.
     */
    public void setUrl(String url) {
        this.url = url;
        findActionById(3L).setDescription(getUrlSummary());
        notifyActionChanged(findActionPositionById(3L));
    }

    public String getUsername() {
        return username;
    }

    /**
     * An empty login shows the "not defined" label instead of a blank description.
     */
    public String getUsernameSummary() {
        return !TextUtils.isEmpty(username) ? username : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Rows 5 and 6 only exist when `AppConfig.hasAuthGroup()` is true, and this setter and
     * `setPassword` expect their row to be present.
     */
    public void setUsername(String username) {
        this.username = username;
        findActionById(5L).setDescription(getUsernameSummary());
        notifyActionChanged(findActionPositionById(5L));
    }

    public String getPassword() {
        return password;
    }

    /**
     * Shows the password itself as the row description, or the "not defined" label when it is
     * empty.
     */
    public String getPasswordSummary() {
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    public void setPassword(String password) {
        this.password = password;
        findActionById(6L).setDescription(getPasswordSummary());
        notifyActionChanged(findActionPositionById(6L));
    }

    /**
     * Configures the stylist and loads the rows before calling super, so the base class sees the
     * complete list.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.setInitialFocus(1);
        actionStylist.setActionIds(8, new int[]{1});
        actionStylist.setActionIds(5, new int[]{7, 8});
        actions.addAll(buildActions());
        // Clears the button focus flag each time the rows are rebuilt; `onGuidedActionFocused`
        // sets it again.
        buttonFocused = false;
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new ActionButtonStylist();
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply is always shown. Delete is shown when a URL is stored; otherwise Paste is shown if
        // the clipboard holds text, so the two never appear together.
        actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.apply)).build());
        if (!isUrlEmpty())
            actions.add(new GuidedAction.Builder(getActivity()).id(11L).title(getString(R.string.del)).build());
        else if (AndroidUtils.clipboardHasText(getActivity()))
            actions.add(new GuidedAction.Builder(getActivity()).id(12L).title(getString(R.string.paste)).build());
        // Reload needs a stored URL, source saving turned on in config, and a working URL that is
        // a stream URL.
        if (!isUrlEmpty() && AppConfig.isSourceSaveEnabled() && AndroidUtils.isStreamUrl(url))
            actions.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.reload)).build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // An `id_source` argument of 0 marks a new local source, which gets the fixed title; any
        // other value uses the `source_name` argument.
        boolean local = getArguments().getLong("id_source") == 0;
        return new GuidanceStylist.Guidance(
                local ? getString(R.string.setting_sources_contacts_user_title) : getArguments().getString("source_name"),
                getString(local ? R.string.setting_sources_contacts_user_title_description : R.string.setting_sources_contacts_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_contacts)
        );
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Actions handled by the base class stop here.
        if (super.handleBaseAction(action)) return;
        final Context context = getActivity();
        // The current guidance title is passed to child steps as their breadcrumb.
        String title = getGuidanceStylist().getTitleView().getText().toString();
        switch ((int) action.getId()) {
            case 1: {
                // Opens an on/off option step that is preset to the current `enabled` value.
                final OptionsStepFragment optionsFragment = OptionsStepFragment.newInstance(title, getResources().getString(R.string.setting_sources_app_enable_title), getResources().getString(R.string.setting_sources_app_enable_title_description), getResources().getString(R.string.setting_sources_app_enable_content_description), Integer.valueOf(R.drawable.ic_guideaction_source_enable), null, Boolean.valueOf(enabled), null);
                optionsFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(final int id, Bundle extras) {
                        // Option id 0 means on; every other id means off.
                        enabled = id == 0;
                        // Every editable row follows the switch. The change stays in the fields
                        // until Apply is clicked.
                        findActionById(3L).setEnabled(enabled);
                        findActionById(6L).setEnabled(enabled);
                        findActionById(5L).setEnabled(enabled);
                        findActionById(7L).setEnabled(enabled);
                        findActionById(8L).setEnabled(enabled);
                    }
                });
                DialogLauncher.add(getFragmentManager(), optionsFragment);
                break;
            }
            case 3: {
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_contacts_url_title), context.getString(R.string.setting_sources_contacts_url_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(final String input) {
                        // A URL is rejected if it fails the custom URL check or contains quotes.
                        // Returning false keeps the dialog open and shows an error toast.
                        if (!AndroidUtils.isValidCustomUrl(input) || !AndroidUtils.isQuoteFree(input)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onSubmit(final String input) {
                        if (AndroidUtils.isStreamUrl(input)) NetworkChecker.isOnline();
                        // The URL is stored first because `fetchCredentials(true)` parses it. It
                        // may fill and lock the login rows. Then the user is offered to save the
                        // source.
                        setUrl(input);
                        fetchCredentials(true);
                        saveSource(url);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case 5: {
                // Login and password accept any input, including an empty one, and only update the
                // working fields.
                DialogUtils.showInputDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.login_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getUsername(), new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(final String input) {
                        return true;
                    }

                    @Override
                    public void onSubmit(final String input) {
                        setUsername(input);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case 6: {
                DialogUtils.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getPassword(), new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(final String input) {
                        return true;
                    }

                    @Override
                    public void onSubmit(final String input) {
                        setPassword(input);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case 7: {
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                // Opens a file browser that is filtered to "json" and starts at the current URL.
                final FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_app_sourceselectfile_title), getString(R.string.setting_sources_app_sourceselectfile_title_description), getString(R.string.setting_sources_app_sourceselectfile_content_description), "json", url);
                browser.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(final File cwd, FileBrowser.FileItem item) {
                        // The selected path becomes the URL only if it passes the same URL check
                        // as typed input; the browser is closed first.
                        String file = cwd.toString() + "/" + item.getName();
                        if (AndroidUtils.isValidCustomUrl(file)) {
                            getFragmentManager().popBackStack();
                            setUrl(file);
                        } else
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                    }

                    @Override
                    public void onFolderSelected(File cwd, FileBrowser.FileItem file) {

                    }
                });
                DialogLauncher.add(getFragmentManager(), browser);
                break;
            }

            case 8: {
                // Copies a chosen "json" file to a new source file and points the URL at the copy.
                // The browser starts without a path.
                final FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_app_sourcecopyfile_title), getString(R.string.setting_sources_app_sourcecopyfile_title_description), getString(R.string.setting_sources_app_sourcecopyfile_content_description), "json", "");
                browser.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(final File cwd, FileBrowser.FileItem item) {
                        File src = new File(cwd, item.getName());
                        if (AndroidUtils.isValidCustomUrl(cwd.toString() + "/" + item.getName())) {
                            getFragmentManager().popBackStack();
                            File dest = null;
                            boolean notCreated = true;
                            Integer num = 1;
                            String fileName = item.getName();
                            String extension = TextUtil.getFileExtension(fileName);
                            // Example: for "list.json" the extension is "json" and the template is
                            // "list-copy{s}.json". Note that `replace` changes every ".json" in
                            // the name, not only the last one.
                            String fileTemplate = fileName.replace("." + extension, "-copy{s}." + extension);
                            // Copy to the first "-copyN" name that does not exist yet
                            while (notCreated) {
                                // Tries list-copy1.json, list-copy2.json and so on, and copies to
                                // the first name that does not exist yet.
                                dest = FileStore.sourceFile(fileTemplate.replace("{s}", num.toString()));
                                if (!dest.exists()) {
                                    notCreated = false;
                                    AndroidUtils.copyFile(src, dest);
                                }
                                num++;
                            }
                            // `dest` is always set once the loop has run at least once, so the URL
                            // points at the copy.
                            if(dest != null)
                            setUrl(dest.getAbsolutePath());
                        } else
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                    }

                    @Override
                    public void onFolderSelected(File cwd, FileBrowser.FileItem file) {

                    }
                });
                DialogLauncher.add(getFragmentManager(), browser);
                break;
            }
            case 9: {
                // Reload asks once more to save the source at the current URL.
                saveSource(url);
                break;
            }
            case 12: {
                // Moves the selection to the URL row, then takes the clipboard text as the URL
                // without running the URL check.
                setSelectedActionPosition(findActionPositionById(3L));
                if (AndroidUtils.clipboardHasText(context)) setUrl(AndroidUtils.getClipboardText(context));
                break;
            }
            case 11: {
                // Resets the stored manual source: switched on, empty URL, login and password,
                // refresh value 0, and an empty cached `contacts.json`.
                SettingsStore.setContactsManualEnable(context, true);
                SettingsStore.setContactsManualUrl(context, "");
                SettingsStore.setContactsManualLogin(context, "");
                SettingsStore.setContactsManualUrlPass(context, "");
                SettingsStore.setContactsManualRefreshValue(context, 0);
                FileStore.saveSource("contacts.json", "");
                // The fallback order is a CNO record from the database, then brand names, then
                // posting null to clear the contacts data.
                if (AppConfig.isCnoEnabled()) {
                    Pair<String, String> record = BaseDbHelper.getFirstPairByType(context, "CNO");
                    ContactWork.startWork(record.second);
                } else if (AppConfig.isBrandEnabled())
                    BrandNames.applyBrand(context);
                else
                    ContactLiveData.getInstance().postValue(null);
                // Leaves this step after the reset.
                getFragmentManager().popBackStack();
                break;
            }
            case 10: {
                // `isUrlEmpty` reads the stored URL, so the duplicate check only runs for a source
                // that has not been saved yet. For an edited source it is skipped.
                if ((isUrlEmpty() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl()))) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(3L));
                } else if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(3L));
                } else if (AndroidUtils.isValidCustomUrl(getUrl()) && AndroidUtils.isQuoteFree(getUrl())) {
                    // Writes all working fields, including `sourceType` unchanged, then clears the
                    // cache so the contacts are loaded again.
                    SettingsStore.setContactsManualEnable(context, enabled);
                    SettingsStore.setContactsManualUrl(context, url);
                    SettingsStore.setContactsManualLogin(context, username);
                    SettingsStore.setContactsManualUrlPass(context, password);
                    SettingsStore.setContactsManualRefreshValue(context, sourceType);
                    FileStore.saveSource("contacts.json", "");
                    // A switched-on source loads from its own URL; a switched-off one uses the
                    // same fallback chain as Delete.
                    if (enabled)
                        ContactWork.startWork(url);
                    else if (AppConfig.isCnoEnabled()) {
                        Pair<String, String> record = BaseDbHelper.getFirstPairByType(context, "CNO");
                        ContactWork.startWork(record.second);
                    } else if (AppConfig.isBrandEnabled())
                        BrandNames.applyBrand(context);
                    else
                        ContactLiveData.getInstance().postValue(null);
                    getFragmentManager().popBackStack();
                } else {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                }
                break;
            }
        }
    }

    /**
     * Loads the stored values into the fields before building the rows, because each row's
     * description and enabled state come from those fields.
     */
    public final List<GuidedAction> buildActions() {
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.setActionIds(8, new int[]{1});
        FragmentActivity activity = getActivity();
        final List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));
        // With no stored URL the source is treated as switched on, so a new source starts on.
        enabled = isUrlEmpty() || SettingsStore.isContactsManualEnable(activity);
        sourceType = SettingsStore.getContactsManualRefresh(activity);
        url = SettingsStore.getContactsManualUrl(activity);
        username = SettingsStore.getContactsManualLogin(activity);
        password = SettingsStore.getContactsManualPass(activity);
        // The switch row is left out only when a URL is stored and source toggling is turned off
        // in config; a new source always gets it.
        boolean enablable = !isUrlEmpty() && !AppConfig.isSourceToggleEnabled() ? false : true;
        // For an existing source the switch can only be changed when config allows it.
        boolean enableAllowed = isUrlEmpty() || AppConfig.isEnableAllowed();
        if (enablable) {
            actions.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(enableAllowed)
                    .hasNext(false).build());
            actionStylist.setActionIds(1, AppConfig2.getEnableActionIds());
        }
        // group header
        actions.add(new GuidedAction.Builder(activity).id(-9223372036854775807L).title(getString(R.string.setting_datasource_group) + ":").build());
        actions.add(new GuidedAction.Builder(activity)
                .id(3L)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlSummary())
                .enabled(enabled)
                .build());
        actions.add(new GuidedAction.Builder(activity).id(7L)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build());
        actions.add(new GuidedAction.Builder(activity).id(8L)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build());
        if (AppConfig.hasAuthGroup()) {
            // group header
            actions.add(new GuidedAction.Builder(activity).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());
            actions.add(new GuidedAction.Builder(activity)
                    .id(5L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getUsernameSummary())
                    .enabled(enabled)
                    .build());
            actions.add(new GuidedAction.Builder(activity)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordSummary())
                    .enabled(enabled)
                    .build());
            actionStylist.setActionIds(AppConfig.isVip(), new Integer[]{6, 5, 333, 222});
        }
        return actions;
    }

    /**
     * True while focus is on Apply, Delete or Paste; Reload (id 9) does not count.
     */
    public boolean buttonFocused;

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        long actionId = action.getId();
        // Updated on every focus change after the base class has handled it.
        buttonFocused = actionId == 10L || actionId == 11L || actionId == 12L;
    }

    /**
     * Reads the stored URL, not the `url` field, so it only changes after Apply or Delete has
     * written the settings.
     */
    public final boolean isUrlEmpty() {
        return TextUtils.isEmpty(SettingsStore.getContactsManualUrl(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Row 1 is missing when `buildActions` left out the switch, hence the null check.
        GuidedAction action = findActionById(1L);
        if (action != null) {
            // Label index 0 is on and 1 is off, which matches `enabled` as chosen in the option
            // step.
            action.setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(1L));
        }
        refreshActions(focusIds);
    }

    /**
     * Shows url in the guidance description; an empty url leaves the description as it is.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            setDescription(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With `false`, credentials are only parsed when both the stored login and password are
        // non-empty.
        fetchCredentials(false);
        // Each call replaces the description set before it. The stored URL replaces the default
        // text, and a configured default source URL replaces both.
        setDescription(getString(R.string.setting_sources_contacts_user_content_description));
        loadUrl(SettingsStore.getContactsManualUrl(requireActivity()));
        if (!TextUtils.isEmpty(AppConfig.getDefaultSourceUrl()))
            setDescription(AppConfig.getDefaultSourceUrl(), getResources().getString(R.string.setting_sources_contacts_title));
    }

    // Takes login and password from the source URL when available and locks their fields
    public final void fetchCredentials(boolean urlChanged) {
        GuidedAction loginAction = findActionById(5L);
        GuidedAction passwordAction = findActionById(6L);
        // Runs only when both credential rows exist and urlChanged or both values are non-empty.
        // Credentials found in the URL overwrite the fields and lock the rows. Otherwise the rows
        // are unlocked.
        if (loginAction != null && passwordAction != null && (urlChanged || !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPassword()))) {
            // `parseCredentials` gives null when the URL holds no login and password; that case
            // unlocks both rows.
            Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());
            if (credentials != null) {
                setUsername(credentials.first);
                setPassword(credentials.second);
                loginAction.setEnabled(false);
                passwordAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passwordAction.setEnabled(true);
            }
        }
    }

    /**
     * Works on the `url` parameter, which is captured for the confirm callback, not on the field.
     */
    public void saveSource(final String url) {
        final Context context = getActivity();
        // A detached fragment has no context for the dialog, so nothing happens.
        if (!isAdded() || context == null)
            return;
        // Without source saving in config, no dialog is shown and nothing is saved.
        if (AppConfig.isSourceSaveEnabled())
            DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.savesource_title), context.getResources().getString(R.string.savesource_title_description), context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                @Override
                public void onConfirm() {
                    // Saves the URL under the "contacts" kind with the default label.
                    SourceSaverWork.save(url, "contacts", UiDefaults.defaultLabel);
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
