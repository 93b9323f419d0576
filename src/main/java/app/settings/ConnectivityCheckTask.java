/*
 * Queries the NTP server named in SettingsStore on a background thread with a 5000 ms timeout. It
 * passes the value from getNtpTime to the callback, or null when the request fails. The callback's
 * onStart runs on the main thread before the query and onResult runs after it; a null callback is
 * allowed.
 */
package app.settings;

import android.os.AsyncTask;

import team.anterra.player.ApplicationBase;

public class ConnectivityCheckTask extends AsyncTask<Void, Void, Long> {

    public TaskCallback callback;

    public ConnectivityCheckTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public Long doInBackground(Void... integers) {

        SntpClient client = new SntpClient();
        if (client.requestTime(SettingsStore.getNtpServer(ApplicationBase.getContext()), 5000)) {
            return client.getNtpTime();
        } else {
            return null;
        }
    }

    @Override
    public void onPostExecute(Long result) {
        super.onPostExecute(result);

        if (callback != null)
            callback.onResult(result);
    }

    public interface TaskCallback {
        void onStart();

        void onResult(Long result);
    }
}
