/*
 * Gets the current time in milliseconds off the main thread. When an NTP server is configured, it
 * returns the cached timestamp unless that is missing or expired, in which case it queries the
 * server over SNTP and caches the answer. Without a server, or when the query fails, it returns
 * the system clock. onPostExecute passes the result to the listener on the main thread.
 */
package app.settings;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import team.anterra.player.ApplicationBase;

public class NetworkTimeTask extends AsyncTask<Void, Void, Long> {
    /**
     * May be null, in which case the result is dropped.
     */
    public TimeListener listener;

    public interface TimeListener {
        void onTimeReceived(Long value);
    }

    public static void start(TimeListener listener) {
        try {
            // SERIAL_EXECUTOR runs queued tasks one at a time, in the order they were submitted.
            // An exception while scheduling is printed, and the listener is never called.
            new NetworkTimeTask(listener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkTimeTask(TimeListener listener) {
        this.listener = listener;
    }

    public final long fetchNetworkTime() {
        try {
            Log.i("ANT:NetworkTime", "request ...");
            final SntpClient sntpClient = new SntpClient();
            // Times out after 5000 ms. A false result or any exception falls through to the system
            // clock below, and nothing is cached in that case.
            if (sntpClient.requestTime(getServer(), 5000)) {
                // Saved so that later runs read it from the store until it expires, instead of
                // querying the server again.
                CacheTimestamp cacheTimestamp = new CacheTimestamp(sntpClient.getNtpTime());
                Log.i("ANT:NetworkTime", "set: " + cacheTimestamp.getAdjustedValue());
                ApplicationBase.getCacheStore().saveCacheTimestamp(cacheTimestamp);
                return cacheTimestamp.getAdjustedValue();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("ANT:NetworkTime", "Error ntp, set system time: " + System.currentTimeMillis());
        return System.currentTimeMillis();
    }

    public final boolean hasServer() {
        return !TextUtils.isEmpty(getServer());
    }

    @Override
    public Long doInBackground(Void... voids) {
        // Without a configured NTP server the system clock is used and the cache is never read or
        // written.
        if (hasServer()) {
            CacheTimestamp cacheTimestamp = ApplicationBase.getCacheStore().loadCacheTimestamp();
            if (cacheTimestamp == null) {
                return fetchNetworkTime();
            } else if (cacheTimestamp.isExpired()) {
                return fetchNetworkTime();
            } else {
                return cacheTimestamp.getAdjustedValue();
            }
        }
        return System.currentTimeMillis();
    }

    public final String getServer() {
        return SettingsStore.getNtpServer(ApplicationBase.getContext());
    }

    @Override
    public void onPostExecute(Long value) {
        if (listener != null) {
            listener.onTimeReceived(value);
        }
    }

    public static void request(TimeListener listener) {
        start(listener);
    }
}
