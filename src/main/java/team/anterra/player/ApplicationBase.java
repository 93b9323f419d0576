/*
 * Holds the app's process-wide state in static fields and builds the leanback menus that the
 * screens show. onCreate stores the instance that getAppContext and getAppName depend on, and
 * marks the app restricted. It may also start an ANR watchdog and asks Play services'
 * ProviderInstaller to install its security provider. buildSystemActions and buildChannelActions
 * return GuidedAction lists, and performAction handles the system entries: it either calls
 * ActivityMain directly or finishes another activity with a result code. Time zone, locale and
 * network time are cached in static fields that reloadTimeZone or resetState clear, and the main
 * screen reports its lifecycle steps through updateActivity and setMinimized.
 */
package team.anterra.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.multidex.MultiDexApplication;
import androidx.leanback.widget.GuidedAction;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

import app.settings.AndroidUtils;
import app.settings.AnrError;
import app.settings.AnrWatchdog;
import app.settings.AppConfig;
import app.settings.BugReporter;
import app.settings.CacheTimestamp;
import app.settings.Channel2;
import app.settings.DeviceInfo;
import app.settings.DialogUtils;
import app.settings.EpgBuilder2;
import app.settings.EpgProgram;
import app.settings.LocaleUtils;
import app.settings.NetworkTimeTask;
import app.settings.PackageUtils;
import app.settings.PlaylistLiveData;
import app.settings.SettingsStore;
import app.settings.SourceLiveData;
import app.settings.TextUtil;
import app.settings.ToastUtils;

import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Extends MultiDexApplication, so the app's classes may span several dex files on older platforms.
 */
public class ApplicationBase extends MultiDexApplication {


    public static boolean debugMode;
    /**
     * Set at the start of onCreate and null before that, so getAppContext, getContext and
     * getAppName throw a NullPointerException if called earlier.
     */
    public static ApplicationBase instance;
    /**
     * getTimeZone fills this lazily, and reloadTimeZone or resetState clear it, so the next lookup
     * reads the stored zone id again.
     */
    public static TimeZone timeZone;
    /**
     * onCreate sets this to true, and setRestricted later recomputes it from
     * DeviceInfo.isMobileDevice; isNotRestricted returns the negation.
     */
    public static boolean restricted;
    /**
     * Network-time value written by saveCacheTimestamp; while it is null, getCurrentTime falls
     * back to the device clock.
     */
    public static CacheTimestamp cacheTimestamp;
    /**
     * Filled from the default locale on the first getLocale call and kept until resetState clears
     * it.
     */
    public static Locale locale;
    /**
     * Set before the app hands the screen to another activity or app (poster, browser, system
     * settings) and cleared when the splash starts.
     */
    public static boolean restartPending;

    public static boolean isNotRestricted() {
        return !restricted;
    }

    public static Context getAppContext() {
        return ApplicationBase.getInstance().getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * The activity ActivityMain last recorded as current, or null.
     */
    public static Activity getCurrentActivity() {
        return ActivityMain.currentActivity;
    }

    public static void setRestartPending(boolean restartPending) {
        ApplicationBase.restartPending = restartPending;
    }

    /**
     * Clears the cached time zone and locale, so settings changed outside the app are read again.
     */
    public static void resetState() {
        timeZone = null;
        locale = null;
    }

    /**
     * Preference key under which the id of the last sent report is stored.
     */
    public static String getReportIdKey() {
        return "crashreport_id";
    }

    /**
     * Dumps the current log buffer with logcat -d, which prints and then exits, so the read loop
     * ends at end of stream. Each line is followed by the platform line separator. Any failure is
     * printed, and whatever text was read so far is returned, possibly empty. In every case the
     * finally block closes the reader and destroys the process.
     */
    public static String getLogcat(Context context) {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(
                    new String[]{"logcat", "-d"});
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 4 * 1024);
            String line;
            String separator = System.getProperty("line.separator");

            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append(separator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return builder.toString();
    }

    public static void setDebugMode(boolean debugMode) {
        ApplicationBase.debugMode = debugMode;
    }

    public static ApplicationBase getInstance() {
        return instance;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns the saved network-time value through getAdjustedValue when one has been stored, so
     * every caller sees the same clock; otherwise it returns System.currentTimeMillis().
     */
    public static long getCurrentTime() {
        if (cacheTimestamp != null) {
            return cacheTimestamp.getAdjustedValue();
        }
        return System.currentTimeMillis();
    }

    /**
     * The base context is wrapped by LocaleUtils.wrapContext before the application attaches it,
     * so resources read through the application context come from the wrapped context.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else here because getAppContext and getAppName dereference it.
        instance = this;
        // The app starts restricted until setRestricted decides from the device type.
        restricted = true;

        if (AppConfig.isAnrWatchdogEnabled()) {
            startAnrWatchdog();
        }

        // installIfNeeded runs synchronously on the main thread. The TLSv1.2 context and engine
        // built afterwards are not kept. Each of the four caught exceptions is printed and
        // swallowed, so onCreate finishes even when Play services is missing or the protocol
        // cannot be set up.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException ignored) {
            ignored.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException ignored) {
            ignored.printStackTrace();
        } catch (NoSuchAlgorithmException ignored) {
            ignored.printStackTrace();
        } catch (KeyManagementException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Clears only the time zone; resetState also drops the cached locale.
     */
    public void reloadTimeZone() {
        timeZone = null;
    }

    /**
     * After the first call the value is cached for the whole process, so later changes to the
     * default locale are ignored until resetState runs.
     */
    public Locale getLocale() {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Each call creates and starts a new watchdog; onCreate calls it once, and only when AppConfig
     * enables it. For every reported ANR the listener sends the logcat through BugReporter with
     * the tag ANR, without using the error object.
     */
    public void startAnrWatchdog() {
        AnrWatchdog anrWatchdog = new AnrWatchdog();
        anrWatchdog.setEnabled(true);
        anrWatchdog.setAnrListener(new AnrWatchdog.AnrListener() {

            @Override
            public void onAppNotResponding(AnrError error) {
                BugReporter.sendLogcat(true, "ANR", null);
            }
        });
        anrWatchdog.start();
    }

    /**
     * Builds the system menu: a header row, the main-screen entry, and up to three optional
     * entries (power 100038, reloading 100037, exit 100033). An optional entry appears only when
     * its AppConfig switch is on and the device is master or the action is enabled. A master
     * therefore also sees disabled entries, as faded rows marked info-only. For example, on a
     * master where reloading is permitted but not enabled, the row gets the hide_m icon at alpha
     * 0x33.
     */
    public static ArrayList<GuidedAction> buildSystemActions(Context context) {
        // A null context is replaced by the application context; the nested conditional leaves it
        // null only when both are null.
        context = context == null ? ApplicationBase.getAppContext() != null ?
                ApplicationBase.getAppContext() :
                context :
                context;
        ArrayList<GuidedAction> actions = new ArrayList<>();

        // Header rows here and in buildChannelActions all share this id, so they cannot be told
        // apart by id.
        actions.add(new GuidedAction.Builder(context)
                .id(-9223372036854775804L)
                .title(context.getString(R.string.action_basic))
                .icon(null)
                .build());

        // This entry is added unconditionally; performAction handles 200001.
        actions.add(new GuidedAction.Builder(context)
                .id(200001L)
                .title(context.getString(R.string.on_main))
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_main))
                .build());

        if (AppConfig.isPowerActionEnabled()
                && (DeviceInfo.isMaster()
                || SettingsStore.isActionEnabled(context, 100038L))) {
            // Icon choice: an action that is not permitted gets the hide_b variant, a permitted
            // but disabled one gets the hide_m variant, and otherwise the normal icon is used. The
            // reloading entry below follows the same rule.
            int id = R.drawable.ic_card_system_power;
            if (!SettingsStore.isActionPermitted(context, 100038)) {
                id = R.drawable.ic_card_system_power_hide_b;
            } else if (!SettingsStore.isActionEnabled(context, 100038L)) {
                id = R.drawable.ic_card_system_power_hide_m;
            }
            Drawable icon = AppCompatResources.getDrawable(context, id);
            if (icon != null) {
                // Enabled actions are drawn fully opaque (0xFF), disabled ones at 0x33 (51 of 255,
                // about 20% opacity), and both are tinted white.
                int alpha = 0xFF;
                if (!SettingsStore.isActionEnabled(context, 100038L)) {
                    alpha = 0x33;
                }
                icon.setAlpha(alpha);
                DrawableCompat.setTint(icon, Color.WHITE);
            }
            // infoOnly marks a disabled action as display only rather than clickable.
            actions.add(new GuidedAction.Builder(context)
                    .id(100038L)
                    .title(context.getString(R.string.setting_system_power))
                    .icon(icon)
                    .infoOnly(!SettingsStore.isActionEnabled(context, 100038L))
                    .build());
        }
        if (AppConfig.isReloadingActionEnabled()
                && (DeviceInfo.isMaster()
                || SettingsStore.isActionEnabled(context, 100037L))) {
            int id = R.drawable.ic_card_setting_reloading;
            if (!SettingsStore.isActionPermitted(context, 100037)) {
                id = R.drawable.ic_card_setting_reloading_hide_b;
            } else if (!SettingsStore.isActionEnabled(context, 100037L)) {
                id = R.drawable.ic_card_setting_reloading_hide_m;
            }
            Drawable icon = AppCompatResources.getDrawable(context, id);
            if (icon != null) {
                int alpha = 0xFF;
                if (!SettingsStore.isActionEnabled(context, 100037L)) {
                    alpha = 0x33;
                }
                icon.setAlpha(alpha);
                DrawableCompat.setTint(icon, Color.WHITE);
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(100037L)
                    .title(context.getString(R.string.setting_system_reloading))
                    .icon(icon)
                    .infoOnly(!SettingsStore.isActionEnabled(context, 100037L))
                    .build());
        }
        if (AppConfig.isExitActionEnabled()
                && (DeviceInfo.isMaster()
                || SettingsStore.isActionEnabled(context, 100033L))) {
            // Exit follows a different rule. It stays opaque with the normal icon when it is not
            // permitted or when it is enabled; only a permitted but disabled exit gets hide_m at
            // 0x33. When the app is the default launcher, the icon becomes hide_a whatever the
            // alpha, and performAction then refuses the exit with a toast.
            int id = R.drawable.ic_card_setting_exit;
            int alpha = 0x33;
            if (!SettingsStore.isActionPermitted(context, 100033)
                    || SettingsStore.isActionEnabled(context, 100033L)) {
                alpha = 0xFF;
            } else {
                id = R.drawable.ic_card_setting_exit_hide_m;
            }
            if (DeviceInfo.isLauncherDefault(context)) {
                id = R.drawable.ic_card_setting_exit_hide_a;
            }
            Drawable icon = AppCompatResources.getDrawable(context, id);
            if (icon != null) {
                icon.setAlpha(alpha);
                DrawableCompat.setTint(icon, Color.WHITE);
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(100033L)
                    .title(context.getString(R.string.setting_system_exit))
                    .icon(icon)
                    .infoOnly(!SettingsStore.isActionEnabled(context, 100033L))
                    .build());
        }
        return actions;
    }

    public static TimeZone getTimeZone(Context context) {
        // Cached after the first lookup until reloadTimeZone is called. An empty stored id falls
        // back to the device default zone.
        if (timeZone == null) {
            String tzone = SettingsStore.getTimeZoneId(context);
            if (TextUtils.isEmpty(tzone)) {
                timeZone = TimeZone.getDefault();
            } else {
                // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an
                // unrecognised stored id yields GMT, not the device zone.
                timeZone = TimeZone.getTimeZone(tzone);
            }
        }

        return timeZone;
    }

    /**
     * The application object holds the cached network time.
     */
    public static ApplicationBase getCacheStore() {
        return getInstance();
    }

    /**
     * Refreshes the cached network time on the calling thread, so it must not run on the main
     * thread. Without a configured NTP server nothing is cached.
     */
    public static void syncTime() {
        new NetworkTimeTask(null).doInBackground();
    }

    public CacheTimestamp loadCacheTimestamp() {
        return cacheTimestamp;
    }

    /**
     * The field is static, so a value saved through any instance is the one getCurrentTime reads.
     */
    public void saveCacheTimestamp(CacheTimestamp cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    /**
     * Builds the version row: the title comes from getAppName, and the description reads "<version
     * title>: <version>", with " - <master>" appended on a master device. When no context is
     * available at all, it returns an empty GuidedAction built without a context.
     */
    public static GuidedAction buildVersionAction(Context context) {
        if (context == null && ApplicationBase.getAppContext() != null) {
            context = ApplicationBase.getAppContext();
        }
        return context != null ?
                new GuidedAction.Builder(context)
                        .id(-9223372036854775806L)
                        .title(getAppName())
                        .description(
                                context.getString(R.string.setting_info_version_title) + ": " +
                                        DeviceInfo.getAppVersion() + (DeviceInfo.isMaster()
                                        ? " - " + context.getString(R.string.master) : "")
                        )
                        .icon(R.mipmap.ic_launcher)
                        .build() :
                new GuidedAction.Builder().build();
    }

    /**
     * Restricted exactly when DeviceInfo reports a mobile device; this replaces the true value set
     * in onCreate.
     */
    public static void setRestricted(Context context) {
        ApplicationBase.restricted = DeviceInfo.isMobileDevice(context);
    }

    /**
     * Spacer row with a single-space title and description, disabled and without a next arrow. It
     * falls back to the application context like the other builders and returns an empty action
     * when there is none.
     */
    public static GuidedAction buildBlankAction(Context context) {
        context = context == null ?
                ApplicationBase.getAppContext() != null ?
                        ApplicationBase.getAppContext() :
                        context :
                context;
        return context != null ?
                new GuidedAction.Builder(context)
                        .id(-9223372036854775805L)
                        .title(" ")
                        .enabled(false)
                        .hasNext(false)
                        .description(" ")
                        .build() :
                new GuidedAction.Builder().build();
    }

    /**
     * Forwards with the application name inserted; the six-argument form decides the outcome from
     * id, appId and desc.
     */
    public static void showInfo(Context context, String key, String appId, String id,
                                String desc) {
        showInfo(context, key, ApplicationBase.getAppName(), appId, id, desc);
    }

    /**
     * Passes id as appId, with an empty id and an empty description. The target therefore becomes
     * that id, and because desc is empty, the target is either launched or shown as dialog text.
     */
    public static void showInfo(Context context, String key, String id) {
        showInfo(context, key, ApplicationBase.getAppName(), id, "", "");
    }

    /**
     * The target is whatever TextUtil.firstNonEmpty returns for id, then appId. A non-empty desc
     * always wins and is shown in a dialog together with the target. Otherwise, a target that
     * AndroidUtils.isLikelyFileName accepts is launched through PackageUtils.launchLeanbackApp,
     * and any other non-empty target is shown as the dialog text with an empty extra. When both
     * desc and target are empty, nothing happens.
     */
    public static void showInfo(Context context, String key, String appName, String appId,
                                String id, String desc) {
        String target = TextUtil.firstNonEmpty(new String[]{id, appId});
        if (!TextUtils.isEmpty(desc)) {
            DialogUtils.showInfoDialog(context, key, desc, target);
        } else if (!TextUtils.isEmpty(target)) {
            if (AndroidUtils.isLikelyFileName(target)) {
                PackageUtils.launchLeanbackApp(context, target);
            } else {
                DialogUtils.showInfoDialog(context, key, target, "");
            }
        }
    }

    /**
     * Reads the name through getAppContext, so instance must already be set by onCreate.
     */
    public static String getAppName() {
        return getAppContext().getString(R.string.app_name);
    }

    /**
     * Handles the system-menu ids from buildSystemActions. On ActivityMain the action runs in
     * place. Any other activity is finished with result 4444 for main, 3333 for exit or 5555 for
     * reloading, so the activity that started it receives that code. Power (100038) always opens
     * the settings screen for that id, unknown ids do nothing, and a null activity skips the
     * finish branches.
     */
    public static void performAction(Activity activity, int id) {
        switch (id) {
            case 200001:
                if (activity instanceof ActivityMain) {
                    ((ActivityMain) activity).showMain();
                } else {
                    if (activity != null) {
                        activity.setResult(4444);
                        activity.finish();
                    }
                }
                break;
            case 100033:
                // When the app is the default launcher, exit is refused with a toast; this matches
                // the hide_a icon in buildSystemActions.
                if (DeviceInfo.isLauncherDefault(activity)) {
                    ToastUtils.showToast(activity, R.string.toast_action_disable);
                } else {
                    if (activity instanceof ActivityMain) {
                        ((ActivityMain) activity).exitApp();
                    } else {
                        if (activity != null) {
                            activity.setResult(3333);
                            activity.finish();
                        }
                    }
                }
                break;
            case 100037:
                if (activity instanceof ActivityMain) {
                    ActivityMain.reload(activity);
                } else {
                    if (activity != null) {
                        activity.setResult(5555);
                        activity.finish();
                    }
                }
                break;
            case 100038:
                ActivitySettings.start(activity, 100038);
                break;
        }
    }

    /**
     * Builds the channel menu. It starts with a header and Watch, which is disabled when the
     * channel is. Non-virtual channels then get a favourite toggle (96) and either
     * remove-from-saved (600, described by the saved name) or save-to (610, with a next arrow).
     * Next come the master-only main-screen visibility toggle (69) and the enable (640), hide
     * (660), encrypt (670) and channel-code (650) toggles, whose icons and texts follow the
     * channel's current state. channel must not be null, and a null context with no application
     * context yields an empty list.
     */
    public static ArrayList<GuidedAction> buildChannelActions(Context context, Channel2 channel) {
        ArrayList<GuidedAction> actions = new ArrayList<>();
        context = context == null ?
                ApplicationBase.getAppContext() != null ?
                        ApplicationBase.getAppContext() :
                        context :
                context;
        if (context != null) {
            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775804L).title(context.getString(R.string.actions))
                    .build());
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(1L)
                            .title(context.getString(R.string.watch))
                            .enabled(channel.isEnabled(context))
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_epg_live))
                            .build()
            );
            if (!channel.isVirtual()) {
                boolean isFavor = PlaylistLiveData.getInstance().isFavorite(channel);
                Drawable icon = AppCompatResources
                        .getDrawable(context, isFavor ?
                                R.drawable.ic_favor_off : R.drawable.ic_favor_full);
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(96L)
                                .icon(icon)
                                .title(isFavor ? context.getString(R.string.favor_remove) :
                                        context.getString(R.string.favor_add))
                                .description(isFavor ? context.getString(R.string.favor_remove) :
                                        context.getString(R.string.favor_add))
                                .build()
                );

                if (SourceLiveData.getInstance().isSaved(channel)) {
                    Drawable iconSaved = AppCompatResources.getDrawable(context,
                            R.drawable.ic_saved_off);
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(600L)
                                    .icon(iconSaved)
                                    .title(context.getString(R.string.remove_from))
                                    .description(SourceLiveData
                                            .getInstance().getSavedName(channel))
                                    .build()
                    );
                } else {
                    Drawable iconSaved = AppCompatResources.getDrawable(context,
                            R.drawable.ic_saved_full);
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(610L)
                                    .icon(iconSaved)
                                    .title(context.getString(R.string.save_to))
                                    .hasNext(true)
                                    .description(context.getString(R.string.save_to))
                                    .build()
                    );
                }
            }
            boolean showOnMain = channel.isVisibleOnMain(context);
            if (DeviceInfo.isMaster()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(69L)
                        .icon(AppCompatResources
                                .getDrawable(context, R.drawable.ic_settings_profile))
                        .title(showOnMain ? context.getString(R.string.unvisible) :
                                context.getString(R.string.visible))
                        .description(showOnMain ? context.getString(R.string.unvisible) :
                                context.getString(R.string.visible))
                        .build());
            }

            boolean channelEnabled = channel.isEnabled(context);
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(640L)
                            .icon(AppCompatResources
                                    .getDrawable(context, R.drawable.ic_guideaction_channel_enable))
                            .title(context.getResources().getString(R.string.enable_channel))
                            .description(channelEnabled ?
                                    context.getResources().getString(R.string.on) :
                                    context.getResources().getString(R.string.off))
                            .build()
            );

            boolean hidden = channel.isHidden(context);
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(660L)
                            .icon(AppCompatResources.getDrawable(context,
                                    hidden ?
                                            R.drawable.ic_visibility_off :
                                            R.drawable.ic_visibility_on))
                            .title(hidden ?
                                    context.getString(R.string.show_off) :
                                    context.getString(R.string.show_on))
                            .description(hidden ?
                                    context.getString(R.string.show_off) :
                                    context.getString(R.string.show_on))
                            .build()
            );

            boolean encrypted = channel.isEncrypted(context);
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(670L)
                            .icon(AppCompatResources.getDrawable(context,
                                    encrypted ?
                                            R.drawable.ic_encrypt_off :
                                            R.drawable.ic_encrypt_on))
                            .title(encrypted ?
                                    context.getString(R.string.decrypt) :
                                    context.getString(R.string.encrypt))
                            .description(encrypted ?
                                    context.getString(R.string.decrypt) :
                                    context.getString(R.string.encrypt))
                            .build()
            );

            boolean pass = channel.hasChannelCode(context);
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(650L)
                            .icon(AppCompatResources.getDrawable(context, pass ?
                                    R.drawable.ic_settings_profile_remove :
                                    R.drawable.ic_settings_profile_pass_add))
                            .title(context.getResources().getString(pass ?
                                    R.string.remove_chcode :
                                    R.string.set_chcode))
                            .description(context.getResources().getString(!pass ?
                                    R.string.set_chcode :
                                    R.string.remove_chcode))
                            .build()
            );

            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775804L)
                    .title(context.getString(R.string.screens_select))
                    .build());
            // The poster card row (2) is added only when AppConfig enables it for this context.
            if (AppConfig.isPosterCardEnabled(context)) {
                actions.add(new GuidedAction.Builder(context)
                        .id(2L)
                        .title(context.getString(R.string.screen_poster_card))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.orb_epg_list))
                        .build()
                );
            }
            // The current programme is looked up with the EPG time shift from settings. The
            // details row (3) needs details enabled and a programme that, after program.load on
            // the calling thread, is not a stub and has non-empty details.
            EpgProgram program = EpgBuilder2
                    .getCurrentProgram(channel, SettingsStore.getEpgTimeShift(context));
            if (AppConfig.isDetailsEnabled(context)
                    && program != null) {
                program.load(context);
                if (!program.isStub() && !program.getDetails().isEmpty()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(3L)
                            .title(context.getString(R.string.screen_details))
                            .icon(AppCompatResources.getDrawable(context, R.drawable.orb_details))
                            .build()
                    );
                }
            }
        }
        return actions;
    }

    /**
     * Set while the main screen is in the background (left for another app or the launcher).
     */
    public static boolean minimized;
    /**
     * Whether the screen was off when the main screen last reported a lifecycle step, and whether
     * it has come on again since.
     */
    public static boolean screenWasOff;
    public static boolean powerOffToOn;

    public static void setMinimized(boolean minimized) {
        ApplicationBase.minimized = minimized;
    }

    /**
     * Called by the main screen on each lifecycle step: records whether the device went from
     * screen off to screen on since the last step.
     */
    public static void updateActivity(Activity activity) {
        // Trace: a step with the screen off sets screenWasOff; the next step with the screen on
        // makes powerOffToOn true. A further step with the screen still on resets it to false, so
        // the flag holds for exactly one step after the screen comes back on.
        boolean screenOn = DeviceInfo.isScreenOn(activity);
        powerOffToOn = screenWasOff && screenOn;
        screenWasOff = !screenOn;
    }

    public static boolean isPowerOffToOn() {
        return powerOffToOn;
    }

    /**
     * Playback stops when the app leaves the screen to another activity or app, or is minimized.
     */
    public static boolean stopOnBackground() {
        return restartPending || minimized;
    }

    /**
     * The key the web view screen gets for pages opened from the app.
     */
    public static String getBrowserKey() {
        return getAppName();
    }

    /**
     * True once the user has asked to leave (the first back press armed the exit).
     */
    public static boolean isExiting() {
        // When getMain returns null, the app counts as not exiting.
        ActivityMain main = ActivityMain.getMain();
        return main != null && main.canExit;
    }
}
