package app.settings;

import android.os.Handler;
import android.os.Looper;

/**
 * Background thread that posts a tick to the main thread and reports a hang when the tick has not
 * run within the timeout. One hang is reported once, however long it lasts.
 */
public class AnrWatchdog extends Thread {

    public interface AnrListener {
        void onAppNotResponding(AnrError error);
    }

    public static final long TIMEOUT_MS = 5000;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean enabled;
    public volatile long tick;
    public AnrListener listener;

    public AnrWatchdog() {
        super("AnrWatchdog");
        setDaemon(true);
    }

    /**
     * While disabled the thread keeps watching but reports nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAnrListener(AnrListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            long sent = tick + 1;
            mainHandler.post(() -> tick = sent);
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (tick != sent) {
                if (!reported && enabled && listener != null) {
                    listener.onAppNotResponding(new AnrError(TIMEOUT_MS));
                    reported = true;
                }
            } else {
                reported = false;
            }
        }
    }
}
