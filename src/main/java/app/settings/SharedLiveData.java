/*
 * Holds one process-wide LiveData of BannerSource.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class SharedLiveData extends MutableLiveData<BannerSource> {
    public static SharedLiveData sInstance;

    public static SharedLiveData getInstance() {
        // Created on the first getInstance call; every later call returns that same object.
        if (sInstance == null) {
            sInstance = new SharedLiveData();
        }
        return sInstance;
    }
}
