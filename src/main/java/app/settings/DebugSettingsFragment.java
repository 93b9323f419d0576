/*
 * Builds a leanback guided-step debug settings screen and its nested screens for viewing, saving
 * and sending logs, sending device information, testing keys, the web view and a crash, and
 * choosing debug user identities. Each screen fills a list of GuidedAction rows keyed by numeric
 * ids, and its click handler first offers the row to BaseGuidedFragment.handleBaseAction, then
 * acts on the id. Stored values are read from and written to SettingsStore, and AppConfig flags
 * decide whether optional rows are added at all. Connection changes arrive through
 * ConnectionStateHolder observers that rebuild or re-state rows, and the export screens run
 * AsyncTask workers on the serial executor that show a progress dialog and end with a toast.
 * Nested screens are pushed with FragmentNavigator.add onto the fragment manager, so back
 * navigation returns here.
 */
package app.settings;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityKeycodes;
import team.anterra.player.webview.ActivityWebview;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top-level debug menu. Its rows are built by buildActions and then kept current along three
 * paths: refreshDescriptions on every resume, updateActionStates on connection changes, and
 * timeoutObserver while the fragment is resumed. Because several paths write the same rows, the
 * order in which they run decides what the user finally sees.
 */
public class DebugSettingsFragment extends BaseGuidedFragment {

    /**
     * Row ids for this menu. They serve as GuidedAction ids, as switch labels in
     * onGuidedActionClicked and as keys for findActionById, so each must stay distinct within this
     * list. The nested screens use their own small ids such as 1, 2, 3 and 999, which live in
     * separate lists and do not clash with these.
     */
    private final static int ACTION_DEBUG_STATUS_ID = 10200;
    private final static int ACTION_TESTKEYS_ID = 10201;
    private final static int ACTION_TESTBROWSER_ID = 10202;
    private final static int ACTION_ADAPTER_ID = 10203;
    /**
     * The row built with this id is always disabled, and onGuidedActionClicked has no case for it,
     * so a click on it does nothing here.
     */
    private final static int ACTION_TESTADS_ID = 10204;
    private final static int ACTION_TESTUSER_ID = 10192;
    private final static int ACTION_CREASH_ID = 10205;
    private final static int ACTION_RAWBACK_ID = 10206;
    private final static int ACTION_SENTRY_ID = 10207;

    private final static int ACTION_SENDINFO_ID = 10193;
    private final static int ACTION_LOG_ID = 10194;
    private final static int ACTION_ENGINELOG_ID = 10195;
    private final static int ACTION_DBLOG_ID = 10196;
    private final static int ACTION_CHLOG_ID = 10197;
    private final static int ACTION_APPLOG_ID = 10198;
    private final static int ACTION_REPORTTIME_ID = 10199;



    /**
     * Ids handed to refreshActions at the end of refreshDescriptions; it holds only the debug
     * status row id.
     */
    public int[] visibleIds = {ACTION_DEBUG_STATUS_ID};

    /**
     * The overtitle is stored under "param_overtitle" and read back in onCreateGuidance, where it
     * becomes the breadcrumb, the third argument of the Guidance constructor.
     */
    public static DebugSettingsFragment newInstance(String overtitle) {
        DebugSettingsFragment fragment = new DebugSettingsFragment();
        Bundle args = new Bundle();
        args.putString("param_overtitle", overtitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static entry point for code holding a fragment reference; it only reapplies
     * updateActionStates, which returns early if the fragment is not added.
     */
    public static void refresh(DebugSettingsFragment fragment) {
        fragment.updateActionStates();
    }

    /**
     * Checks the directory from FileStore.mediaEngineLogsDir rather than a single file. With
     * showWarning set, a missing directory also raises the empty-zip toast. Existence is checked
     * twice, so the returned value reflects the second check.
     */
    public static boolean hasLogcatFile(Context context, boolean showWarning) {
        File logCatFile = FileStore.mediaEngineLogsDir();
        if (!logCatFile.exists() && showWarning)
            ToastUtils.showToast(context, R.string.toast_logcat_zip_empty);

        return logCatFile.exists();
    }

    /**
     * Shorthand that always shows the warning toast when no debug e-mail is stored.
     */
    public static boolean hasEmailAddress(Context context) {
        return hasEmailAddress(context, true);
    }

    /**
     * True only when a non-empty debug e-mail is stored; null and empty both count as absent
     * through TextUtils.isEmpty. The toast appears only on a false result with showWarning set.
     */
    public static boolean hasEmailAddress(Context context, boolean showWarning) {
        boolean result = !TextUtils.isEmpty(SettingsStore.getAccountDebugEmail(context));
        if (!result && showWarning)
            ToastUtils.showToast(context, R.string.toast_email_notexist);

        return result;
    }

    /**
     * Registered with observeForever in onResume and removed in onPause. Because observeForever is
     * not tied to the fragment lifecycle, the isAdded check keeps a late update from touching a
     * detached fragment, and the null check skips the work when the adapter row is not in the
     * list.
     */
    public Observer<Pair<Integer, Boolean>> timeoutObserver = new Observer<Pair<Integer, Boolean>>() {
        @Override
        public void onChanged(@Nullable Pair<Integer, Boolean> timeout) {
            if (isAdded()) {
                GuidedAction action = findActionById(ACTION_ADAPTER_ID);
                if (action != null) {
                    // The off label written here is replaced on the next line by the formatted
                    // timeout, so the row ends up showing TimeoutLiveData.formatTimeout of the
                    // pair received.
                    setActionDescription(ACTION_ADAPTER_ID, getContext().getString(R.string.off));
                    action.setDescription(TimeoutLiveData.formatTimeout(getActivity(), timeout));
                    notifyActionChanged(findActionPositionById(ACTION_ADAPTER_ID));
                    // refresh then runs updateActionStates, which also resets the send-info and
                    // browser row states and sets the report-time description to the never label.
                    refresh(DebugSettingsFragment.this);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to this fragment's lifecycle, so it is dropped when the fragment is destroyed. It
        // runs updateActionStates on every connection state change, separately from
        // connectionObserver, which onResume adds and onPause removes.
        ConnectionStateHolder.getInstance().observe(this, connectionState -> {
            updateActionStates();
        });
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Rows are added before the permission request, so the list is shown without waiting for
        // the user's answer to the dialog.
        actions.addAll(buildActions());
        FragmentActivity activity = getActivity();

        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where these permissions are granted at
        // run time. The check covers only GET_ACCOUNTS and WRITE_EXTERNAL_STORAGE, while
        // READ_CONTACTS is added to the request as well; the request code is 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
        }

        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // Assigns groups of row ids to numbered action types on the stylist supplied by the base
        // class. ACTION_TESTKEYS_ID is placed under types 1, 4 and 5. buildActions later makes
        // further setActionType calls on the same stylist for rows added behind feature flags.
        ActionStylist stylist = (ActionStylist) super.onCreateActionsStylist();

        stylist.setActionType(2, new int[]{ACTION_REPORTTIME_ID, ACTION_RAWBACK_ID, ACTION_SENTRY_ID});
        stylist.setActionType(1, new int[]{ACTION_TESTKEYS_ID, ACTION_TESTBROWSER_ID});
        stylist.setActionType(3, new int[]{ACTION_SENDINFO_ID, ACTION_ADAPTER_ID, ACTION_CREASH_ID});
        stylist.setActionType(4, new int[]{ACTION_TESTKEYS_ID});
        stylist.setActionType(5, new int[]{ACTION_TESTKEYS_ID});

        return stylist;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guidance takes title, description, breadcrumb and icon in that order; the breadcrumb is
        // the overtitle passed to newInstance, so getArguments must hold that bundle.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_debug_title),
                getResources().getString(R.string.setting_debug_title_description),
                getArguments().getString("param_overtitle"),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Rows the base class handles, such as shared navigation rows, stop here and never reach
        // the switch below.
        if (super.handleBaseAction(action)) return;

        // getActivity can be null when the fragment is detached; only some branches below check
        // for that before using the context.
        Context context = getActivity();

        switch ((int) action.getId()) {
            case ACTION_ADAPTER_ID:
                // The adapter restore checker runs only when the device is not on Wi-Fi; on Wi-Fi
                // the click has no effect.
                if (isAdded() && context != null && !DeviceInfo.isWifiConnected(context))
                    AdapterRestoreCheckerWork.runChecker();
                break;
            // Each log row pushes a new nested screen; they share one pattern, so adding a log
            // screen means a new id constant, a row in buildActions and a case here.
            case ACTION_LOG_ID:
                FragmentNavigator.add(getFragmentManager(), new LogcatFragment());
                break;
            case ACTION_ENGINELOG_ID:
                FragmentNavigator.add(getFragmentManager(), new EngineLogFragment());
                break;
            case ACTION_DBLOG_ID:
                FragmentNavigator.add(getFragmentManager(), new DbLogFragment());
                break;
            case ACTION_TESTUSER_ID:
                FragmentNavigator.add(getFragmentManager(), new UserInfoFragment());
                break;
            case ACTION_SENDINFO_ID:
                // Both checks must pass: with no network or no stored e-mail nothing is sent.
                // hasEmailAddress is evaluated only after the network check succeeds, so its toast
                // appears only when online.
                if (NetworkChecker.isOnline()
                        && hasEmailAddress(context)) {
                    String ticketId = BugReporter.sendDeviceInfo();

                    String message = context.getString(R.string.toast_log_sended) + " #" + ticketId;
                    ToastUtils.showToast(context, message);
                    // After sending, the report-time row re-reads
                    // SettingsStore.getCrashReportFormatted and is redrawn so its description
                    // matches the stored value.
                    findActionById(ACTION_REPORTTIME_ID).setDescription(SettingsStore.getCrashReportFormatted(context));
                    notifyActionChanged(findActionPositionById(ACTION_REPORTTIME_ID));
                }
                break;
            case ACTION_CHLOG_ID:
                FragmentNavigator.add(getFragmentManager(), new ChannelLogFragment());
                break;
            case ACTION_APPLOG_ID:
                FragmentNavigator.add(getFragmentManager(), new AppLogFragment());
                break;
            case ACTION_TESTKEYS_ID:
                ActivityKeycodes.start(getActivity());
                break;
            case ACTION_DEBUG_STATUS_ID: {
                // Opens a two-choice options step preselected from SettingsStore.isDebugMessages;
                // the listener below stores whatever the user picks.
                OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                        getResources().getString(R.string.setting_debug_title),
                        getResources().getString(R.string.setting_debug_showmessages_title),
                        getResources().getString(R.string.setting_debug_showmessages_title_description),
                        getResources().getString(R.string.setting_debug_showmessages_content_description),
                        R.drawable.ic_guideaction_debug_showinfo,
                        null,
                        SettingsStore.isDebugMessages(context),
                        null);

                fragment.setListener((position, selectedValue) -> {
                    // Position 0 turns debug messages on and any other position turns them off;
                    // for example picking the second option stores false.
                    final boolean eanble = position == 0;

                    SettingsStore.setDebugMessagesFlag(context, eanble);
                });
                FragmentNavigator.add(getFragmentManager(), fragment);
            }
            break;
            case ACTION_TESTBROWSER_ID:
                // The web view test needs the network, a non-null context and an installed
                // WebView; without a WebView only a toast is shown, and offline the click does
                // nothing.
                if (NetworkChecker.isOnline()) {
                    if (context != null) {
                        if (DeviceInfo.hasWebView(context))
                            ActivityWebview.open(context, context.getString(R.string.setting_debug_testwebbrowser_title),
                                    ApplicationBase.getAppName(),
                                    SettingsStore.getWebBrowserHomepage(context),
                                    true);
                        else
                            ToastUtils.showToast(context, R.string.toast_webview_missing);
                    }
                }
                break;
            case ACTION_CREASH_ID: {
                // The confirm dialog gates the crash: only onConfirm triggers it, while cancel and
                // dismiss do nothing.
                DialogUtils.showConfirmDialog(context,
                        action.getTitle().toString(),
                        getString(R.string.setting_debug_testcrash_content_description),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        false,
                        new DialogUtils.CancelableCallback() {
                            @Override
                            public void onConfirm() {
                                Log.e("DEBUG", "Debug Crash");
                                // Integer.parseInt on a non-numeric string throws
                                // NumberFormatException, which nothing here catches, so the app
                                // crashes after the first log line is written.
                                Log.e("DEBUG", "Debug Crash " + Integer.parseInt("Debug Crash"));
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }
            break;
            case ACTION_RAWBACK_ID:
                // Shows the row's own title and description, which for this row is the on/off
                // label chosen in buildActions.
                DialogUtils.showInfoDialog(context, action.getTitle().toString(), action.getDescription().toString());
                break;
            case ACTION_REPORTTIME_ID:
                // The never label is what updateActionStates writes; it is compared
                // case-insensitively, and a row showing never gets a plain info dialog instead of
                // the copy dialog.
                if (action != null && action.getDescription() != null) {
                    if (!action.getDescription().toString().equalsIgnoreCase(context.getString(R.string.never))) {
                        DialogUtils.showConfirmDialog(context,
                                action.getTitle().toString(),
                                action.getDescription().toString(),
                                getString(R.string.ok),
                                getString(R.string.copy),
                                new DialogUtils.CancelableCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {
                                        // The copy label sits on the dialog's cancel button, so
                                        // onCancel is the copy action; it copies the report-time
                                        // description shown in the row.
                                        AndroidUtils.setClipboardText(context, action.getDescription().toString());
                                        ToastUtils.showToast(context, R.string.copied);
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    } else {
                        DialogUtils.showInfoDialog(context, action.getTitle().toString(), action.getDescription().toString());
                    }
                }

                break;
            case ACTION_SENTRY_ID:
                if (isAdded() && getActivity() != null) {
                    // Logs the milliseconds elapsed since the stored Sentry report time before the
                    // ten-minute check below.
                    Log.d("dialog_sentry", "111111=" + (ApplicationBase.getCurrentTime() - SettingsStore.getCrashReportTimeSentry(context)));
                    // 1000 * 60 * 10 is 600000, ten minutes in milliseconds. For example, a stored
                    // time 299000 ms in the past gives 299000, below 600000, so the too-soon
                    // dialog appears instead of the copy dialog.
                    if (ApplicationBase.getCurrentTime() - SettingsStore.getCrashReportTimeSentry(context) < (1000 * 60 * 10)) {
                        DialogUtils.showTooSoonDialog(getActivity());
                    } else {

                        DialogUtils.showConfirmDialog(context,
                                action.getTitle().toString(),
                                action.getDescription().toString(),
                                getString(R.string.ok),
                                getString(R.string.copy),
                                new DialogUtils.CancelableCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {
                                        if (isAdded() && context != null) {
                                            // Copies the bare Sentry id from SettingsStore, not
                                            // the row description that also carries the report
                                            // time.
                                            AndroidUtils.setClipboardText(context, SettingsStore.getSentryId(context));
                                            ToastUtils.showToast(context, R.string.copied);
                                        }
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Order matters: setActions replaces the rows first, updateActionStates then sets the
     * report-time description to never, and refreshDescriptions runs last so the stored report
     * time overwrites that never label.
     */
    private final Observer<Object> connectionObserver = connectionState -> {
        setActions(buildActions());
        updateActionStates();
        refreshDescriptions();
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observeForever registration here stops timeout updates while the fragment
        // is paused; without it the observer would stay attached after the screen leaves.
        TimeoutLiveData.getInstance().removeObserver(timeoutObserver);
        // Balances the connection-state observer registered in onResume.
        ConnectionStateHolder.getInstance().removeObserver(connectionObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Descriptions are refreshed before the observers are attached, so the rows show stored
        // values even if no connection or timeout update arrives.
        refreshDescriptions();

        // Re-added on every resume and removed in onPause, so it only rebuilds rows while the
        // screen is in front.
        ConnectionStateHolder.getInstance().observe(this, connectionObserver);
        TimeoutLiveData.getInstance().observeForever(timeoutObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The content description is set on each start rather than once at creation.
        setDescription(R.string.setting_debug_content_description);
    }

    /**
     * Builds the top menu in a fixed order: version, blank, user info, optional send info, logcat,
     * optional engine log, database, channel, app log, debug status, optional raw back, test keys,
     * optional browser, optional crash, adapter, optional ads, report time and optional Sentry.
     * Optional rows depend on AppConfig flags, so later findActionById calls for them can return
     * null.
     */
    public final List<GuidedAction> buildActions() {
        List<GuidedAction> options = new ArrayList<>();
        FragmentActivity activity = getActivity();

        // The same stylist used in onCreateActionsStylist; each optional row below also registers
        // AppConfig2 id arrays against its row id.
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // Every screen in this file starts with these two shared rows from ApplicationBase before
        // its own rows.
        options.add(ApplicationBase.buildVersionAction(activity));
        options.add(ApplicationBase.buildBlankAction(activity));

        GuidedAction userInfo = new GuidedAction.Builder(activity)
                .id(ACTION_TESTUSER_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug))
                .title(getResources().getString(R.string.setting_debug_user_title))
                .description(getResources().getString(R.string.setting_debug_user_title_description))
                .hasNext(true).build();

        options.add(userInfo);

        if (AppConfig.isLogSendEnabled()) {
            GuidedAction sendRportInfo = new GuidedAction.Builder(activity)
                    .id(ACTION_SENDINFO_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug_sendinfo))
                    .title(getResources().getString(R.string.setting_debug_sendinfo_title))
                    .description(getResources().getString(R.string.setting_debug_sendinfo_title_description))
                    .build();

            options.add(sendRportInfo);
            // Registers the AppConfig2 e-mail id array against the send-info row id; the engine
            // log, raw back, browser, ads and Sentry rows repeat this pattern with their own
            // arrays.
            actionStylist.setActionType(ACTION_SENDINFO_ID, AppConfig2.getEmailActionIds());
        }

        GuidedAction sendInfo = new GuidedAction.Builder(activity)
                .id(ACTION_LOG_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug_logcat))
                .title(getResources().getString(R.string.setting_debug_logcat_title))
                .description(getResources().getString(R.string.setting_debug_logcat_title_description))
                .hasNext(true)
                .build();
        options.add(sendInfo);


        if (AppConfig.isEngineLogEnabled()) {
            GuidedAction testEngine = new GuidedAction.Builder(activity)
                    .id(ACTION_ENGINELOG_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_engine))
                    .title(getResources().getString(R.string.setting_debug_enginelog_title))
                    .description(getResources().getString(R.string.setting_debug_enginelog_title_description))
                    .hasNext(true).build();

            options.add(testEngine);
            actionStylist.setActionType(ACTION_ENGINELOG_ID, AppConfig2.getEngineActionIds());
        }

        GuidedAction testDb = new GuidedAction.Builder(activity)
                .id(ACTION_DBLOG_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug_db))
                .title(getResources().getString(R.string.setting_debug_dblog_title))
                .description(getResources().getString(R.string.setting_debug_dblog_title_description))
                .hasNext(true).build();
        options.add(testDb);

        GuidedAction testCh = new GuidedAction.Builder(activity)
                .id(ACTION_CHLOG_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug_ch))
                .title(getResources().getString(R.string.setting_debug_chlog_title))
                .description(getResources().getString(R.string.setting_debug_chlog_title_description))
                .hasNext(true).build();
        options.add(testCh);

        GuidedAction appLog = new GuidedAction.Builder(activity)
                .id(ACTION_APPLOG_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug_app))
                .title(getResources().getString(R.string.setting_debug_applog_title))
                .description(getResources().getString(R.string.setting_debug_applog_title_description))
                .hasNext(true).build();
        options.add(appLog);

        GuidedAction showDebugInfo = new GuidedAction.Builder(activity)
                .id(DebugSettingsFragment.ACTION_DEBUG_STATUS_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_showinfo))
                .title(getResources().getString(R.string.setting_debug_showmessages_title))
                .hasNext(true).build();
        options.add(showDebugInfo);

        if (AppConfig.isFullInfoEnabled()) {
            GuidedAction rawBack = new GuidedAction.Builder(activity)
                    .id(ACTION_RAWBACK_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_full_info))
                    .title(getResources().getString(R.string.setting_debug_dev_title))
                    .description(UiDefaults.getOnOffLabels()[DeviceInfo.isMaster() ? 0 : 1]).build();
            options.add(rawBack);

            actionStylist.setActionType(ACTION_RAWBACK_ID, AppConfig2.getFullInfoActionIds());
        }

        GuidedAction testKeys = new GuidedAction.Builder(activity)
                .id(ACTION_TESTKEYS_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_testkeys))
                .title(getString(R.string.setting_debug_keycode_title))
                .description(getString(R.string.setting_debug_keycode_title_description))
                .build();
        options.add(testKeys);

        if (AppConfig.isWebBrowserEnabled()) {
            GuidedAction testBrowser = new GuidedAction.Builder(activity)
                    .id(ACTION_TESTBROWSER_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_testbrowser))
                    .title(getString(R.string.setting_debug_testwebbrowser_title))
                    .description(getString(R.string.setting_debug_testwebbrowser_title_description))
                    .build();
            options.add(testBrowser);

            actionStylist.setActionType(ACTION_TESTBROWSER_ID, AppConfig2.getBrowserActionIds());
        }

        if (AppConfig.isCrashTestEnabled()) {
            GuidedAction createCreash = new GuidedAction.Builder(activity)
                    .id(ACTION_CREASH_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_testcrash))
                    .title(getString(R.string.setting_debug_testcrash_title))
                    .description(getString(R.string.setting_debug_testcrash_title_description))
                    .build();
            options.add(createCreash);
        }

        GuidedAction adapterReconnect = new GuidedAction.Builder(activity)
                .id(ACTION_ADAPTER_ID)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_debug_testadapter))
                .title(R.string.checkadapter_title)
                .description(R.string.checkadapter_title_description)
                .build();
        options.add(adapterReconnect);

        if (AppConfig.isAdsTestEnabled()) {
            GuidedAction testAds = new GuidedAction.Builder(activity)
                    .id(ACTION_TESTADS_ID)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_ads))
                    .title(getResources().getString(R.string.setting_info_testads_title))
                    .description(getResources().getString(R.string.setting_info_testads_title_description))
                    .enabled(false)
                    .build();

            options.add(testAds);
            actionStylist.setActionType(ACTION_TESTADS_ID, AppConfig2.getAdsActionIds());
        }

        // Enabled only when the stored crash report value is non-zero; the row has no description
        // here, so refreshDescriptions or updateActionStates fills it in.
        GuidedAction reportTime = new GuidedAction.Builder(activity)
                .id(ACTION_REPORTTIME_ID)
                .enabled(SettingsStore.getCrashReport(activity) != 0)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_reporttime))
                .title(getResources().getString(R.string.setting_debug_emaillogcat_crashreport_title))
                .build();
        options.add(reportTime);

        if (AppConfig.isSentryEnabled()) {
            String sentryId = SettingsStore.getSentryId(activity);
            String sentryDetails = SettingsStore.getCrashReportTimeFormatted(activity);
            // A Sentry id of "0" marks no report: the row is disabled and shows the no-report
            // string; otherwise the description is the id, a line break and the formatted report
            // time.
            if (!sentryId.equals("0")) {
                sentryDetails = sentryId + "\n" + sentryDetails;
            } else {
                sentryDetails = getResources().getString(R.string.setting_info_crash_sentry_no);
            }

            GuidedAction crashSentry = new GuidedAction.Builder(activity)
                    .id(ACTION_SENTRY_ID)
                    .enabled(!sentryId.equals("0"))
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_sended_last))
                    .title(getResources().getString(R.string.setting_info_crash_sentry_id))
                    .description(sentryDetails)
                    .build();

            options.add(crashSentry);
            actionStylist.setActionType(ACTION_SENTRY_ID,AppConfig2.getSentryActionIds());
        }

        return options;
    }

    /**
     * Returns early when the fragment is not added or has no activity, which keeps the static
     * refresh safe to call at any time.
     */
    public final void updateActionStates() {
        Context context = getActivity();

        if (!isAdded() || context == null) {
            return;
        }

        // The send-info and browser rows get different flag pairs; they are reapplied on every
        // connection change so the rows track the current state.
        setActionState(ACTION_SENDINFO_ID, true, true);
        setActionState(ACTION_TESTBROWSER_ID, true, false);
        // Always writes the never label; callers that want the stored time must run
        // refreshDescriptions afterwards, as connectionObserver does.
        setActionDescription(ACTION_REPORTTIME_ID, context.getString(R.string.never));
    }

    /**
     * Pushes stored settings into the existing entries and redraws each one. The debug status
     * and report time entries must be in the list when this runs; the Sentry entry is updated
     * only when present.
     */
    public final void refreshDescriptions() {
        FragmentActivity activity = getActivity();

        // Both rows found here are added unconditionally by buildActions, so these lookups
        // succeed; index 0 of the on/off labels means debug messages are on.
        findActionById(ACTION_DEBUG_STATUS_ID).setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isDebugMessages(activity) ? 0 : 1]);
        notifyActionChanged(findActionPositionById(ACTION_DEBUG_STATUS_ID));

        findActionById(ACTION_REPORTTIME_ID).setDescription(SettingsStore.getCrashReportFormatted(activity));
        // Enabled state follows the same non-zero test as in buildActions, so the row re-enables
        // once a crash report is stored.
        findActionById(ACTION_REPORTTIME_ID).setEnabled(SettingsStore.getCrashReport(activity) != 0);
        notifyActionChanged(findActionPositionById(ACTION_REPORTTIME_ID));

        String sentryId = SettingsStore.getSentryId(activity);
        String sentryDetails = SettingsStore.getCrashReportTimeFormatted(activity);

        // With an id of "0" the description is the formatted report time alone, without the id
        // line.
        if (!sentryId.equals("0")) {
            sentryDetails = sentryId + "\n" + sentryDetails;
        }

        // The Sentry row exists only when AppConfig.isSentryEnabled was true during the last
        // build, hence the null check.
        if (findActionById(ACTION_SENTRY_ID) != null) {
            findActionById(ACTION_SENTRY_ID).setDescription(sentryDetails);
            notifyActionChanged(findActionPositionById(ACTION_SENTRY_ID));
        }

        refreshActions(visibleIds);
    }

    /**
     * Logcat screen with a save row (id 1) and, when log sending is on, a send row (id 2) that
     * leads to LogTypeFragment. Its rows are rebuilt on connection changes because the send row's
     * hasNext depends on the network.
     */
    public static class LogcatFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ((ActionStylist) getGuidedActionsStylist()).setActionType(3, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_logcat_title),
                    getResources().getString(R.string.setting_debug_logcat_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_logcat));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            FragmentActivity activity = getActivity();

            switch ((int) action.getId()) {
                case 1:
                    // On API 23 or later without write permission the click only requests it and
                    // writes nothing; the user must click again after granting. Older versions
                    // always write directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else
                            BugReporter.writeLogcatFile(activity, true);
                    } else
                        BugReporter.writeLogcatFile(activity, true);
                    break;
                case 2:
                    // E-mail is checked first, so its warning toast appears even when offline; the
                    // type screen opens only when both pass.
                    if (hasEmailAddress(activity) && NetworkChecker.isOnline()) {
                        FragmentNavigator.add(getFragmentManager(), new LogTypeFragment());
                    }
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Row 2's state is reapplied on each resume.
            setActionState(2, true, true);

            ConnectionStateHolder.getInstance().observe(this, connectionObserver);
        }

        /**
         * Rebuilding the whole list picks up a new NetworkChecker.isOnline result for the send
         * row's hasNext flag.
         */
        private final Observer<Object> connectionObserver = connectionState -> {
            setActions(buildActions());
        };

        @Override
        public void onPause() {
            super.onPause();
            ConnectionStateHolder.getInstance().removeObserver(connectionObserver);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_typelog_content_description);
        }

        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            List<GuidedAction> list = new ArrayList<>();
            FragmentActivity activity = getActivity();

            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction saveLog = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build();

            list.add(saveLog);

            if (AppConfig.isLogSendEnabled()) {
                GuidedAction sendLog = new GuidedAction.Builder(activity)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .hasNext(NetworkChecker.isOnline(false))
                        .build();

                list.add(sendLog);
                actionStylist.setActionType(2, AppConfig2.getEmailActionIds());
            }

            return list;
        }
    }

    /**
     * Engine log screen with a logging toggle (id 1), save (id 2) and optional send (id 3). The
     * save and send rows are enabled only when player logging is on, and both are removed when the
     * engine log directory does not exist.
     */
    public static class EngineLogFragment extends BaseGuidedFragment {
        /**
         * Ids passed to refreshActions on resume; only the logging toggle row.
         */
        public int[] visibleIds = {1};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Lifecycle-bound to this fragment; re-states the send row on each connection change.
            ConnectionStateHolder.getInstance().observe(this, connectionState -> {
                refreshSendAction();
            });
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Only sets stylist types and adds no rows; the list is filled by setActions in
            // onResume.
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setActionType(3, new int[]{2});
            actionStylist.setActionType(1, new int[]{3});
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_enginelog_title),
                    getResources().getString(R.string.setting_debug_enginelog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_engine));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();

            switch ((int) action.getId()) {
                case 1:
                    // The outer if has no braces, so only the permission request depends on the
                    // API level; the options step below is opened on every version.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }

                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_debug_enginelog_title),
                            getResources().getString(R.string.setting_debug_loggingplayer_title),
                            getResources().getString(R.string.setting_debug_loggingplayer_title_description),
                            getResources().getString(R.string.setting_debug_loggingplayer_content_description),
                            R.drawable.ic_guideaction_engine_enable,
                            null,
                            SettingsStore.isPlayerLoggingEnabled(context),
                            null);

                    fragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle data) {
                            boolean enable = position == 0;
                            // Permission is checked again when the user picks, because it may
                            // still be denied; without it logging is stored as off even if the
                            // user picked on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                enable = false;
                            }

                            // The warning toast appears only when logging is actually turned on.
                            if (enable) ToastUtils.showToast(context, R.string.toast_enabledplayerlogs_warning);
                            SettingsStore.setLogging(context, enable);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                case 2:
                    // Zips the logs on the main thread at click time; the toast shows a fixed path
                    // from FileStore rather than the returned file.
                    final File engineLog = BugReporter.zipLogcat(context);
                    if (engineLog != null) {
                        // The toast shows the path from FileStore.getEngineLogFile. A null from
                        // zipLogcat gets the error toast instead.
                        String message = context.getString(R.string.toast_log_saved) + "\n" + FileStore.engineZipFile().getAbsolutePath();
                        ToastUtils.showToast(context, message);
                    } else {
                        ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
                    }
                    break;
                case 3:
                    // The conditions run in order and stop at the first failure, so with no stored
                    // e-mail only the e-mail toast appears and the log and network checks are
                    // skipped.
                    if (hasEmailAddress(context)
                            && hasLogcatFile(context, true)
                            && NetworkChecker.isOnline()) {

                        DialogUtils.showInputDialog(context,
                                context.getString(R.string.setting_debug_enginelog_title),
                                context.getString(R.string.setting_debug_enginelog_title_description),
                                context.getResources().getString(R.string.setting_emaillogcat_problem),
                                context.getResources().getString(R.string.send),
                                context.getResources().getString(R.string.cancel),
                                "",
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String result) {
                                        // A null from zipLogcat means the file could not
                                        // be made. Then only the error toast is shown and nothing
                                        // is sent.
                                        final File engineLog = BugReporter.zipLogcat(context);
                                        if (engineLog != null) {
                                            // The text typed in the dialog goes as the problem
                                            // description with the freshly made zip, and the id
                                            // returned appears after "#" in the toast.
                                            String ticketId = BugReporter.sendEngineLogs(result, engineLog);

                                            ToastUtils.showToast(context, context.getString(R.string.toast_log_sended) + " #" + ticketId);
                                        } else
                                            ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public boolean validate(String result) {
                                        return true;
                                    }

                                });

                    }
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            FragmentActivity activity = getActivity();

            // The full list is rebuilt on every resume so row enabled states follow the current
            // player logging setting.
            setActions(buildActions());

            refreshActions(visibleIds);

            refreshSendAction();

            // hasLogcatFile is called with showWarning true, so a missing directory also shows a
            // toast each time the screen resumes.
            if (!hasLogcatFile(activity, true)) {
                removeAction(3);
                removeAction(2);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_typelog_content_description);
        }

        public List<GuidedAction> buildActions() {
            FragmentActivity activity = getActivity();
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            // Read once per build; it decides the toggle's on/off label and whether the save and
            // send rows are enabled.
            final boolean playerLoggingEnabled = SettingsStore.isPlayerLoggingEnabled(getActivity());

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction spotPlayerLog = new GuidedAction.Builder(activity)
                    .id(1)
                    .title(getResources().getString(R.string.setting_debug_loggingplayer_title))
                    .description(UiDefaults.getOnOffLabels()[playerLoggingEnabled ? 0 : 1])
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_engine_enable))
                    .hasNext(true)
                    .build();

            actions.add(spotPlayerLog);

            GuidedAction saveLog = new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .enabled(playerLoggingEnabled)
                    .build();

            actions.add(saveLog);

            if (AppConfig.isLogSendEnabled()) {
                GuidedAction sendLog = new GuidedAction.Builder(activity)
                        .id(3)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .enabled(playerLoggingEnabled)
                        .build();

                actions.add(sendLog);

                actionStylist.setActionType(3, AppConfig2.getEmailActionIds());
            }
            return actions;
        }

        /**
         * Guarded by isAdded because it also runs from the connection observer, which may fire
         * when the fragment is not attached.
         */
        public void refreshSendAction() {
            if (isAdded()) {
                setActionState(3, true, true);
            }
        }
    }

    /**
     * Database log screen with save (id 1) and optional send (id 2); both run DbLogExportTask,
     * differing only in the send flag and the problem text.
     */
    public static class DbLogFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Types are set on the stylist before the rows are added and handed to the base class.
            actionStylist.setActionType(3, new int[]{1});
            actionStylist.setActionType(1, new int[]{2});

            FragmentActivity activity = getActivity();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction saveLog = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build();

            actions.add(saveLog);

            if (AppConfig.isLogSendEnabled()) {
                GuidedAction sendLog = new GuidedAction.Builder(activity)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build();


                actions.add(sendLog);
                actionStylist.setActionType(2, AppConfig2.getEmailActionIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_dblog_title),
                    getResources().getString(R.string.setting_debug_dblog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_db));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            FragmentActivity activity = getActivity();
            switch ((int) action.getId()) {
                case 1:
                    // The serial executor runs export tasks one after another, so repeated clicks
                    // queue instead of exporting in parallel.
                    new DbLogExportTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                case 2:
                    if (hasEmailAddress(activity) && NetworkChecker.isOnline()) {
                        DialogUtils.showInputDialog(activity,
                                activity.getString(R.string.setting_debug_dblog_title),
                                activity.getString(R.string.setting_debug_dblog_title_description),
                                activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                activity.getResources().getString(R.string.send),
                                activity.getResources().getString(R.string.cancel),
                                "",
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String result) {
                                        // The text typed in the dialog becomes the problem text
                                        // passed to sendDatabases.
                                        new DbLogExportTask(getActivity(), true, result).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public boolean validate(String result) {
                                        return true;
                                    }
                                });
                    }
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Row 2's state is reapplied on each resume.
            setActionState(2, true, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_dblog_content_description);
        }

        /**
         * Inner class, so it can call the enclosing fragment's isAdded when the work ends. The
         * progress dialog opened in onPreExecute is closed in onPostExecute.
         */
        public class DbLogExportTask extends AsyncTask<Void, Void, String> {
            public Context context;
            public boolean send;
            public String problem;
            public ProgressDialog progressDialog;

            public DbLogExportTask(Context context, boolean send, String problem) {
                this.context = context;
                this.send = send;
                this.problem = problem;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The message names the database backup path from FileStore even though the export
                // itself returns its own zip.
                progressDialog = DialogUtils.showProgressDialog(context,
                        context.getString(R.string.dialog_exportdb_title),
                        context.getString(R.string.execution) + "\n" +
                                FileStore.dbBackupFile().getAbsolutePath(),
                        true, false);

            }

            /**
             * Returns the ticket from sendDbLogFile when sending and the zip was created, the zip
             * path for a plain export, and null for a failed zip.
             */
            @Override
            public String doInBackground(Void... params) {
                // Runs on the background thread; a null zip means the export failed and leads to
                // the null result.
                File zip = BugReporter.exportDatabases(context);

                if (send && zip != null) {
                    return BugReporter.sendDatabases(problem, zip);
                } else if (zip != null) {
                    return zip.getAbsolutePath();
                } else {
                    return null;
                }
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog is cancelled only while it is still showing and the fragment is
                // added; any exception during cancel is printed and ignored.
                if (context != null
                        && progressDialog != null
                        && progressDialog.isShowing()
                        && isAdded()) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A non-empty result is the returned id when sending or the zip path when saving;
                // the saved toast shows FileStore.dbBackupFile rather than the returned path.
                if (!TextUtils.isEmpty(result)) {
                    if (send) {
                        String message = context.getString(R.string.toast_log_sended) + " #" + result;
                        ToastUtils.showToast(context, message);
                    } else {
                        String message = context.getString(R.string.toast_log_saved) + "\n" + FileStore.dbBackupFile().getAbsolutePath();
                        ToastUtils.showToast(context, message);
                    }
                } else {
                    // A failed plain export shows no toast; only a failed send reports the zip
                    // error.
                    if (send) {
                        ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
                    }
                }
            }
        }
    }

    /**
     * Channel log screen with save (id 1) and optional send (id 2); both run ChannelLogExportTask
     * over the channels log file.
     */
    public static class ChannelLogFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Types are set on the stylist before the rows are added and handed to the base class.
            actionStylist.setActionType(3, new int[]{1});
            actionStylist.setActionType(1, new int[]{2});

            FragmentActivity activity = getActivity();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction saveLog = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build();

            actions.add(saveLog);

            if (AppConfig.isLogSendEnabled()) {
                GuidedAction sendLog = new GuidedAction.Builder(activity)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build();


                actions.add(sendLog);
                actionStylist.setActionType(2, AppConfig2.getEmailActionIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_chlog_title),
                    getResources().getString(R.string.setting_debug_chlog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_ch));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            FragmentActivity activity = getActivity();
            switch ((int) action.getId()) {
                case 1:
                    // Queued on the serial executor, so saves and sends run one after another.
                    new ChannelLogExportTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                case 2:
                    if (hasEmailAddress(activity) && NetworkChecker.isOnline()) {
                        DialogUtils.showInputDialog(activity,
                                activity.getString(R.string.setting_debug_chlog_title),
                                activity.getString(R.string.setting_debug_chlog_title_description),
                                activity.getResources().getString(R.string.setting_emaillogcat_problem),
                                activity.getResources().getString(R.string.send),
                                activity.getResources().getString(R.string.cancel),
                                "",
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String result) {
                                        new ChannelLogExportTask(getActivity(), true, result).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public boolean validate(String result) {
                                        return true;
                                    }
                                });
                    }
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Row 2's state is reapplied on each resume.
            setActionState(2, true, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_chlog_content_description);
        }

        /**
         * Inner class that uses the enclosing fragment's isAdded when closing its progress dialog.
         */
        public class ChannelLogExportTask extends AsyncTask<Void, Void, String> {
            public Context context;
            public boolean send;
            public String problem;
            public ProgressDialog progressDialog;

            public ChannelLogExportTask(Context context, boolean send, String problem) {
                this.context = context;
                this.send = send;
                this.problem = problem;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogUtils.showProgressDialog(context,
                        context.getString(R.string.dialog_exportch_title),
                        context.getString(R.string.execution) + "\n" +
                                FileStore.channelsLogFile().getAbsolutePath(),
                        true, false);

            }

            @Override
            public String doInBackground(Void... params) {
                // No zipping happens here: the existing channels log file is either sent as is or
                // reported by its path; a null or absent file yields null.
                File log = FileStore.channelsLogFile();

                if (log != null && log.exists()) {
                    return send ? BugReporter.sendChannels(problem, log) : log.getAbsolutePath();
                } else {
                    return null;
                }
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog is cancelled only while it is still showing and the fragment is
                // added.
                if (context != null
                        && progressDialog != null
                        && progressDialog.isShowing()
                        && isAdded()) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A failed plain save shows no toast; a failed send shows the zip error toast.
                if (!TextUtils.isEmpty(result)) {
                    if (send) {
                        String message = context.getString(R.string.toast_log_sended) + " #" + result;
                        ToastUtils.showToast(context, message);
                    } else {
                        String message = context.getString(R.string.toast_log_saved) + "\n" + FileStore.channelsLogFile().getAbsolutePath();
                        ToastUtils.showToast(context, message);
                    }
                } else {
                    if (send) {
                        ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
                    }
                }
            }
        }
    }

    /**
     * App log screen with save (id 1) and optional send (id 2); both run AppLogExportTask over the
     * apps log file.
     */
    public static class AppLogFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Types are set on the stylist before the rows are added and handed to the base class.
            actionStylist.setActionType(3, new int[]{1});
            actionStylist.setActionType(1, new int[]{2});

            FragmentActivity activity = getActivity();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction saveLog = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_save))
                    .title(getResources().getString(R.string.setting_debug_log_save_title))
                    .description(getResources().getString(R.string.setting_debug_log_save_title_description))
                    .build();

            actions.add(saveLog);

            if (AppConfig.isLogSendEnabled()) {
                GuidedAction sendLog = new GuidedAction.Builder(activity)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_log_send))
                        .title(getResources().getString(R.string.setting_debug_log_email_title))
                        .description(getResources().getString(R.string.setting_debug_log_email_title_description))
                        .build();


                actions.add(sendLog);
                actionStylist.setActionType(2, AppConfig2.getEmailActionIds());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_applog_title),
                    getResources().getString(R.string.setting_debug_applog_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_app));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            Context context = getActivity();

            switch ((int) action.getId()) {
                case 1:
                    // APPLOG EXPORT
                    new AppLogExportTask(getActivity(), false, "").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    break;
                case 2:
                    // APPLOG SEND
                    if (hasEmailAddress(context) && NetworkChecker.isOnline()) {
                        DialogUtils.showInputDialog(context,
                                context.getString(R.string.setting_debug_applog_title),
                                context.getString(R.string.setting_debug_applog_title_description),
                                context.getResources().getString(R.string.setting_emaillogcat_problem),
                                context.getResources().getString(R.string.send),
                                context.getResources().getString(R.string.cancel),
                                "",
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String result) {
                                        new AppLogExportTask(getActivity(), true, result).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public boolean validate(String result) {
                                        return true;
                                    }
                                });
                    }
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Row 2's state is reapplied on each resume.
            setActionState(2, true, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_applog_content_description);
        }

        /**
         * Inner class with the same shape as the other export tasks; it works on
         * FileStore.appsLogFile.
         */
        public class AppLogExportTask extends AsyncTask<Void, Void, String> {
            public Context context;
            public boolean send;
            public String problem;
            public ProgressDialog progressDialog;

            public AppLogExportTask(Context context, boolean send, String problem) {
                this.context = context;
                this.send = send;
                this.problem = problem;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = DialogUtils.showProgressDialog(context,
                        context.getString(R.string.dialog_exportapp_title),
                        context.getString(R.string.execution) + "\n" +
                                FileStore.appsLogFile().getAbsolutePath(),
                        true, false);

            }

            @Override
            public String doInBackground(Void... params) {
                File log = FileStore.appsLogFile();

                // The apps log file is sent through BugReporter.sendChannels when sending, or
                // reported by its path when saving; a null or absent file yields null.
                if (log != null && log.exists()) {
                    return send ? BugReporter.sendChannels(problem, log) : log.getAbsolutePath();
                } else {
                    return null;
                }
            }

            @Override
            public void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog is cancelled only while it is still showing and the fragment is
                // added.
                if (context != null
                        && progressDialog != null
                        && progressDialog.isShowing()
                        && isAdded()) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // A failed plain save shows no toast; a failed send shows the zip error toast.
                if (!TextUtils.isEmpty(result)) {
                    if (send) {
                        String message = context.getString(R.string.toast_log_sended) + " #" + result;
                        ToastUtils.showToast(context, message);
                    } else {
                        String message = context.getString(R.string.toast_log_saved) + "\n" + FileStore.appsLogFile().getAbsolutePath();
                        ToastUtils.showToast(context, message);
                    }
                } else {
                    if (send) {
                        ToastUtils.showToast(context, R.string.toast_logcat_zip_error);
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick a report type (bug, offer or question, ids 1 to 3) and then sends the
     * logcat with a comment prefixed by the chosen type's title.
     */
    public static class LogTypeFragment extends BaseGuidedFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Lifecycle-bound; rebuilds the list on connection changes so the chevron index tracks
            // the network state.
            ConnectionStateHolder.getInstance().observe(this, connectionState -> setActions(buildActions()));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_log_email_title),
                    getResources().getString(R.string.setting_debug_typelog_title_description),
                    getResources().getString(R.string.setting_debug_logcat_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug_logcat));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            // Any row that is not handled by the base class opens the send dialog, so all three
            // types share this path; offline the click does nothing.
            if (NetworkChecker.isOnline()) {
                Context context = getActivity();
                // The row title is wrapped as a prefix; for a row titled Bug this gives "(Bug) ",
                // which is joined with the comment before sending.
                String problem = "(" + action.getTitle().toString() + ") ";

                DialogUtils.showInputDialog(context,
                        context.getString(R.string.setting_debug_log_email_title),
                        action.getTitle().toString(),
                        context.getString(R.string.setting_emaillogcat_problem),
                        context.getString(R.string.send),
                        context.getString(R.string.cancel),
                        "",
                        -1,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String comment) {
                                // The ticket id returned by sendLogcat is shown in the toast.
                                String ticketId = BugReporter.sendLogcat(false, TextUtil.joinSanitized(new String[]{problem, comment}), null);

                                String message = context.getString(R.string.toast_log_sended) + " #" + ticketId;
                                ToastUtils.showToast(context, message);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String comment) {
                                return true;
                            }
                        });
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_logcat_content_description);
        }

        public final List<GuidedAction> buildActions() {
            List<GuidedAction> list = new ArrayList<>();
            ((ActionStylist) getGuidedActionsStylist()).reset();
            ((ActionStylist) getGuidedActionsStylist()).setDefaultChevronIndex(NetworkChecker.isOnline(false) ? 1 : 13);
            FragmentActivity activity = getActivity();

            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));

            GuidedAction bug = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_logcat_bug))
                    .title(getResources().getString(R.string.setting_debug_typelog_bug_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_bug_title_description))
                    .build();

            list.add(bug);
            GuidedAction offer = new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_logcat_offer))
                    .title(getResources().getString(R.string.setting_debug_typelog_offer_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_offer_title_description))
                    .build();

            list.add(offer);
            GuidedAction question = new GuidedAction.Builder(activity)
                    .id(3)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_logcat_question))
                    .title(getResources().getString(R.string.setting_debug_typelog_question_title))
                    .description(getResources().getString(R.string.setting_debug_typelog_question_title_description))
                    .build();

            list.add(question);

            return list;
        }
    }

    /**
     * Lists device accounts for choosing a debug identity. With param_id 100 it shows an add row
     * and one radio row per account whose name looks like an e-mail; picking a row stores it as
     * the debug e-mail.
     */
    public static class DebugUserFragment extends BaseGuidedFragment {

        /**
         * A null id leaves param_id out of the bundle, and every branch below that reads param_id
         * first checks containsKey.
         */
        public static DebugUserFragment newInstance(Integer id) {
            DebugUserFragment fragment = new DebugUserFragment();
            Bundle args = new Bundle();
            if (id != null)
                args.putInt("param_id", id);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Fills the list through setActions; onResume rebuilds it again, so newly added
            // accounts appear.
            setActions(buildActions());
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("param_id")) {
                // 100 selects the e-mail guidance; any other stored id selects the telega
                // guidance.
                if (args.getInt("param_id") == 100) {

                    return new GuidanceStylist.Guidance(
                            getResources().getString(R.string.setting_debug_user_email_title),
                            getResources().getString(R.string.setting_debug_user_email_title_description),
                            getResources().getString(R.string.setting_debug_user_title),
                            AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
                } else {
                    return new GuidanceStylist.Guidance(
                            getResources().getString(R.string.setting_debug_user_telega_title),
                            getResources().getString(R.string.setting_debug_user_telega_title_description),
                            getResources().getString(R.string.setting_debug_user_title),
                            AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
                }
            }

            return null;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action))
                return;

            Context context = getActivity();


            Bundle args = getArguments();

            switch ((int) action.getId()) {
                case 1:

                    // Without param_id the add row does nothing; the AccountManager is fetched
                    // once and shared by both dialog callbacks.
                    if (args != null && args.containsKey("param_id")) {
                        AccountManager accountManager = AccountManager.get(context);
                        if (args.getInt("param_id") == 100) {
                            DialogUtils.showInputDialog(context,
                                    context.getString(R.string.setting_debug_user_email_title),
                                    context.getString(R.string.setting_debug_user_email_title_description),
                                    "",
                                    context.getResources().getString(R.string.ok),
                                    context.getResources().getString(R.string.cancel),
                                    "",
                                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                                    new DialogUtils.InputValidatorCallback() {
                                        @Override
                                        public void onSubmit(String result) {
                                            // The account type comes from the app_acc_id string
                                            // resource, so new accounts are grouped under that
                                            // type.
                                            Account newAccount = new Account(result, getString(R.string.app_acc_id));

                                            try {
                                                // Added with an empty password and no user data; any
                                                // failure, for example when the account already
                                                // exists, is printed and the screen still refreshes.
                                                accountManager.addAccountExplicitly(newAccount, "", null);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            // Calling onResume directly rebuilds the list so the
                                            // new account shows up.
                                            onResume();
                                        }

                                        @Override
                                        public boolean validate(String result) {
                                            boolean valid = !TextUtils.isEmpty(result)
                                                    && Patterns.EMAIL_ADDRESS.matcher(result).matches();

                                            if (valid) {
                                                List<GuidedAction> actions = getActions();

                                                for (GuidedAction currentAction : actions) {
                                                    if (currentAction.getTitle().toString().equalsIgnoreCase(result)) {
                                                        ToastUtils.showToast(context, R.string.toast_exist);
                                                        return false;
                                                    }
                                                }
                                            }

                                            if (!valid)
                                                ToastUtils.showToast(context, R.string.toast_notvalid_email);

                                            return valid;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            DialogUtils.showInputDialog(context,
                                    context.getString(R.string.setting_debug_user_telega_title),
                                    context.getString(R.string.setting_debug_user_telega_title_description),
                                    "",
                                    context.getResources().getString(R.string.ok),
                                    context.getResources().getString(R.string.cancel),
                                    "",
                                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                                    new DialogUtils.InputValidatorCallback() {
                                        @Override
                                        public void onSubmit(String result) {
                                            // This branch uses the app_name string resource as the
                                            // account type.
                                            Account newAccount = new Account(result, getString(R.string.app_name));

                                            try {
                                                accountManager.addAccountExplicitly(newAccount, "", null);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            onResume();
                                        }

                                        @Override
                                        public boolean validate(String result) {
                                            // Any non-empty text is accepted, with the same
                                            // case-insensitive duplicate check against row titles.
                                            boolean valid = !TextUtils.isEmpty(result);

                                            if (valid) {
                                                List<GuidedAction> actions = getActions();

                                                for (GuidedAction currentAction : actions) {
                                                    if (currentAction.getTitle().toString().equalsIgnoreCase(result)) {
                                                        ToastUtils.showToast(context, R.string.toast_exist);
                                                        return false;
                                                    }
                                                }
                                            }

                                            if (!valid)
                                                ToastUtils.showToast(context, R.string.cannot_empty);
                                            return valid;
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                    break;
                case 999:
                    // All account rows share id 999, so the row title is the only way to know
                    // which account was picked; it is stored only on the e-mail screen.
                    if (args != null && args.containsKey("param_id") && args.getInt("param_id") == 100)
                        SettingsStore.setAccountDebugEmail(context, action.getTitle().toString());
                    // The screen closes after any account row is picked, even when nothing was
                    // stored.
                    getFragmentManager().popBackStack();
            }

        }

        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_user_content_description);
        }

        public final ArrayList<GuidedAction> buildActions() {
            ((ActionStylist) getGuidedActionsStylist()).setActionType(1, new int[]{1});
            FragmentActivity activity = getActivity();
            ArrayList<GuidedAction> list = new ArrayList<>();

            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));

            Bundle args = getArguments();
            if (args != null && args.containsKey("param_id")) {

                // Accounts are shown only if their name matches the e-mail pattern; others are
                // skipped.
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                AccountManager accountManager = AccountManager.get(activity);
                if (args.getInt("param_id") == 100) {
                    GuidedAction addEmail = new GuidedAction.Builder(activity)
                            .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_debuguser_add))
                            .id(1)
                            .title(getResources().getString(R.string.add_new, getResources().getString(R.string.email)))
                            .description("*" + getResources().getString(R.string.add_new, getResources().getString(R.string.email)))
                            .build();

                    list.add(addEmail);
                    // Tracks whether a row has already been checked so only one radio row starts
                    // checked.
                    boolean selected = false;
                    Account[] accounts = accountManager.getAccounts();
                    for (Account account : accounts) {
                        if (emailPattern.matcher(account.name).matches()) {
                            // checkSetId 1 puts all account rows in one radio group.
                            GuidedAction mail = new GuidedAction.Builder(activity)
                                    .id(999)
                                    .checkSetId(1)
                                    .checked(!selected && account.name.equals(SettingsStore.getAccountDebugEmail(activity)))
                                    .icon(null)
                                    .title(account.name)
                                    .description(
                                            account.type
                                                    .replace("com.google", "Google")
                                                    .replace("com.amazon.account", "Amazon")
                                                    .replace("org.telegram.messenger", "Telegram")
                                                    .replace("com.xiaomi", "Xiaomi"))
                                    .build();
                            list.add(mail);
                            // only the first account matching the saved e-mail gets checked
                            if (account.name.equals(SettingsStore.getAccountDebugEmail(activity)))
                                selected = true;
                        }
                    }
                }
            }

            return list;
        }
    }

    /**
     * Shows the stored debug e-mail (id 1), telega user (id 2) and user name (id 3). Id 1 opens
     * the account picker; ids 2 and 3 edit their values in a text dialog. onResume redraws all
     * three rows from SettingsStore.
     */
    public static class UserInfoFragment extends BaseGuidedFragment {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // Row 1 gets type 0; rows 2 and 3 are passed to type 1 in two separate calls.
            actionStylist.setActionType(0, new int[]{1});
            actionStylist.setActionType(1, new int[]{2});
            actionStylist.setActionType(1, new int[]{3});

            FragmentActivity activity = getActivity();

            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // The description set here is replaced in onResume, which also dims the icon when the
            // value is empty.
            GuidedAction testUserName = new GuidedAction.Builder(activity)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_email_title))
                    .description(SettingsStore.getAccountDebugEmail(activity))
                    .hasNext(true)
                    .build();

            actions.add(testUserName);

            GuidedAction telUserName = new GuidedAction.Builder(activity)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_telega_title))
                    .description(SettingsStore.getTelegramUser(activity))
                    .build();

            actions.add(telUserName);

            GuidedAction userName = new GuidedAction.Builder(activity)
                    .id(3)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_settings_debug))
                    .title(getResources().getString(R.string.setting_debug_user_name_title))
                    .description(SettingsStore.getUserName(activity))
                    .build();

            actions.add(userName);

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_debug_user_title),
                    getResources().getString(R.string.setting_debug_user_title_description),
                    getResources().getString(R.string.setting_debug_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_debug));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) return;

            Activity activity = getActivity();

            switch ((int) action.getId()) {
                case 1:
                    // 100 opens the picker in e-mail mode, so selecting a row there stores the
                    // debug e-mail.
                    DebugUserFragment userFragment = DebugUserFragment.newInstance(100);
                    FragmentNavigator.add(getFragmentManager(), userFragment);
                    break;
                case 2:
                    // The dialog is prefilled with the stored value; empty input is refused with a
                    // toast.
                    DialogUtils.showInputDialog(activity,
                            activity.getString(R.string.setting_debug_user_telega_title),
                            activity.getString(R.string.setting_debug_user_telega_title_description),
                            "",
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel),
                            SettingsStore.getTelegramUser(activity),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String result) {
                                    SettingsStore.setAccountDebugTelega(activity, result);

                                    // Calling onResume directly redraws the rows with the new
                                    // value.
                                    onResume();
                                }

                                @Override
                                public boolean validate(String result) {
                                    boolean valid = !TextUtils.isEmpty(result);
                                    if (!valid)
                                        ToastUtils.showToast(activity, R.string.cannot_empty);
                                    return valid;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                    break;
                case 3:
                    DialogUtils.showInputDialog(activity,
                            activity.getString(R.string.setting_debug_user_name_title),
                            activity.getString(R.string.setting_debug_user_name_title_description),
                            "",
                            activity.getResources().getString(R.string.ok),
                            activity.getResources().getString(R.string.cancel),
                            SettingsStore.getUserName(activity),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String result) {
                                    // Stored with setAccountDebugName; the row shows
                                    // SettingsStore.getUserName after onResume.
                                    SettingsStore.setAccountDebugName(activity, result);

                                    onResume();
                                }

                                @Override
                                public boolean validate(String result) {
                                    boolean valid = !TextUtils.isEmpty(result);
                                    if (!valid)
                                        ToastUtils.showToast(activity, R.string.cannot_empty);
                                    return valid;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity activity = getActivity();

            // Row 1's state is reapplied before the three rows are redrawn.
            setActionState(1, true, true);
            GuidedAction testUserName = findActionById(1);

            // A stored value gives a full-opacity icon and the value as description; an empty one
            // gives the missing_source text and a dimmed icon. The same pattern repeats for rows 2
            // and 3.
            if (!SettingsStore.getAccountDebugEmail(activity).isEmpty()) {
                testUserName.setDescription(SettingsStore.getAccountDebugEmail(activity));

                Drawable icon = testUserName.getIcon();
                if (icon.getConstantState() != null) {
                    // mutate on a fresh copy from the constant state changes only this row's
                    // drawable, so the alpha does not leak into other drawables sharing the same
                    // state.
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(255);
                    testUserName.setIcon(icon);
                }
            } else {

                testUserName.setDescription(getString(R.string.missing_source));

                Drawable icon = testUserName.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    // Alpha 51 of 255 is 20 percent opacity, marking a row with no stored value.
                    icon.setAlpha(51);
                    testUserName.setIcon(icon);
                }
            }
            notifyActionChanged(findActionPositionById(1));

            // Same redraw as row 1, using the stored telega user.
            GuidedAction telUserName = findActionById(2);
            if (!SettingsStore.getTelegramUser(activity).isEmpty()) {
                telUserName.setDescription(SettingsStore.getTelegramUser(activity));

                Drawable icon = telUserName.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(255);
                    telUserName.setIcon(icon);
                }
            } else {

                telUserName.setDescription(getString(R.string.missing_source));

                Drawable icon = telUserName.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(51);
                    telUserName.setIcon(icon);
                }
            }
            notifyActionChanged(findActionPositionById(2));

            // Same redraw as row 1, using the stored user name.
            GuidedAction customName = findActionById(3);

            if (!SettingsStore.getUserName(activity).isEmpty()) {
                customName.setDescription(SettingsStore.getUserName(activity));

                Drawable icon = customName.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(255);
                    customName.setIcon(icon);
                }
            } else {

                customName.setDescription(getString(R.string.missing_source));

                Drawable icon = customName.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(51);
                    customName.setIcon(icon);
                }
            }
            notifyActionChanged(findActionPositionById(3));
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_debug_typelog_content_description);
        }
    }
}
