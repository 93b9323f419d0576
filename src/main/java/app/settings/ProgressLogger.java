package app.settings;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the steps of a long task under one tag, each with the time passed since the step before
 * (or since the logger was made).
 */
public class ProgressLogger {
    public final String tag;
    public long lastStepTime;

    public ProgressLogger(String tag) {
        this.tag = tag;
        this.lastStepTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the step and returns the milliseconds since the previous one.
     */
    public long mark(String step) {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastStepTime;
        lastStepTime = now;
        Log.d(tag, step + " (" + elapsed + " ms)");
        return elapsed;
    }

    public void log(String message) {
        mark(message);
    }
}
