/*
 * Passes value updates to a listener with a time limit. `throttle` stores the latest channel,
 * value and flag. It calls `onTrigger` at most once per interval while throttling is on and debug
 * mode is off; every other call gets an unforced `onUpdate`. `flush` posts a forced `onUpdate`
 * with whatever was stored last, and `reset` removes a pending post and clears the channel so a
 * later `flush` does nothing.
 */
package app.settings;

import android.os.Handler;

public class Throttler {
    public Listener listener;
    public Channel2 channel;
    public long lastTime;
    public Handler handler;
    public long value;
    public boolean flag;
    /**
     * Config seconds converted to milliseconds; for example, 5 gives 5000.
     */
    public static final long THROTTLE_INTERVAL = AppConfig.getThrottleSeconds() * 1000L;

    public Throttler(Listener listener) {
        this.listener = listener;
        this.channel = null;
        // Starting the clock at construction means the first trigger needs a full interval to
        // pass.
        this.lastTime = System.currentTimeMillis();
        this.handler = new Handler();
    }

    /**
     * Reads the fields when it runs, so a `throttle` call between `flush` and its run changes what
     * is delivered.
     */
    public Runnable deliver = new Runnable() {
        @Override
        public void run() {
            listener.onUpdate(true, channel, value, flag);
        }
    };

    public void throttle(Channel2 channel, long value, boolean flag) {
        this.channel = channel;
        this.value = value;
        this.flag = flag;
        long currentTime = System.currentTimeMillis();

        // The difference must be strictly greater than the interval; exactly equal does not
        // trigger.
        if (AppConfig.isThrottleEnabled() && !DeviceInfo.isDebugMode() && (currentTime - lastTime > THROTTLE_INTERVAL)) {
            // Only a trigger moves the time mark; unforced updates do not.
            lastTime = currentTime;
            if (listener != null)
                listener.onTrigger();
        } else {
            if (listener != null)
                listener.onUpdate(false, this.channel, this.value, this.flag);
        }
    }

    public void flush() {
        if (channel != null) {
            handler.post(deliver);
        }
    }

    public interface Listener {
        void onTrigger();
        void onUpdate(boolean force, Channel2 channel, long value, boolean flag);
    }

    /**
     * Drops the stored channel and any delivery not yet run.
     */
    public void reset() {
        handler.removeCallbacks(deliver);
        channel = null;
    }
}
