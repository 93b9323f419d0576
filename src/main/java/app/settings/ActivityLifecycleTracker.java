/*
 * Reports when the app moves between foreground and background by counting started and resumed
 * activities. It tells every registered listener at once on the first start while marked
 * backgrounded. It reports background only when no activity is started and a pending check is
 * armed. The check is armed by a runnable posted to the handler 700 ms after the last pause and
 * cancelled by a resume within that window, so a quick pause and resume does not report
 * background. The counters and flags are plain fields shared by the lifecycle callbacks and that
 * runnable.
 */
package app.settings;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public interface ForegroundListener {
        void onBackground();
        void onForeground();
    }

    public Handler handler;
    public int startedCount = 0;
    public int resumedCount = 0;
    /**
     * True while no resume has been seen since the delayed check last ran, so background may be
     * reported; the first resume clears it and only armPendingCheck sets it again.
     */
    public boolean hasPendingCheck = true;
    /**
     * Starts true so the very first started activity reports foreground.
     */
    public boolean backgrounded = true;
    public final Set<ForegroundListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Arms the flag only if nothing resumed meanwhile, then reports background if no activity is
     * started.
     */
    public Runnable delayedCheck = new Runnable() {
        @Override
        public void run() {
            armPendingCheck();
            notifyBackgroundIfIdle();
        }
    };

    public ActivityLifecycleTracker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
        // Only the step from zero to one started activity reports, and only once per background
        // period.
        if (startedCount == 1 && backgrounded) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
            backgrounded = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedCount++;
        if (resumedCount == 1) {
            // An armed flag means no delayed check is waiting, so clearing it is enough; otherwise
            // the waiting check is cancelled so this pause and resume does not count as
            // background.
            if (hasPendingCheck) {
                hasPendingCheck = false;
            } else {
                handler.removeCallbacks(delayedCheck);
            }
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (startedCount == 0) {
            backgrounded = false;
        }
        if (resumedCount == 0) {
            hasPendingCheck = false;
        }
        // Clamped so a pause with no matching resume cannot drive the count negative.
        resumedCount = Math.max(resumedCount - 1, 0);
        if (resumedCount == 0) {
            // The last resumed activity paused; background is decided after 700 ms unless a resume
            // cancels it first.
            handler.postDelayed(delayedCheck, 700);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount = Math.max(startedCount - 1, 0);
        // If the delayed check already ran, this stop reports background at once; otherwise the
        // delayed check reports it later.
        notifyBackgroundIfIdle();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }


    public final void notifyBackgroundIfIdle() {
        if (startedCount == 0 && hasPendingCheck) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
            backgrounded = true;
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public final void armPendingCheck() {
        // A resume after the pause keeps the flag cleared, so background is not reported.
        if (resumedCount == 0) {
            hasPendingCheck = true;
        }
    }
}
