/*
 * Holds the updater's current UpdateState in one shared LiveData so observers see changes to
 * status, progress, message, update and file. getInstance creates the object on first use, and its
 * constructor loads an initial state through refresh. The static setters read the current value,
 * change fields on that same object in place and post it back, so observers receive the same
 * instance again. The static queries read that value and answer false while no value has arrived
 * yet.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import team.anterra.player.update.model.Update;

public class AppStateLiveData extends MutableLiveData<UpdateState> {

    public static AppStateLiveData instance;

    public static AppStateLiveData getInstance() {

        // Creates the single instance on the first call and stores it in the static field; later
        // calls return that same object.
        return AppStateLiveData.instance == null ? AppStateLiveData.instance = new AppStateLiveData() : AppStateLiveData.instance;
    }

    public AppStateLiveData() {

        super();

        refresh();
    }

    public void refresh() {

        UpdateState update = UpdateState.createInitial();

        // LiveData allows setValue only on the main thread, so other threads use postValue. On
        // that path the value stays null until the main thread runs the post, and setters called
        // in between do nothing.
        if (AndroidUtils.isMainThread()) {

            setValue(update);

        } else {

            postValue(update);
        }
    }

    /**
     * Writes the status and puts the int into progress, leaving the message. postValue lets any
     * thread call this, and several posts made before the main thread runs deliver only the last
     * one, which here is the same object holding every change.
     */
    public static void setStatus(UpdateState.UpdateStatus status, int detail) {

        AppStateLiveData stateLiveData = getInstance();

        UpdateState state = stateLiveData.getValue();

        if (state == null) return;

        state.status = status;

        state.progress = detail;

        stateLiveData.postValue(state);
    }

    public static void setUpdate(Update update) {

        AppStateLiveData stateLiveData = getInstance();

        UpdateState state = stateLiveData.getValue();

        if (state == null) return;

        state.update = update;

        stateLiveData.postValue(state);
    }

    public static void setFile(File file) {

        AppStateLiveData stateLiveData = getInstance();

        UpdateState state = stateLiveData.getValue();

        if (state == null) return;

        state.file = file;

        stateLiveData.postValue(state);
    }

    public static void setStatus(UpdateState.UpdateStatus status, String message) {

        AppStateLiveData stateLiveData = getInstance();

        UpdateState state = stateLiveData.getValue();

        if (state == null) return;

        state.status = status;

        state.message = message;

        stateLiveData.postValue(state);
    }

    public static void setStatus(UpdateState.UpdateStatus status) {

        // Sets the message to "" and leaves progress as it was. The int overload changes progress and
        // leaves the message.
        setStatus(status, "");
    }

    public static boolean hasUpdate() {

        UpdateState state = getInstance().getValue();

        return state != null && state.hasUpdate();
    }

    public static boolean isDownloading() {

        UpdateState state = getInstance().getValue();

        return state != null && state.isDownloading();
    }

    public static boolean isInstalling() {

        UpdateState state = getInstance().getValue();

        return state != null && state.isInstalling();
    }

    public static boolean isUpdateReady() {

        UpdateState state = getInstance().getValue();

        return state != null && state.isUpdateReady();
    }

    public static boolean isChecking() {

        UpdateState state = getInstance().getValue();

        return state != null && state.isChecked();
    }

    /**
     * Installs a new object from createInitial instead of clearing fields, using whichever path
     * refresh picks for the calling thread.
     */
    public void reset() {

        refresh();
    }

    public static void postStatus(UpdateState.UpdateStatus status, String message) {

        setStatus(status, message);
    }

    public static void setProgress(UpdateState.UpdateStatus status, int progress) {

        setStatus(status, progress);
    }

    public static void setUpdateFile(File file) {

        setFile(file);
    }
}
