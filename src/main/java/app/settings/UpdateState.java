/*
 * Describes one moment of the app update flow as a status plus an optional progress, downloaded
 * file, message and update record. Static factories build the common states and the query methods
 * classify them; getLastCheckText formats the time of the last check from a stored timestamp.
 */
package app.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import team.anterra.player.update.model.Update;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UpdateState {
    /**
     * isInProgress counts checked, finded and downloaded as in progress; idle, noupdate and error
     * count as at rest.
     */
    public enum UpdateStatus {
        idle, checked, finded, downloaded, noupdate, error
    }

    public UpdateStatus status;
    /**
     * Nullable; every factory here leaves it null.
     */
    public Integer progress;
    public File file;
    public String message;
    public Update update;
    /**
     * Set on the state posted just before the installer is started.
     */
    public boolean installing = false;

    public UpdateState(UpdateStatus status, Integer progress, File file, String message, Update update) {
        this.status = status;
        this.progress = progress;
        this.file = file;
        this.message = message;
        this.update = update;
    }

    public static UpdateState createIdle(String message) {
        return new UpdateState(UpdateStatus.idle, null, null, message, null);
    }
    public static UpdateState createError(String message) {
        return new UpdateState(UpdateStatus.error, null, null, message, null);
    }

    public static UpdateState createIdle() {
        return createIdle(null);
    }

    public static UpdateState createChecked(String message) {
        return new UpdateState(UpdateStatus.checked, null, null, message, null);
    }

    public static UpdateState createInitial() {
        return createIdle();
    }

    /**
     * A check in progress, with the text to show meanwhile.
     */
    public static UpdateState message(String message) {
        return createChecked(message);
    }

    public static UpdateState error(String message) {
        return createError(message);
    }

    /**
     * Status downloaded with no file and the flag set: isDownloading is false because of the flag,
     * and isUpdateReady is false because the file is null.
     */
    public static UpdateState installing() {
        UpdateState state = new UpdateState(UpdateStatus.downloaded, null, null, null, null);
        state.installing = true;
        return state;
    }

    public boolean isInProgress() {
        // Logs a warning with the status name on every call; a null status throws
        // NullPointerException here.
        Log.w("ANT:UpdateState", "state: "+ status.name());
        return status!=UpdateStatus.idle && status!=UpdateStatus.noupdate && status!=UpdateStatus.error;
    }

    public boolean isDownloaded() {
        return status==UpdateStatus.downloaded;
    }

    public boolean isChecked() {
        return status==UpdateStatus.checked;
    }

    public boolean hasUpdate() {
        // Needs both the finded status and a non-null update.
        return status==UpdateStatus.finded && update!=null;
    }

    /**
     * The download runs under the downloaded status until the file is set.
     */
    public boolean isDownloading() {
        return status==UpdateStatus.downloaded && file==null && !installing;
    }

    public boolean isInstalling() {
        return installing;
    }

    public boolean isUpdateReady() {
        // Checks the disk on each call, so a file deleted after the download makes this false
        // again.
        return status==UpdateStatus.downloaded && file!=null && file.exists();
    }

    public static String getLastCheckText(Context context) {
        // The update_app_time preference holds the timestamp as a long; 0, which is also the
        // default when the key is unset, means no check has happened.
        Long lastTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("update_app_time", 0L);
        String text = context.getResources().getString(R.string.update_last_check_time);
        // Example: with no stored time the result is the last-check label followed directly by the
        // lowercased never string, joined with no separator added.
        text += (lastTime==0 ?
                context.getResources().getString(R.string.never).toLowerCase()
                : TimeFormat.format(lastTime));
        return text;
    }

}
