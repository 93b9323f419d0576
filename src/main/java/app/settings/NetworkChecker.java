/*
 * Runs startup and on-demand connectivity and storage checks for the settings screens, and reports
 * results through dialogs, toasts and a shared connection-state holder. checkAll is the startup
 * entry: it warns about low storage, starts two background works and, when no manual branding pass
 * is stored, seeds ConnectionStateHolder from live connectivity. isOnline later reads that holder
 * for subscribed users, so the value seeded here can decide its answer. handleEvents runs queued
 * event messages by priority. Several members only forward to these methods.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Collections;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class NetworkChecker {
    /**
     * Needs an Activity because the storage check may open a dialog on it. The holder is only
     * written when the manual pass is empty; with a pass set, the holder keeps whatever state it
     * already has.
     */
    public static void checkAll(Activity activity) {
        checkStorage(activity);
        AdapterRestoreCheckerWork.start();
        ConnectionLinkCheckerWork.scheduleCheck();
        if (TextUtils.isEmpty(SettingsStore.getBrandingManualPass(activity))) {
            if (DeviceInfo.isNetworkConnected(activity)) {
                ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
            } else {
                ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
            }
        }
    }

    /**
     * Any null argument or a null item list makes this a no-op. Each message is checked with
     * canHandle and isHandled right before it would run.
     */
    public static void handleEvents(Context context, EventSource eventSource) {
        if (eventSource != null && eventSource.items != null && context != null) {
            // Highest order first
            Collections.sort(eventSource.items, (first, second) -> second.order - first.order);
            for (EventMessage message : eventSource.items) {
                if (message.canHandle(context) && !message.isHandled(context)) {
                    message.process(context);
                }
            }
        }
    }

    public static void checkStorage(Activity activity) {
        Pair<Long, Long> space = DeviceInfo.getInternalStorageSpace(activity);
        // Thresholds are 200 * 1024 * 1024 = 209715200 and 500 * 1024 * 1024 = 524288000, both
        // within int range. A first value of 300 * 1024 * 1024 skips this branch and gets the
        // milder warning below. A null pair, or a first value of zero or less, shows nothing.
        if (space != null && space.first > 0 && space.first < 200 * 1024 * 1024) {
            // Only the cancel button, labelled with the data-delete title, does anything: it opens
            // ActivitySettings with id 100017.
            DialogUtils.CancelableCallback callback = new DialogUtils.CancelableCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    ActivitySettings.start(activity, 100017);
                }

                @Override
                public void onDismiss() {
                }
            };
            // Unlike the second branch, this call passes an extra false argument before the
            // callback.
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.warning),
                    activity.getString(R.string.checker_space_warning_low),
                    activity.getString(R.string.continue_),
                    activity.getString(R.string.setting_data_delete_title),
                    false,
                    callback);
        } else if (space != null && space.first > 0 && space.first < 500 * 1024 * 1024) {
            DialogUtils.CancelableCallback callback = new DialogUtils.CancelableCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    ActivitySettings.start(activity, 100017);
                }

                @Override
                public void onDismiss() {
                }
            };
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.warning),
                    activity.getString(R.string.checker_space_warning),
                    activity.getString(R.string.continue_),
                    activity.getString(R.string.setting_data_delete_title),
                    callback);
        }
    }

    /**
     * Runs the online check for its toast side effect and drops the boolean.
     */
    public static void check() {
        isOnline();
    }

    /**
     * Defaults to showing the no-connection toast when the result is false.
     */
    public static boolean isOnline() {
        return isOnline(true);
    }

    public static boolean isOnline(boolean forceShow) {
        // With no active network the answer is false and no toast is shown, whatever forceShow is.
        if (!DeviceInfo.isNetworkConnected(ApplicationBase.getContext())) {
            return false;
        }

        if (SettingsStore.subscription(ApplicationBase.getContext())) {
            // For subscribed users the answer starts from the shared holder seeded by checkAll.
            boolean uplink = ConnectionStateHolder.isOn();
            boolean debug = AppConfig.isTestMode() && AppConfig.getTestKeys().length != 0;
            boolean full = !AppConfig.isNetworkCheckEnabled() || TextUtils.isEmpty(SettingsStore.getBrandingManualPass(ApplicationBase.getContext()));
            // In test mode with test keys configured, the holder's value stands. Otherwise, if
            // network checks are disabled or no manual pass is stored, a fresh connectivity query
            // replaces it. Example: holder off, test mode with keys, forceShow true gives false
            // plus a toast.
            if (!debug && full) {
                uplink = DeviceInfo.isNetworkConnected(ApplicationBase.getContext());
            }
            if (!uplink && forceShow) {
                // Posting to the main looper lets callers on any thread trigger the toast; the
                // method returns before the toast appears.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(ApplicationBase.getContext(), R.string.toast_noconnection_operation));
            }
            return uplink;
        } else {
            return DeviceInfo.isNetworkConnected(ApplicationBase.getContext());
        }
    }

    /**
     * Returns null when context is null or a network is connected, so callers must check the
     * result before using it.
     */
    public static AlertDialog showNoNetworkDialog(Context context) {
        if (context != null && !DeviceInfo.isNetworkConnected(context)) {
            return DialogUtils.showNetworkDialog(context,
                    context.getString(R.string.warning),
                    context.getString(R.string.toast_noactivenetworkadapter),
                    context.getString(R.string.network_settings),
                    context.getString(R.string.close),
                    R.drawable.ic_state_adapter_disable,
                    true,
                    new DialogUtils.CancelableCallback() {
                        @Override
                        public void onConfirm() {
                            // Resets app state and flags a pending restart before leaving for the
                            // system network settings.
                            ApplicationBase.resetState();
                            ApplicationBase.setRestartPending(true);
                            PackageUtils.openNetworkSettings(context);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        } else {
            return null;
        }
    }

    /**
     * create, init and isConnected only forward to showNoNetworkDialog, checkAll and isOnline.
     */
    public static AlertDialog create(Context context) {
        return showNoNetworkDialog(context);
    }

    public static void init(Activity activity) {
        checkAll(activity);
    }

    public static boolean isConnected(boolean forceShow) {
        return isOnline(forceShow);
    }
}
