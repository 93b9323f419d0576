package app.settings;

import android.arch.lifecycle.MutableLiveData;

/**
 * A MutableLiveData that holds one AppSource, with no added behavior.
 */
public class ItemLiveData extends MutableLiveData<AppSource> {
}
