/*
 * LiveData holder for a single AppSource value that callers set directly.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class ItemLiveData extends MutableLiveData<AppSource> {
}
