package app.settings;

import androidx.lifecycle.MutableLiveData;

/**
 * Lazily created shared holder for the current BrandingConfig.
 */
public class StateLiveData2 extends MutableLiveData<BrandingConfig> {
    public static StateLiveData2 instance;

    public static StateLiveData2 getInstance() {
        if (instance == null) {
            instance = new StateLiveData2();
        }
        return instance;
    }


}
