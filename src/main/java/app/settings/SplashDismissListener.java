/*
 * Handles the splash dialog's answers: confirm starts the language wizard, while cancel or dismiss
 * resume the splash flow. Cancel and dismiss also schedule the activity's connectionWaiter to run
 * 5 seconds after startTime.
 */
package app.settings;

import team.anterra.player.ui.activities.ActivitySplash;

public class SplashDismissListener implements DialogUtils.CancelableCallback {

    public final ActivitySplash activity;
    public final long startTime;

    public SplashDismissListener(ActivitySplash activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    /** Yes: the setup wizard runs; it restarts the connection wait when done. */
    @Override
    public void onConfirm() {
        activity.showLanguageWizard();
    }

    @Override
    public void onCancel() {
        activity.checksDone = true;
        SettingsStore.setIsSplash(activity.appContext, false);

        activity.onNetworkRestored();
        // Example: if the dialog closed 1200 ms after startTime, the waiter is posted with 3800
        // ms. Past 5 s the delay is negative, and Handler treats it as zero.
        long delay = 5000L - (System.currentTimeMillis() - startTime);
        activity.getHandler().postDelayed(activity.connectionWaiter, delay);
    }

    @Override
    public void onDismiss() {
        // onCancel sets checksDone, so a dismiss after a cancel does not schedule the waiter
        // twice.
        if (!activity.checksDone) {
            activity.onNetworkRestored();
            long delay = 5000L - (System.currentTimeMillis() - startTime);
            activity.getHandler().postDelayed(activity.connectionWaiter, delay);
        }
    }
}
