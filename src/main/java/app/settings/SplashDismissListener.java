package app.settings;

import team.anterra.player.ui.activities.ActivitySplash;

public class SplashDismissListener implements DialogUtils.CancelableCallback {

    public final ActivitySplash activity;
    public final long startTime;

    public SplashDismissListener(ActivitySplash activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onConfirm() {
        ActivitySplash.dialogsClear(activity);
    }

    @Override
    public void onCancel() {
        // Marking checks done prevents onDismiss from scheduling a second run.
        ActivitySplash.setChecksDone(activity, true);
        SettingsStore.setIsSplash(activity.context, false);

        activity.showDialogs();
        // Aims to start the next step 5 s after startTime. For example, 1200 ms elapsed gives a
        // 3800 ms delay, and a negative delay runs without further wait.
        long delay = 5000L - (System.currentTimeMillis() - startTime);
        ActivitySplash.getHandler(activity).postDelayed(activity.nextRunnable, delay);
    }

    @Override
    public void onDismiss() {
        // Schedules the next step only if onCancel has not already done so.
        if (!ActivitySplash.isChecksDone(activity)) {
            activity.showDialogs();
            long delay = 5000L - (System.currentTimeMillis() - startTime);
            ActivitySplash.getHandler(activity).postDelayed(activity.nextRunnable, delay);
        }
    }
}
