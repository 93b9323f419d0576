/*
 * A MutableLiveData for LabelSource values, adding no behaviour of its own.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class StateLiveData extends MutableLiveData<LabelSource> {
}
