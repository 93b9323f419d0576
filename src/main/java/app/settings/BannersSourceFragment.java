/*
 * Settings step for the user's own banners source. buildActions loads the stored manual banners
 * settings (enable flag, URL, login, password, refresh value) into public fields and builds rows
 * from them, and onGuidedActionClicked edits those fields through input dialogs, an options step
 * and file browsers. Each setter writes its field and then refreshes the matching row's
 * description, which keeps fields and rows in step. Nothing is stored until the apply button
 * writes every field to SettingsStore, blanks banners.json and triggers a banner reload; delete
 * resets the stored settings instead. Ids are shared between rows and buttons: 1 enable, 3 URL, 5
 * login, 6 password, 7 select file, 8 copy file, 9 reload, 10 apply, 11 delete, 12 paste.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import team.anterra.player.banners.BannersWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannersSourceFragment extends BaseGuidedFragment {
    /**
     * While set, the settings screen ignores the left key for this step.
     */
    public boolean leftKeyLocked;
    
    /**
     * Mirrors the enable option. buildActions sets it from the stored flag, or to true for a new
     * source, and the options step for row 1 changes it. It controls whether rows 3, 5, 6, 7 and 8
     * can be used, and apply stores it.
     */
    public boolean enabled;
    /**
     * True while the apply, delete or paste button has focus, as set in onGuidedActionFocused; it
     * is reset to false whenever the rows are rebuilt.
     */
    public boolean buttonFocused;
    
    /**
     * The working copies of the stored settings. They change only through the setters and dialogs
     * below, and they reach SettingsStore only when apply is clicked.
     */
    public String sourceUrl;
    public String authLogin;
    public String authPassword;
    /**
     * Stored refresh value, read and written back unchanged by this step; delete writes 0 instead.
     */
    public Integer sourceType;
    
    /**
     * Action ids passed to refreshActions on every resume, so the enable row is redrawn after the
     * options step returns.
     */
    public int[] resumeActionIds = new int[]{ 1 };
    
    @Override
    public @NonNull
    GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Here a source counts as new when the id_source argument is 0, whereas isNewSource checks
        // for an empty stored URL; the title falls back to the source_name argument.
        boolean newSource = (getArguments().getLong("id_source") == 0);
        String title = newSource ? getString(R.string.setting_sources_banners_user_title) : getArguments().getString("source_name");
        String caption = getString(newSource
                ? R.string.setting_sources_banners_user_title_description
                : R.string.setting_sources_banners_user_edit_title_description);
        String breadCrumb = getString(R.string.setting_sources_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_banners);
        return new GuidanceStylist.Guidance(title, caption, breadCrumb, icon);
    }
    
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The stylist must be an ActionStylist, because the cast fails otherwise; buildActions
        // casts it the same way and repeats the setActionIds(8, {1}) call.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(1);
        stylist.setActionIds(8, new int[]{1});
        stylist.setActionIds(5, new int[]{7, 8});
        // The rows come from buildActions, which also reloads every field from SettingsStore, so
        // any unsaved edits are replaced at this point.
        actions.addAll(buildActions());
        buttonFocused = false;
        super.onCreateActions(actions, savedInstanceState);
    }
    
    @Override
    public void onCreateButtonActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply (10) is always shown. A stored source gets delete (11), while a new one gets paste
        // (12) only if the clipboard holds text at build time.
        actions.add(new GuidedAction.Builder(getActivity())
                .id(10L)
                .title(getString(R.string.apply))
                .build());
        if (!isNewSource())
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(11L)
                    .title(getString(R.string.del))
                    .build());
        else if (AndroidUtils.clipboardHasText(getActivity()))
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(12L)
                    .title(getString(R.string.paste))
                    .build());
        // Reload (9) offers to save the source again, so it appears only for a stored source whose
        // URL is an absolute path and when saving is enabled.
        if (!isNewSource() && AppConfig.isSaveEnabled() && AndroidUtils.isAbsolutePath(sourceUrl)) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(9L)
                    .title(getString(R.string.reload)).build());
        }
    }
    
    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new ActionButtonStylist();
    }
    
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Base actions are handled first; if the base class consumes the click, none of the cases
        // below run.
        if (super.handleBaseAction(action)) return;
        
        final Context context = getActivity();
        // The current guidance title becomes the title of the options step opened from row 1.
        final String title = getGuidanceStylist().getTitleView().getText().toString();
        int actionId = (int) action.getId();
        
        switch (actionId) {
            
            // Copy file. The chosen JSON file is copied under a free numbered name and that copy
            // becomes the URL, so the original file is left alone.
            case 8: {
                FileBrowserFragment fileBrowserStep = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json", "");
                fileBrowserStep.setFileSelectionListener(
                        new FileBrowserFragment.FileSelectionListener() {
                            @Override public void onFolderSelected(File path, FileBrowser.FileItem fileItem) {}
                            @Override public void onFileSelected(File path, FileBrowser.FileItem fileItem) {
                                // An invalid pick only shows a warning and keeps the browser open;
                                // a valid pick closes the browser before the copy is made.
                                boolean valid = AndroidUtils.isValidCustomUrl(path + "/" + fileItem.getName());
                                if (!valid) {
                                    ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                } else {
                                    BannersSourceFragment.this.getFragmentManager().popBackStack();
                                    String fileName = fileItem.getName();
                                    File inputFile = new File(path, fileName);
                                    String ext = TextUtil.getFileExtension(fileName);
                                    // For example, "list.json" has the extension "json" and gives
                                    // the pattern "list-copy{s}.json".
                                    String targetFileName = fileName.replace(".".concat(ext), "-copy{s}.".concat(ext));
                                    File cacheFile = null;
                                    Integer sequence = 1;
                                    boolean contains = true;
                                    // This tries list-copy1.json, list-copy2.json and so on until
                                    // FileStore.sourceFile returns a file that does not exist yet.
                                    // It copies to that first free name and stops. The loop runs
                                    // at least once, so cacheFile is set when it ends.
                                    while (contains) {
                                        cacheFile = FileStore.sourceFile(targetFileName.replace("{s}", sequence.toString()));
                                        if (!cacheFile.exists()) {
                                            contains = false;
                                            AndroidUtils.copyFile(inputFile, cacheFile);
                                        }
                                        sequence++;
                                    }
                                    if (cacheFile != null) {
                                        setSourceUrl(cacheFile.getAbsolutePath());
                                    }
                                }
                            }
                        });
                DialogLauncher.add(getFragmentManager(), fileBrowserStep);
            }
            break;
            case 12: {
                // Paste moves the selection to the URL row first, then fills the URL from the
                // clipboard if the clipboard still holds text at click time.
                setSelectedActionPosition(findActionPositionById(3L));
                if (AndroidUtils.clipboardHasText(context)) {
                    setSourceUrl(AndroidUtils.getClipboardText(context));
                }
            }
            break;
            case 5: {
                // The login dialog starts with the current login and accepts any input, including
                // an empty one. Submitting updates the field and the row 5 description.
                DialogUtils.showInputDialog(context, context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description), "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getAuthLogin(), new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String inputText) {
                                setAuthLogin(inputText);
                            }
    
                            @Override
                            public void onCancel() {
    
                            }
    
                            @Override
                            public boolean validate(String inputText) {
                                return true;
                            }
                        });
            }
            break;
            case 6: {
                // The password dialog follows the same rule as the login dialog: any input is
                // accepted and stored through setAuthPassword.
                DialogUtils.showInputDialog(context, context.getString(R.string.password),
                        context.getString(R.string.password_description), "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getAuthPassword(), new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String inputText) {
                                setAuthPassword(inputText);
                            }
    
                            @Override
                            public void onCancel() {
    
                            }
    
                            @Override
                            public boolean validate(String inputText) {
                                return true;
                            }
                        });
            }
            break;
            case 1: {
                // Opens an on/off options step with the current enabled state selected. Its
                // listener is the only place in this step where enabled changes after the rows are
                // built.
                OptionsStepFragment enableFragment = OptionsStepFragment.newInstance(title,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, enabled, null);
                enableFragment.setOptionListener(
                        new OptionsStepFragment.OptionListener() {
                            @Override
                            public void onOptionSelected(int option, Bundle extras) {
                                // Option 0 means on. Rows 3, 7 and 8 are always built, so they are
                                // updated directly. Rows 5 and 6 exist only when auth is enabled,
                                // so each is checked for null first. The row 1 description is
                                // refreshed later, in onResume.
                                enabled = option == 0;
                                BannersSourceFragment.this.findActionById(3L).setEnabled(enabled);
                                GuidedAction passAction = BannersSourceFragment.this.findActionById(6L);
                                if (passAction != null) passAction.setEnabled(enabled);
                                GuidedAction loginAction = BannersSourceFragment.this.findActionById(5L);
                                if (loginAction != null) loginAction.setEnabled(enabled);
                                BannersSourceFragment.this.findActionById(7L).setEnabled(enabled);
                                BannersSourceFragment.this.findActionById(8L).setEnabled(enabled);
                            }
                        });
                    DialogLauncher.add(getFragmentManager(), enableFragment);
            }
            break;
            case 3: {
                // The URL dialog starts with the current URL and uses a URI keyboard without
                // suggestions.
                DialogUtils.showInputDialog(
                        context, context.getString(R.string.setting_sources_banners_url_title),
                        context.getString(R.string.setting_sources_banners_url_title_description), "",
                        context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel),
                        getSourceUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String inputText) {
                                // For an absolute path the online check is called before the URL
                                // is applied; its result is not used here.
                                if (AndroidUtils.isAbsolutePath(inputText)) {
                                    NetworkChecker.isOnline();
                                }
                                setSourceUrl(inputText);
                                // The check is forced so that credentials embedded in the new URL
                                // fill and lock the login and password rows. After that the user
                                // is offered a save of the source.
                                checkSourceUrl(BannersSourceFragment.this, true);
                                promptSaveSource(sourceUrl);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean validate(String inputText) {
                                // Input must pass both isValidCustomUrl and isQuoteFree. Either
                                // failure shows the same warning and keeps the dialog open.
                                boolean valid = AndroidUtils.isValidCustomUrl(inputText);
                                if (!valid) {
                                    ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                valid = AndroidUtils.isQuoteFree(inputText);
                                if (!valid) {
                                    ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                }
                                return valid;
                            }
                        });
            }
            break;
            case 7: {
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                // Select file. Unlike the copy step, the browser also receives the current
                // sourceUrl, and a valid pick uses the file's own path as the URL without copying
                // it.
                FileBrowserFragment fileBrowserStep = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json", sourceUrl);
                fileBrowserStep.setFileSelectionListener(
                        new FileBrowserFragment.FileSelectionListener() {
                            @Override public void onFolderSelected(File path, FileBrowser.FileItem fileItem) {}
                            @Override public void onFileSelected(File path, FileBrowser.FileItem fileItem) {
                                String selectedPath = path + "/" + fileItem.getName();
                                boolean valid = AndroidUtils.isValidCustomUrl(selectedPath);
                                if (valid) {
                                    BannersSourceFragment.this.getFragmentManager().popBackStack();
                                    setSourceUrl(selectedPath);
                                } else {
                                    ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                }
                            }
                        });
                DialogLauncher.add(getFragmentManager(), fileBrowserStep);
            }
            break;
            case 11: {
                // Delete writes the stored settings back to enabled with an empty URL, login and
                // password and a refresh value of 0. Because the stored URL is now empty,
                // isNewSource becomes true.
                SettingsStore.setBannersManualEnable(context, true);
                SettingsStore.setBannersManualUrl(context, "");
                SettingsStore.setBannersManualLogin(context, "");
                SettingsStore.setBannersManualPass(context, "");
                SettingsStore.setBannersManualRefreshValue(context, 0);
                FileStore.saveSource("banners.json", "");
                // The banner reload picks one source in this order: the first BNO pair, then local
                // banners, and otherwise it posts null to the shared live data.
                if (AppConfig.isBnoEnabled())
                    BannersWork.updateFromUrl(BaseDbHelper.getFirstPairByType(context, "BNO").second);
                else if (AppConfig.isLocalBannersEnabled())
                    BannerSource.reload(context);
                else
                    SharedLiveData.getInstance().postValue(null);
                getFragmentManager().popBackStack();
            }
            break;
            case 10: {
                // Apply checks these in order, and each failure moves the selection to the URL
                // row: a duplicate URL (checked only for a new source), then an empty URL, then an
                // invalid or quoted URL.
                if (isNewSource() && BaseDbHelper.hasSourceWithUrl(requireContext(), getSourceUrl())) {
                    ToastUtils.showWarning(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(3L));
                } else if (TextUtils.isEmpty(getSourceUrl())) {
                    ToastUtils.showWarning(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(3L));
                } else if (!AndroidUtils.isValidCustomUrl(getSourceUrl()) || !AndroidUtils.isQuoteFree(getSourceUrl())) {
                    ToastUtils.showWarning(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                } else {
                    // All five working fields are stored together, including login and password
                    // even when they are empty.
                    SettingsStore.setBannersManualEnable(context, enabled);
                    SettingsStore.setBannersManualUrl(context, sourceUrl);
                    SettingsStore.setBannersManualLogin(context, authLogin);
                    SettingsStore.setBannersManualPass(context, authPassword);
                    SettingsStore.setBannersManualRefreshValue(context, sourceType);
                    FileStore.saveSource("banners.json", "");
                    // The saved URL is used for the reload only when the source is enabled and
                    // banner URLs are allowed; otherwise the same fallback order as delete
                    // applies.
                    if (enabled && AppConfig.isBannersUrlEnabled()) {
                        BannersWork.updateFromUrl(sourceUrl);
                    } else if (AppConfig.isBnoEnabled())
                        BannersWork.updateFromUrl(BaseDbHelper.getFirstPairByType(context, "BNO").second);
                    else if (AppConfig.isLocalBannersEnabled())
                        BannerSource.reload(context);
                    else
                        SharedLiveData.getInstance().postValue(null);
                    getFragmentManager().popBackStack();
                }
            }
            break;
            case 9: {
                promptSaveSource(sourceUrl);
            }
            break;
        }
    }
    
    public String getSourceUrl() {
        return sourceUrl;
    }
    
    /**
     * Row 3 is always built, so the lookup succeeds. Its description comes from describeSourceUrl,
     * which returns null when URL sources are disabled.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        findActionById(3L).setDescription(describeSourceUrl());
        notifyActionChanged(findActionPositionById(3L));
    }
    
    public String getAuthLogin() {
        return authLogin;
    }
    
    public String getAuthPassword() {
        return authPassword;
    }
    
    /**
     * Requires row 5 to exist, and buildActions adds it only when auth is enabled. verifySourceUrl
     * checks for both auth rows before it calls this setter or setAuthPassword.
     */
    public void setAuthLogin(String authLogin) {
        this.authLogin = authLogin;
        findActionById(5L).setDescription(describeAuthLogin());
        notifyActionChanged(findActionPositionById(5L));
    }
    
    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
        findActionById(6L).setDescription(describeAuthPassword());
        notifyActionChanged(findActionPositionById(6L));
    }
    
    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        long actionId = action.getId();
        // Only the apply, delete and paste buttons count; focusing reload (9) or any row clears
        // the flag.
        buttonFocused = (actionId == 10L) || (actionId == 11L)
                || (actionId == 12L);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        GuidedAction urlAction = findActionById(1L);
        if (urlAction != null) {
            // Index 0 of the on/off labels means on. This keeps the row 1 description in line with
            // enabled after the options step has changed it.
            urlAction.setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(1L));
        }
        refreshActions(resumeActionIds);

    }
    
    /**
     * Shows url in the guidance description; an empty url leaves the description as it is.
     */
    public void setManualUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            setDescription(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without force, credentials in the URL are applied only when both a login and a password
        // are already set.
        verifySourceUrl(false);
        // The guidance description is set up to three times: first the default text, then the
        // stored manual URL if it is not empty, and last the configured default URL with the
        // banners title if that is not empty.
        setDescription(getString(R.string.setting_sources_banners_user_content_description));
        setManualUrl(SettingsStore.getBannersManualUrl(requireActivity()));
        if (!TextUtils.isEmpty(AppConfig.getBannersDefaultUrl()))
            setDescription(AppConfig.getBannersDefaultUrl(), getResources().getString(R.string.setting_sources_banners_title));
    }
    
    
    public String describeAuthLogin() {
        return !TextUtils.isEmpty(authLogin)
                ? authLogin
                : getActivity().getResources().getString(R.string.not_define);
    }
    
    /**
     * Returns null when URL sources are disabled, which leaves the URL row without a description.
     * Otherwise it returns the URL, or the "not defined" text when the URL is empty.
     */
    public String describeSourceUrl() {
        if (!AppConfig.isUrlSourceEnabled())
            return null;
        return !TextUtils.isEmpty(sourceUrl)
                ? sourceUrl
                : getActivity().getResources().getString(R.string.not_define);
    }
    
    /**
     * Returns the password text itself, or the "not defined" text when it is empty.
     */
    public String describeAuthPassword() {
        return !TextUtils.isEmpty(authPassword)
                ? authPassword
                : getActivity().getResources().getString(R.string.not_define);
    }
    
    /**
     * A static entry point so the URL dialog's callback can run a forced check on this fragment.
     */
    public static void checkSourceUrl(final BannersSourceFragment fragment, boolean force) {
        fragment.verifySourceUrl(force);
    }
    
    /**
     * Does nothing unless both auth rows exist and either force is set (a URL just entered) or
     * both login and password are non-empty. Only then is the URL inspected.
     */
    public final void verifySourceUrl(boolean force) {
        GuidedAction login = findActionById(5L);
        GuidedAction pass = findActionById(6L);
        if (login == null || pass == null) return;
        if (force || !TextUtils.isEmpty(getAuthLogin()) && !TextUtils.isEmpty(getAuthPassword())) {
            // Credentials embedded in the source URL lock the login and password fields
            Pair<String, String> auth = HttpRequests.parseCredentials(getSourceUrl());
            // A null pair means the URL carries no credentials. In that case both auth rows are
            // enabled again whatever enabled is, and the login and password values stay as they
            // are.
            if (auth != null) {
                setAuthLogin(auth.first);
                setAuthPassword(auth.second);
                login.setEnabled(false);
                pass.setEnabled(false);
            } else {
                login.setEnabled(true);
                pass.setEnabled(true);
            }
        }
    }
    
    public final List<GuidedAction> buildActions() {
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setActionIds(8, new int[]{1});
        FragmentActivity context = getActivity();
        GuidedAction action;
        GuidedAction.Builder actionBuilder;
        List<GuidedAction> actions = new ArrayList<>();
        // Row order: version, blank, the optional enable row, the data source header, URL, select
        // file, copy file, and then the optional auth header, login and password rows.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        
        boolean newSource = isNewSource();
        // A new source always starts enabled; a stored source uses the saved flag.
        enabled = (newSource || SettingsStore.isBannersManualEnable(context));
        sourceType = SettingsStore.getBannersManualRefresh(context);
        sourceUrl = SettingsStore.getBannersManualUrl(context);
        authLogin = SettingsStore.getBannersManualLogin(context);
        authPassword = SettingsStore.getBannersManualPass(context);
        // The enable row is shown for a new source or in the pro build, and it can be used only
        // for a new source or when editing is allowed.
        boolean showEnable = newSource || AppConfig2.isPro();
        boolean showEdit = newSource || AppConfig.isEditable();
        
        if (showEnable) {
            action = (new GuidedAction.Builder(context).id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))).enabled(showEdit)
                    .hasNext(false).build();
            actions.add(action);
            stylist.setActionIds(1, AppConfig2.getEnableActionIds());
        }

        // Both group headers use this same id. They have no click case in onGuidedActionClicked.
        actionBuilder = new GuidedAction.Builder(context)
                .id(-9223372036854775807L)
                .title(getString(R.string.setting_datasource_group) + ":");
        actions.add(actionBuilder.build());

        action = (new GuidedAction.Builder(context).id(3L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(describeSourceUrl()).enabled(enabled)).build();
        actions.add(action);
        
        action = (new GuidedAction.Builder(context).id(7L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)).build();
        actions.add(action);
        
        action = (new GuidedAction.Builder(context).id(8L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)).build();
        actions.add(action);
        
        // The auth rows and their header are built only when auth is enabled. Because of this, the
        // rest of the fragment looks up rows 5 and 6 with null checks.
        if (AppConfig.isAuthEnabled()) {

            actionBuilder = new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group) + ":");
            actions.add(actionBuilder.build());
            
            action = (new GuidedAction.Builder(context).id(5L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(describeAuthLogin()).enabled(enabled)).build();
            actions.add(action);
            
            action = (new GuidedAction.Builder(context).id(6L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(describeAuthPassword()).enabled(enabled)).build();
            actions.add(action);
            
            stylist.setSubmenuIds(AppConfig2.getAuthLayout(), new Integer[]{
                    6, 5,
                    333, 222});
        }
        return actions;
    }
    
    public final boolean isNewSource() {
        // A source is new while the stored manual URL is empty. Editing the URL does not change
        // this until apply stores it.
        return TextUtils.isEmpty(SettingsStore.getBannersManualUrl(getActivity()));
    }
    
    public void promptSaveSource(final String url) {
        final Context context = getActivity();
        // Nothing happens when the fragment is detached, has no activity, or saving is disabled.
        if (!isAdded() || context == null || !AppConfig.isSaveEnabled()) return;
        DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                    @Override public void onConfirm() {
                        // The url captured when the prompt was opened is saved under the "banners"
                        // name into the default folder.
                        SourceSaverWork.save(url, "banners", UiDefaults.defaultFolder);
                    }
                    @Override public void onDismiss() {}
                    @Override public void onCancel() {}
                });
    }

}
