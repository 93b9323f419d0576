/*
 * Holds the EPG sync interval in minutes as a process-wide LiveData backed by SettingsStore. The
 * static intervalMinutes is loaded from settings once an application context exists, and
 * getInstance and get return the single instance. setInterval takes milliseconds; when the minute
 * value changes it saves the value and posts it to observers. Once the interval is at least ten
 * minutes above the stored last sync, it also prunes EpgLiveList of tags whose WorkManager work is
 * no longer queued or running.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import team.anterra.player.ApplicationBase;

public class SyncIntervalLiveData extends MutableLiveData<Long> {

    /**
     * A static cache shared by every instance; 0 means not loaded, so each constructor and
     * setInterval call tries the settings again while it stays 0.
     */
    public static long intervalMinutes;
    public static SyncIntervalLiveData instance;

    public SyncIntervalLiveData() {
        // Without an application context the value stays 0, and observers receive 0.
        if (intervalMinutes == 0L && ApplicationBase.getContext() != null) {
            intervalMinutes = SettingsStore.getSyncInterval(ApplicationBase.getContext());
        }
        // setValue may only be called on the main thread; from other threads postValue delivers
        // the value later.
        if (AndroidUtils.isMainThread()) {
            setValue(intervalMinutes);
        } else {
            postValue(intervalMinutes);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. setInterval
     * locks the instance instead, which is a different lock.
     */
    public static synchronized SyncIntervalLiveData getInstance() {
        if (instance == null) {
            instance = new SyncIntervalLiveData();
        }
        return instance;
    }

    public synchronized void setInterval(Long interval) {
        // The conversion truncates: 90000 ms gives 1 minute, and anything under 60000 ms gives 0.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(interval);
        Context context = ApplicationBase.getContext();
        if (intervalMinutes == 0L && context != null) {
            intervalMinutes = SettingsStore.getSyncInterval(context);
        }
        // A current value of 0 always leads to a write, even when the new minutes are 0 as well.
        if (intervalMinutes == 0L || intervalMinutes != minutes) {
            intervalMinutes = minutes;
            if (context != null) {
                SettingsStore.setSyncInterval(context, minutes);
                // When no last sync is stored, it is seeded with the interval value itself.
                if (SettingsStore.getLastSyncMinutes(context) == 0) {
                    SettingsStore.setLastSync(context, intervalMinutes);
                }
            }
            // postValue is used because setInterval may be called off the main thread.
            postValue(intervalMinutes);
            // For example, a new interval of 30 with a stored last sync of 15 gives 15 >= 10, so
            // last sync becomes 30 and pruning runs. Right after seeding, the difference is 0 and
            // nothing is pruned.
            if (context != null && intervalMinutes - SettingsStore.getLastSyncMinutes(context) >= 10) {
                SettingsStore.setLastSync(context, intervalMinutes);
                // Pruning runs on the calling thread while this lock is held, and it blocks on one
                // WorkManager query per tag.
                removeFinishedTasks();
            }
        }
    }

    /**
     * Keeps only tags whose work is still enqueued or running. The loop runs over a copy, and
     * each finished tag is removed from the list itself, so entries added meanwhile stay.
     */
    public final void removeFinishedTasks() {
        LinkedList<String> workers = new LinkedList<>(EpgLiveList.getInstance().getValue());
        // An empty list skips the WorkManager queries.
        if (!workers.isEmpty()) {
            try {
                for (String tag : workers) {
                    // If a query was interrupted, isTaskRunning sets the interrupt flag again and
                    // returns false; this check then keeps the tag instead of removing it, and it
                    // keeps every later tag too.
                    if (!isTaskRunning(tag) && !Thread.currentThread().isInterrupted()) {
                        EpgLiveList.getInstance().removeItem(tag);
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTaskRunning(String tag) {
        boolean isRunning = false;
        // One tag can cover several work items; a single running or enqueued item is enough.
        Future<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosByTag(tag);
        try {
            // get blocks until WorkManager returns the list.
            for (WorkInfo workInfo : statuses.get()) {
                WorkInfo.State state = workInfo.getState();
                isRunning = state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED;
                if (isRunning) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for callers; the method then reports the tag as not
            // running.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            // A failed query also reports the tag as not running.
            e.printStackTrace();
        }
        return isRunning;
    }

    public static SyncIntervalLiveData get() {
        return getInstance();
    }

    /**
     * True while work tagged tag is running or queued.
     */
    public static boolean isEnabled(String tag) {
        return isTaskRunning(tag);
    }
}
