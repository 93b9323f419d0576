/*
 * Shows a guided-step screen for one recommended app, with a guidance panel for its title and
 * installed version and a list of action rows. With "mode" 0 the rows are open, settings, download
 * and uninstall for an installed package, or only download when it is missing, plus one row per
 * valid content item. Any other mode gives a visibility toggle and a sort row. The app is read
 * from the "recomendedcard" argument in onCreateActions, onGuidedActionClicked dispatches on the
 * row id, and the guidance and rows are rebuilt from the package state on each resume.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppDetailsFragment extends BaseGuidedFragment {
    /**
     * Assigned in onCreateActions and then read without a null check by the guidance, click, start
     * and install-check methods.
     */
    public RecommendedApp app;

    /**
     * Puts only "mode" into the arguments: 0 selects the app rows in buildActions and any other
     * value the visibility and sort rows. The "recomendedcard" serializable that onCreateActions
     * reads is not put here.
     */
    public static AppDetailsFragment newInstance(int position) {
        AppDetailsFragment frag = new AppDetailsFragment();
        Bundle b = new Bundle();

        b.putInt("mode", position);

        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        this.app = (RecommendedApp) getArguments().getSerializable("recomendedcard");

        actions.addAll(buildActions());
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();

        stylist.setSkipIds(new Long[]{-9223372036854775806L});
        stylist.setMode(3);
        stylist.applyStyle(4, new int[0]);
        // Style 6 goes to the ids that buildActions gives the open (1000), uninstall (1004) and
        // settings (1003) rows; item rows get their styles per index later.
        stylist.applyStyle(6, new int[]{1000, 1004, 1003});

        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Context context = getActivity();

        String title = app.title;
        StringBuilder description = new StringBuilder();

        // The version is shown only for an installed package; without an activity both branches
        // are skipped and the description stays empty.
        if (isInstalled() && context != null) {
            String versionName = "unknown";
            String versionCode = "-1";

            // If the lookup throws, the defaults "unknown" and "-1" stay. For example, versionName
            // 2.1 with versionCode 21 gives the installed label, a colon, two spaces and "2.1
            // (21)".
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(app.packageName, 0);

                versionName = pi.versionName;
                versionCode = String.valueOf(pi.versionCode);
            } catch (Exception ignored) {
            }

            description.append(context.getString(R.string.app_option_installed)).append(": ").append(" ").append(versionName).append(" (").append(versionCode).append(")");
        } else if (context != null) {
            description.append(context.getString(R.string.app_option_noinstalled));
        }

        // Without an activity there is no icon here; onStart can still load the app's own icon
        // into the icon view.
        Drawable icon = context != null ? AppCompatResources.getDrawable(context, R.drawable.ic_settings_apps) : null;

        return new GuidanceStylist.Guidance(title, description.toString(), getString(R.string.apps), icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity context = getActivity();

        // A click that arrives after the fragment is detached does nothing, since every branch
        // needs the activity.
        if (!isAdded() || context == null) {
            return;
        }

        // The long id is cast to int. The listed fixed ids select actions, and any other id is
        // taken as an index into app.items.
        switch ((int) action.getId()) {
            case 1004:
                try {
                    // Opens the system uninstall screen for the package. If starting it throws,
                    // the exception is only printed, and the steps close either way.
                    Intent intent = new Intent(Intent.ACTION_DELETE);

                    Uri uri = Uri.parse("package:" + app.packageName);

                    intent.setData(uri);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finishGuidedStepSupportFragments();

                break;
            case 1002:
                // On O and later without install permission, this only opens the unknown-sources
                // setting for this app. The download also requires a connection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !getActivity().getPackageManager().canRequestPackageInstalls()) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName())));
                } else if (NetworkChecker.isOnline()) {
                    // Reached only when install permission is granted or not needed and the device
                    // is online; offline, the click does nothing and the screen stays open.
                    app.openSource(getActivity());

                    getActivity().setResult(1001);

                    finishGuidedStepSupportFragments();
                }
                break;
            case 1000:
                // ActivityMain is reset and pointed at this app, and the install-apk flag is
                // stored, before the package is launched.
                ActivityMain.reset(getActivity());
                ActivityMain.select(app);

                SettingsStore.setInstallApk(getActivity(), true);

                PackageUtils.launchLeanbackApp(context, app.packageName);

                finishGuidedStepSupportFragments();
                break;
            case 1006:
                // Nothing is sorted here; only result 1003 is set before the steps close.
                getActivity().setResult(1003);

                finishGuidedStepSupportFragments();
                break;
            case 1005:
                // The stored show flag becomes the opposite of the current isHidden result, so
                // isHidden true stores false. The row flag is set either way, and result 1001 is
                // reported.
                boolean hidden = SettingsStore.isHidden(context, app.packageName);

                SettingsStore.setShowAppEntry(context, app.packageName, !hidden);

                SettingsStore.setShowRowFlag(context, app.packageName, true);

                getActivity().setResult(1001);

                finishGuidedStepSupportFragments();

                break;
            case 1003:
                try {
                    // Opens the system app-info page. Unlike uninstall, the steps stay open, and a
                    // failure is only printed.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    intent.setData(Uri.parse("package:" + app.packageName));

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // The index comes from the row id that buildActions set to the item's position. An
                // id of -1 or past the end of the list shows nothing.
                ArrayList<CardItem> items = new ArrayList<>(app.items);

                int itemPosition = (int) action.getId();

                if (itemPosition != -1 && itemPosition < items.size()) {
                    CardItem item = items.get(itemPosition);

                    ApplicationBase.showInfo(context, item.title, item.valueRef, item.value, item.valueQr);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because rows are rebuilt on every resume, installing or removing the package on another
        // screen changes them when the user returns.
        refreshState();
    }

    @Override
    public void onStart() {
        super.onStart();

        // When an icon URL is set, it replaces the guidance icon.
        if (!TextUtils.isEmpty(app.iconUrl)) {
            ImageLoader.getInstance().load(app.iconUrl, getGuidanceStylist().getIconView());
        }

        if (!TextUtils.isEmpty(app.packageName)) {
            loadInfo(app.packageName);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshActions runs 100 ms after view creation on this thread's looper.
        new Handler().postDelayed(this::refreshActions, 100);
    }

    /**
     * Rows come in a fixed order: the version row, a blank row, then the mode-specific rows. With
     * no activity the list is empty.
     */
    public final List<GuidedAction> buildActions() {
        ArrayList<GuidedAction> actions = new ArrayList<>();

        Context context = getActivity();

        if (context != null) {
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // A missing bundle or key falls back to mode 0, the app rows.
            int mode = getArguments() != null && getArguments().containsKey("mode") ? getArguments().getInt("mode", 0) : 0;

            if (mode == 0) {
                // This is the source label for the download row: a generic download text unless
                // the source type is Google Play or Aptoid.
                String subscription = context.getString(R.string.app_option_download_description);

                if (app.sourceType == RecommendedApp.SourceType.recomendedGooglePlay) {
                    subscription = "GooglePlay";
                } else if (app.sourceType == RecommendedApp.SourceType.recomendedAptoid) {
                    subscription = "Aptoid";
                }

                // A non-empty version text gets the source label on a second line, so "1.4" from
                // Google Play gives "1.4\nGooglePlay". An empty one makes the download row fall
                // back to the label alone.
                String description = app.getVersionText(context);

                if (!TextUtils.isEmpty(description)) {
                    description = description + "\n" + subscription;
                }

                // An installed package gets open, settings, download and uninstall in that order;
                // a missing one gets only download.
                if (isInstalled()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(1000)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch))
                            .title(R.string.app_option_open)
                            .description(R.string.app_option_open_description)
                            .build());

                    actions.add(new GuidedAction.Builder(context)
                            .id(1003)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_setting))
                            .title(R.string.app_option_settings)
                            .description(R.string.app_option_settings_description)
                            .build());

                    actions.add(new GuidedAction.Builder(context)
                            .id(1002)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_download))
                            .title(R.string.app_option_download)
                            .description(!TextUtils.isEmpty(description) ? description : subscription)
                            .build());

                    // If building the uninstall row throws, the exception is printed and that row
                    // is left out, while the earlier rows stay.
                    try {
                        actions.add(new GuidedAction.Builder(context)
                                .id(1004)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_uninstall))
                                .title(R.string.app_option_uninstall)
                                .description(R.string.app_option_uninstall_description)
                                .build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    actions.add(new GuidedAction.Builder(context)
                            .id(1002)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_download))
                            .title(R.string.app_option_download)
                            .description(!TextUtils.isEmpty(description) ? description : subscription)
                            .build());
                }

                // The cast needs the actions stylist to be the ActionStylist made in
                // onCreateActionsStylist.
                ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

                if (app.items != null) {
                    for (int i = 0; i < app.items.size(); i++) {
                        CardItem item = app.items.get(i);

                        // setActionEnabled runs for every item. Only enabled items get an action, and its
                        // id is the list index that onGuidedActionClicked reads back.
                        setActionEnabled((long) i, item.isValid());
                        if (item.isValid()) {
                            actions.add(new GuidedAction.Builder(context)
                                    .id(i)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_contenturl))
                                    .title(item.title)
                                    .description(item.joinValues())
                                    .build());

                            // Style 11 marks a custom URL, 4 a path or stream, and 2
                            // everything else.
                            if (!TextUtils.isEmpty(item.valueQr)) {
                                stylist.applyStyle(11, new int[]{i});
                            } else if (AndroidUtils.isPathOrStream(item.joinValues())) {
                                stylist.applyStyle(4, new int[]{i});
                            } else {
                                stylist.applyStyle(2, new int[]{i});
                            }
                        }
                    }
                }
            } else {
                // The app counts as hidden only when visibleMaster is also set. Without
                // visibleMaster the row is disabled and shows the visible text.
                boolean hidden = SettingsStore.isHidden(context, app.packageName) && app.visibleMaster;

                Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);

                actions.add(new GuidedAction.Builder(context)
                        .id(1005)
                        .icon(icon)
                        .enabled(app.visibleMaster)
                        .title(hidden ? context.getString(R.string.unvisible) : context.getString(R.string.visible))
                        .description(hidden ? context.getString(R.string.unvisible) : context.getString(R.string.visible))
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(1006)
                        .icon(R.drawable.orb_sort)
                        .title(context.getString(R.string.sort))
                        .description(context.getString(R.string.sort))
                        .build());
            }
        }

        return actions;
    }

    public final boolean isInstalled() {
        // No activity counts as not installed, which also drops the version from the guidance and
        // the installed-only rows.
        return getActivity() != null ? PackageUtils.isPackageInstalled(getActivity(), app.packageName) : false;
    }

    /**
     * The install state may have changed while the screen was away, so the guidance and the rows
     * are built again.
     */
    public void refreshState() {
        refreshGuidance();
        setActions(buildActions());
    }

    /**
     * Shows the installed version of the package in the guidance.
     */
    public void loadInfo(String packageName) {
        // A missing package leaves the guidance as built, with the not-installed text.
        if (PackageUtils.isPackageInstalled(getActivity(), packageName)) {
            refreshGuidance();
        }
    }
}
