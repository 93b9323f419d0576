/*
 * Edits the manual event source: an on/off switch, a url that can be typed, pasted, picked from a
 * json file or taken from a fresh copy of one, and an optional login and password. buildActions
 * reads the stored values into the public fields and builds the action list from them. The click
 * handlers change only those fields and the matching action descriptions. Nothing is written to
 * SettingsStore until apply (id 10) stores every field and restarts event loading, or delete (id
 * 11) resets the stored values. onStart fills the guidance description and, when login and
 * password are both stored, may take them from the url.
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
import team.anterra.player.events.EventWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings step for the user event source: url, source file and credentials.
 **/
public class EventsSourceFragment extends BaseGuidedFragment {
    /**
     * While set, the settings screen ignores the left key for this step.
     */
    public boolean leftKeyLocked;

    /**
     * Edited url. It can differ from the stored one until apply runs. isUrlEmpty reads the stored
     * value, not this field.
     */
    public String url;
    public String login;
    public String password;
    public boolean sourceEnabled;
    /**
     * Refresh setting read from SettingsStore. Apply writes it back, and no action in this step
     * changes it.
     */
    public Integer sourceIndex;
    /**
     * Ids passed to refreshActions in onResume. It holds only the enable action (id 1).
     */
    public int defaultActionIds[] = new int[] { 1 };
    /**
     * True while focus is on the apply, delete or paste button. It is reset whenever the actions
     * are rebuilt.
     */
    public boolean buttonFocused;

    /**
     * Static entry point that only forwards to loadCredentials.
     */
    public static void updateCredentials(EventsSourceFragment fragment, boolean updated) {
        fragment.loadCredentials(updated);
    }

    @Override
    public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast needs the base fragment to supply an ActionStylist, or it throws
        // ClassCastException. The dependency pairs tie action 8 to action 1, and action 5 to
        // actions 7 and 8. buildActions sets action 8's dependency again and adds action 1's
        // dependencies.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setColumnCount(1);
        stylist.setActionDependencies(8, new int[]{1});
        stylist.setActionDependencies(5, new int[]{7, 8});

        // buildActions also loads url, login, password and the flags from SettingsStore, so it
        // must run before anything that reads those fields.
        final List<GuidedAction> actionList = buildActions();
        actions.addAll(actionList);
        buttonFocused=false;
        // The base class is called after the list is filled, so it sees every action built here.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new ActionButtonStylist();
    }

    @Override
    public void onCreateButtonActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
        // apply
        actions.add(new GuidedAction.Builder(getActivity())
                .id(10L)
                .title(getString(R.string.apply))
                .build());
        if (!isUrlEmpty())
            // delete
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(11L)
                    .title(getString(R.string.del))
                    .build());
        else if(AndroidUtils.clipboardHasText(getActivity())){
            // paste
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(12L)
                    .title(getString(R.string.paste))
                    .build());
        }
        // Combines the stored-url check with a stream-url check on the edited field, so both must
        // hold for reload to appear.
        if(!isUrlEmpty() && AppConfig.isSourceSaveEnabled() && AndroidUtils.isStreamUrl(url))
        // reload
        actions.add(new GuidedAction.Builder(getActivity())
                .id(9L)
                .title(getString(R.string.reload))
                .build());
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // id_source 0 selects the user-source texts. Any other id takes its title from the
        // source_name argument and uses the edit description. Arguments must be set, or
        // getArguments() returns null and the call throws.
        boolean is_users = getArguments().getLong("id_source") == 0;
        return new GuidanceStylist.Guidance(
                is_users ? getString(R.string.setting_sources_event_user_title) : getArguments().getString("source_name"),
                getString(is_users ? R.string.setting_sources_event_user_title_description :
                        R.string.setting_sources_event_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_event)
        );
    }

     @Override
    public void onGuidedActionClicked(final GuidedAction action) {
         // Shared actions handled by the base fragment stop here.
         if (super.handleBaseAction(action)) return;
         final Context context = getActivity();
         // The current guidance title is passed on to the child steps opened below.
         String title= getGuidanceStylist ().getTitleView ().getText ().toString ();
        switch ((int) action.getId()) {
            case 1: { // enable source
                // Option index 0 means on and any other index means off. Actions 3, 7 and 8 are
                // always built, so they are updated without a null check. Actions 5 and 6 exist
                // only when auth is enabled, so they are checked first.
                OptionsStepFragment.OptionListener enable_listener = new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(final int index, Bundle b) {
                        sourceEnabled = (index == 0);

                        findActionById(3L).setEnabled(sourceEnabled);
                        if (findActionById(6L) != null) findActionById(6L).setEnabled(sourceEnabled);
                        if (findActionById(5L) != null) findActionById(5L).setEnabled(sourceEnabled);
                        findActionById(7L).setEnabled(sourceEnabled);
                        findActionById(8L).setEnabled(sourceEnabled);
                    }
                };

                // The current sourceEnabled value is handed to the option step as its current
                // choice.
                final OptionsStepFragment enable = OptionsStepFragment.newInstance(title,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null,
                        sourceEnabled, null
                );
                enable.setOptionListener(enable_listener);
                FragmentNavigator.add(getFragmentManager(), enable);
                break;
            }
            case 7: { // select source file
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                FileBrowserFragment.FileSelectionListener listener = new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFolderSelected(File fsItem, FileBrowser.FileItem item) { }
                    @Override
                    public void onFileSelected(File fsItem, FileBrowser.FileItem item) {
                        // The picked path is folder plus file name. An invalid path shows an error
                        // and leaves the browser open. A valid one pops the browser off the back
                        // stack, then becomes the edited url.
                        String path = fsItem.toString()+"/"+item.getName();
                        if (!AndroidUtils.isValidCustomUrl(path))
                        {   ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return;}
                        getFragmentManager().popBackStack ();
                        setUrl(path);
                    }
                };
                // The current url is passed to the browser, while the copy step below passes an
                // empty string.
                FileBrowserFragment file = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json",url
               );
                file.setFileSelectionListener(listener);
                FragmentNavigator.add(getFragmentManager(), file);
                break;
            }
            case 8: { // copy source file
                FileBrowserFragment.FileSelectionListener listener = new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFolderSelected(File fsItem, FileBrowser.FileItem item) { }
                    @Override
                    public void onFileSelected(File fsItem, FileBrowser.FileItem item) {
                        String path = fsItem.toString()+"/"+item.getName();
                        if (!AndroidUtils.isValidCustomUrl(path))
                        {   ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return;}
                        getFragmentManager().popBackStack ();
                        String name = item.getName ();
                        // Copies the picked file into FileStore's source location under a free
                        // name. Example: "events.json" gives extension "json" and the pattern
                        // "events-copy{s}.json". The loop then tries "events-copy1.json",
                        // "events-copy2.json" and so on until FileStore.sourceFile returns a file
                        // that does not exist, copies to it and stops.
                        File to=null, from = new File (fsItem, name);
                        final String extension = TextUtil.getFileExtension(name);
                        String save_format = name.replace("."+extension, "-copy{s}."+extension);

                        // find the first free copy name
                        int i=1;
                        boolean searching=true;
                        while(searching)
                        {
                            to = FileStore.sourceFile (save_format.replace ("{s}",Integer.toString (i)));
                            if (!to.exists ()) {
                                searching=false;
                                AndroidUtils.copyFile (from, to);
                            }
                                i++;
                        }
                        // The edited url becomes the absolute path of the new copy, not of the
                        // picked file.
                        if (to!=null) setUrl (to.getAbsolutePath ());
                        }
                };

                FileBrowserFragment file = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json", ""
                );
                file.setFileSelectionListener(listener);
                FragmentNavigator.add(getFragmentManager(), file);
                break;
            }
            case 3: { // source url
                // The dialog starts with the edited url and asks for a URI-style keyboard without
                // suggestions.
                DialogUtils.showInputDialog(context,
                        context.getString(R.string.setting_sources_event_url_title),
                        context.getString(R.string.setting_sources_event_url_title_description),"",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(final String url) {
                                if (AndroidUtils.isStreamUrl(url)) {
                                    NetworkChecker.isOnline();
                                }
                                // After the url is set, credentials are re-read with updated true.
                                // Any login and password found in the new url replace the fields
                                // and lock both actions. The save dialog is offered last.
                                setUrl(url);
                                updateCredentials(EventsSourceFragment.this,true);
                                // The qualified name reaches the field, because the parameter url
                                // hides it. Both hold the same value after setUrl.
                                showSaveDialog(EventsSourceFragment.this.url);
                            }

                            @Override
                            public void onCancel() { }

                            @Override
                            public boolean validate(final String url) {
                                // A rejected value shows an error toast and returns false to the
                                // dialog.
                                if (AndroidUtils.isValidCustomUrl(url) && AndroidUtils.isValidCustomUrl(url))
                                    return true;
                                ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                        });
                break;
            }
            // Each failed check shows an error, moves the selection to the url action and returns
            // without saving.
            case 10: { // apply
                if (isUrlEmpty()&& BaseDbHelper.hasSourceWithUrl(requireContext (), getUrl ())) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }

                // An empty or null edited url is refused before it is validated.
                if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }

                if (!(AndroidUtils.isValidCustomUrl(getUrl()) && AndroidUtils.isValidCustomUrl(getUrl()))) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }
                // All five fields are stored together, and the saved events_source.json is
                // overwritten with empty content. The chain below then picks what to load. If
                // enabled, the edited url is loaded. Otherwise, VO mode loads the second value of
                // the first VO pair, live mode resets the event source, and in any other mode
                // SettingsStore.clear() runs and a null event list is posted.
                SettingsStore.setEventManualEnable(context, sourceEnabled);
                SettingsStore.setEventManualUrl(context, url);
                SettingsStore.setEventManualLogin(context, login);
                SettingsStore.setEventManualPass(context, password);
                SettingsStore.setEventManualRefresh(context, sourceIndex);
                FileStore.saveSource("events_source.json", "");
                if (sourceEnabled) EventWork.start(url);
                else if(AppConfig.isVoMode()) {
                    Pair<String,String> def = BaseDbHelper.getFirstPairByType(context,"VO");
                    EventWork.start(def.second);
                }
                else if(AppConfig.isLiveMode()) EventSource.resetSource(context);
                else {
                    SettingsStore.clear();
                    EventsLiveData.getInstance().postValue(null);
                }
                // Closes this step after the settings are written and loading has started.
                getFragmentManager().popBackStack();
                break;
            }
            // Unlike apply, delete stores enabled true with empty url, login and password and
            // refresh 0. It never loads a user url and always goes through the mode-based chain.
            case 11: { // delete
                SettingsStore.setEventManualEnable(context, true);
                SettingsStore.setEventManualUrl(context, "");
                SettingsStore.setEventManualLogin(context, "");
                SettingsStore.setEventManualPass(context, "");
                SettingsStore.setEventManualRefresh(context, 0);
                FileStore.saveSource("events_source.json", "");
                if(AppConfig.isVoMode()) {
                    Pair<String,String> def = BaseDbHelper.getFirstPairByType(context,"VO");
                    EventWork.start(def.second);
                }
                else if(AppConfig.isLiveMode()) EventSource.resetSource(context);
                else {
                    SettingsStore.clear();
                    EventsLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            }
            case 12: { // paste
                // The selection moves to the url action even when the clipboard is empty. The
                // clipboard is checked again because it may have changed since the button row was
                // built.
                setSelectedActionPosition(findActionPositionById(3L));
                if (AndroidUtils.clipboardHasText(context))
                    setUrl(AndroidUtils.getClipboardText(context));
                break;
            }
            case 9: { // reload
                // Reload only offers to save the edited url again.
                showSaveDialog(url);
                break;
            }
            // Any login is accepted, including an empty one. setLogin then updates action 5's
            // description.
            case 5: { // login
                DialogUtils.showInputDialog(context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String login) {
                                 setLogin(login);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String login) {
                                return true;
                            }
                        });
                break;
            }
            // Any password is accepted. The action description shows the password text itself, or
            // not_define when it is empty.
            case 6: { // password
                DialogUtils.showInputDialog(context,
                        context.getString(R.string.password),
                        context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(final String pass) {
                                setPassword( pass);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(final String pass) {
                                return true;
                            }
                        });
                break;
            }
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused (action);
        final long id = action.getId();
        // Reload (id 9) is not counted as a button focus here.
        buttonFocused=(id == 10L
                || id == 11L
                || id == 12L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes the enable description when that action exists. onOffLabels[0] is used when
        // enabled and [1] when disabled. Then the default action ids are refreshed.
        super.onResume();
        // update selected values
        GuidedAction parser = findActionById(1L);

        if (parser != null) {
            String[] onOffLabels = UiDefaults.getOnOffLabels();
            parser.setDescription(onOffLabels[!sourceEnabled ? 1 : 0]);
            notifyActionChanged(findActionPositionById(1L));
        }

        refreshActions(defaultActionIds);
    }

    /**
     * Shows url in the guidance description; an empty url leaves the description as it is.
     */
    public void applyUrl(String url) {
        // Empty or null input keeps whatever description was set before.
        if (!TextUtils.isEmpty(url)) {
            setDescription(url);
        }
    }

    @Override
    public void onStart() {
        // The description is set in steps, and the last non-empty source wins. First comes the
        // default text. A stored url replaces it. Then AppConfig's events url, when present,
        // replaces it with its own title. loadCredentials(false) acts only if login and password
        // are both non-empty.
        super.onStart();
        loadCredentials(false );
        setDescription(getString(R.string.setting_sources_event_user_content_description));
        applyUrl(SettingsStore.getEventManualUrl(requireActivity()));
        if (!TextUtils.isEmpty(AppConfig.getEventsUrl()))
            setDescription(AppConfig.getEventsUrl(),
                    getResources().getString(R.string.setting_sources_events_title));
    }

    public String getUrlDescription() {
        // Returns null when url sources are disabled, so action 3 then gets a null description.
        // Otherwise it returns the url, or not_define when the url is empty.
        if(!AppConfig.isUrlSourceEnabled())return null;
        return (!TextUtils.isEmpty(url)) ? url :
                getActivity().getResources().getString(R.string.not_define);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes only the field and action 3's display. The stored url, and so isUrlEmpty, stays as
     * it was until apply.
     */
    public void setUrl(final String url) {
        this.url = url;
        findActionById(3L).setDescription(getUrlDescription());
        notifyActionChanged(findActionPositionById(3L));
    }

    public String getLoginDescription() {
        // An empty login is shown as not_define.
        return !TextUtils.isEmpty(login) ? login :
                getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        // This assumes action 5 exists, which is only true when auth is enabled.
        this.login = login;
        findActionById(5L).setDescription(getLoginDescription());
        notifyActionChanged(findActionPositionById(5L));
    }

    public String getPasswordDescription() {
        return !TextUtils.isEmpty(password) ? password :
                getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // This assumes action 6 exists, which is only true when auth is enabled.
        this.password = password;
        findActionById(6L).setDescription(getPasswordDescription());
        notifyActionChanged(findActionPositionById(6L));
    }

    /* when login and password are set (or updated) and the url carries credentials,
       take them from the url and lock the credential actions
     */
    public final void loadCredentials(boolean updated) {
        GuidedAction action_login = findActionById(5L);
        GuidedAction action_password = findActionById(6L);
        // Acts only when both credential actions exist and login and password are both non-empty,
        // or updated is set. Otherwise the actions keep their current enabled state.
        if ((action_login != null) && (action_password != null)
                && (updated || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword()))) {

            // When the url carries credentials, they overwrite the fields and both actions are
            // disabled. Otherwise both actions are enabled again, and the current login and
            // password are kept.
            Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());

            if (credentials != null) {
                setLogin(credentials.first);
                setPassword(credentials.second);
                action_login.setEnabled(false);
                action_password.setEnabled(false);
            } else {
                action_login.setEnabled(true);
                action_password.setEnabled(true);
            }
        }
    }

    /**
     * Loads the fields from SettingsStore first, because the action descriptions and enabled
     * states below read them. sourceEnabled is forced true when no url is stored, whatever the
     * stored flag says. show_enable works out to: no stored url, or the source feature is on.
     */
    public final List<GuidedAction> buildActions() {
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setActionDependencies(8, new int[]{1});
        FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        // The list always opens with the version entry and a blank entry, before any source
        // action.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        sourceEnabled = (isUrlEmpty() || SettingsStore.isEventManualEnable(context));
        sourceIndex = SettingsStore.getEventManualRefresh(context);
        url = SettingsStore.getEventManualUrl(context);
        login = SettingsStore.getEventManualLogin(context);
        password = SettingsStore.getEventManualPass(context);

        /** build actions **/
        boolean show_enable = (!isUrlEmpty() && AppConfig.hasSourceFeature()) || isUrlEmpty();
        boolean enable_allowed = isUrlEmpty() || AppConfig.isEnableAllowed();

        if(show_enable){
            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(sourceEnabled ? R.string.on : R.string.off))
                    .enabled(enable_allowed)
                    .hasNext(false)
                    .build());
            // The enable action's dependencies come from AppConfig2 and are set only when that
            // action is built.
            stylist.setActionDependencies(1, AppConfig2.getEnableDependencies());
        }

        // group title
        actions.add(new GuidedAction.Builder(context)
                .id(-9223372036854775807L)
                .title(getString(R.string.setting_datasource_group)+":")
                .build());

        // Url, file and copy actions start enabled only when the source is enabled. The enable
        // handler toggles them later.
        actions.add(new GuidedAction.Builder(context)
                .id(3L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlDescription())
                .enabled(sourceEnabled)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(7L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(sourceEnabled)
                .build());
        actions.add(new GuidedAction.Builder(context)
               .id(8L)
               .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
               .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
               .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
               .enabled(sourceEnabled)
               .build());

        // Login and password actions, with their header and stylist group, exist only when auth is
        // enabled. That is why other code looks up 5 and 6 with null checks.
        if (AppConfig.isAuthEnabled()) {
            // group title
            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group)+":")
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(5L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginDescription())
                    .enabled(sourceEnabled)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDescription())
                    .enabled(sourceEnabled)
                    .build());
            stylist.setActionGroup(AppConfig2.getStylistClass(),
                    new Integer[] {6, 5 , 333 , 222 });
        }
        return actions;
    }

    public final boolean isUrlEmpty() {
        // Reads the stored url, so editing the url field does not change this result until apply
        // stores it.
        return TextUtils.isEmpty(SettingsStore.getEventManualUrl(getActivity()));
    }
    
    public void showSaveDialog(final String url) {
        final Context context=getActivity ();
        // Returns without a dialog when the fragment is detached, has no activity, or source
        // saving is disabled. Only confirm starts SourceSaverWork, with the given url, the "event"
        // kind and UiDefaults' save type. Cancel and dismiss do nothing.
        if (!isAdded () || context ==null || !AppConfig.isSourceSaveEnabled ()) return;
        DialogUtils.showConfirmDialog(context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogUtils.CancelableCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.start(url, "event", UiDefaults.sourceSaveType ) ;
                    }
                    @Override
                    public void onCancel() { }
                    @Override
                    public void onDismiss() { }
                });
    }
}
