/*
 * Shows a branded splash screen while startup data loads, then hands control to ActivityMain.
 * onCreate either forwards straight to a running ActivityMain when the app is the default
 * launcher, or builds the splash UI, sets up Sentry and App Center, and passes a licence or
 * root-PIN gate before calling loadData. loadData runs startup checks that each add an
 * EventMessage to eventList and clear checksDone; finishEvent sets checksDone again once the list
 * empties. A background thread loads channels, then either posts connectionWaiter or offers the
 * setup wizard. connectionWaiter polls the network and hands over to readyChecker, which calls
 * goToMain only when checks, dialogs and the update prompt are clear.
 */
package team.anterra.player.ui.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.distribute.Distribute;

import io.sentry.Attachment;
import io.sentry.ISpan;
import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.AccountSource;
import app.settings.AndroidUtils;
import app.settings.AppConfig;
import app.settings.AppConfig2;
import app.settings.AppUpdateDialog;
import app.settings.BannerSource;
import app.settings.BaseDbHelper;
import app.settings.BrandNames;
import app.settings.BrandingConfig;
import app.settings.BugReporter;
import app.settings.Channel2;
import app.settings.ChannelListLiveData;
import app.settings.ConnectionStateHolder;
import app.settings.ConnectivityReceiver;
import app.settings.DeviceInfo;
import app.settings.DialogUtils;
import com.microsoft.appcenter.AppCenter;
import app.settings.EventMessage;
import app.settings.EventSource;
import app.settings.FileStore;
import app.settings.ImageLoader;
import app.settings.InstalledAppsLiveData;
import app.settings.LabelSource;
import app.settings.LimitsLoader;
import app.settings.LocaleUtils;
import app.settings.ModalActivity;
import app.settings.NetworkTimeTask;
import app.settings.NetworkWizardFragment;
import app.settings.OptionsStepFragment;
import app.settings.PackageUtils;
import app.settings.PlaylistLiveData;
import app.settings.ProfileSettingsFragment;
import app.settings.RecentItemsLiveData;
import app.settings.SettingsStore;
import app.settings.SourceLiveData;
import app.settings.StringMapLiveData;
import app.settings.TimeZoneStepFragment;
import app.settings.ToastUtils;
import app.settings.TriStateSetting;
import app.settings.UiDefaults;
import app.settings.VolumeController;
import app.settings.VolumeLiveData;
import app.settings.SplashDismissListener;
import org.json.JSONException;
import org.json.JSONObject;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.applications.AppMappingFileWork;
import team.anterra.player.channels.ChannelMergeWork;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySplash extends ModalActivity {
    /**
     * Self-reference set in onCreate and nulled in onDestroy; the runnables and goToMain test it
     * so work posted before destruction stops instead of touching a dead activity.
     */
    public ActivitySplash splash;
    public View splashView;
    /**
     * Kept so that confirming an App Center update can close the wizard prompt if it is still
     * showing.
     */
    public AlertDialog wizardDialog = null;
    public boolean dialogPending = false;
    /**
     * Wait counter for connectionWaiter, in milliseconds. It starts at 5000 and each failed poll
     * adds 5000 until 25000, so the waiter reposts four times (10000, 15000, 20000, 25000) and the
     * fifth failed poll goes on to readyChecker without a network.
     */
    public long elapsedMs = 5000;
    /**
     * Startup checks still waiting for the user; created in loadData, emptied by finishEvent,
     * nulled in onDestroy.
     */
    public ArrayList<EventMessage> eventList;
    /**
     * True only while no startup check is pending. Each check that adds to eventList sets it
     * false; finishEvent sets it true when the list empties. goToMain refuses to leave while it is
     * false.
     */
    public boolean checksDone = true;
    /**
     * False while the crash-feedback dialog is open; each of that dialog's three callbacks sets it
     * back to true.
     */
    public boolean dialogsClear = true;
    /**
     * Set once readyChecker has run past the wizard test, so that finishEvent knows to repost
     * readyChecker when the last pending check is closed.
     */
    public boolean navigateWhenDone = false;

    public VolumeController volumeController;
    public VolumeLiveData volumeLiveData;
    public ImageView playerMuteIcon;
    public ImageView noConnectionAdapterIcon;
    public ImageView noConnectionLinkIcon;
    /** False from the start of onCreate. */
    public boolean initialized;
    /**
     * True after the user confirms an App Center update, false after that dialog is dismissed;
     * while true, goToMain and readyChecker hold the splash open.
     */
    public boolean updateDialogShown = false;
    /**
     * The event added by requestPermissions, kept so onRequestPermissionsResult can close it after
     * the permission is granted.
     */
    public EventMessage permissionEvent;
    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy. On connect
     * the icons are refreshed and the link is checked again; on disconnect the icons are refreshed
     * and the adapter restore work is queued.
     */
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
        @Override
        public void onConnected() {
            onNetworkRestored();
        }

        @Override
        public void onDisconnected() {
            refreshNetworkState();
            AdapterRestoreCheckerWork.enqueue();
        }
    });
    /**
     * Matched in onRequestPermissionsResult so only the answer to this activity's own request is
     * handled.
     */
    public int permissionRequestCode = 123;

    /**
     * Polls every 5 s until the device has a network and ConnectionStateHolder reports the link as
     * on, then loads the logo and runs readyChecker. After the last retry it runs readyChecker
     * anyway, so a missing network only delays startup and never blocks it.
     */
    public Runnable connectionWaiter = new Runnable() {
        @Override
        public void run() {
            if (splash == null)
                return;
            if (handler == null)//timer canceled
                return;
            // Both tests must pass: an adapter with a network is not enough while the link state
            // is still unknown or disabled.
            if (DeviceInfo.isNetworkConnected(appContext) && ConnectionStateHolder.isOn()) {
                loadLogo();
                getHandler().postDelayed(readyChecker, 0);
            } else {
                // Example: on the third failed poll elapsedMs goes from 10000 to 15000, which
                // triggers the link-state step below before the next 5 s wait.
                if (elapsedMs < 25000) {
                    elapsedMs += 5000;
                    // after 15 s with an unknown link state, mark it disabled and recheck the link
                    if (elapsedMs == 15000) {
                        if (ConnectionStateHolder.getInstance().getValue() != null) {
                            if (ConnectionStateHolder.getInstance().getValue().current == TriStateSetting.TriState.unknow) {
                                ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
                                ConnectionLinkCheckerWork.enqueue();
                            }
                        }
                    }
                    getHandler().postDelayed(this, 5000);
                } else {
                    // Retries are used up; readyChecker decides whether the splash can close.
                    getHandler().postDelayed(readyChecker, 0);
                }
            }
        }
    };
    /**
     * Final gate before leaving the splash. It stays idle while the wizard content is showing,
     * checks the network time once per launch, and calls goToMain only when all flags allow it;
     * otherwise it reposts itself every 5 s.
     */
    public Runnable readyChecker = new Runnable() {
        @Override
        public void run() {
            if (splash == null)
                return;
            // The wizard shows R.id.content; its last step hides it again and posts
            // connectionWaiter, which comes back here.
            if (splash.findViewById(R.id.content).getVisibility() != View.GONE)
                return;
            // From now on finishEvent may restart this runnable, because the wizard is done and
            // only the checks can still be holding the splash.
            navigateWhenDone = true;
            // onCreate sets the need-check flag, and the callback below clears it, so the time
            // task runs at most once per launch while readyChecker repeats.
            if (splash != null && SettingsStore.isNeedCheckTime(appContext)) {
                NetworkTimeTask.start(aLong -> {
                    SettingsStore.setNeedCheckTime(appContext, false);
                    // The long passed to the callback is saved as the last work-check time.
                    SettingsStore.setAppLastTimeWorkCheck(splash, aLong);
                    if (splash != null && checksDone && dialogsClear && !updateDialogShown && isSplashOnTop() && hasWindowFocus())
                        goToMain();
                    else {
                        // Inside this lambda this still means readyChecker, because lambdas do not
                        // rebind this, so the runnable reposts itself.
                        getHandler().postDelayed(this, 5000);
                    }
                });
            } else {
                // Same conditions as goToMain uses; when any fails, the check repeats in 5 s, for
                // example while a startup dialog is still open.
                if (splash != null && checksDone && dialogsClear && !updateDialogShown && isSplashOnTop() && hasWindowFocus()) {
                    goToMain();
                } else {
                    getHandler().postDelayed(this, 5000);
                }
            }
        }
    };

    /**
     * Runs a three-step guided wizard in R.id.content: language, then time zone, then network.
     * Each step's listener saves its choice and pushes the next step onto the same fragment
     * manager, so the back stack holds the earlier steps for DPAD-left in dispatchKeyEvent.
     */
    public final void showLanguageWizard() {
        splashView.setVisibility(View.GONE);
        splash.findViewById(R.id.content).setVisibility(View.VISIBLE);
        // One icon per language entry; the order must match R.array.set_language and
        // set_language_values, because one index is used for all of them.
        final int[] resId = {R.drawable.ic_guideaction_lang_def,
                R.drawable.ic_guideaction_lang_eng,
                R.drawable.ic_guideaction_lang_rus,
                R.drawable.ic_guideaction_lang_ukr,
                R.drawable.ic_guideaction_lang_bul};
        final String[] languageValues = getResources().getStringArray(R.array.set_language_values);
        // The stored language is looked up by value. The call below turns any negative result into
        // 0, so the first entry is then preselected.
        int langItem = AndroidUtils.indexOfString(languageValues, SettingsStore.getLanguage(appContext), 0);
        OptionsStepFragment languageFragment = OptionsStepFragment.newInstance(
                getString(R.string.wizard),
                getString(R.string.setting_region_applanguage_title),
                getString(R.string.setting_region_applanguage_title_description),
                getString(R.string.setting_region_applanguage_content_description),
                R.drawable.ic_wizard,
                null,
                getResources().getStringArray(R.array.set_language),
                getResources().getStringArray(R.array.set_language_description),
                resId,
                (langItem > 0) ? langItem : 0,
                null
        );
        languageFragment.setSubtitle(getString(R.string.step) + " 1/3");
        languageFragment.setSkippable(true);
        // pos indexes languageValues, so the chosen value is saved and the locale applied before
        // the time-zone step is built, letting its strings use the new language.
        languageFragment.setOnOptionSelected((pos, value) -> {
            SettingsStore.setLang(appContext, languageValues[pos]);
            DeviceInfo.setAppLocale(splash, languageValues[pos]);
            TimeZoneStepFragment timeZoneFragment = TimeZoneStepFragment.newInstance(
                    getString(R.string.wizard),
                    getString(R.string.setting_region_timezone_title),
                    getString(R.string.setting_region_timezone_title_description),
                    getString(R.string.setting_region_timezone_content_description),
                    R.drawable.ic_wizard);
            timeZoneFragment.setSubtitle(getString(R.string.step) + " 2/3");
            // The chosen zone is saved before the network step is shown.
            timeZoneFragment.setOnTimeZoneSelectedListener(zone -> {
                SettingsStore.setTimeTimezone(splash, zone);
                NetworkWizardFragment networkFragment = NetworkWizardFragment.newInstance(
                        getString(R.string.wizard),
                        getString(R.string.network_settings),
                        getString(R.string.network_settings_description),
                        getString(R.string.toast_noactivenetworkadapter),
                        R.drawable.ic_wizard);
                networkFragment.setSubtitle(getString(R.string.step) + " 3/3");
                // Ends the wizard: the first-run wizard flag is cleared so it is not offered
                // again, the wizard container is hidden so readyChecker can continue, and
                // connectionWaiter starts the normal wait for the network.
                networkFragment.setListener(v -> {
                    SettingsStore.setLoadingScreenShowWizardF(appContext, false);
                    splash.findViewById(R.id.content).setVisibility(View.GONE);
                    getHandler().post(connectionWaiter);
                });
                GuidedStepSupportFragment.add(languageFragment.getFragmentManager(), networkFragment, R.id.content);
            });
            GuidedStepSupportFragment.add(languageFragment.getFragmentManager(), timeZoneFragment, R.id.content);
        });
        // The language step is the root of R.id.content; later steps are added above it.
        GuidedStepSupportFragment.addAsRoot(splash,
                languageFragment,
                R.id.content);
    }

    /**
     * Key events the window does not consume are handled here: a DPAD-left press pops one wizard
     * step from the back stack. It reports the key as handled even when the back stack is empty.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = super.dispatchKeyEvent(event);
        if (!res && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                res = false;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                    if (backStackEntryCount > 0) {
                        fragmentManager.popBackStack();
                    }
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared at the start of each creation.
        initialized = false;
        Log.w("ANT:ActivitySplash", "onCreate ActivityMain null " + (ActivityMain.currentActivity == null) + " isLauncher=" + DeviceInfo.isDefaultLauncher(this));
        super.onCreate(savedInstanceState);
        // Clears the shared string map, so nothing from an earlier run stays in it.
        StringMapLiveData.getInstance().setValue(null);

        splash = this;
        LocaleUtils.applyAppLocale(this);
        SettingsStore.setIsSplash(this, true);
        int last_type_channels = SettingsStore.getTypeIdLastChannels(splash);
        // A saved last channel type of 11 is not restored at startup; it is reset to type 1 with
        // empty values.
        if (last_type_channels == 11)
            SettingsStore.setTypeLastChannels(appContext, 1, "", "");

        // When ActivityMain is alive and this app is the default launcher, no splash is built: all
        // queued work is cancelled, ActivityMain is brought back as single top, and this activity
        // finishes at once.
        if (ActivityMain.currentActivity != null && DeviceInfo.isDefaultLauncher(this)) {
            WorkManager.getInstance().cancelAllWork();
            ActivityMain.exitRequested = true;
            Log.d("ANT:ActivitySplash", "remove splash - its launcher");
            Intent mainActivity = new Intent(splash, ActivityMain.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            splash.startActivity(mainActivity);
            splash.finish();

            // Before Lollipop a fade transition is set for the hand-over.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            ((ActivityMain) ActivityMain.currentActivity).onMainStart();
        } else {
            // Otherwise a running ActivityMain is shut down, so the app restarts from this splash.
            if (ActivityMain.currentActivity != null) {
                ((ActivityMain) ActivityMain.currentActivity).prepareExit();
                ActivityMain.currentActivity.finish();
            }
            // The window feature has to be requested before setContentView below, or Android
            // rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            overridePendingTransition(0, 0);

            // The custom background is used only when enabled and a path is stored; else the
            // bundled dimmed background is used.
            if (SettingsStore.isCustomBackground(appContext) && !TextUtils.isEmpty(SettingsStore.getBackgroundPath(this))) {
                getWindow().setBackgroundDrawable(UiDefaults.getBackgroundDrawable());
            } else {
                getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed));
            }
            setContentView(R.layout.activity_poster);
            splashView = findViewById(R.id.splashView);
            splashView.setVisibility(View.VISIBLE);
            // The wizard container starts hidden; readyChecker only proceeds while it stays
            // hidden.
            splash.findViewById(R.id.content).setVisibility(View.GONE);
            splashView.findViewById(R.id.root_view).setBackground(UiDefaults.getBackgroundDrawable());

            // Every queued job is cancelled before the loader is queued; in the other order the
            // loader itself would be cancelled.
            WorkManager.getInstance().cancelAllWork();
            ChannelListLiveData.clearCache();
            LoaderWork.enqueue(this);
            SettingsStore.setLoaded(appContext, true);
            // Makes readyChecker run the network time task once in this launch.
            SettingsStore.setNeedCheckTime(appContext, true);
            SettingsStore.setSplashDone(this, false);
            TextView buildText = ((TextView) findViewById(R.id.build));
            buildText.setText("daily");
            buildText.setVisibility(View.VISIBLE);
            // With the setting on, the app name is shown. With it off, the name appears struck
            // through with a (DEV) prefix when DeviceInfo.isMaster() is true, and is hidden
            // otherwise. The version line below follows the same rule.
            if (SettingsStore.isLoadingScreenShowAppName(this)) {
                ((TextView) findViewById(R.id.app)).setText(ApplicationBase.getAppName());
            } else {
                if (DeviceInfo.isMaster()) {
                    ((TextView) findViewById(R.id.app)).setText("(DEV) " + ApplicationBase.getAppName());
                    ((TextView) findViewById(R.id.app)).setPaintFlags(((TextView) findViewById(R.id.app)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    findViewById(R.id.app).setVisibility(View.GONE);
                }
            }
            String version = getString(R.string.version_current) + ": " + DeviceInfo.getAppVersion();
            if (SettingsStore.isLoadingScreenShowAppVer(this)) {
                ((TextView) findViewById(R.id.version)).setText(version);
            } else {

                if (DeviceInfo.isMaster()) {
                    ((TextView) findViewById(R.id.version)).setText("(DEV) " + version);
                    ((TextView) findViewById(R.id.version)).setPaintFlags(((TextView) findViewById(R.id.version)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    findViewById(R.id.version).setVisibility(View.GONE);
                }
            }
            // Sentry setup, including the crash-feedback dialog and the tags describing the user.
            if (AppConfig.isSentryEnabled()) {
                String nick = SettingsStore.getString(this, "telegram", "");
                // The before-send hook sets this flag when an event is captured, so the launch
                // after a crash shows the dialog once. It clears the flag first and blocks
                // goToMain through dialogsClear until the dialog closes.
                if (SettingsStore.isSentryNeedFeedback(this)) {
                    SettingsStore.setSentryNeedFeedback(appContext, false);
                    dialogsClear = false;
                    DialogUtils.show(splash, new DialogUtils.CancelableCallback() {
                        @Override
                        public void onCancel() {
                            dialogsClear = true;
                        }

                        @Override
                        public void onDismiss() {
                            dialogsClear = true;
                        }

                        @Override
                        public void onConfirm() {
                            // On confirm the current time is stored through setCropLeftIndex,
                            // which the before-send hook also does.
                            SettingsStore.setCropLeftIndex(splash, ApplicationBase.getCurrentTime());
                            dialogsClear = true;
                        }
                    });
                }
                    SentryAndroid.init(this, options -> {
                        // The DSN is built from the build's Sentry host (key@host) and project id;
                        // without a host, Sentry stays off.
                        options.setDsn(TextUtils.isEmpty(AppConfig2.getSentryHost()) ? ""
                                : "https://" + AppConfig2.getSentryHost() + "/" + AppConfig2.getSentryProjectId());
                        // A rate of 1.0 sends every transaction, including the splash transactions
                        // in loadData.
                        options.setTracesSampleRate(1.0);
                        Sentry.setUser(DeviceInfo.getSentryUser(appContext));
                        // The release tag joins the package id, the brand name and a fixed build
                        // label.
                        options.setRelease("team.halvatv.android.stb.home.atvcenter.daily@" + AppConfig2.getBrandName() + "_2.8.209_(DAILY)");
                        options.enableAllAutoBreadcrumbs(true);
                        options.setAnrEnabled(true);
                        options.setAnrReportInDebug(true);
                        options.setEnvironment("daily".toLowerCase());
                        // Runs for each event before it is sent. It attaches a fresh logcat file,
                        // copies device status pairs into extras and tags, records the event id
                        // and time, and sets the feedback flag for the next launch. The event is
                        // returned in every case, so it is never dropped.
                        options.setBeforeSend((sentryEvent, hint) -> {
                            Context mContext = ApplicationBase.getContext();
                            if (mContext == null || sentryEvent == null || sentryEvent.hashCode() == 0) {
                                Log.d("ANT:ActivitySplash", "splash sentry error mContext" + (ApplicationBase.getContext() != null) + " event " + (sentryEvent != null) + " hashCode " + sentryEvent.hashCode());
                            } else {
                                Log.d("ANT:ActivitySplash", "splash sentry setBeforeSend");
                                File report = BugReporter.writeLogcatFile(ApplicationBase.getContext(), false);

                                Sentry.configureScope(scope -> {
                                    // Attachments are cleared first, so each event carries only
                                    // the newest logcat file.
                                    scope.clearAttachments();
                                    if (report != null)
                                        scope.addAttachment(new Attachment(report.getPath()));

                                    Sentry.setTag("Email", SettingsStore.getAccountDebugEmail(ApplicationBase.getContext()));
                                    scope.setUser(DeviceInfo.getSentryUser(ApplicationBase.getContext()));
                                    Sentry.setUser(DeviceInfo.getSentryUser(ApplicationBase.getContext()));
                                });
                                for (Pair<String, String> pair : DeviceInfo.getStatusList(ApplicationBase.getContext())) {
                                    sentryEvent.setExtra(pair.first, pair.second);
                                    Sentry.setTag(pair.first, pair.second);
                                }
                                sentryEvent.setExtra("Time-Crash", ApplicationBase.getCurrentTime() + "");
                                Sentry.setTag("Time-Crash", ApplicationBase.getCurrentTime() + "");
                                sentryEvent.setExtra("Event", sentryEvent.getEventId().toString() + "");
                                Sentry.setTag("Event", sentryEvent.getEventId().toString() + "");
                                // The latest event id is kept in settings for later use.
                                SettingsStore.setSentryLastId(ApplicationBase.getContext(), sentryEvent.getEventId().toString());
                                SettingsStore.setCropLeftIndex(ApplicationBase.getContext(), ApplicationBase.getCurrentTime());
                                SettingsStore.setSentryNeedFeedback(ApplicationBase.getContext(), true);
                            }
                            return sentryEvent;
                        });
                    });
                // Optional contact tags are added only when their stored values are non-empty; the
                // nickname tags are sent as profile links.
                if (!TextUtils.isEmpty(nick))
                    Sentry.setTag("Telegram-Nickname", "https://t.me/" + nick);
                if (!TextUtils.isEmpty(SettingsStore.getAccountDebugEmail(this)))
                    Sentry.setTag("Debug-email", SettingsStore.getAccountDebugEmail(this));
                if (!TextUtils.isEmpty(SettingsStore.getDebugTelegram(this)))
                    Sentry.setTag("Debug-telegram", "https://t.me/" + SettingsStore.getDebugTelegram(this));
                if (!TextUtils.isEmpty(SettingsStore.getDebugName(this)))
                    Sentry.setTag("Debug-name", SettingsStore.getDebugName(this));
            }
            // App Center starts only when network requests are allowed and a key is stored for
            // this package.
            if (AppCenter.isNetworkRequestsAllowed() && !TextUtils.isEmpty(PackageUtils.getPackageKey("team.halvatv.android.stb.home.atvcenter.daily"))) {
                // The update listener is set before AppCenter.start. Confirming an update cancels
                // three tagged work chains, sets updateDialogShown so the splash stays open, and
                // closes the wizard prompt; dismissing clears the flag.
                Distribute.setListener(new AppUpdateDialog(new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onDismiss() {
                        updateDialogShown = false;
                    }

                    @Override
                    public void onConfirm() {
                        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
                        WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
                        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                        updateDialogShown = true;
                        if (wizardDialog != null && wizardDialog.isShowing())
                            wizardDialog.dismiss();
                    }
                }));
                AppCenter.start(getApplication(), PackageUtils.getPackageKey("team.halvatv.android.stb.home.atvcenter.daily"), Analytics.class, Distribute.class);
                // Automatic update checks are off when AppConfig disables distribution, yet
                // Distribute stays enabled.
                if(!AppConfig.isDistributeEnabled()) Distribute.disableAutomaticCheckForUpdate();
                Distribute.setEnabled(true);

            }

            // Resets the flag that collectEvents uses to learn whether any event dialog was opened
            // in this launch.
            splash.getSharedPreferences("events", Context.MODE_PRIVATE).edit().putBoolean("splashhasevent", false).apply();

            // The title colour depends on the "mode" extra: modes 1 and 3 pick fixed colours, mode
            // 2 picks one of two depending on Wi-Fi, and no extra or any other mode keeps the
            // default.
            int textColor = 0xffeeeeee;
            Bundle args = getIntent().getExtras();
            if (args != null && getIntent().getExtras().containsKey("mode")) {
                switch (getIntent().getExtras().getInt("mode")) {
                    case 1:
                        textColor = 0xffeeeeee;
                        break;
                    case 2:
                        textColor = DeviceInfo.isWifiConnected(splash) ? 0xff808080 : 0xff7d2dd6;
                        break;
                    case 3:
                        textColor = 0xff007700;
                        break;
                }

            }
            ((TextView) findViewById(R.id.title)).setTextColor(textColor);
            // A failed registration is only logged; onDestroy guards unregisterReceiver the same
            // way.
            try {
                registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConnectionStateHolder.refresh(this);
            // The controller's callback recomputes mute from the music stream volume and updates
            // the icon.
            volumeController = new VolumeController(this, () -> onVolumeChanged(isMuted()));
            volumeController.register();
            loadLogo();
            ApplicationBase.setRestartPending(false);
            AndroidUtils.configure(appContext);
            // initLayout hides all four state icons; the icon fields are read just after, so
            // refreshNetworkState and onVolumeChanged find them set.
            initLayout();
            playerMuteIcon = findViewById(R.id.player_mute);
            noConnectionAdapterIcon = findViewById(R.id.noconnection_adapter);
            noConnectionLinkIcon = findViewById(R.id.noconnection_link);

            // Without a subscription the link counts as enabled right away; with one,
            // ConnectionLinkCheckerWork decides its state.
            if (!SettingsStore.subscription(this)) {
                ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
            } else {
                ConnectionLinkCheckerWork.enqueue();
            }
            // The observer catches later changes; the direct call sets the icon from the current
            // value at once.
            getVolumeLiveData().observe(this, this::onVolumeChanged);
            onVolumeChanged(getVolumeLiveData().getValue());
            refreshNetworkState();
            InstalledAppsLiveData.getInstance(this).refresh();
            SettingsStore.setNeedCheck(appContext, true);
            // The current profile is copied into ProfileSettingsFragment's static fields and
            // marked unchanged.
            ProfileSettingsFragment.currentProfile = SettingsStore.getProfileCurrent(this);
            ProfileSettingsFragment.profileChanged = false;
            // When isLicensed is false or isDebugBuild is true, startup stops at a warning. Both
            // dialog outcomes clear checksDone, finish and end the process. The unlicensed case is
            // also sent to Sentry, and the message gains a "!" when the signature check fails.
            if (!PackageUtils.isLicensed(this) || PackageUtils.isDebugBuild()) {
            if (!PackageUtils.isLicensed(this))
                Sentry.captureMessage(PackageUtils.getLicenseProblem(this));
                DialogUtils.show(appContext,
                               getString(R.string.warning),
                               getString(R.string.lom) + (PackageUtils.isSignatureValid(this) ? "" : "!"),

                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                checksDone = false;
                                finish();
                                System.exit(0);
                            }

                            @Override
                            public void onConfirm() {
                                checksDone = false;
                                finish();
                                System.exit(0);
                            }
                        });
            } else if (SettingsStore.getProfileCurrent(appContext).equalsIgnoreCase("root") && !TextUtils.isEmpty(SettingsStore.getRootPin(appContext)) && SettingsStore.isRootPinEnabled(appContext)) {
                DialogUtils.showInputDialog(appContext, getString(R.string.setting_profile_root_title) + " " + getString(R.string.profile).toLowerCase(), getString(R.string.enter_pin),
                        "****", getResources().getString(R.string.ok), getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputCallback() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onCancel() {
                                System.exit(0);
                            }

                            @Override
                            public void onSubmit(String value) {
                                if (!TextUtils.isEmpty(value) && value.equals(SettingsStore.getRootPin(appContext)))
                                    loadData();
                            }

                            @Override
                            public boolean validate(String value) {
                                boolean result = !TextUtils.isEmpty(value) && value.equals(SettingsStore.getRootPin(appContext));
                                if (!result) {
                                    ToastUtils.showToast(appContext, R.string.toast_notvalid_password);
                                }
                                return result;
                            }
                        });
            } else {
                loadData();
            }
        }
    }

    /**
     * Runs the synchronous startup steps, then loads channels on a background thread and decides
     * between the wizard prompt and the normal network wait.
     */
    public final void loadData() {

        // This transaction is finished at the end of the method, so it covers only the synchronous
        // part and not the channel thread.
        ITransaction transaction = Sentry.startTransaction("Splash-next", "task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
            scope.setUser(DeviceInfo.getSentryUser(appContext));
        });
        try {
            // The bundled channel list is copied into the file store when non-empty; any exception
            // is ignored so startup goes on.
            String data = AndroidUtils.readRawResource(this, R.raw.build_list_channels);
            if (!TextUtils.isEmpty(data)) {
                FileStore.saveSource("build_list_channels.txt", data);
            }
        } catch (Exception e) {

        }

        LimitsLoader.loadLimits(appContext);

        SettingsStore.clearSession(this);

        // Fills the debug contact fields from device accounts; if the accounts permission is
        // granted later, onRequestPermissionsResult calls it again.
        fillAccountInfo();

        EventSource source = EventSource.load(appContext);
        // The list must exist before the checks below, which add to it; collectEvents runs last
        // because it sets checksDone from what the earlier checks left.
        eventList = new ArrayList<>();
        requestPermissions();
        checkDeviceIds(appContext);
        checkTouchscreen(appContext);
        checkSdInstalled(appContext);
        collectEvents(appContext, source);

        LimitsLoader.readLimits(appContext);
        BrandNames.init(appContext);

        BrandingConfig.load(appContext);
        BannerSource.init(appContext);
        LabelSource.init(appContext);
        AccountSource.init(appContext);
        AppMappingFileWork.enqueue(appContext);
        loadLogo();
        // Start time for the 5 s minimum display computed on the UI thread below.
        long splashBeginAt = System.currentTimeMillis();

        // Channel loading runs off the UI thread: channels of the P, PO, PB and PC types are
        // filtered out, sorted and, where needed, migrated to the new favourites storage.
        new Thread(() -> {

            ChannelListLiveData pro = ChannelListLiveData.getInstance();
            ArrayList<String> cat = BaseDbHelper.getTypes(appContext, "P", "PO", "PB", "PC");
            ArrayList<Channel2> channels = pro.filter(cat);
            // Sorts by each channel's type position in cat. Example: with cat [P, PO], a P channel
            // (index 0) sorts before a PO channel (index 1); a type absent from cat gets -1 and
            // sorts first.
            Collections.sort(channels, (a, b) -> cat.indexOf(a.sourceType) - cat.indexOf(b.sourceType));
            // Legacy favourites stored under the profile key are copied by channel name into the
            // new storage, then cleared, so the migration runs once.
            if (SettingsStore.hasKey(appContext, SettingsStore.getProfileCurrent(appContext) + "_fav_channels")) {
                ArrayList<String> fav = SettingsStore.getFavChannels(appContext);
                for (Channel2 channel : channels)
                    if (fav.contains(channel.getName()))
                        SettingsStore.addFavChannel(appContext, channel);
                SettingsStore.clearLegacyFavChannels(appContext);
            }
            // Publishing the channels, the refreshes and the timing that follows run on the UI
            // thread.
            runOnUiThread(() -> {
                final ISpan pre = Sentry.getSpan();
                pro.setValue(channels);
                RecentItemsLiveData.refresh();
                PlaylistLiveData.getInstance().refresh();
                // A child span of the current one when one exists, otherwise a new transaction.
                ISpan span = pre == null ? Sentry.startTransaction("Splash-loadchannels", "sub-task") : pre.startChild("operation");
                SourceLiveData.getInstance().refresh();

                ChannelMergeWork.enqueue();
                final long splashTime = System.currentTimeMillis() - splashBeginAt;
                Log.d("ANT:ActivitySplash", "splash time thread = " + splashTime);

                // Keeps the splash up for at least 5 s. Example: a 1800 ms load leaves 3200 ms to
                // wait; a 6000 ms load gives -1000, clamped to 0.
                long timeNeed = 5000 - (splashTime);
                if (timeNeed < 0) timeNeed = 0;
                // && binds tighter than ||, so the wizard is skipped when an update was confirmed
                // or when both wizard settings are off; the network wait then starts after the
                // remaining delay.
                if (updateDialogShown || !SettingsStore.isLoadingScreenShowWizardF(appContext) && !SettingsStore.isLoadingScreenShowWizard(appContext)) {
                    onNetworkRestored();
                    getHandler().postDelayed(connectionWaiter, timeNeed);
                } else {
                    getHandler().postDelayed(() -> {
                        dialogPending = false;
                        // The yes/no prompt uses SplashDismissListener with the start time, and is
                        // stored in wizardDialog so an accepted update can close it.
                        AlertDialog mExitDialog = DialogUtils.showConfirmDialog(this, getString(R.string.wizard), getString(R.string.wizard_question), getString(R.string.yes), getString(R.string.no), new SplashDismissListener(this, splashBeginAt));
                        wizardDialog = mExitDialog;
                        if (mExitDialog != null)
                            mExitDialog.show();
                    }, timeNeed);
                }

                span.finish();
            });
        }).start();
        transaction.finish();
    }

    /**
     * Stores the first matching device account names as debug contacts. Each field is written only
     * while its stored value is empty, so saved values are kept.
     */
    public final void fillAccountInfo() {
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (SettingsStore.getAccountDebugEmail(this).isEmpty() && account.type.equalsIgnoreCase("com.google"))
                SettingsStore.setAccountDebugEmail(this, account.name);
            if (SettingsStore.getDebugName(this).isEmpty() && account.type.equalsIgnoreCase("com.google"))
                SettingsStore.setAccountDebugName(this, account.name);
            if (SettingsStore.getDebugTelegram(this).isEmpty() && account.type.equalsIgnoreCase("org.telegram.messenger"))
                SettingsStore.setAccountDebugTelega(this, account.name);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nulling splash and the handler makes connectionWaiter and readyChecker return early.
     * removeCallbacksAndMessages(null) drops everything still queued, and the receiver and volume
     * controller are released.
     */
    @Override
    public void onDestroy() {
        splash = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        appContext = null;
        splashView = null;
        eventList = null;
        if (volumeController != null)
            volumeController.unregister();

        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        volumeController = null;
        super.onDestroy();
    }

    /**
     * Left empty without calling super, so no instance state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    /**
     * Leaves the splash for ActivityMain. The guards repeat readyChecker's tests, so the splash
     * stays while checks, dialogs or an update are pending, while another activity is on top, or
     * without window focus.
     */
    public final void goToMain() {
        if (splash == null)
            return;
        if (!checksDone || !dialogsClear || updateDialogShown || !isSplashOnTop())
            return;
        if (!hasWindowFocus())
            return;
        // The event flag is reset and this activity's observers removed before ActivityMain takes
        // over.
        splash.getSharedPreferences("events", Context.MODE_PRIVATE).edit().putBoolean("splashhasevent", false).apply();
        getVolumeLiveData().removeObservers(this);
        ConnectionStateHolder.getInstance().removeObservers(this);
        // An existing ActivityMain is prepared for exit and replaced by a fresh one in a new,
        // cleared task; otherwise ActivityMain is started as single top.
        if (ActivityMain.currentActivity != null) {
            Log.w("ANT:ActivitySplash", "Main is Created - finish");
            ((ActivityMain) ActivityMain.currentActivity).prepareExit();
            ActivityMain.currentActivity = null;
            Intent mainActivity = new Intent(splash, ActivityMain.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splash.startActivity(mainActivity);
            splash.finish();
        } else {
            Intent mainActivity = new Intent(splash, ActivityMain.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            splash.startActivity(mainActivity);
            splash.finish();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    /**
     * Shows the branding logo when enabled and a URL is set. It is called again from loadData and
     * connectionWaiter, so a logo that needs the network is retried once the network is back.
     */
    public final void loadLogo() {
        if (AppConfig.isLogoEnabled()) {
            String logoUrl = BrandingConfig.getLogoUrl(this);
            AppCompatImageView logo = findViewById(R.id.logo);
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().display(logoUrl, logo);
            }
        }
    }

    /**
     * Compares the top activity of the first running task with this class. When the service or
     * task list is unavailable, it returns true so navigation is not blocked.
     */
    public boolean isSplashOnTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(2);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                final String topActivityName = taskInfo.get(0).topActivity.getClassName();
                return topActivityName.equalsIgnoreCase(ActivitySplash.class.getName());
            }
        }
        return true;
    }

    /**
     * Muted means the music stream volume is 0; any exception, such as a missing controller,
     * counts as not muted.
     */
    public final boolean isMuted() {
        try {
            return volumeController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When any of the three listed permissions is missing, a pending permission event blocks the
     * splash and a request is made for four permissions, READ_CONTACTS included.
     * onRequestPermissionsResult closes the event.
     */
    public final void requestPermissions() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            EventMessage event = new EventMessage();
            permissionEvent = event;
            event.key = "PERMISSION_ACCOUNT";
            eventList.add(event);
            checksDone = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    /**
     * Creates the handler on first use, including after onDestroy nulled it.
     */
    public final Handler getHandler() {
        if (handler == null)
            handler = new Handler();
        return handler;
    }

    /**
     * Only GET_ACCOUNTS decides the outcome: if it is denied the splash finishes; if granted,
     * account data is filled again and the permission event closed, which may set checksDone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
            if (check != PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (permissionEvent != null) {
                fillAccountInfo();
                dismissEvent(permissionEvent);
            }
        }
    }

    /** Created on first use and kept, so the observer and the reads below share one. */
    public final VolumeLiveData getVolumeLiveData() {
        if (volumeLiveData == null)
            volumeLiveData = VolumeLiveData.create(this);
        return volumeLiveData;
    }

    /**
     * A null value is ignored, as is any call before onCreate has found the icon.
     */
    public final void onVolumeChanged(Boolean muted) {
        if (muted != null && playerMuteIcon != null)
            playerMuteIcon.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    /** The state icons start hidden; the volume and network updates show them. */
    public final void initLayout() {
        findViewById(R.id.player_state).setVisibility(View.GONE);
        findViewById(R.id.player_mute).setVisibility(View.GONE);
        findViewById(R.id.noconnection_adapter).setVisibility(View.GONE);
        findViewById(R.id.noconnection_link).setVisibility(View.GONE);
    }

    /**
     * The adapter icon shows while the device has no network. The link icon follows the known
     * link state and keeps its state while none is known.
     */
    public final void refreshNetworkState() {
        if (noConnectionAdapterIcon == null || noConnectionLinkIcon == null)
            return;
        noConnectionAdapterIcon.setVisibility(DeviceInfo.isNetworkConnected(this) ? View.GONE : View.VISIBLE);
        if (ConnectionStateHolder.getInstance().getValue() == null || ConnectionStateHolder.getInstance().getValue().current == null)
            return;
        switch (ConnectionStateHolder.getInstance().getValue().current) {
            case enable:
                noConnectionLinkIcon.setVisibility(View.GONE);
                break;
            case disable:
                noConnectionLinkIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_disable));
                noConnectionLinkIcon.setVisibility(View.VISIBLE);
                break;
            case unknow:
                noConnectionLinkIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_unknow));
                noConnectionLinkIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** The network is back: the icons are refreshed and, with a subscription, the link checked again. */
    public final void onNetworkRestored() {
        refreshNetworkState();
        if (SettingsStore.subscription(this))
            ConnectionLinkCheckerWork.enqueue();
    }

    /**
     * Closes an event marked as touched by the user.
     */
    public final void dismissEvent(EventMessage event) {
        finishEvent(event, true);
    }

    /**
     * Warns when the app is installed on external storage. Continue or dismiss releases the check;
     * the settings button opens this app's settings page and ends the process.
     */
    public final void checkSdInstalled(Context context) {
        if (DeviceInfo.isInstalledOnExternalStorage(context)) {
            EventMessage event = new EventMessage();
            event.key = "SETTING_SDINSTALLED_USECHECKER";
            eventList.add(event);
            checksDone = false;
            DialogUtils.showConfirmDialog(context,
                    context.getString(R.string.warning),
                    context.getString(R.string.toast_installed_inexternal),
                    context.getString(R.string.continue_),
                    context.getString(R.string.app_option_settings),
                    new DialogUtils.CancelableCallback() {
                        @Override
                        public void onDismiss() {
                            finishEvent(event, false);
                        }

                        @Override
                        public void onCancel() {
                            PackageUtils.openOwnAppSettings(context);
                            System.exit(0);
                        }

                        @Override
                        public void onConfirm() {
                            finishEvent(event, false);
                        }
                    });
        }

    }

    /**
     * Runs only on the first launch: "use_checker" is set after the check whether or not a
     * touchscreen exists. On a touchscreen the close-app button ends the process, while the other
     * button or dismissing releases the check.
     */
    public final void checkTouchscreen(Context context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_checker", false)) {
             if (DeviceInfo.hasTouchscreen(context)) {
                EventMessage event = new EventMessage();
                event.key = "SETTING_TOUCHSCREEN_USECHECKER";
                eventList.add(event);
                checksDone = false;
                DialogUtils.showConfirmDialog(context,
                        context.getString(R.string.warning),
                        context.getString(R.string.touchchecker_description),
                        context.getString(R.string.touchchecker_close_app),
                        context.getString(R.string.continue_),
                        new DialogUtils.CancelableCallback() {
                            @Override
                            public void onCancel() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onDismiss() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onConfirm() {
                                System.exit(0);
                            }
                        });
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_checker", true).apply();
        }
    }




    /**
     * Shows each server event that should appear and has not been shown yet; every other event is
     * dropped from eventList at once. Each shown event stays pending until one of its callbacks
     * calls dismissEvent.
     */
    public final void collectEvents(Context context, EventSource source) {
        if (source == null || source.items == null) {
            // With no source, checksDone only reflects whether earlier checks in loadData left
            // pending events.
            checksDone = eventList.isEmpty();
            return;
        }

        checksDone = false;
        // Events join eventList before sorting; only source.items is sorted, by descending order,
        // so orders 1, 5 and 3 are shown as 5, 3, 1.
        eventList.addAll(source.items);
        Collections.sort(source.items, (t0, t1) -> t1.order - t0.order);

        for (EventMessage event : source.items) {
            if (event.shouldShow(context) && !event.isShown(context)) {
                // Marks in the event's preferences that a dialog was shown; the final test of this
                // method reads the flag from the "events" preferences.
                event.getPreferences(context).edit().putBoolean("splashhasevent", true).apply();
                DialogUtils.ConfirmCallback confirmCallback = new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onDismiss() {
                        dismissEvent(event);
                    }

                    @Override
                    public void onConfirm() {
                        event.onAction(context);
                        dismissEvent(event);
                    }
                };

                event.show(context, new DialogUtils.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        // exitOnCancel events end the process on cancel; all others run their
                        // cancel action and are released.
                        if (event.exitOnCancel) {
                            System.exit(0);
                        } else {
                            event.onCancelAction(context);
                            dismissEvent(event);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        dismissEvent(event);
                    }

                    @Override
                    public void onConfirm() {
                        event.onAction(context);
                        dismissEvent(event);
                    }
                }, confirmCallback);
            } else {
                eventList.remove(event);
            }
        }
        // When every event was dropped, checksDone depends on the splashhasevent flag that
        // onCreate reset to false.
        if (eventList.isEmpty()) {
            checksDone = !context.getSharedPreferences("events", Context.MODE_PRIVATE).getBoolean("splashhasevent", false);
        }
    }


    /**
     * Dismisses the event and removes it from eventList. When the list becomes empty, checksDone
     * is set and, if readyChecker had already started waiting, it is reposted so the splash
     * continues without its 5 s retry.
     */
    public final void finishEvent(EventMessage event, boolean touched) {
        event.dismiss(this);
        eventList.remove(event);
        if (eventList.isEmpty()) {
            checksDone = true;
            if(navigateWhenDone)
                getHandler().post(readyChecker);
        }
    }

    /**
     * Same as startSplash.
     */
    public static void start(Activity activity) {
        startSplash(activity);
    }

    /**
     * Opens the splash as single top, then finishes the calling activity and any running
     * ActivityMain so the app restarts from the splash.
     */
    public static void startSplash(Activity activity) {
        Log.w("ANT:ActivitySplash", "start");
        Intent mainActivity = new Intent(activity, ActivitySplash.class);
        Bundle bundle = new Bundle();
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(mainActivity, bundle);
        activity.finish();
        if (ActivityMain.currentActivity != null) {
            ActivityMain.currentActivity.finish();
            ActivityMain.currentActivity = null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Compares the Android id and the LAN, Wi-Fi and Bluetooth MACs against the limits JSON. Each
     * id found as a key in its matching object opens a warning and adds a pending event. A JSON
     * error is logged and stops the remaining comparisons.
     */
    public final void checkDeviceIds(Context context) {
        try {
            String content = LimitsLoader.readLimits(context);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            JSONObject limits = new JSONObject(content);
            String deviceId = DeviceInfo.getAndroidId(context);
            // Example: limits {"androidid": {"<this id>": ...}} matches here and shows the id in
            // the warning.
            if (limits.has("androidid") && limits.getJSONObject("androidid").has(deviceId)) {
                EventMessage event = new EventMessage();
                event.key = "androidid";
                eventList.add(event);
                checksDone = false;
                DialogUtils.show(context,
                        context.getString(R.string.warning),
                        String.format(context.getString(R.string.checker_deviceid_android), deviceId),
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onConfirm() {
                                finishEvent(event, false);
                            }
                        });
            }

            // The same variable is reused for each identifier in turn.
            deviceId = DeviceInfo.getLanMac();
            if (limits.has("mac_lan") && limits.getJSONObject("mac_lan").has(deviceId)) {
                EventMessage event = new EventMessage();
                event.key = "mac_lan";
                eventList.add(event);
                checksDone = false;
                DialogUtils.show(context,
                        context.getString(R.string.warning),
                        String.format(context.getString(R.string.checker_deviceid_maclan), deviceId),
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onConfirm() {
                                finishEvent(event, false);
                            }
                        });
            }

            deviceId = DeviceInfo.getWifiMacAddress(context);
            if (limits.has("mac_wifi") && limits.getJSONObject("mac_wifi").has(deviceId)) {
                EventMessage event = new EventMessage();
                event.key = "mac_wifi";
                eventList.add(event);
                checksDone = false;
                DialogUtils.show(context,
                        context.getString(R.string.warning),
                        String.format(context.getString(R.string.checker_deviceid_macwifi), deviceId),
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onConfirm() {
                                finishEvent(event, false);
                            }
                        });
            }
            deviceId = DeviceInfo.getBluetoothMac();
            if (limits.has("mac_bluetooth") && limits.getJSONObject("mac_bluetooth").has(deviceId)) {
                EventMessage event = new EventMessage();
                event.key = "mac_bluetooth";
                eventList.add(event);
                checksDone = false;
                DialogUtils.show(context,
                        context.getString(R.string.warning),
                        String.format(context.getString(R.string.checker_deviceid_macbluetooth), deviceId),
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onDismiss() {
                                finishEvent(event, false);
                            }

                            @Override
                            public void onConfirm() {
                                finishEvent(event, false);
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
