/*
 * Builds the system settings screen as a leanback guided step. After a fixed version row and a
 * blank row, each further row is added only when its AppConfig flag is on, titled through
 * TextUtil.devPrefix and marked for strike-through under its AppConfig2 key. Clicks are sent by
 * action id to info dialogs or to child fragments opened through DialogLauncher. The whole list is
 * rebuilt on every connection-state change and once developer mode is unlocked, and onResume
 * refreshes the version descriptions and disables rows that lead nowhere. The nested
 * InstallerFragment lists two known installer apps when they are installed and launches the chosen
 * one.
 */
package app.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsFragment extends BaseGuidedFragment {
    /**
     * Becomes true after the run of taps on the version row completes; onCreate resets it, and
     * once it is true any further completed run only shows the repeat toast.
     */
    public boolean developerModeUnlocked;
    /**
     * Taps counted toward unlocking developer mode; it is cleared by clickHandler when taps pause,
     * but not after unlocking.
     */
    public int clickCount = 0;

    // Resets the version tap counter once the user pauses between taps
    public Handler clickHandler = new Handler(msg -> {
        clickCount =0;
        return  true;
    });

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Guarded by isAdded, so it does nothing once the fragment is detached; it runs after each
     * connection-state rebuild and at the end of updateDescriptions.
     */
    public void refreshUpdateAction(){
        if(isAdded()){
            getActivity();
            setActionState(10121L, true, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        developerModeUnlocked = false;
        // Observing with the fragment as lifecycle owner stops updates when the fragment is
        // destroyed; every emission rebuilds the full action list and then reapplies the update
        // row state.
        ConnectionStateHolder.getInstance().observe(this, state -> {
            setActions(buildActions());
            refreshUpdateAction();
        });
    }

    @Override
    public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
        // The guided-actions stylist must be an ActionStylist, or this cast throws.
        ActionStylist settingsStylist = (ActionStylist) getGuidedActionsStylist();
        settingsStylist.setDefaultChevronIndex(2);

        // The list is filled before super is called, so the base class sees the full set of rows.
        actions.addAll(buildActions());

        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_apk_title),
                getResources().getString(R.string.setting_apk_title_description),
                getResources().getString(R.string.system),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_apk)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles take precedence and end the click here.
        if (super.handleBaseAction(action)) return;
        final FragmentActivity activity = getActivity();

        // Ids are cast to int and match the ids set in buildActions; the license row 10122 has no
        // case and is built disabled.
        switch ((int)action.getId()) {
            case 10125:
                DialogLauncher.add(getFragmentManager(), new CheckConnectionFragment());
                break;
            case 10123:
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(),
                        TextUtil.joinPairs(DeviceInfo.getAllInfo(activity), ": ", "\n"));
                break;
            case 10126:
                DialogLauncher.add(getFragmentManager(), BuildInfoFragment.newInstance());
                break;
            case 10121:
                // The update dialog opens only when FeatureGate allows it, and it receives the
                // current guidance title text.
                if (FeatureGate.isEnabled())
                    DialogLauncher.add(getFragmentManager(), AppUpdateFragment.newInstance(true, getGuidanceStylist().getTitleView().getText().toString()));
                break;
            case 10119:
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
                break;
            case 10128:
                DialogLauncher.add(getFragmentManager(), InstallerFragment.newInstance(getString(R.string.setting_apk_title)));
                break;
            case 10120:
                {
                    // Trace in developer mode: taps one to four raise the count to 4, each within
                    // 1.5 s of the last; the fifth sees 4, unlocks, rebuilds the rows and shows
                    // the ok toast.
                    if (AppConfig.isDeveloperMode()) {
                        Log.w("~~~", "mNumClickDevMode: " + clickCount);
                        if (clickCount >= 4) {
                            if (developerModeUnlocked) {
                                ToastUtils.showToast(activity, R.string.mode_developer_repeat);
                            } else {
                                ToastUtils.showToast(activity, R.string.mode_developer_ok);
                                developerModeUnlocked = true;
                                setActions(buildActions());
                                updateDescriptions();
                            }
                        } else {
                            incrementClickCount();
                        }
                    } else {
                        // Outside developer mode the version row only shows its title and
                        // description in a dialog.
                        DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
                    }
                    break;
                }
            case 10124:
                DialogLauncher.add(getFragmentManager(), ContactInfoFragment.newInstance(getString(R.string.setting_apk_title)));
                break;
            case 10127:
                DialogLauncher.add(getFragmentManager(), new BrandingGuidanceFragment());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen comes back, so version text and enabled states are refreshed
        // after returning from another screen.
        updateDescriptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_reference_content_description);
    }

    /**
     * Returns a fresh list on each call and also configures the stylist as a side effect, so it
     * needs an attached activity. The order of the add calls is the order of the rows on screen.
     */
    public final List<GuidedAction> buildActions() {
        final FragmentActivity activity = getActivity();
        ActionStylist settingsStylist = (ActionStylist) getGuidedActionsStylist();

        settingsStylist.setActionIds(13, new int[]{10121});
        final Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_settings_apk);
        final List<GuidedAction> actions = new ArrayList<>();
        // The version and blank rows come first and are added without any config check.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // Each optional row below repeats one pattern: a config flag gates it, devPrefix builds
        // the title from the config key, value and default title, and setStrikeThrough is
        // registered under the same key.
        if (AppConfig.isCheckConnectionEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getCheckConnectionKey(), AppConfig2.getCheckConnectionValue(), getResources().getString(R.string.checkconnection_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10125L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_sources_check))
                    .title(title)
                    .description(R.string.checkconnection_title_description)
                    .hasNext(true)
                    .build());
            settingsStylist.setStrikeThrough(10125, AppConfig2.getCheckConnectionKey());
        }

        if (AppConfig.isInfoHeadersEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getInfoHeadersKey(), AppConfig2.getInfoHeadersValue(), getResources().getString(R.string.setting_info_headers_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10123L)
                    .icon(icon)
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_headers_title_description))
                    .build());
            settingsStylist.setStrikeThrough(10123, AppConfig2.getInfoHeadersKey());
        }

        if (AppConfig.isBuildInfoEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getBuildInfoKey(), AppConfig2.getBuildInfoValue(), getResources().getString(R.string.setting_info_buildinfo_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10126L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_build_info))
                    .title(title)
                    .description(getResources().getString(R.string.setting_info_buildinfo_title_description))
                    .hasNext(true)
                    .build());
            settingsStylist.setStrikeThrough(10126, AppConfig2.getBuildInfoKey());
        }

        if (AppConfig.isRefreshEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getRefreshKey(), AppConfig2.getRefreshValue(), getResources().getString(R.string.refreshing_app_title));
            // The update row shows the app version as its description, and its chevron depends on
            // FeatureGate.isEnabled(false) rather than always being shown.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10121L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_findnewversion))
                    .title(title)
                    .description(DeviceInfo.getAppVersion())
                    .hasNext( FeatureGate.isEnabled(false) )
                    .build());
            settingsStylist.setStrikeThrough(10121, AppConfig2.getRefreshKey());
        }

        if (AppConfig.isInstallerEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getInstallerKey(), AppConfig2.getInstallerValue(), getResources().getString(R.string.system_apk_installer_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10128L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer))
                    .title(title)
                    .description(getResources().getString(R.string.system_apk_installer_title_description))
                    .hasNext(true)
                    .build());
            settingsStylist.setStrikeThrough(10128, AppConfig2.getInstallerKey());
        }

        if (AppConfig.isVersionEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getVersionKey(), AppConfig2.getVersionValue(), getResources().getString(R.string.setting_info_version_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10120L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_version))
                    .title(title)
                    .description(DeviceInfo.getAppVersion())
                    .build());
            // The stylist setting applied to the version row depends on whether developer mode is
            // on.
            if (AppConfig.isDeveloperMode()) {
                settingsStylist.setActionIds(7, new int[]{10120});
            } else {
                settingsStylist.setActionIds(2, new int[]{10120});
            }
            settingsStylist.setStrikeThrough(10120, AppConfig2.getVersionKey());
        }

        if (AppConfig.isLicenseEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getLicenseKey(), AppConfig2.getLicenseValue(), getResources().getString(R.string.system_apk_license_title));
            // The license row is built disabled and without a chevron, so it cannot trigger a
            // click case.
            actions.add(new GuidedAction.Builder(activity)
                    .id(10122L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_license))
                    .title(title)
                    .description(getResources().getString(R.string.system_apk_license_title_description))
                    .hasNext(false)
                    .enabled(false)
                    .build());
            settingsStylist.setStrikeThrough(10122, AppConfig2.getLicenseKey());
        }

        if (AppConfig.isDeveloperEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getDeveloperKey(), AppConfig2.getDeveloperValue(), getResources().getString(R.string.system_apk_developer_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10124L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_developer))
                    .title(title)
                    .description(getResources().getString(R.string.system_apk_developer_title_description))
                    .hasNext(true)
                    .build());
            settingsStylist.setStrikeThrough(10124, AppConfig2.getDeveloperKey());
        }

        if (AppConfig.isBrandingEnabled()) {
            final String title = TextUtil.devPrefix(AppConfig2.getBrandingKey(), AppConfig2.getBrandingValue(), getResources().getString(R.string.setting_branding_title));
            actions.add(new GuidedAction.Builder(activity)
                    .id(10127L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding))
                    .title(title)
                    .description(getResources().getString(R.string.setting_branding_title_description))
                    .hasNext(true)
                    .build());
            settingsStylist.setStrikeThrough(10127, AppConfig2.getBrandingKey());
        }

        return actions;
    }

    /**
     * Each tap cancels the pending reset and schedules a new one 1500 ms later, so only the gap
     * after the latest tap counts; for example taps at 0, 1.0 and 2.2 s reach 3, while a 1.6 s
     * pause resets the count to 0.
     */
    public final void incrementClickCount() {
        clickCount++;
        clickHandler.removeMessages(1);
        clickHandler.sendEmptyMessageDelayed(1, 1500L);
    }

    /**
     * Refreshes the version and update row descriptions in place and notifies the adapter by
     * position, then disables dead rows and reapplies the update row state.
     */
    public void updateDescriptions() {
        FragmentActivity activity = getActivity();
        GuidedAction action;

        // Version
        action = findActionById(10120L);
        action.setDescription(DeviceInfo.getAppVersion());
        notifyActionChanged(findActionPositionById(10120L));

        // Check for Update
        action = findActionById(10121L);
        // The update row exists only when the refresh flag is on, so it is looked up and checked
        // for null first.
        if(action != null){
            action.setDescription(DeviceInfo.getAppVersion());
            notifyActionChanged(findActionPositionById(10121L));
        }

        disableUnavailableActions();

        refreshUpdateAction();
    }

    /**
     * Disables every row that has no chevron and an empty second label; it never enables a row
     * again, so a later rebuild through setActions is the only way to restore one.
     */
    public final void disableUnavailableActions() {
        for (GuidedAction action: getActions()) {
            if (!action.hasNext() && TextUtils.isEmpty(action.getLabel2())) {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Lists the two known installer and file-manager packages, each only when installed, titled
     * with the label and icon read from the package manager. Package ids are stored as action
     * descriptions so that a click can launch them. A "not found" row is added when neither
     * package is present.
     */
    public static class InstallerFragment extends BaseGuidedFragment {

        public static InstallerFragment newInstance(String overTitle) {
            InstallerFragment fragment = new InstallerFragment();
            Bundle params = new Bundle();
            params.putString( "param_overtitle", overTitle );
            fragment.setArguments(params);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
            final Activity activity = getActivity();
            final ActionStylist settingsStylist = (ActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The default title stays when the package lookup fails before the label is read.
            String appTitle = "AppInstaller";
            if (PackageUtils.isPackageInstalled(activity, "com.droidlogic.appinstall")) {
                Drawable appIcon;
                try {
                    // The icon is resized to a scaled 100-unit square and then center-cropped to a
                    // thumbnail of the same size.
                    final int dimensionPixelSize = AndroidUtils.scaleDimension(activity, 100.0F);
                    PackageInfo packageInfo = activity.getPackageManager()
                            .getPackageInfo("com.droidlogic.appinstall", 0);
                    appTitle = activity.getPackageManager()
                            .getApplicationLabel(packageInfo.applicationInfo).toString();
                    Bitmap bitmap = ImageUtils.toResizedBitmap(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), dimensionPixelSize, dimensionPixelSize);
                    appIcon = new BitmapDrawable(ThumbnailUtils.extractThumbnail(bitmap, dimensionPixelSize, dimensionPixelSize));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // When the package cannot be resolved, the generic installer drawable replaces
                    // the app icon.
                    appIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer);
                }
                actions.add(new GuidedAction.Builder(activity)
                        .id(1L)
                        .icon(appIcon)
                        .title(appTitle)
                        .description("com.droidlogic.appinstall")
                        .build());
                settingsStylist.setActionIds(6, new int[]{1});
            }

            appTitle = "ES Explorer";
            if (PackageUtils.isPackageInstalled(activity, "com.estrongs.android.pop")) {
                Drawable appIcon;
                try {
                    final int dimensionPixelSize = AndroidUtils.scaleDimension(activity, 100.0F);
                    PackageInfo packageInfo = activity.getPackageManager()
                            .getPackageInfo("com.estrongs.android.pop", 0);
                    appTitle = activity.getPackageManager()
                            .getApplicationLabel(packageInfo.applicationInfo).toString();
                    Bitmap bitmap = ImageUtils.toResizedBitmap(packageInfo.applicationInfo.loadIcon(activity.getPackageManager()), dimensionPixelSize, dimensionPixelSize);
                    appIcon = new BitmapDrawable(ThumbnailUtils.extractThumbnail(bitmap, dimensionPixelSize, dimensionPixelSize));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer);
                }
                actions.add(new GuidedAction.Builder(activity)
                        .id(2L)
                        .icon(appIcon)
                        .title(appTitle)
                        .description("com.estrongs.android.pop")
                        .build());
                settingsStylist.setActionIds(6, new int[]{2});
            }

            // Only the version and blank rows exist when neither package was found, so the
            // placeholder row 99 is added.
            if (actions.size() == 2) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(99L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_installer))
                        .title(activity.getString(R.string.notfound))
                        .build());
                settingsStylist.setActionIds(13, new int[]{99});
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.system_apk_installer_title),
                    getString(R.string.system_apk_installer_title_description),
                    getArguments().getString( "param_overtitle" ),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_installer));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;
            final FragmentActivity activity = getActivity();
            switch ((int)action.getId()) {
                // The package to launch is read back from the action description, so that text
                // must stay the exact package name set when the row was built.
                case 1:
                case 2:
                    // Main is launched first, then the chosen app, and after that the regular
                    // parser setting is switched on.
                    ActivityMain.launchMain(getActivity());
                    PackageUtils.launchLeanbackApp(activity, action.getDescription().toString());
                    SettingsStore.setParserFieldRegular(activity, true);
                    break;
                case 99:
                    ToastUtils.showError(activity, R.string.toast_installer_nf);
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.system_apk_installer_content_description);
        }
    }
}
