/*
 * Holds one lazily created, process-wide LiveData of the branding config, handed out through
 * getInstance.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class BrandingLiveData extends MutableLiveData<BrandingConfig> {
    public static BrandingLiveData instance;

    public static BrandingLiveData getInstance() {
        if (instance == null) {
            instance = new BrandingLiveData();
        }
        return instance;
    }


}
