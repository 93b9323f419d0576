/*
 * Fires a single delayed tick through a Handler and counts how many times it was started. Starting
 * again before the tick fires replaces the pending tick, so only the last start in a burst reaches
 * the listener.
 */
package app.settings;

import android.os.Handler;
import android.os.Message;

public class DelayedAction {

    public Handler handler;
    public long delay;
    public long originalDelay;
    public int actionId;
    public int tickCount;
    public boolean ready;
    public TickListener listener;

    public DelayedAction(int actionId, long fixedDelay) {
        this(actionId, fixedDelay, null);
    }

    public DelayedAction(long fixedDelay, TickListener listener) {
        this(0, fixedDelay, listener);
    }

    public DelayedAction(int actionId, long fixedDelay, TickListener listener) {
        System.currentTimeMillis();
        init(actionId, fixedDelay, listener);
    }

    public final void init(int actionId, long fixedDelay, TickListener listener) {
        tickCount = 0;
        this.actionId = actionId;
        this.ready = true;
        this.delay = fixedDelay;
        this.originalDelay = fixedDelay;
        this.listener = listener;

        // The no-argument Handler binds to the constructing thread's Looper, so instances must be
        // created on a Looper thread, and ticks arrive on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick reports the current start count, not the number of ticks that have
                // fired.
                ready = true;
                if (DelayedAction.this.listener != null) {
                    DelayedAction.this.listener.onTick(tickCount);
                }
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void cancel() {
        this.ready = false;
        handler.removeMessages(actionId);
    }

    /**
     * Example: with a delay of 500, starting at 0 ms and again at 300 ms gives one tick at 800 ms
     * that reports count 2.
     */
    public void start() {
        ready = false;
        handler.removeMessages(actionId);
        handler.sendEmptyMessageDelayed(actionId, delay);
        tickCount += 1;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getCount() {
        return getTickCount();
    }

    /**
     * Restores the count and the constructor's delay, but leaves any pending tick in place.
     */
    public void reset() {
        this.tickCount = 0;
        this.delay = originalDelay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void setOnTickListener(TickListener listener) {
        setListener(listener);
    }

    public interface TickListener {
        void onTick(int tickCount);
    }

    /**
     * True while a started tick is still pending.
     */
    public boolean isActive() {
        return handler.hasMessages(actionId);
    }
}
