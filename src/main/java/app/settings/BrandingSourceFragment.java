/*
 * Builds a Leanback guided-step screen for editing the manually configured branding source:
 * whether it is enabled, its URL (typed, pasted, picked from a file or taken from a copied file)
 * and an optional login and password. buildActions loads the stored values from SettingsStore into
 * the public fields. The dialogs and file browsers opened from onGuidedActionClicked change only
 * those fields, and setUrl, setLogin and setPassword refresh each row's description. Nothing is
 * persisted until Apply (id 10), which validates the URL, writes every field back, commits, and
 * then applies this source or falls back to another branding source; Delete (id 11) clears the
 * stored values and runs the same fallback chain. updateCredentials takes a login and password out
 * of the URL when HttpRequests finds them, and locks those rows.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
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
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BrandingSourceFragment extends BaseGuidedFragment {
  /**
   * In-memory copies of the login, password, refresh value (stored as the branding manual refresh
   * setting) and URL. buildActions loads them from SettingsStore and Apply writes them back, while
   * the edit dialogs change only these fields.
   */
  public String login;
  public String password;
  public Integer sourceType;
  public String url;

  /**
   * True when the branding source is on. It sets the enabled state of the URL, file and credential
   * rows, and on Apply it chooses between applying url and the fallback chain.
   */
  public boolean sourceEnabled;
  /**
   * Passed to refreshActions on every resume.
   */
  public int[] actionIndices = { 1 };
  /**
   * Set by onGuidedActionFocused: true only while one of the button actions Apply, Delete or Paste
   * (ids 10 to 12) has focus, and reset to false whenever the actions are rebuilt.
   */
  public boolean leftKeyLocked;

  /**
   * Static entry point so the anonymous dialog callback in onGuidedActionClicked can reach the
   * instance method through BrandingSourceFragment.this.
   */
  public static void updateCredentialsFrom(BrandingSourceFragment sourceSettingsFragment4, boolean discardButtonFromScrollContainer) {
    sourceSettingsFragment4.updateCredentials(discardButtonFromScrollContainer);
  }

  public String getPassword() {
    return password;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
    ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();
    stylist.setLayoutMode(1);
    stylist.setSubActions(8, new int[] { 1 });
    stylist.setSubActions(5, new int[] { 7, 8 });

    actions.addAll(buildActions());

    leftKeyLocked = false;

    super.onCreateActions(actions, savedInstanceState);
  }

  @Override
  public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
    // Apply is always offered. Delete takes Paste's place once a URL is stored; Paste appears only
    // for a new source while the clipboard holds text.
    actions.add(new GuidedAction.Builder(getActivity())
      .id(10)
      .title(getString(R.string.apply))
      .build());

    // isSourceEmpty reads the persisted URL, not the url field, so these buttons follow what was
    // last applied rather than unapplied edits.
    if(!isSourceEmpty()) {
      actions.add(new GuidedAction.Builder(getActivity())
        .id(11)
        .title(getString(R.string.del))
        .build());
    }
    else if(AndroidUtils.clipboardHasText(getActivity())) {
      actions.add(new GuidedAction.Builder(getActivity())
        .id(12)
        .title(getString(R.string.paste))
        .build());
    }

    // Reload needs a stored source, saving enabled in AppConfig, and the current url recognized as
    // a stream URL.
    if(!isSourceEmpty() && AppConfig.isSaveEnabled() && AndroidUtils.isStreamUrl(url)) {
      actions.add(new GuidedAction.Builder(getActivity())
        .id(9)
        .title(getString(R.string.reload))
        .build());
    }
  }

  @Override
  public GuidedActionsStylist onCreateButtonActionsStylist() {
    return new ActionButtonStylist();
  }

  @NonNull
  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    // A missing "id_source" argument reads as 0 from Bundle.getLong, so it is treated like id 0
    // and shows the generic user title and description; any other id shows the passed
    // "source_name" with the edit description.
    boolean allowEdit = getArguments().getLong("id_source") == 0;

    String title = allowEdit ? getString(R.string.setting_sources_branding_user_title) : getArguments().getString("source_name");
    String description = getString(allowEdit ? R.string.setting_sources_branding_user_title_description : R.string.setting_sources_branding_user_edit_title_description);

    return new GuidanceStylist.Guidance(
      title,
      description,
      getString(R.string.setting_sources_title),
      AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_branding));
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // Clicks that the base class handles end here.
    if(super.handleBaseAction(action)) {
      return;
    }

    final Context context = getActivity();

    String title = getGuidanceStylist().getTitleView().getText().toString();

    // Action ids are shared with buildActions and onCreateButtonActions: ids 1, 3 and 5 to 8 are
    // rows, and ids 9 to 12 are buttons.
    switch((int)action.getId()) {
      case 1:
        OptionsStepFragment optionsStepFragment = OptionsStepFragment.newInstance(
          title,
          getResources().getString(R.string.setting_sources_app_enable_title),
          getResources().getString(R.string.setting_sources_app_enable_title_description),
          getResources().getString(R.string.setting_sources_app_enable_content_description),
          R.drawable.ic_guideaction_source_enable,
          null, sourceEnabled, null);

        optionsStepFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
          @Override
          public void onOptionSelected(int selectedOptionIndex, Bundle extras) {
            // Option index 0 means on; any other index turns the source off and disables the
            // dependent rows below.
            sourceEnabled = 0 == selectedOptionIndex;

            findActionById(3).setEnabled(sourceEnabled);
            // Rows 5 and 6 exist only when AppConfig.hasAuthGroup() was true in buildActions,
            // hence the null checks; buildActions always adds rows 3, 7 and 8.
            if(findActionById(6) != null) {
              findActionById(6).setEnabled(sourceEnabled);
            }
            if(findActionById(5) != null) {
              findActionById(5).setEnabled(sourceEnabled);
            }
            findActionById(7).setEnabled(sourceEnabled);
            findActionById(8).setEnabled(sourceEnabled);
          }
        });

        FragmentNavigator.add(getFragmentManager(), optionsStepFragment);
        break;

      case 3:
        DialogUtils.showInputDialog(
          context,
          context.getString(R.string.setting_sources_branding_url_title),
          context.getString(R.string.setting_sources_branding_url_title_description), "",
          context.getResources().getString(R.string.save),
          context.getResources().getString(R.string.cancel),
          getUrl(),
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
          new DialogUtils.InputValidatorCallback() {
            @Override
            public void onSubmit(String input) {
              if (AndroidUtils.isStreamUrl(input)) {
                NetworkChecker.isOnline();
              }

              // setUrl refreshes row 3's description before any credentials are parsed from the
              // new value.
              setUrl(input);

              // Passing true makes updateCredentials parse the new URL even when login or password
              // is still empty. Credentials embedded in the URL then fill and lock the auth rows;
              // if there are none, the rows are unlocked.
              updateCredentialsFrom(BrandingSourceFragment.this, true);

              // Offers to save the URL's content as soon as the dialog is submitted, separate from
              // Apply.
              saveSource(url);
            }

            @Override
            public boolean validate(String input) {
              if(AndroidUtils.isValidCustomUrl(input) && AndroidUtils.isPathOrStream(input)) {
                return true;
              }
              ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
              return false;
            }

            @Override
            public void onCancel() {
            }
          });
        break;

      case 5:
        DialogUtils.showInputDialog(
          context,
          context.getResources().getString(R.string.login),
          context.getResources().getString(R.string.login_description),
          "",
          context.getResources().getString(R.string.save),
          context.getResources().getString(R.string.cancel),
          getLogin(),
          new DialogUtils.InputValidatorCallback() {
            @Override
            public void onSubmit(String input) {
              // Login and password inputs accept any text, including empty text; they are only
              // stored on Apply.
              setLogin(input);
            }

            @Override
            public boolean validate(String input) {
              return true;
            }

            @Override
            public void onCancel() {
            }
          }
        );
        break;

      case 6:
        DialogUtils.showInputDialog(
          context,
          context.getString(R.string.password),
          context.getString(R.string.password_description),
          "",
          context.getResources().getString(R.string.save),
          context.getResources().getString(R.string.cancel),
          getPassword(),
          new DialogUtils.InputValidatorCallback() {
            @Override
            public void onSubmit(String input) {
              setPassword(input);
            }

            @Override
            public boolean validate(String input) {
              return true;
            }

            @Override
            public void onCancel() {
            }
          }
        );
        break;

      case 7:
        ToastUtils.showToast(context, R.string.toast_load_from_file);
        FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(
            getGuidanceStylist().getTitleView().getText().toString(),
            getString(R.string.setting_sources_app_sourceselectfile_title),
            getString(R.string.setting_sources_app_sourceselectfile_title_description),
            getString(R.string.setting_sources_app_sourceselectfile_content_description),
            "json", url);
        fileBrowserFragment.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener() {
          @Override
          public void onFileSelected(File directory, FileBrowser.FileItem item) {
            // The path is the directory plus "/" plus the file name, e.g. "/sdcard/lists" and
            // "a.json" give "/sdcard/lists/a.json".
            String path = directory.toString() + "/" + item.getName();

            // An invalid path shows a warning and leaves the browser on the back stack. A valid
            // path pops it and becomes the URL, without the credential parsing or save prompt used
            // for a typed URL.
            if(!AndroidUtils.isValidCustomUrl(path)) {
              ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
              return;
            }

            getFragmentManager().popBackStack();
            setUrl(path);
          }

          @Override
          public void onFolderSelected(File directory, FileBrowser.FileItem item) {
          }
        });

        FragmentNavigator.add(getFragmentManager(), fileBrowserFragment);
        break;

      case 8:
        FileBrowserFragment fileBrowserFragment2 = FileBrowserFragment.newInstance(
          getGuidanceStylist().getTitleView().getText().toString(),
          getString(R.string.setting_sources_app_sourcecopyfile_title),
          getString(R.string.setting_sources_app_sourcecopyfile_title_description),
          getString(R.string.setting_sources_app_sourcecopyfile_content_description),
          "json", "");
        fileBrowserFragment2.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener() {
          @Override
          public void onFileSelected(File directory, FileBrowser.FileItem item) {
            if(!AndroidUtils.isValidCustomUrl(directory.toString() + "/" + item.getName())) {
              ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
              return;
            }

            getFragmentManager().popBackStack();

            String fileName = item.getName();
            File fileSource = new File(directory, fileName);
            File fileDest = null;
            String extension = TextUtil.getFileExtension(fileName);
            // Builds a name template for the copy: for "list.json" with extension "json" the
            // pattern is "list-copy{s}.json".
            String pattern = fileName.replace("." + extension, "-copy{s}." + extension);

            boolean fileFound = true;
            Integer i = 1;
            // Tries "list-copy1.json", "list-copy2.json" and so on at the location
            // FileStore.sourceFile gives, until a name is free, then copies the picked file there
            // and stops.
            while(fileFound) {
              String filePath = pattern.replace("{s}", i.toString());
              fileDest = FileStore.sourceFile(filePath);

              if(!fileDest.exists()) {
                fileFound = false;
                // copy file to destination
                AndroidUtils.copyFile(fileSource, fileDest);
              }

              i += 1;
            }

            if(fileDest != null) {
              // The copy, not the picked original, becomes the URL.
              setUrl(fileDest.getAbsolutePath());
            }
          }

          @Override
          public void onFolderSelected(File directory, FileBrowser.FileItem item) {
          }
        });

        FragmentNavigator.add(getFragmentManager(), fileBrowserFragment2);
        break;

      case 9:
        // Reload reuses the save prompt for the current url.
        saveSource(url);
        break;

      case 10:
        // The duplicate check applies only to a new source (no URL stored yet), so re-applying an
        // existing source's own URL passes. Each failed check warns and moves focus to the URL
        // row.
        if(isSourceEmpty() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
          ToastUtils.showWarning(getActivity(), R.string.source_url_exist);
          setSelectedActionPosition(findActionPositionById(3));
          return;
        }

        if(TextUtils.isEmpty(getUrl())) {
          ToastUtils.showWarning(getActivity(), R.string.empty_app_url);
          setSelectedActionPosition(findActionPositionById(3));
          return;
        }

        if(!AndroidUtils.isValidCustomUrl(getUrl()) || !AndroidUtils.isPathOrStream(getUrl())) {
          ToastUtils.showWarning(getActivity(), R.string.toast_notvalid_urlorfile);
          setSelectedActionPosition(findActionPositionById(3));
          return;
        }

        // All fields are persisted only here. The saved branding.json content is emptied and the
        // branding reset before the commit.
        SettingsStore.setBrandingManualEnable(context, sourceEnabled);
        SettingsStore.setBrandingManualUrl(context, url);
        SettingsStore.setBrandingManualLogin(context, login);
        SettingsStore.setBrandingManualPass(context, password);
        SettingsStore.setBrandingManualRefresh(context, sourceType);
        FileStore.saveSource("branding.json", "");
        BrandingConfig.resetBranding(context);

        SettingsStore.commit();

        // An enabled source is applied from url. Otherwise the first matching fallback wins: the
        // first "BRO" pair from the database, then AppConfig's branding config; failing both, the
        // stored branding is cleared and null is posted to BrandingLiveData.
        if(sourceEnabled) {
          BrandingWork.applyBranding(url);
        } else {
          if(AppConfig.useBroSource()) {
            Pair<String, String> broSource = BaseDbHelper.getFirstPairByType(context, "BRO");
            BrandingWork.applyBranding(broSource.second);
          } else if(AppConfig.useBrandingConfig()) {
            BrandingConfig.applyBrandingConfig(context);
          } else {
            SettingsStore.clearBranding();
            BrandingLiveData.getInstance().postValue(null);
          }
        }

        getFragmentManager().popBackStack();
        break;

      case 11:
        // Delete stores empty values, with the source marked enabled and refresh 0, so a later
        // open sees an empty source again; it then runs the same fallback chain as a disabled
        // Apply.
        SettingsStore.setBrandingManualEnable(context, true);
        SettingsStore.setBrandingManualUrl(context, "");
        SettingsStore.setBrandingManualLogin(context, "");
        SettingsStore.setBrandingManualPass(context, "");
        SettingsStore.setBrandingManualRefresh(context, 0);
        FileStore.saveSource("branding.json", "");
        BrandingConfig.resetBranding(context);

        SettingsStore.commit();

        if(AppConfig.useBroSource()) {
          Pair<String, String> broSource = BaseDbHelper.getFirstPairByType(context, "BRO");
          BrandingWork.applyBranding(broSource.second);
        } else if(AppConfig.useBrandingConfig()) {
          BrandingConfig.applyBrandingConfig(context);
        } else {
          SettingsStore.clearBranding();
          BrandingLiveData.getInstance().postValue(null);
        }

        getFragmentManager().popBackStack();
        break;

      case 12:
        // Focus moves to the URL row; the pasted text is not validated until Apply.
        setSelectedActionPosition(findActionPositionById(3));

        if(AndroidUtils.clipboardHasText(context)) {
          setUrl(AndroidUtils.getClipboardText(context));
        }
        break;
    }
  }

  @Override
  public void onGuidedActionFocused(GuidedAction action) {
    super.onGuidedActionFocused(action);

    long actionId = action.getId();

    leftKeyLocked = (actionId == 10 || actionId == 11 || actionId == 12);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Action 1 is only built when the toggle row is allowed, hence the null check. Label index 0
    // is shown for on and 1 for off.
    GuidedAction action = findActionById(1);

    if(action != null) {
      action.setDescription(UiDefaults.getOnOffLabels()[!sourceEnabled ? 1 : 0]);
      notifyActionChanged(findActionPositionById(1));
    }

    refreshActions(actionIndices);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Works on the url loaded by buildActions, before setUrl below reloads it. Without forcing,
    // credentials are parsed only when both login and password are already set.
    updateCredentials(false);

    setDescription(getString(R.string.setting_sources_branding_user_content_description));
    // Each start resets url to the stored value, which discards any edit not yet applied.
    setUrl(SettingsStore.getBrandingManualUrl(requireActivity()));

    // When AppConfig supplies a branding title, the description is set again with that title.
    if(!TextUtils.isEmpty(AppConfig.getBrandingTitle())) {
      setDescription(AppConfig.getBrandingTitle(), getResources().getString(R.string.setting_sources_branding_title));
    }
  }

  /**
   * Also reloads every field from SettingsStore, so calling it replaces unapplied edits. Row
   * order: version, blank, the optional enable toggle, the data-source header, URL, file and file
   * copy, then the optional auth header with login and password.
   */
  public final List<GuidedAction> buildActions() {
    ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();
    stylist.setSubActions(8, new int[] { 1 });

    final FragmentActivity context = getActivity();

    List<GuidedAction> actions = new ArrayList<>();

    actions.add(ApplicationBase.buildVersionAction(context));
    actions.add(ApplicationBase.buildBlankAction(context));

    // A source with no stored URL counts as enabled whatever the stored flag says, so on a fresh
    // setup the URL, file and copy rows are active.
    sourceEnabled = isSourceEmpty() || SettingsStore.isBrandingManualEnable(context);
    sourceType = SettingsStore.getBrandingManualRefresh(context);
    url = SettingsStore.getBrandingManualUrl(context);
    login = SettingsStore.getBrandingManualLogin(context);
    password = SettingsStore.getBrandingManualPass(context);

    // The toggle row appears for a new source or when AppConfig allows toggling. It is clickable
    // for a new source or when toggling is enabled.
    boolean enabledSourceEnabled = isSourceEmpty() || AppConfig.canToggleSource();
    boolean allowToggle = isSourceEmpty() || AppConfig.isToggleEnabled();

    if(enabledSourceEnabled) {
      GuidedAction.Builder actionBuilder = new GuidedAction.Builder(context)
        .id(1)
        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
        .title(getResources().getString(R.string.setting_sources_app_enable_title))
        .description(getString(sourceEnabled ? R.string.on : R.string.off))
        .enabled(allowToggle);

      actions.add(actionBuilder.hasNext(false).build());

      stylist.setSubActions(1, AppConfig2.getEnableSubActions());
    }

    // Header rows share one fixed id and carry no icon or description.
    actions.add(new GuidedAction.Builder(context)
      .id(-9223372036854775807L)
      .title(getString(R.string.setting_datasource_group) + ":")
      .build());

    actions.add(new GuidedAction.Builder(context)
      .id(3)
      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
      .title(getResources().getString(R.string.setting_sources_app_url_title))
      .description(getUrlDescription())
      .enabled(sourceEnabled)
      .build());

    actions.add(new GuidedAction.Builder(context)
      .id(7)
      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
      .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
      .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
      .enabled(sourceEnabled)
      .build());

    actions.add(new GuidedAction.Builder(context)
      .id(8)
      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
      .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
      .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
      .enabled(sourceEnabled)
      .build());

    if(AppConfig.hasAuthGroup()) {
      actions.add(new GuidedAction.Builder(context)
        .id(-9223372036854775807L)
        .title(getString(R.string.setting_auth_group) + ":")
        .build());

      actions.add(new GuidedAction.Builder(context)
        .id(5)
        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
        .title(getResources().getString(R.string.setting_sources_authlogin_title))
        .description(getLoginDescription())
        .enabled(sourceEnabled)
        .build());

      actions.add(new GuidedAction.Builder(context)
        .id(6)
        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
        .title(getResources().getString(R.string.setting_sources_authpassword_title))
        .description(getPasswordDescription())
        .enabled(sourceEnabled)
        .build());

      stylist.setGroupSubActions(AppConfig2.getAuthSubActionId(), new Integer[] { 6, 5, 333, 222 });
    }

    return actions;
  }

  public String getLogin() {
    return login;
  }

  public String getLoginDescription() {
    return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
  }

  /**
   * Returns null when AppConfig hides the URL, so the row shows no description; otherwise it
   * returns the URL, or the not-defined text when the URL is empty.
   */
  public String getUrlDescription() {
    if(!AppConfig.isUrlVisible()) {
      return null;
    }

    return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
  }

  /**
   * Requires row 3, which buildActions always adds; notifyActionChanged redraws the row.
   */
  public void setUrl(String url) {
    this.url = url;
    findActionById(3).setDescription(getUrlDescription());
    notifyActionChanged(findActionPositionById(3));
  }

  /**
   * Requires row 5, which exists only with an auth group. Callers reach this from row 5's dialog
   * or after updateCredentials has checked that the row exists.
   */
  public void setLogin(String login) {
    this.login = login;
    findActionById(5).setDescription(getLoginDescription());
    notifyActionChanged(findActionPositionById(5));
  }

  public final void updateCredentials(boolean discardButtonFromScrollContainer) {
    GuidedAction loginAction = findActionById(5);
    GuidedAction passwordAction = findActionById(6);

    // Returns early without an auth group, or when not forced and either login or password is
    // empty. For example, onStart with login "a" and an empty password does nothing, while a URL
    // submit (forced) always parses.
    if(loginAction == null||
       passwordAction == null ||
       !discardButtonFromScrollContainer && (TextUtils.isEmpty(getLogin()) ||
       TextUtils.isEmpty(getPassword()))) {
      return;
    }

    // Extract login and password from the url if it contains credentials
    Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());

    // Credentials found in the URL overwrite the fields; when none are found, both rows are
    // unlocked for manual entry.
    if(credentials != null) {
      setLogin(credentials.first);
      setPassword(credentials.second);

      // password/login can't be changed
      loginAction.setEnabled(false);
      passwordAction.setEnabled(false);
    } else {
      loginAction.setEnabled(true);
      passwordAction.setEnabled(true);
    }
  }

  /**
   * Checks the persisted URL, not the url field, so a source counts as empty until Apply stores a
   * URL.
   */
  public final boolean isSourceEmpty() {
    return TextUtils.isEmpty(SettingsStore.getBrandingManualUrl(getActivity()));
  }

  /**
   * Requires row 6, which exists only with an auth group.
   */
  public void setPassword(String password) {
    this.password = password;

    findActionById(6).setDescription(getPasswordDescription());
    notifyActionChanged(findActionPositionById(6));
  }

  /**
   * Does nothing when the fragment is detached, has no activity, or has saving disabled in
   * AppConfig. Otherwise it asks for confirmation and hands sourceUrl to SourceSaverWork under
   * "branding" with the default source type.
   */
  public void saveSource(final String sourceUrl) {
    final Context context = getActivity();

    if(isAdded() && context != null && AppConfig.isSaveEnabled()) {
      final Resources resources = context.getResources();

      DialogUtils.showConfirmDialog(context,
        resources.getString(R.string.savesource_title),
        resources.getString(R.string.savesource_title_description),
        resources.getString(R.string.save),
        resources.getString(R.string.cancel),
        new DialogUtils.CancelableCallback() {
          @Override
          public void onConfirm() {
            SourceSaverWork.saveSource(sourceUrl, "branding", UiDefaults.sourceTypeDefault);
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
  }

  /**
   * Shows the stored password itself as the row description, or the not-defined text when it is
   * empty.
   */
  public String getPasswordDescription() {
    return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
  }
}
