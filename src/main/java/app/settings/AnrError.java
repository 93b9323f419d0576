package app.settings;

/**
 * Reports a hang of the main thread. Its stack trace is the main thread's stack at the moment the
 * hang was seen.
 */
public class AnrError extends Error {

    public AnrError(long durationMs) {
        super("Main thread not responding for " + durationMs + " ms");
        Thread main = android.os.Looper.getMainLooper().getThread();
        setStackTrace(main.getStackTrace());
    }
}
