package app.settings;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;

import team.anterra.player.applications.DownloadFileWork;

/**
 * LiveData holding the set of download URLs in progress. Observers are notified on every add or
 * remove.
 */
public class DownloadTracker extends MutableLiveData<HashSet<String>> {

    /**
     * Uses setValue, which LiveData allows only on the main thread. The URL is marked before the
     * download work starts.
     */
    public static void add(String downloadUrl, String clientName) {
        DownloadTracker instance = getInstance();
        HashSet<String> value = instance.getValue();
        if (value == null) {
            value = new HashSet<>();
        }
        value.add(downloadUrl);
        instance.setValue(value);
        DownloadFileWork.enqueue(downloadUrl);
    }

    /**
     * Runs the change on the main thread, so it may be called from a background thread. Observers see the change
     * later. The same set object is changed in place.
     */
    public static void remove(String downloadUrl) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DownloadTracker instance = getInstance();
            HashSet<String> value = instance.getValue();
            if (value != null) {
                value.remove(downloadUrl);
                instance.setValue(value);
            }
        });
    }

    public static boolean isDownloading(String downloadUrl) {
        DownloadTracker instance = getInstance();
        HashSet<String> value = instance.getValue();
        if (value != null) {
            return value.contains(downloadUrl);
        }
        return false;
    }

    public static boolean isTracked(String downloadUrl) {
        return isDownloading(downloadUrl);
    }

    public static void track(String downloadUrl, String clientName) {
        add(downloadUrl, clientName);
    }

    /**
     * Forgets every tracked URL; like add, it uses setValue, so call it on the main thread.
     */
    public static void clearTracking() {
        getInstance().setValue(new HashSet<String>());
    }

    public static DownloadTracker instance;

    /**
     * Created on first use.
     */
    public static DownloadTracker getInstance() {
        if (instance == null) {
            instance = new DownloadTracker();
        }
        return instance;
    }
}
