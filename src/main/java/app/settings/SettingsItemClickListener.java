/*
 * Routes clicks on Leanback settings and launcher cards to actions: settings screens, external
 * apps, web pages, channel posters, toasts and background work. onItemClicked branches on the
 * item's class. Most branches first check SettingsStore.isAccessible and, if the item's key has a
 * restriction code, open showCodeDialog instead of acting. A correct code sets codeConfirmed and
 * replays the same click, which skips the code prompt once and then clears the flag. Numeric
 * action ids go through handleId first, and its boolean result tells the ContentCard branch
 * whether to fall back to its own id table.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.WorkManager;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgDeleteTrashWork;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsItemClickListener implements OnItemViewClickedListener {
    /**
     * Passed on unchanged to FilmLauncher.launch and to ActivityPoster.open for channel content.
     */
    public boolean playerActivate = false;
    public Activity activity;
    /**
     * One-shot pass set by showCodeDialog after a valid code; the next guarded branch skips the
     * prompt and resets it to false. The FilmLauncher, BannerItem and ChannelCategoryItem branches
     * neither read nor clear it.
     */
    public boolean codeConfirmed = false;

    public SettingsItemClickListener(Activity activity) {
        this.activity = activity;
    }

    public SettingsItemClickListener(Activity activity, boolean playerActivate) {
        this.activity = activity;
        this.playerActivate = playerActivate;
    }

    /**
     * Item types are tested in order with instanceof, and any other type is ignored. Inaccessible
     * items return silently, with no toast.
     */
    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter
            .ViewHolder rowViewHolder, Row row) {
        if (item instanceof ActionCardItem) {
            if (!SettingsStore.isAccessible(activity, ((ActionCardItem) item).getKey())) {
                return;
            }
            // getRestrictions yields the code string, and a non-empty one triggers the prompt,
            // which replays this same click with codeConfirmed true. Example: a card restricted
            // with 1234, the user types 1234, and the replay passes this check and resets the flag
            // before running the action.
            if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((ActionCardItem) item).getKey()).isEmpty()) {
                showCodeDialog(activity, ((ActionCardItem) item).getAction().getLabel1().toString(), SettingsStore.getRestrictions(activity, ((ActionCardItem) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                return;
            }
            if (codeConfirmed) {
                codeConfirmed = false;
            }
            int id = (int) ((ActionCardItem) item).getAction().getId();
            // The boolean from handleId is ignored here, so an enabled card whose id handleId does
            // not know does nothing.
            if (((ActionCardItem) item).isEnabled()) {
                handleId(id);
            } else {
                // Disabled cards only get a toast: the listed ids get the action-disabled message
                // and every other id gets the module-disabled one.
                switch (id) {
                    case 100033:
                    case 100034:
                    case 100035:
                    case 100036:
                    case 100038:
                        ToastUtils.showToast(activity, R.string.toast_action_disable);
                        break;
                    default:
                        ToastUtils.showToast(activity, R.string.toast_build_module_disable);
                }
            }
        } else if (item instanceof ContentCard) {
            if (!SettingsStore.isAccessible(activity, ((ContentCard) item).getKey())) {
                return;
            }
            if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((ContentCard) item).getKey()).isEmpty()) {
                showCodeDialog(activity, ((ContentCard) item).getTitle(), SettingsStore.getRestrictions(activity, ((ContentCard) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                return;
            }
            if (codeConfirmed) {
                codeConfirmed = false;
            }
            int id = (int) ((ContentCard) item).getId();
            // handleId runs first, and only ids it returns false for reach this table, so an id
            // listed in both places is served by handleId.
            if (!handleId(id)) {
                switch (id) {
                    case 499:
                        ToastUtils.showToast(activity, R.string.toast_build_module_disable);
                        break;
                    case 400:
                        // Deliberate crash for debugging
                        Log.e("DEBUG", "Debug Crash");
                        // Integer.parseInt throws NumberFormatException on this text, so the
                        // exception leaves onItemClicked before this log line is written.
                        Log.e("DEBUG", "Debug Crash " + Integer.parseInt("Debug Crash"));
                        break;
                    case 401:
                        // Clears the live EPG list when it has entries, then cancels work by these
                        // tags and finally every WorkManager job.
                        if (!EpgLiveList.getInstance().getValue().isEmpty())
                            EpgLiveList.getInstance().clear();
                        WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
                        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                        WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");
                        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        WorkManager.getInstance().cancelAllWork();
                        break;
                    case 402:
                        WorkManager.getInstance().enqueue(EpgDeleteTrashWork.create());
                        break;
                    case 403:
                    case 404:
                    case 405:
                        // These three ids are passed to the sources screen unchanged.
                        ActivitySettingsSources.start(activity, id);
                        break;
                    case 406:
                        ActivitySettings.start(activity, 100012);
                        break;
                    case 407:
                        ActivitySettings.start(activity, 100017);
                        break;
                    case 408:
                        ActivitySettings.start(activity, 100011);
                        break;
                    case 409:
                        ActivitySettingsAccount.start(activity, id);
                        break;
                    case 410:
                        ActivitySettingsContact.start(activity, id);
                        break;
                    case 411:
                        ActivitySettings.start(activity, 411);
                        break;
                    case 100012:
                    case 100017:
                    case 10310:
                    case 10311:
                    case 10312:
                    case 10313:
                        ActivitySettings.start(activity, id);
                        break;
                    default:
                        // Any other id is offered to GuidedActionStore, and a null fragment means
                        // nothing happens. The fragment is handed over through the static
                        // ActivitySettings.currentFragment, which is set before ActivitySettings
                        // starts with id 10073.
                        BaseGuidedFragment guidedFragment = new GuidedActionStore(activity).create(id, activity);
                        if (guidedFragment != null) {
                            ActivitySettings.currentFragment = guidedFragment;
                            ActivitySettings.start(activity, 10073);
                        }
                        break;
                }
            }
        } else if (item instanceof BannerItem) {
            // The result is ignored; the call is made for its toast, which appears when a
            // subscribed user is offline.
            NetworkChecker.isOnline();
            if (!TextUtils.isEmpty(((BannerItem) item).getUrl())) {
                // Only a path or stream opens in the web viewer, with the banner title or the
                // default browser title, and with the banner's browser value or the app name.
                // Anything else, including an empty URL, falls back to the banner message, which
                // is shown only if it is non-empty.
                if (AndroidUtils.isPathOrStream(((BannerItem) item).getUrl())) {
                    String title = !TextUtils.isEmpty(((BannerItem) item).getTitle()) ? ((BannerItem) item).getTitle() : activity.getString(R.string.setting_base_webbrowser_title);
                    String link = !TextUtils.isEmpty(((BannerItem) item).getBrowser()) ? ((BannerItem) item).getBrowser() : ApplicationBase.getAppName();
                    PackageUtils.openWebUrl(activity, ((BannerItem) item).getUrl(), title, link, false);
                } else {
                    if (!TextUtils.isEmpty(((BannerItem) item).getMessage())) {
                        ToastUtils.showToast(activity, ((BannerItem) item).getMessage());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(((BannerItem) item).getMessage())) {
                    ToastUtils.showToast(activity, ((BannerItem) item).getMessage());
                }
            }
        } else if (item instanceof AppItem) {
            // While the playlist is open, a click only closes it. Here the playlist check comes
            // before the access check, the reverse of the AppInfo branch. Casting the activity to
            // ActivityMain throws ClassCastException for any other activity.
            if (((ActivityMain) activity).isPlaylistOpen()) {
                ((ActivityMain) activity).closePlaylist();
            } else {
                if (!SettingsStore.isAccessible(activity, ((AppItem) item).getKey())) {
                    return;
                }
                if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((AppItem) item).getKey()).isEmpty()) {
                    showCodeDialog(activity, ((AppItem) item).getMessage(activity), SettingsStore.getRestrictions(activity, ((AppItem) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                    return;
                }
                if (codeConfirmed) {
                    codeConfirmed = false;
                }
                // Runs ActivityMain's launch steps, sets the regular parser field to true, then
                // hands the package name to launchLeanbackApp.
                ActivityMain.prepareLaunch(activity);
                ActivityMain.launchApp((AppItem) item);
                SettingsStore.setParserFieldRegular(activity, true);
                PackageUtils.launchLeanbackApp(activity, ((AppItem) item).getPackageName());
            }
        } else if (item instanceof AppInfo) {
            if (!SettingsStore.isAccessible(activity, ((AppInfo) item).getKey())) {
                return;
            }
            if (((ActivityMain) activity).isPlaylistOpen()) {
                ((ActivityMain) activity).closePlaylist();
            } else {
                if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((AppInfo) item).getKey()).isEmpty()) {
                    showCodeDialog(activity, ((AppInfo) item).getLabel(), SettingsStore.getRestrictions(activity, ((AppInfo) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                    return;
                }
                if (codeConfirmed) {
                    codeConfirmed = false;
                }
                // The result is ignored; only its offline toast matters before the app info opens.
                NetworkChecker.isOnline();
                ((AppInfo) item).open(activity);
            }
        } else if (item instanceof DealItem) {
            if (!SettingsStore.isAccessible(activity, ((DealItem) item).getKey())) {
                return;
            }
            if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((DealItem) item).getKey()).isEmpty()) {
                // The deal's title is used as the prompt title.
                showCodeDialog(activity, ((DealItem) item).getDeal().title, SettingsStore.getRestrictions(activity, ((DealItem) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                return;
            }
            if (codeConfirmed) {
                codeConfirmed = false;
            }
            ((DealItem) item).open(activity);
        } else if (item instanceof FilmLauncher) {
             ((FilmLauncher) item).launch(activity, playerActivate);
        } else if (item instanceof ChannelItem2) {
            if (!SettingsStore.isAccessible(activity, ((ChannelItem2) item).getKey())) {
                return;
            }
            if (!codeConfirmed && !SettingsStore.getRestrictions(activity, ((ChannelItem2) item).getKey()).isEmpty()) {
                // The channel URL is used as the prompt title.
                showCodeDialog(activity, ((ChannelItem2) item).getUrl(), SettingsStore.getRestrictions(activity, ((ChannelItem2) item).getKey()), itemViewHolder, item, rowViewHolder, row);
                return;
            }
            if (codeConfirmed) {
                codeConfirmed = false;
            }
            // A URL opens a channel grid poster. Otherwise the content opens only when it is
            // non-null and has EPG entries in the local EPG language, so a channel with neither
            // does nothing. Both paths set the restart-pending flag before opening.
            if (!TextUtils.isEmpty(((ChannelItem2) item).getUrl())) {
                ApplicationBase.setRestartPending(true);
                ActivityPoster.open(activity, ActivityPoster.PosterType.GRID_CHANNEL, ((ChannelItem2) item).getUrl());
            } else if (((ChannelItem2) item).getContent() != null
                    && !EpgBuilder2.getEpgFor(((ChannelItem2) item).getContent().getId(), SettingsStore.getLocalEpgLangOrDefault(activity)).isEmpty()) {
                ApplicationBase.setRestartPending(true);
                ActivityPoster.open(activity, ((ChannelItem2) item).getContent(), playerActivate);
            }
        } else if (item instanceof ChannelCategoryItem) {
            // Category items skip the access and code checks, and an empty link does nothing.
            if (!TextUtils.isEmpty(((ChannelCategoryItem) item).getLink())) {
                ApplicationBase.setRestartPending(true);
                ActivityPoster.open(activity, ActivityPoster.PosterType.GRID_CHANNEL, ((ChannelCategoryItem) item).getLink());
            }
        }
    }

    /**
     * Returns true for every id it handles, even when the action ends in a toast or a caught
     * exception, and false for any other id. Search, section, playlist-editor and pro ids cast the
     * activity to ActivityMain.
     */
    public final boolean handleId(int id) {
        switch (id) {
            case 100033:
                ((ActivityMain) activity).openSearch();
                return true;
            case 100021:
            case 100024:
            case 100025:
            case 100026:
            case 100027:
            case 100028:
            case 100032:
                ((ActivityMain) activity).openSection(id);
                return true;
            case 100030:
                // Confirm opens the info screen with this id. Declining stores false for the
                // loading-screen wizard flag, so only the no button changes that setting.
                DialogUtils.showConfirmDialog(activity,
                        activity.getString(R.string.wizard),
                        activity.getString(R.string.wizard_question),
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no),
                        new DialogUtils.CancelableCallback() {
                            @Override
                            public void onConfirm() {
                                ActivitySettingsInfo.start(activity, id);
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onCancel() {
                                SettingsStore.setLoadingScreenShowWizardF(activity, false);
                            }

                        }).show();
                return true;
            case 100029:
                // Opens the configured browser home page, passing true as the last argument,
                // unlike the helper page below.
                String browserUrl = SettingsStore.getWebBrowserHomepage(activity);
                PackageUtils.openWebUrl(activity,
                        browserUrl,
                        activity.getString(R.string.setting_base_webbrowser_title),
                        ApplicationBase.getAppName(),
                        true);
                return true;
            case 100002:
                // Shows the text from DeviceInfo.getAllInterfacesInfo with a single dismiss
                // button.
                new AlertDialog.Builder(activity)
                        .setTitle("Network Interfaces")
                        .setMessage(DeviceInfo.getAllInterfacesInfo(this.activity.getApplicationContext()))
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {
                        }).show();
                return true;
            case 100003:
                ActivityGuidestepModes.start(activity, 3, null, 1001);
                return true;
            case 100031:
                // An empty or missing helper page shows a toast instead of opening the browser.
                if (!TextUtils.isEmpty(SettingsStore.getWebBrowserHelperPage(activity))) {
                    String url = SettingsStore.getWebBrowserHelperPage(activity);
                    PackageUtils.openWebUrl(activity,
                            url,
                            activity.getString(R.string.setting_base_webbrowserhelperpage_title),
                            ApplicationBase.getAppName(),
                            false);
                } else {
                    ToastUtils.showToast(activity, R.string.toast_webhelper_missing);
                }
                return true;
            case 100035:
                // Both system-settings shortcuts reset app state and flag a restart before leaving
                // the app.
                ApplicationBase.resetState();
                ApplicationBase.setRestartPending(true);
                PackageUtils.openTvSettings(activity);
                return true;
            case 100034:
                ApplicationBase.resetState();
                ApplicationBase.setRestartPending(true);
                PackageUtils.openSystemSettings(activity);
                return true;
            case 100036:
                try {
                    // Android TV devices get the home-settings intent with FLAG_ACTIVITY_NEW_TASK,
                    // and other devices fall back to the system settings. Failures are printed and
                    // swallowed, so a missing settings screen still returns true.
                    if (DeviceInfo.isAndroidTv(activity)) {
                        ApplicationBase.resetState();
                        ApplicationBase.setRestartPending(true);
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.HOME_SETTINGS");
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        PackageUtils.openSystemSettings(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 100037: {
                ActivityMain.openAbout(activity);
                return true;
            }

            case 100039:
                // The playlist editor opens only when hidden setting activities exist; otherwise
                // the action-disabled toast shows.
                if (!SettingsStore.getHiddenSettingActivities(activity).isEmpty()) {
                    ((ActivityMain) activity).openPlaylistEditor();
                } else {
                    ToastUtils.showToast(activity, R.string.toast_action_disable);
                }
                return true;

            case 100040:
                // Gated on the hidden activities list, which is a different SettingsStore list
                // from the one in the case above.
                if (!SettingsStore.getHiddenActivities(activity).isEmpty()) {
                    ActivitySettings.start(activity, id);
                } else {
                    ToastUtils.showToast(activity, R.string.toast_action_disable);
                }
                return true;
            case 100023:
                // Only subscribed users reach the pro feature.
                if (ProManager.isPro().isSubscribed()) {
                    ((ActivityMain) activity).openProFeature();
                } else {
                    ToastUtils.showToast(activity, R.string.toast_action_disable);
                }
                return true;
            case 100014:
                ActivitySettingsDebug.start(activity);
                return true;
            case 100004:
            case 100008:
            case 100009:
                ActivitySettingsInfo.start(activity, id);
                return true;
            case 100000:
            case 100010:
            case 100011:
            case 100012:
            case 100013:
            case 100016:
            case 100018:
            case 100019:
            case 100038:
            case 10310:
            case 10311:
            case 10312:
            case 10313:
                ActivitySettings.start(activity, id);
                return true;
            case 100015:
                ActivitySettingsContact.start(activity, id);
                return true;
            case 100005:
                // Always starts the sources screen with 0, not with this id.
                ActivitySettingsSources.start(activity, 0);
                return true;
            case 100006:
            case 100007:
                ActivitySettingsAccount.start(activity, id);
                return true;
        }
        return false;
    }

    // Asks for the access code of a restricted item and repeats the click once it is accepted
    public final void showCodeDialog(Context context, String title, String code, Presenter.ViewHolder itemViewHolder, Object item,
                                RowPresenter.ViewHolder rowViewHolder, Row row) {
        // The number-only input dialog starts empty.
        DialogUtils.showInputDialog(context,
                context.getString(R.string.input_code),
                title, "",
                context.getResources().getString(R.string.ok),
                context.getResources().getString(R.string.cancel),
                "", InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(String input) {
                        // With an empty code any input passes. Otherwise only an exact match
                        // passes, and a mismatch shows a warning and returns false.
                        if (!code.isEmpty()) {
                            if (!input.equals(code)) {
                                ToastUtils.showWarning(context, R.string.toast_notvalid_code);
                            }
                            return input.equals(code);
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public void onSubmit(String input) {
                        // An empty submission does nothing, even when validate accepted it because
                        // the code was empty. Otherwise the flag is set and the same click is
                        // replayed with the original arguments, so the restriction check is
                        // skipped once.
                        if (!input.isEmpty()) {
                            codeConfirmed = true;
                            onItemClicked(itemViewHolder, item, rowViewHolder, row);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
