/*
 * Holds one lazily created, process-wide LiveData of AccountSource that all callers share through
 * getInstance.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class StatusLiveData extends MutableLiveData<AccountSource> {
    public static StatusLiveData instance;

    public static StatusLiveData getInstance() {
        if (instance == null) {
            instance = new StatusLiveData();
        }
        return instance;
    }
}
