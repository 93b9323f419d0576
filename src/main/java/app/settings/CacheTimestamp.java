package app.settings;

import java.io.Serializable;

public class CacheTimestamp implements Serializable {
    public long startTime;
    public long offset;

    public CacheTimestamp(long offset) {
        this.offset = offset;
        this.startTime = System.currentTimeMillis();
    }

    // expired once more than 24 hours have passed since the start time
    public boolean isExpired() {
        return (System.currentTimeMillis() - getStartTime() > 86400000L);
    }

    /**
     * Offset plus the milliseconds elapsed since start. Example: offset 1000 with 500 ms elapsed
     * gives 1500.
     */
    public Long getAdjustedValue() {
        return offset + System.currentTimeMillis() - this.startTime;
    }

    /** The adjusted value (see getAdjustedValue), under the names the callers use. */
    public long getTimestamp() {
        return getAdjustedValue();
    }

    public long get() {
        return getAdjustedValue();
    }

    /** Restarts the count from the given value (see reset). */
    public void set(long offset) {
        reset(offset);
    }

    public void reset(long offset) {
        this.offset = offset;
        this.startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }
}
