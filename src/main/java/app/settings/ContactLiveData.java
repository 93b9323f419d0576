package app.settings;

import androidx.lifecycle.MutableLiveData;

/**
 * Lazily created shared holder for the current contacts (BrandNames).
 */
public class ContactLiveData extends MutableLiveData<BrandNames> {
    public static ContactLiveData instance;

    public static ContactLiveData getInstance() {
        if (instance == null) {
            instance = new ContactLiveData();
        }
        return instance;
    }

    public static ContactLiveData getLiveData() {
        return getInstance();
    }
}
